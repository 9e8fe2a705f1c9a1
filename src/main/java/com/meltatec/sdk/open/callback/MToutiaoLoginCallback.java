/*
 * Success delivers the logged-in OMUser; failure delivers an error code with its message.
 */
package com.meltatec.sdk.open.callback;

import com.meltatec.sdk.open.bean.OMUser;

/**
 * Registered by the game; result of a Toutiao login.
 */
public interface MToutiaoLoginCallback {

    void onLoginSuccess(OMUser user);

    void onLoginFail(int code, String message);
}
