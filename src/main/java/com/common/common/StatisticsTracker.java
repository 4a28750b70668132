package com.common.common;

import android.util.Log;

import java.util.Arrays;
import java.util.Map;

/**
 * The app's event sink. The analytics platforms are outside services; each event is written to
 * the log with the platforms it is meant for.
 */
public class StatisticsTracker {
    private static final String TAG = "StatisticsTracker";

    public static void onNewEvent(String name, int[] platforms) {
        Log.i(TAG, name + " " + Arrays.toString(platforms));
    }

    public static void onNewEvent(String name, Map<String, Object> data, int[] platforms) {
        Log.i(TAG, name + " " + data + " " + Arrays.toString(platforms));
    }
}
