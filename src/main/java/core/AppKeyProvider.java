package core;

import android.app.Activity;

import com.common.account.bean.LoginKey;

import java.util.HashMap;
import java.util.Map;

/**
 * The app keys of WeChat and QQ, from the string resources wechat_app_id and qq_app_id where the
 * app has them.
 */
public class AppKeyProvider {
    public static Map<String, LoginKey> getAppKeys(Activity activity) {
        Map<String, LoginKey> keys = new HashMap<>();
        String[][] names = {{"Wechat", "wechat_app_id"}, {"QQ", "qq_app_id"}};
        for (String[] name : names) {
            int id = activity.getResources().getIdentifier(name[1], "string", activity.getPackageName());
            if (id != 0) {
                keys.put(name[0], new LoginKey(activity.getString(id)));
            }
        }
        return keys;
    }
}
