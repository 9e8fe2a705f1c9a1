/*
 * One method with no arguments; no failure case is reported here.
 */
package com.meltatec.sdk.open.callback;

/**
 * Registered by the game; told when the user has logged out.
 */
public interface OMLogoutCallback {

    void onLogoutSuccess();
}
