package com.meltatec.sdk.browser.client;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.meltatec.omgbase.listener.IOMH5PayListener;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.sdk.browser.OMBrowser;
import com.meltatec.sdk.browser.callback.OMWebClientCallback;

/**
 * OMBrowser's WebViewClient. Web pages load in the WebView; other schemes (weixin://, alipays://
 * of the H5 pay pages) open their app. A load error shows the browser's error view.
 * <p>
 * A pay page reports its outcome by navigating to a web URL carrying the query parameter
 * pay_result: "success", "cancel" or "fail" (with the reason in message). That URL goes to the
 * pay listener instead of being loaded; without a listener it loads like any other page.
 */
public class OMWebViewClient extends WebViewClient {

    private final Activity activity;
    private final OMBrowser browser;
    private OMWebClientCallback callback;
    private IOMH5PayListener payListener;

    public OMWebViewClient(Activity activity, OMBrowser browser) {
        this.activity = activity;
        this.browser = browser;
    }

    public void setWebClientCallback(OMWebClientCallback callback) {
        this.callback = callback;
    }

    public void setPayListener(IOMH5PayListener payListener) {
        this.payListener = payListener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            String payResult = uri.getQueryParameter("pay_result");
            if (payListener == null || payResult == null) {
                return false;
            }
            OMLog.log("h5 pay result: " + payResult);
            if ("success".equals(payResult)) {
                payListener.onPaySuccess();
            } else if ("cancel".equals(payResult)) {
                payListener.onPayCancel();
            } else {
                payListener.onPayFailed(uri.getQueryParameter("message"));
            }
            return true;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception e) {
            OMLog.error("no app for " + url, e);
        }
        return true;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        OMLog.log("browser error " + errorCode + " " + description + ": " + failingUrl);
        browser.showErrorView();
    }

    /**
     * The WebView shows again after a load that raised no error, e.g. a retry from the error
     * view.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        View errorView = browser.getErrorView();
        if (errorView == null || errorView.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
        if (callback != null) {
            callback.onPageFinished(url);
        }
    }
}
