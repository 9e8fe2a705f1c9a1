/*
 * Payment outcome shared by the pay modules. A failure states whether the user cancelled, and the
 * success fields mean different things for each module.
 */
package com.meltatec.omgbase.listener;

/**
 * Result of a payment service. WeChat Pay and Alipay answer with the names below; Google Play
 * answers (orderId, purchaseId, receipt, subscriptionId, sign) and (orderId, msg, needConsume).
 */
public interface IOMPayListener {

    void onServicePaySuccess(String orderNumber, String orderId, String resultCode, String message, String payWay);

    void onServicePayFail(String payWay, String message, boolean isCancel);
}
