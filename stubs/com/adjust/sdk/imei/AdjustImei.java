// Stand-in for Adjust's IMEI plug-in (com.adjust.sdk:adjust-android-imei), which no registry serves.
package com.adjust.sdk.imei;

/**
 * Records that the app asked for the IMEI to be read; the Adjust core finds no IMEI reader here.
 */
public class AdjustImei {

    static volatile boolean isImeiToBeRead = false;

    public static void readImei() {
        isImeiToBeRead = true;
    }
}
