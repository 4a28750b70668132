package core;

import android.text.TextUtils;

import com.common.common.login.UserInfo;
import com.common.common.utils.PreferenceStore;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * The current user's info ("login_user_info_current"): AccountBindManager saves it on each
 * answer with the account and clears it when the account signs out.
 */
public class UserInfoStore {
    private static final String KEY = "login_user_info_current";

    public UserInfo getUserInfo() {
        String json = PreferenceStore.getInstance().getString(KEY, "");
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, UserInfo.class);
    }

    /**
     * "token" and "userId" of the current user; empty without one.
     */
    public Map<String, Object> getUserInfoMap() {
        Map<String, Object> map = new HashMap<>();
        UserInfo info = getUserInfo();
        if (info != null) {
            map.put("token", info.token);
            map.put("userId", info.userId);
        }
        return map;
    }

    public void save(UserInfo info) {
        PreferenceStore.getInstance().putString(KEY, new Gson().toJson(info));
    }

    public void clear() {
        PreferenceStore.getInstance().putString(KEY, "");
    }
}
