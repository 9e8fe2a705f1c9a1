/*
 * Reads and writes strings and booleans in one private preferences file named telvonix_sdk.
 */
package com.telvonix.sdk.framework.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The framework's own preferences file.
 */
public class SharedPreferencesUtil {

    private static final String NAME = "telvonix_sdk";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        // Absent keys read as "" for strings and false for booleans.
        return getString(context, key, "");
    }

    public static String getString(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void putValue(Context context, String key, String value) {
        // apply writes to disk in the background without blocking; a read right after it already
        // sees the new value in memory.
        prefs(context).edit().putString(key, value).apply();
    }

    public static void putValue(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
