package consent;

/**
 * Answer of a consent information request.
 */
public interface ConsentInfoListener {
    void onFailed(String msg);

    void onUpdated(boolean unknownOrEea);
}
