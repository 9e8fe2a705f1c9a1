/*
 * A service contract that starts with initNeedPermission and then reports register, login, order
 * and purchase events, plus an app duration in milliseconds. Unlike the other services here, it
 * does not extend IService.
 */
package com.meltatec.omgbase.trackingio;

import android.content.Context;

/**
 * OMProvider only calls initNeedPermission on this service, never init.
 */
public interface ITrackingioService {

    void initNeedPermission(Context context, boolean isDebug);

    void onEventRegister(String channel);

    void onEventLogin(String userId);

    void onEventOrder(String orderId, String currencyType, String paymentChannel);

    /**
     * paidAmount is a String, not a number.
     */
    void onEventPurchase(String orderId, String paymentType, String currencyType, String paidAmount);

    void setAppDuration(long durationMillis);
}
