/*
 * Measures how long the app stays in the foreground: markStart stamps the clock, and
 * reportDuration sends the elapsed milliseconds to the tracking service when that service exists.
 */
package com.meltatec.sdk.helper;

import com.meltatec.omgbase.OMProvider;

/**
 * App在线时长
 */
public class AppDurationTracker {

    private static long startTime;

    public static void reportDuration() {
        // Zero means markStart has never run, so nothing is reported. For example, 3600000 ms
        // since the stamp is under the limit and is sent.
        if (startTime != 0) {
            long duration = System.currentTimeMillis() - startTime;
            // only durations under 8 hours are reported
            if (duration < 28800000L && OMProvider.getInstance().getTrackingioService() != null) {
                OMProvider.getInstance().getTrackingioService().setAppDuration(duration);
            }
        }
    }

    public static void markStart() {
        startTime = System.currentTimeMillis();
    }
}
