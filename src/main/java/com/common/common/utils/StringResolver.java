package com.common.common.utils;

import android.text.TextUtils;

/**
 * Reads values from strings. Login types are the codes "0" to "9", the indexes of
 * LoginManager's loginTypeNames; a login channel is 102 plus its type (107 Facebook, 108 Google,
 * 111 Google game).
 */
public class StringResolver {
    private static final int LOGIN_TYPE_COUNT = 10;
    private static final int LOGIN_CHANNEL_BASE = 102;

    /**
     * def when the string is null or empty.
     */
    public static String getString(String value, String def) {
        return TextUtils.isEmpty(value) ? def : value;
    }

    /**
     * def when the string is no whole number.
     */
    public static int getInt(String value, int def) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return def;
        }
    }

    public static String intToString(int value) {
        return String.valueOf(value);
    }

    /**
     * The loginTypeNames index of a login type, or -1 for any other value.
     */
    public static int indexOf(String loginType) {
        int index = getInt(loginType, -1);
        return index >= 0 && index < LOGIN_TYPE_COUNT ? index : -1;
    }

    /**
     * The login type of a login channel; "" for an unknown channel.
     */
    public static String toLoginType(int channel) {
        int index = channel - LOGIN_CHANNEL_BASE;
        return index >= 0 && index < LOGIN_TYPE_COUNT ? String.valueOf(index) : "";
    }

    /**
     * The login type the game names, trimmed; "" for null.
     */
    public static String parseLoginType(String loginType) {
        return loginType == null ? "" : loginType.trim();
    }
}
