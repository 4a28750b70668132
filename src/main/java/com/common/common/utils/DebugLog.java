package com.common.common.utils;

import android.util.Log;

/**
 * The app's debug log.
 */
public class DebugLog {
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
