/*
 * Five results: login gives an OMUser or a code and message, order creation an MCommonOrderBean or
 * a code and message, and verification an OMPayResult.
 */
package com.meltatec.sdk.open.callback;

import com.meltatec.sdk.bean.MCommonOrderBean;
import com.meltatec.sdk.open.bean.OMUser;
import com.meltatec.sdk.open.bean.OMPayResult;

/**
 * Registered by the game; results of the common-API login, order creation and pay verification.
 */
public interface MCommonApiCallback {

    void onLoginSuccess(OMUser user);

    void onLoginFail(int code, String message);

    void onOrderSuccess(MCommonOrderBean order);

    void onOrderFail(int code, String message);

    void onPayVerify(OMPayResult result);
}
