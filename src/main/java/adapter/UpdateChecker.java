package adapter;

/**
 * A shown login screen (LoadingDialogManager.show).
 */
public interface UpdateChecker {
    boolean isShowing();

    /**
     * Shows the screen with data; "update" shows it again with the current account.
     */
    void show(String data);
}
