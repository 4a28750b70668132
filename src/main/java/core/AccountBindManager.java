package core;

import app.login.LoginManager;

import callback.GameInfoCallback;
import callback.LogoutCallback;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.common.account.bean.LoginResultBean;
import com.common.common.UserApp;
import com.common.common.login.UserInfo;
import com.google.gson.Gson;
import com.newsudoku.number.maze.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's client of the account service, at the address R.string.account_service_url. Each
 * request is a form POST to address/operation; the answer is a LoginResultBean. Code -1 means the
 * service refused the token because the account signed in elsewhere: that ends the login
 * (LoginManager.onTokenExpired).
 */
public class AccountBindManager {
    private static volatile AccountBindManager instance;
    private final UserInfoStore userInfoStore = new UserInfoStore();
    // the login page was opened from the account centre
    private boolean pageVisible = false;
    // the next login links the chosen account to the signed-in visitor
    private boolean bindingVisitor = false;

    public static AccountBindManager getInstance() {
        if (instance == null) {
            synchronized (AccountBindManager.class) {
                if (instance == null) {
                    instance = new AccountBindManager();
                }
            }
        }
        return instance;
    }

    public void setPageVisible(boolean visible) {
        pageVisible = visible;
    }

    public void setBindingVisitor(boolean binding) {
        bindingVisitor = binding;
    }

    private interface Answer {
        /**
         * result is null when the service was not reached.
         */
        void done(LoginResultBean result);
    }

    private static boolean ok(LoginResultBean result) {
        return result != null && result.getCode() == 0;
    }

    private void post(String operation, final Answer answer, String... fields) {
        final Map<String, String> form = new HashMap<>();
        for (int i = 0; i < fields.length; i += 2) {
            form.put(fields[i], fields[i + 1] == null ? "" : fields[i + 1]);
        }
        String url = UserApp.curApp().getString(R.string.account_service_url) + "/" + operation;
        StringRequest request = new StringRequest(Request.Method.POST, url, body -> {
            LoginResultBean result = new Gson().fromJson(body, LoginResultBean.class);
            if (result.getCode() == -1) {
                userInfoStore.clear();
                LoginManager.getInstance().onTokenExpired();
            } else if (result.getData() != null) {
                userInfoStore.save(new UserInfo(result.getData()));
            }
            answer.done(result);
        }, error -> answer.done(null)) {
            @Override
            protected Map<String, String> getParams() {
                return form;
            }
        };
        // a sign-in must not be sent twice
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1f));
        VolleySingleton.getInstance(UserApp.curApp()).addToRequestQueue(request);
    }

    private String token() {
        return LoginManager.getInstance().getToken();
    }

    /**
     * Signs in with a login type's credential (device id, stored token or third-party token); a
     * visitor being bound links that account instead and keeps the user.
     */
    public void login(String type, String credential) {
        String operation = bindingVisitor ? "bind" : "login";
        bindingVisitor = false;
        post(operation, result -> {
            if (ok(result)) {
                if (pageVisible) {
                    // LoginManager reopens the account centre for the account now signed in
                    pageVisible = false;
                    LoginManager.getInstance().getLoginDialogs().stepAside("user_security_tag");
                }
                LoginManager.getInstance().updateLoginSuccess(result);
            } else if (result == null) {
                LoginManager.getInstance().onLoginFailed("service not reached", "");
            } else if (result.getCode() != -1) {
                LoginManager.getInstance().onLoginFailed(result.getMsg(), String.valueOf(result.getCode()));
            } else {
                // the refused token has ended the login (LoginManager.onTokenExpired): screens may show again
                LoginManager.getInstance().getLoginDialogs().reset();
            }
        }, "type", type, "credential", credential, "token", token());
    }

    public void bind(String type, String credential) {
        post("bind", result -> {
            if (ok(result)) {
                LoginManager.getInstance().onBindResult(result, null, false);
            } else if (result == null || result.getCode() != -1) {
                LoginManager.getInstance().onBindFailed("0");
                // the account centre that stepped aside for the link comes back as it was
                LoginManager.getInstance().getLoginDialogs().update("user_security_tag");
            }
        }, "type", type, "credential", credential, "token", token());
    }

    public void unbind(String type) {
        post("unbind", result -> {
            if (ok(result)) {
                LoginManager.getInstance().onUnbindSuccess(result);
            } else if (result == null || result.getCode() != -1) {
                LoginManager.getInstance().notifyCloseBind("0");
            }
        }, "type", type, "token", token());
    }

    public void requestGameInfo(String key, GameInfoCallback callback) {
        post("download", result -> {
            if (ok(result)) {
                callback.onGameInfoResult(key, result.getValue());
            } else {
                callback.onFail(key);
            }
        }, "key", key, "token", token());
    }

    public void uploadGameInfoData(String key, String value, GameInfoCallback callback) {
        post("upload", result -> {
            if (ok(result)) {
                callback.onGameInfoResult(key, value);
            } else {
                callback.onFail(key);
            }
        }, "key", key, "value", value, "token", token());
    }

    public void logout(LogoutCallback callback) {
        post("logout", result -> signedOut(result, callback), "token", token());
    }

    /**
     * Deletes the account and its game data.
     */
    public void cancelAccount(LogoutCallback callback) {
        post("delete", result -> signedOut(result, callback), "token", token());
    }

    private void signedOut(LoginResultBean result, LogoutCallback callback) {
        if (ok(result)) {
            userInfoStore.clear();
            callback.onSuccess(result);
        } else if (result == null || result.getCode() == -1) {
            callback.offLine();
        } else {
            callback.onFail(result.getMsg(), String.valueOf(result.getCode()));
        }
    }
}
