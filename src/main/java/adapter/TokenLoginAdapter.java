package adapter;

import app.login.LoginManager;

import android.text.TextUtils;

/**
 * Signs in with a third-party type: the credential is the token the game handed over
 * (LoginManager2.onSaveData); without one the login fails.
 */
public class TokenLoginAdapter extends LoginAdapter {
    private String token = "";

    public TokenLoginAdapter(String type) {
        super(type);
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    protected String credential(String sdkToken) {
        return token;
    }

    @Override
    public void login(String extra, String sdkToken) {
        if (TextUtils.isEmpty(token)) {
            LoginManager.getInstance().onLoginFailed("no token for login type " + type, "");
            return;
        }
        super.login(extra, sdkToken);
    }
}
