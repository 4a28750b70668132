/*
 * Builds each login screen afresh on every show, choosing it by tag: a vertical box of texts and
 * buttons whose clicks call the callback, cast to the interface that tag needs. show keeps the
 * data it gets, except "update", which rebuilds from the kept data and only after stepAside has
 * set away. dismiss clears away, so a screen closed by its own button stays closed on a later
 * "update". Closing through cancel runs the cancel listener and so reaches onDisMiss.
 */
package adapter;

import app.login.LoginManager;

import callback.ConfirmDialogCallback;
import callback.DialogCallback;
import callback.LoginDialogCallback;
import callback.LoginPageCallback;
import callback.OffsiteLoginCallback;

import core.AccountBindManager;
import core.ConfigManager;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.account.bean.LoginAccountInfo;
import com.common.account.utils.LoginFormat;
import com.newsudoku.number.maze.R;

/**
 * A login screen (LoadingDialogManager's tags): a plain dialog of texts and buttons. Closing it
 * (its close or cancel button, or back) calls the callback's onDisMiss; dismiss() does not. The
 * account centre steps aside while an account is linked or unlinked, or switched from it; the
 * result reopens it.
 */
public class LoginDialog extends Dialog implements UpdateChecker {
    private final String tag;
    private final DialogCallback callback;
    /**
     * The last data other than "update": for the login screen a list such as "[0, 5]", for the
     * account centre a string whose "|1" ending puts switching first.
     */
    private String data = "";
    /**
     * Replaced on every show; text and button append to it, so both need show to have run first.
     */
    private LinearLayout box;
    // the account centre stepped aside for a switch, link or unlink started from it
    private boolean away;

    public LoginDialog(Context context, String tag, DialogCallback callback) {
        super(context);
        this.tag = tag;
        this.callback = callback;
        // Runs for cancel(), which the close and cancel buttons call, and for back while the
        // dialog is cancelable; dismiss() does not run it.
        setOnCancelListener(dialog -> {
            if ("loading_main_tag".equals(tag)) {
                // a visitor's binding ends with its page
                AccountBindManager.getInstance().setBindingVisitor(false);
            }
            if (callback != null) {
                callback.onDisMiss();
            }
        });
    }

    /**
     * "update" brings back only an account centre that stepped aside, not one that was closed.
     */
    @Override
    public void show(String data) {
        if ("update".equals(data)) {
            // Nothing stepped aside, so a closed screen stays closed.
            if (!away) {
                return;
            }
            away = false;
        } else {
            // Kept so a later "update" rebuilds with the same login types or switch order.
            this.data = data;
        }
        box = new LinearLayout(getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        // 16 dp in pixels, truncated: density 1.5 gives 24.
        int pad = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        box.setPadding(pad, pad, pad, pad);
        switch (tag) {
            case "loading_main_tag":
                text(getContext().getString(R.string.login_title));
                // Strips brackets and spaces, then splits on commas, so "[0, 5, 6]" gives the
                // buttons 0, 5 and 6; each must be a whole-number index of login_type_names, as
                // typeName parses it.
                for (String type : this.data.replaceAll("[\\[\\] ]", "").split(",")) {
                    button(typeName(type), v -> ((LoginDialogCallback) callback).onLoginClick(getContext(), type));
                }
                button(getContext().getString(R.string.login_close), v -> cancel());
                break;
            case "loading_login_tag":
                // Back cannot close the loading screen; the flag stays on this dialog for later
                // shows.
                setCancelable(false);
                text(getContext().getString(R.string.login_loading));
                break;
            case "login_out_tag":
                confirm(R.string.login_logout_ask, R.string.login_logout);
                break;
            case "Cancellation_out_tag":
                confirm(R.string.login_delete_ask, R.string.login_delete);
                break;
            case "login_offsite_tag":
                text(getContext().getString(R.string.login_offsite));
                button(getContext().getString(R.string.login_again), v -> {
                    // Uses dismiss, not cancel, so signing in again does not call onDisMiss.
                    dismiss();
                    ((OffsiteLoginCallback) callback).onRelogin();
                });
                button(getContext().getString(R.string.login_close), v -> cancel());
                break;
            case "cancellation_success_tag":
                text(getContext().getString(R.string.login_deleted));
                button(getContext().getString(R.string.login_ok), v -> dismiss());
                break;
            default: // user_security_tag, data "showFirst|1" puts switching first
                // The callback must be a LoginPageCallback here; each other tag casts to its own
                // interface on click.
                accountCentre((LoginPageCallback) callback, this.data.endsWith("|1"));
        }
        setContentView(box);
        show();
    }

    @Override
    public void dismiss() {
        // Cleared here so that any close, even one from a screen's own button, ends a step aside.
        away = false;
        super.dismiss();
    }

    /**
     * Makes room for a switch, link or unlink started from the showing account centre; its
     * result's "update" brings the centre back.
     */
    public void stepAside() {
        if (isShowing()) {
            // dismiss clears away, so away is set only after it.
            dismiss();
            away = true;
        }
    }

    private void accountCentre(LoginPageCallback page, boolean switchFirst) {
        LoginManager manager = LoginManager.getInstance();
        text(getContext().getString(R.string.login_centre));
        text(getContext().getString(R.string.login_user_id, manager.getUserId()));
        if (switchFirst) {
            button(getContext().getString(R.string.login_switch), v -> page.onRetryLogin());
        }
        for (String type : ConfigManager.getInstance().getLoginTypes()) {
            LoginAccountInfo linked = null;
            // There is no break, so when several accounts share a type, the last one in the list
            // is used.
            for (LoginAccountInfo account : manager.getAccountInfoList()) {
                if (type.equals(account.getType())) {
                    linked = account;
                }
            }
            final LoginAccountInfo account = linked;
            // The guest type never gets a button: it gets a line when linked and nothing
            // otherwise.
            if (LoginFormat.TU.getLoginType().equals(type)) {
                if (account != null) {
                    text(getContext().getString(R.string.login_linked, typeName(type)));
                }
            } else if (account != null) {
                button(getContext().getString(R.string.login_unbind, typeName(type)), v -> {
                    // Stepping aside first lets the result's "update" bring this centre back.
                    stepAside();
                    page.onUnbind(type, account.getOpenId(), manager.getUserId(), manager.getToken());
                });
            } else {
                button(getContext().getString(R.string.login_bind, typeName(type)), v -> {
                    stepAside();
                    page.onBind(type);
                });
            }
        }
        // Without the first-place flag, switching comes after the login types.
        if (!switchFirst) {
            button(getContext().getString(R.string.login_switch), v -> page.onRetryLogin());
        }
        button(getContext().getString(R.string.login_logout), v -> page.onLogoutClick());
        button(getContext().getString(R.string.login_delete), v -> page.onCancelAccount());
        button(getContext().getString(R.string.login_close), v -> cancel());
    }

    private void confirm(int ask, int action) {
        text(getContext().getString(ask));
        button(getContext().getString(action), v -> ((ConfirmDialogCallback) callback).onConfirm());
        button(getContext().getString(R.string.login_cancel), v -> cancel());
    }

    private String typeName(String type) {
        // Throws for a type that is not a whole number or lies outside the names array.
        return getContext().getResources().getStringArray(R.array.login_type_names)[Integer.parseInt(type)];
    }

    private void text(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextSize(18);
        box.addView(view);
    }

    private void button(String text, View.OnClickListener click) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(click);
        box.addView(button);
    }
}
