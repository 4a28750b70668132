/*
 * Blanks three stored login entries, the current user info, the token and the user info, by
 * writing an empty string to each key through the shared PreferenceStore.
 */
package app.login;

import com.common.common.utils.PreferenceStore;

public class LoginCacheCleaner {
    /**
     * 清除登录缓存数据 ，主要是用户信息等数据
     */
    public static void clearCache() {
        PreferenceStore.getInstance().putString("login_user_info_current", "");
        PreferenceStore.getInstance().putString("dbt_login_token", "");
        PreferenceStore.getInstance().putString("dbt_login_userInfo", "");
    }
}
