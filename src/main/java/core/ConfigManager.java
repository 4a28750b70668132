/*
 * Reads the login settings from the current app's resources on every call, so nothing is cached:
 * the login type codes and their display names, plus a toast, a lookup of strings by name and
 * logging, where log and logDebug both write under one tag.
 */
package core;

import android.content.res.Resources;
import android.widget.Toast;

import com.common.account.bean.LoginSupportItemInfo;
import com.common.common.UserApp;
import com.common.common.ct.CtUrlHelper;
import com.common.common.utils.DebugLog;
import com.common.common.utils.StringResolver;
import com.newsudoku.number.maze.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The login settings (res/values/settings.xml), texts and log.
 */
public class ConfigManager {
    private static final String TAG = "LoginSDK";
    private static final ConfigManager instance = new ConfigManager();

    public static ConfigManager getInstance() {
        return instance;
    }

    public static void logDebug(String msg) {
        DebugLog.log(TAG, msg);
    }

    public static void log(String msg) {
        DebugLog.log(TAG, msg);
    }

    private Resources res() {
        return UserApp.curApp().getResources();
    }

    /**
     * The configured login type codes.
     */
    public List<String> getLoginTypes() {
        // Fixed-size list backed by the resource array; adding or removing throws.
        return Arrays.asList(res().getStringArray(R.array.login_types));
    }

    public List<LoginSupportItemInfo> getLoginSupportList() {
        String[] names = res().getStringArray(R.array.login_type_names);
        List<LoginSupportItemInfo> list = new ArrayList<>();
        for (String type : getLoginTypes()) {
            // The display name is the entry of login_type_names at StringResolver.indexOf(type),
            // so that array needs an entry at each index this gives.
            list.add(new LoginSupportItemInfo(type, names[StringResolver.indexOf(type)]));
        }
        return list;
    }

    public void showToast(String text) {
        Toast.makeText(UserApp.curApp(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * The string resource of that name.
     */
    public String getString(String name) {
        return CtUrlHelper.getAndroidResourceString(UserApp.curApp(), name);
    }
}
