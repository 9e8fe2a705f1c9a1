/*
 * Rate-limits taps with one process-wide timestamp shared by every caller. A tap that comes within
 * 500 ms of the last accepted tap is rejected, and a rejected tap does not move the window.
 */
package com.meltatec.omgbase.utils;

import android.os.SystemClock;

/**
 * Guards buttons against a second tap right after the first.
 */
public class ClickUtils {

    private static final long MIN_INTERVAL_MS = 500;
    /**
     * Starts at -500, so the very first call is accepted even when elapsedRealtime is still small.
     */
    private static long lastClickTime = -MIN_INTERVAL_MS;

    private ClickUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * True when the last accepted click came less than 500 ms ago; the caller then ignores this one.
     */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        long gap = now - lastClickTime;
        // Example: taps at 1000, 1300 and 1600 ms. The tap at 1300 is rejected with a gap of 300.
        // The tap at 1600 is accepted, since its gap from 1000 is 600. A negative gap is accepted.
        if (gap >= 0 && gap < MIN_INTERVAL_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
