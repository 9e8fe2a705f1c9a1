/*
 * Flags an emulator when any one of several android.os.Build strings contains or starts with a
 * known emulator marker.
 */
package com.telvonix.sdk.framework.util;

import android.content.Context;
import android.os.Build;

/**
 * Tells an emulator from a device by the build values emulators report.
 */
public class EmulatorUtils {

    public static boolean isEmulator(Context context) {
        // The context is not read, so the result depends only on Build fields and is the same for
        // every call in a process; the last test needs both brand and device to start with
        // "generic".
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"));
    }
}
