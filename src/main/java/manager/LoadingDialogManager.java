package manager;

import adapter.LoginDialog;
import adapter.UpdateChecker;

import callback.DialogCallback;

import com.common.common.ActivityTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * The login screens, one a tag, on the top activity. While screens are off (setEnabled(false),
 * until reset()), show() calls the callback's onNoUiMiss() instead.
 */
public class LoadingDialogManager {
    private final Map<String, LoginDialog> dialogs = new HashMap<>();
    private boolean enabled = true;

    public UpdateChecker show(String tag, String data, DialogCallback callback) {
        if (!enabled) {
            if (callback != null) {
                callback.onNoUiMiss();
            }
            return null;
        }
        dismiss(tag);
        LoginDialog dialog = new LoginDialog(ActivityTracker.getInstance().getTopActivity(), tag, callback);
        dialogs.put(tag, dialog);
        dialog.show(data);
        return dialog;
    }

    public void dismiss(String tag) {
        LoginDialog dialog = dialogs.get(tag);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void stepAside(String tag) {
        LoginDialog dialog = dialogs.get(tag);
        if (dialog != null) {
            dialog.stepAside();
        }
    }

    /**
     * Brings back a tag's screen that stepped aside (LoginDialog.show("update")).
     */
    public void update(String tag) {
        LoginDialog dialog = dialogs.get(tag);
        if (dialog != null) {
            dialog.show("update");
        }
    }

    public void dismissTags(String... tags) {
        for (String tag : tags) {
            dismiss(tag);
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void reset() {
        enabled = true;
    }

    /**
     * Whether screens may show.
     */
    public boolean isShowing() {
        return enabled;
    }
}
