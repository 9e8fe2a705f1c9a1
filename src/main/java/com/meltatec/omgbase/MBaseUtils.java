/*
 * Compares the running app's package name with the packageName setting read through AppConfig, and
 * logs any mismatch. Every member is static, so AppConfig's precondition (Utils.init first)
 * applies to each call.
 */
package com.meltatec.omgbase;

import android.app.Activity;

import com.meltatec.omgbase.config.AppConfig;
import com.meltatec.omgbase.constants.AppConstants;
import com.meltatec.omgbase.log.OMLog;

/**
 * The app check the login screens run first.
 */
public class MBaseUtils {

    /**
     * Throws so that even a reflective call cannot build an instance.
     */
    private MBaseUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * True only when the running app is the one the SDK's settings were made for: its package name
     * equals the setting packageName. An unset setting fails the check.
     */
    public static boolean method0(Activity activity) {
        String expected = AppConfig.readStringConfig(AppConstants.packageName);
        String actual = activity.getPackageName();
        // readStringConfig never returns null, so the call on expected cannot fail on null; e.g.
        // setting "a.b" and package "a.b.debug" give false.
        boolean verified = !expected.isEmpty() && expected.equals(actual);
        if (!verified) {
            OMLog.error("app verify failed: package " + actual + ", settings made for " + expected);
        }
        return verified;
    }
}
