// Stand-in for Adjust's OAID plug-in (com.adjust.sdk:adjust-android-oaid), which no registry serves.
package com.adjust.sdk.oaid;

import android.content.Context;

/**
 * Records that the app asked for the OAID to be read; the Adjust core finds no OAID reader here.
 */
public class AdjustOaid {

    static volatile boolean isOaidToBeRead = false;

    public static void readOaid(Context context) {
        isOaidToBeRead = true;
    }
}
