/*
 * Order creation ends in onOrderSuccess with the MToutiaoOrderBean or in onOrderFail with a code
 * and message; verification reports through onPayVerify.
 */
package com.meltatec.sdk.open.callback;

import com.meltatec.sdk.open.bean.MToutiaoOrderBean;
import com.meltatec.sdk.open.bean.OMPayResult;

/**
 * Registered by the game; Toutiao order creation and the result of its verification.
 */
public interface OMToutiaoPayCallback {

    void onOrderSuccess(MToutiaoOrderBean order);

    void onOrderFail(int code, String message);

    void onPayVerify(OMPayResult result);
}
