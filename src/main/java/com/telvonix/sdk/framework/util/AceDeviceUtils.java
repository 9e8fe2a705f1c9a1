/*
 * Thin wrappers over DeviceUtil, SharedPreferencesUtil and TelvoNixConfig for values kept for this
 * install.
 */
package com.telvonix.sdk.framework.util;

import android.content.Context;

import com.telvonix.sdk.framework.config.TelvoNixConfig;

/**
 * Device values the framework keeps for the app.
 */
public class AceDeviceUtils {

    /**
     * The app's own device id, made once and stored.
     */
    public static String getAceDeviceId() {
        return DeviceUtil.getAppACEDeviceId();
    }

    /**
     * Keeps the OAID where DeviceUtil.getOaid reads it: the settings and the preferences.
     */
    public static void updateOaid(Context context, String oaid) {
        // The value goes to both stores on every call, preferences first, with no check that it
        // changed.
        SharedPreferencesUtil.putValue(context, "telvoNixOaid", oaid);
        TelvoNixConfig.saveSdkConfig("HD_SDK_OAID", oaid);
    }
}
