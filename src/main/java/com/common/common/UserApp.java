package com.common.common;

import android.app.Application;

/**
 * The app's Application (the manifest names it). curApp() is the running app; it registers the
 * ActivityTracker when it starts.
 */
public class UserApp extends Application {
    private static UserApp instance;

    public static UserApp curApp() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(ActivityTracker.getInstance());
    }
}
