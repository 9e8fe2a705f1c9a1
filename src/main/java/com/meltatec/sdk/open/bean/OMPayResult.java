/*
 * Immutable result set once in the constructor; every field is final. All five arguments are
 * strings and are assigned by position, so swapping two arguments swaps the values without any
 * error.
 */
package com.meltatec.sdk.open.bean;

/**
 * A finished payment as the game receives it.
 */
public class OMPayResult {

    private final String omOrderId;
    private final String payOrderId;
    private final String payUserId;
    private final String payType;
    private final String extend;

    public OMPayResult(String omOrderId, String payOrderId, String payUserId, String payType, String extend) {
        this.omOrderId = omOrderId;
        this.payOrderId = payOrderId;
        this.payUserId = payUserId;
        this.payType = payType;
        this.extend = extend;
    }

    public String getOmOrderId() {
        return omOrderId;
    }

    public String getPayOrderId() {
        return payOrderId;
    }

    public String getPayUserId() {
        return payUserId;
    }

    public String getPayType() {
        return payType;
    }
}
