/*
 * Plain holder for one payment request's fields. The caller fills it through the setters, and
 * toString prints every field for logging.
 */
package com.telvonix.sdk.framework.model;

/**
 * A payment the game asks for. The price is in yuan.
 */
public class AcePayParam {

    /**
     * The only field sendPaySuccess returns to the game.
     */
    private String orderID;
    private String productId;
    private String productName;
    /**
     * A float, so an amount with a fraction such as 0.1 yuan is held only approximately.
     */
    private float price;
    private String extension;
    private String payNotifyUrl;

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    @Override
    public String toString() {
        return "AcePayParam{orderID=" + orderID + ", productId=" + productId + ", productName=" + productName
                + ", price=" + price + ", extension=" + extension + ", payNotifyUrl=" + payNotifyUrl + "}";
    }
}
