package util;

import com.common.common.utils.DebugLog;

/**
 * The ad adapters' debug log; it writes through the app's DebugLog.
 */
public class LogUtil {
    public static final String TAG = "AdSdk";

    public static void LogDByDebug(String msg) {
        DebugLog.log(TAG, msg);
    }
}
