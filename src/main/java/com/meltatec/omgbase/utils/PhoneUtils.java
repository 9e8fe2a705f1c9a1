/*
 * Reads the SIM operator name from TelephonyManager through Utils.getApp(). A missing service or a
 * null name becomes an empty string, so callers never see null.
 */
package com.meltatec.omgbase.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * The phone's SIM.
 */
public class PhoneUtils {

    private PhoneUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * The SIM operator's name, or "" without a SIM.
     */
    public static String getSimOperatorName() {
        TelephonyManager tm = (TelephonyManager) Utils.getApp().getSystemService(Context.TELEPHONY_SERVICE);
        String name = tm == null ? null : tm.getSimOperatorName();
        return name == null ? "" : name;
    }
}
