/*
 * Reads the active network from ConnectivityManager through Utils.getApp() on every call, with no
 * caching. It reports either whether that network is connected or a name for its kind.
 */
package com.meltatec.omgbase.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

/**
 * The network the device is on.
 */
public class NetworkUtils {

    private NetworkUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static boolean isConnected() {
        NetworkInfo info = activeNetworkInfo();
        // A network that exists but is still connecting counts as not connected.
        return info != null && info.isConnected();
    }

    /**
     * "WIFI", "ETHERNET", the mobile network's kind (e.g. "LTE"), or "NONE" when not connected.
     */
    public static String getNetType() {
        NetworkInfo info = activeNetworkInfo();
        // Uses the same rule as isConnected, so "NONE" and a false isConnected() always agree.
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "WIFI";
            case ConnectivityManager.TYPE_ETHERNET:
                return "ETHERNET";
            case ConnectivityManager.TYPE_MOBILE:
                // The fallback "MOBILE" is used when the subtype name is null or empty.
                return TextUtils.isEmpty(info.getSubtypeName()) ? "MOBILE" : info.getSubtypeName();
            default:
                // Other types, such as Bluetooth or VPN, return the platform's own type name.
                return info.getTypeName();
        }
    }

    private static NetworkInfo activeNetworkInfo() {
        ConnectivityManager cm = (ConnectivityManager) Utils.getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null service yields null, which both callers treat as not connected.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
