/*
 * Three outcomes of a web payment; only failure carries a message.
 */
package com.meltatec.omgbase.listener;

/**
 * Result of a web (H5) payment.
 */
public interface IOMH5PayListener {

    void onPaySuccess();

    void onPayCancel();

    void onPayFailed(String message);
}
