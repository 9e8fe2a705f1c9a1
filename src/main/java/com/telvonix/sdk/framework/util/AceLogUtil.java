/*
 * Static one-line wrappers over android.util.Log: one-argument forms use the fixed tag, and
 * two-argument forms use the tag given. Only debug, info and error accept a custom tag.
 */
package com.telvonix.sdk.framework.util;

import android.util.Log;

/**
 * Log calls of the framework, under the tag "TelvoNix" unless one is given.
 */
public class AceLogUtil {

    private static final String TAG = "TelvoNix";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void v(String msg) {
        Log.v(TAG, msg);
    }
}
