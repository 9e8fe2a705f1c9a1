/*
 * Builds a WebView whose context is replaced before the WebView sees it, on Android 5.0 and 5.1
 * only.
 */
package com.meltatec.sdk.browser.view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.webkit.WebView;

/**
 * WebView that avoids the resources crash of Android 5.0 and 5.1 by giving the WebView its own
 * configuration context there.
 */
public class LollipopFixedWebView extends WebView {

    /**
     * Only this constructor exists, so the view is made in code and not inflated from layout XML.
     */
    public LollipopFixedWebView(Context context) {
        super(fixedContext(context));
    }

    private static Context fixedContext(Context context) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
            return context.createConfigurationContext(new Configuration());
        }
        return context;
    }
}
