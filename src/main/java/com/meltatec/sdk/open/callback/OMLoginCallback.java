/*
 * Success only: it has no method for a failed login.
 */
package com.meltatec.sdk.open.callback;

import com.meltatec.sdk.open.bean.OMUser;

/**
 * Registered by the game; told when a login succeeds.
 */
public interface OMLoginCallback {

    void onLoginSuccess(OMUser user);
}
