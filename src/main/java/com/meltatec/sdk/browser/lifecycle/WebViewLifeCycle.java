package com.meltatec.sdk.browser.lifecycle;

import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * WebLifeCycle of one WebView, made by create(WebView).
 */
public class WebViewLifeCycle implements WebLifeCycle {

    private final WebView webView;

    private WebViewLifeCycle(WebView webView) {
        this.webView = webView;
    }

    public static WebLifeCycle create(WebView webView) {
        return new WebViewLifeCycle(webView);
    }

    @Override
    public void onResume() {
        webView.onResume();
    }

    @Override
    public void onPause() {
        webView.onPause();
    }

    /**
     * The WebView is taken out of its parent before it is destroyed.
     */
    @Override
    public void onDestroy() {
        webView.stopLoading();
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.destroy();
    }
}
