/*
 * Starts the Maticoo SDK with an app id and records the application context it succeeded for;
 * isInit holds only while that context is still the one UserApp.curApp() returns.
 */
package com.jh.adapters;

import android.content.Context;

import com.common.common.UserApp;
import com.maticoo.sdk.core.MaticooAds;

/**
 * Starts the Maticoo SDK, once for the running app.
 */
public class AdSdkManager {
    private static final AdSdkManager instance = new AdSdkManager();
    private Context initApp;

    public static AdSdkManager getInstance() {
        return instance;
    }

    public boolean isInit() {
        return initApp != null && initApp == UserApp.curApp();
    }

    public void initSDK(Context ctx, String appId, final MaticooAds.InitCallback listener) {
        final Context app = ctx.getApplicationContext();
        MaticooAds.init(ctx, appId, () -> {
            // Set only on success, so isInit stays false until then.
            initApp = app;
            if (listener != null) {
                listener.onSuccess();
            }
        });
    }
}
