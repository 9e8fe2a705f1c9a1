/*
 * Success brings an OMPayResult; failure and cancellation share onPayFail, which carries only a
 * message.
 */
package com.meltatec.sdk.open.callback;

import com.meltatec.sdk.open.bean.OMPayResult;

/**
 * Registered by the game; told how a payment ended. The failure message may be null.
 */
public interface OMPayCallback {

    void onPaySuccess(OMPayResult result);

    void onPayFail(String message);
}
