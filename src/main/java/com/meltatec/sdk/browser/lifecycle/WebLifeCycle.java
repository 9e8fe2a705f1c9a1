/*
 * Passes the host's resume, pause and destroy on to the WebView.
 */
package com.meltatec.sdk.browser.lifecycle;

/**
 * The WebView's share of its host's lifecycle.
 */
public interface WebLifeCycle {

    void onResume();

    void onPause();

    void onDestroy();
}
