/*
 * Two notifications: the title the page reports, and the address of each page that finishes
 * loading.
 */
package com.meltatec.sdk.browser.callback;

/**
 * Page events the browser's clients forward to the host.
 */
public interface OMWebClientCallback {

    void onReceivedTitle(String title);

    void onPageFinished(String url);
}
