/*
 * Reports the login type the user tapped, together with the context.
 */
package callback;

import android.content.Context;

public interface LoginDialogCallback extends DialogCallback {
    void onLoginClick(Context context, String type);
}
