/*
 * One boolean answer: true when the user agreed, false otherwise.
 */
package com.meltatec.sdk.open.callback;

/**
 * Answer of the privacy-protection dialog.
 */
public interface OMPrivacyCallback {

    void onResult(boolean agreed);
}
