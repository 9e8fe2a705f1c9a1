package com.meltatec.sdk.browser.client;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.meltatec.sdk.browser.OMBrowser;
import com.meltatec.sdk.browser.callback.OMWebClientCallback;
import com.meltatec.sdk.browser.view.WebProgress;

/**
 * OMBrowser's WebChromeClient: moves the progress bar and forwards the page title.
 */
public class OMWebChromeClient extends WebChromeClient {

    private final OMBrowser browser;
    private OMWebClientCallback callback;

    public OMWebChromeClient(OMBrowser browser) {
        this.browser = browser;
    }

    public void setWebClientCallback(OMWebClientCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // The browser has no progress bar when it was built without one.
        WebProgress progress = browser.getProgressBar();
        if (progress != null) {
            progress.setWebProgress(newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (callback != null) {
            callback.onReceivedTitle(title);
        }
    }
}
