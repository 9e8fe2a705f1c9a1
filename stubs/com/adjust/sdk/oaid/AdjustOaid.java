// Stand-in for Adjust's OAID plug-in (com.adjust.sdk:adjust-android-oaid), which no registry serves.
package com.adjust.sdk.oaid;

import android.content.Context;

/**
 * Takes the app's request to read the OAID; the Adjust core finds no OAID reader here.
 */
public class AdjustOaid {

    /**
     * Adjust's plug-in turns OAID reading on when called, but this stub ignores the context and
     * turns nothing on.
     */
    public static void readOaid(Context context) {
    }
}
