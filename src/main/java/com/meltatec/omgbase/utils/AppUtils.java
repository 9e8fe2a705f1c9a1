/*
 * Static helpers for three facts. They return the SDK's fixed version string and read the app's
 * versionName from the package manager of Utils.getApp(). They also decide whether this is the
 * main process by comparing the process name with the package name. The process name is found in
 * the running-process list by matching this pid, with Application.getProcessName() as the fallback
 * from Android P on.
 */
package com.meltatec.omgbase.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import java.util.List;

/**
 * Facts about the app and the SDK.
 */
public class AppUtils {

    /**
     * The SDK's own version.
     */
    private static final String SDK_VERSION_NAME = "1.0.0";

    /**
     * The constructor throws, so even a reflective instantiation fails.
     */
    private AppUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static String getSdkVersionName() {
        return SDK_VERSION_NAME;
    }

    /**
     * The app's versionName, or "" when it has none.
     */
    public static String getAppVersionName() {
        try {
            Context app = Utils.getApp();
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
            // A missing versionName becomes "", so callers never get null from this method.
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * True when this process is the app's main process (named as the package).
     */
    public static boolean isMainProcess(Application app) {
        // The package name is the receiver of equals, so a null process name gives false instead
        // of throwing.
        return app.getPackageName().equals(currentProcessName(app));
    }

    private static String currentProcessName(Application app) {
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // Either the service or the process list can be null. Both cases skip the loop and fall
        // through to the fallback.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == pid) {
                    return process.processName;
                }
            }
        }
        // getProcessName exists only from API 28. Below that, when no process matched, null is
        // returned and isMainProcess reports false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        return null;
    }
}
