/*
 * Asks to sign in again from the offsite sign-in notice.
 */
package callback;

public interface OffsiteLoginCallback extends DialogCallback {
    void onRelogin();
}
