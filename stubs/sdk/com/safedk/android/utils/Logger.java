package com.safedk.android.utils;

import com.common.common.utils.DebugLog;

/**
 * Stand-in for SafeDK's Logger (an outside SDK): writes the message to the app's debug log.
 */
public class Logger {
    public static void d(String msg) {
        DebugLog.log("SafeDK", msg);
    }
}
