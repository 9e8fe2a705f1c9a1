/*
 * Holds the signed parameter set of a WeChat app payment, read-only, with one getter per field.
 */
package com.meltatec.sdk.bean;

/**
 * WeChat app-pay parameters of an order.
 */
public class OMWxPayBean {

    private String partnerid;
    private String prepayid;
    /**
     * Named packageValue, as package is a Java keyword and cannot name a field.
     */
    private String packageValue;
    private String noncestr;
    /**
     * The only numeric field: a long, while the rest are strings.
     */
    private long timestamp;
    private String sign;

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
