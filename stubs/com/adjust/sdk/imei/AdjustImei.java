// Stand-in for Adjust's IMEI plug-in (com.adjust.sdk:adjust-android-imei), which no registry serves.
package com.adjust.sdk.imei;

/**
 * Takes the app's request to read the IMEI; the Adjust core finds no IMEI reader here.
 */
public class AdjustImei {

    /**
     * Adjust's own plug-in makes the Adjust core read the IMEI once this is called, but this empty
     * body turns nothing on.
     */
    public static void readImei() {
    }
}
