/*
 * Chooses how a page link is opened. If the package named by FACEBOOK_PACKAGE is installed, the
 * link is wrapped in that app's own URI scheme. Otherwise it is returned unchanged.
 */
package com.meltatec.omgbase.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Links into other apps.
 */
public class PlatformUtils {

    private static final String FACEBOOK_PACKAGE = "com.facebook.katana";

    private PlatformUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * The Facebook page link opened in the Facebook app when it is installed; else the link as it is.
     */
    public static String getFacebookPageURL(Context context, String link) {
        try {
            // Only used as an existence check: the info is discarded, and NameNotFoundException
            // selects the plain link.
            context.getPackageManager().getPackageInfo(FACEBOOK_PACKAGE, 0);
            // The link is appended as given, without URL encoding.
            return "fb://facewebmodal/f?href=" + link;
        } catch (PackageManager.NameNotFoundException e) {
            return link;
        }
    }
}
