/*
 * Gives a Handler on the main looper, so a Runnable posted from any thread runs on the main
 * thread; each call builds a new Handler.
 */
package com.meltatec.omgbase.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Access to the main thread.
 */
public class ThreadUtils {

    private ThreadUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static Handler getMainHandler() {
        return new Handler(Looper.getMainLooper());
    }
}
