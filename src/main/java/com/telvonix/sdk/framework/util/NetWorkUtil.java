/*
 * Classifies the active network reported by ConnectivityManager.
 */
package com.telvonix.sdk.framework.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The kind of network the device is on.
 */
public class NetWorkUtil {

    /**
     * Returns "wifi", "mobile" or "none".
     */
    public static String getNetWork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A missing service or no active, connected network gives "none"; any connected type other
        // than Wi-Fi, such as ethernet, is reported as "mobile".
        if (info == null || !info.isConnected()) {
            return "none";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }
}
