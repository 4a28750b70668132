/*
 * onUnbind receives the type, the linked open id, the user id and the token; onBind receives the
 * type alone.
 */
package callback;

/**
 * The account centre's actions.
 */
public interface LoginPageCallback extends DialogCallback {
    void onRetryLogin();

    void onCancelAccount();

    void onUnbind(String type, String aid, String uid, String accessToken);

    void onBind(String type);

    void onLogoutClick();
}
