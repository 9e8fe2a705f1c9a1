/*
 * Forwards each load, reload and stop request to the wrapped WebView by posting it as a Runnable
 * on the main-thread executor from OMAppExecutors, so callers on any thread can drive the view.
 * Every public method returns as soon as the work is queued and never waits for the page to load.
 * Both loadUrl overloads also log the URL and, when a progress view was supplied, make it visible
 * just before the load starts.
 */
package com.meltatec.sdk.browser.url;

import android.view.View;
import android.webkit.WebView;

import com.meltatec.omgbase.executors.OMAppExecutors;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.sdk.browser.view.WebProgress;

import java.util.Map;

public class WebViewUrlLoader implements UrlLoader {

    /**
     * Both fields are set once in the constructor and only read afterwards, from inside the
     * Runnables on the main thread.
     */
    private WebView webView;
    private WebProgress progress;

    public WebViewUrlLoader(WebView view, WebProgress progress) {
        this.webView = view;
        this.progress = progress;
        if (view == null) {
            new NullPointerException("webView cannot be null .");
        }
    }

    @Override
    public void loadData(final String data, final String mimeType, final String encoding) {
        // The arguments are captured as finals so the Runnable can pass them to the WebView later,
        // when the main thread runs it.
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                webView.loadData(data, mimeType, encoding);
            }
        });
    }

    @Override
    public void loadDataWithBaseURL(final String baseUrl, final String data, final String mimeType, final String encoding,
                                    final String historyUrl) {
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
            }
        });
    }

    @Override
    public void loadUrl(final String url) {
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                OMLog.log("browser loadUrl: " + url);
                // The progress view is optional; when it is null the load goes ahead without any
                // indicator.
                if (progress != null) {
                    progress.setVisibility(View.VISIBLE);
                }
                webView.loadUrl(url);
            }
        });
    }

    @Override
    public void postUrl(final String url, final byte[] postData) {
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                webView.postUrl(url, postData);
            }
        });
    }

    @Override
    public void reload() {
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                webView.reload();
            }
        });
    }

    @Override
    public void stopLoading() {
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                webView.stopLoading();
            }
        });
    }

    @Override
    public void loadUrl(final String url, final Map<String, String> additionalHttpHeaders) {
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                OMLog.log("browser loadUrl: " + url);
                if (progress != null) {
                    progress.setVisibility(View.VISIBLE);
                }
                // A null or empty header map falls back to the one-argument loadUrl, so
                // loadUrl(url, emptyMap) behaves exactly like loadUrl(url).
                if(additionalHttpHeaders != null && !additionalHttpHeaders.isEmpty()){
                    webView.loadUrl(url,additionalHttpHeaders);
                }else{
                    webView.loadUrl(url);
                }
            }
        });
    }
}
