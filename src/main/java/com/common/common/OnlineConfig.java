package com.common.common;

import android.content.Context;

/**
 * The app's online parameters, as last stored in the "online_config" preferences.
 */
public class OnlineConfig {
    /**
     * "" when the parameter is unset.
     */
    public static String getOnlineConfigParams(String key) {
        return UserApp.curApp().getSharedPreferences("online_config", Context.MODE_PRIVATE).getString(key, "");
    }
}
