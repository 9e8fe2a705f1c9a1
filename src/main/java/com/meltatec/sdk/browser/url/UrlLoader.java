/*
 * Gathers the ways the browser fills its WebView: by address, with extra headers, from a data
 * string, by POST, and reload or stop.
 */
package com.meltatec.sdk.browser.url;

import java.util.Map;

/**
 * Loads content into the browser's WebView.
 */
public interface UrlLoader {

    void loadUrl(String url);

    void loadUrl(String url, Map<String, String> additionalHttpHeaders);

    void loadData(String data, String mimeType, String encoding);

    void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl);

    void postUrl(String url, byte[] postData);

    void reload();

    void stopLoading();
}
