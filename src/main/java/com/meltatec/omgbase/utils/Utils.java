/*
 * Keeps the Application that the other static helpers reach through getApp, so init must run
 * before any of them. getMmkvPath chooses between the internal and the external MMKV root.
 */
package com.meltatec.omgbase.utils;

import android.app.Application;
import android.os.Environment;

import java.io.File;

/**
 * Holds the application for the static helpers of the SDK.
 */
public class Utils {

    private static Application sApp;

    private Utils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static void init(Application app) {
        sApp = app;
    }

    /**
     * The application given to init; throws until init has run.
     */
    public static Application getApp() {
        if (sApp == null) {
            throw new IllegalStateException("Utils.init(Application) has not run");
        }
        return sApp;
    }

    /**
     * Root folder of the old MMKV stores: the default files/mmkv, or the external Documents
     * folder when the "CONFIG" store lives there instead.
     */
    public static String getMmkvPath() {
        File internal = new File(getApp().getFilesDir(), "mmkv");
        File external = getApp().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        // The external folder wins only when the internal CONFIG is absent and the external one
        // exists; getExternalFilesDir returns null when shared storage is unavailable, which falls
        // back to the internal path.
        if (!new File(internal, "CONFIG").exists() && external != null && new File(external, "CONFIG").exists()) {
            return external.getAbsolutePath();
        }
        return internal.getAbsolutePath();
    }
}
