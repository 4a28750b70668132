/*
 * Adds the confirm action for the logout and account deletion screens.
 */
package callback;

public interface ConfirmDialogCallback extends DialogCallback {
    void onConfirm();
}
