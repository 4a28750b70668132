package adapter;

import app.login.LoginManager;

import core.AccountBindManager;
import core.ConfigManager;

import android.content.Intent;

import com.common.account.utils.LoginFormat;
import com.common.common.utils.PreferenceStore;

import java.util.UUID;

/**
 * Signs in with one login type through the account service: the guest login with this
 * installation's device id, and the stored-token login (LoginFormat.ATM) with the token it is
 * given.
 */
public class LoginAdapter {
    protected final String type;

    public LoginAdapter(String type) {
        this.type = type;
    }

    /**
     * The credential the account service takes for this type.
     */
    protected String credential(String token) {
        if (LoginFormat.ATM.getLoginType().equals(type)) {
            return token;
        }
        String deviceId = PreferenceStore.getInstance().getString("login_device_id", "");
        if (deviceId.isEmpty()) {
            deviceId = UUID.randomUUID().toString();
            PreferenceStore.getInstance().putString("login_device_id", deviceId);
        }
        return deviceId;
    }

    public void login(String extra, String token) {
        LoginManager.getInstance().setCurrentAdapter(this);
        AccountBindManager.getInstance().login(type, credential(token));
    }

    public void bind(String extra, String token) {
        AccountBindManager.getInstance().bind(type, credential(token));
    }

    public void unBind(String aid, String uid, String token) {
        AccountBindManager.getInstance().unbind(type);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ConfigManager.logDebug("login adapter " + type + " onActivityResult " + requestCode + " " + resultCode);
    }
}
