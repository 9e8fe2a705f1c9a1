/*
 * A mutable request that the game fills through setters. Nothing here validates it, so any field
 * may be null or empty when it is read. The amount is a string, so its format and decimal places
 * are whatever the game wrote; for example, "6.00" stays "6.00" and is never turned into 6.
 */
package com.meltatec.sdk.open.bean;

/**
 * An order the game asks the SDK to pay.
 */
public class OMOrderInfo {

    private String serverId;
    private String playerId;
    private String purchaseId;
    private String purchaseName;
    private String payAmount;
    private String payCurrency;
    /**
     * A free string passed through with no checks here.
     */
    private String extend;

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getPlayerId() {
        return playerId;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    public void setPurchaseId(String purchaseId) {
        this.purchaseId = purchaseId;
    }

    public String getPurchaseName() {
        return purchaseName;
    }

    public void setPurchaseName(String purchaseName) {
        this.purchaseName = purchaseName;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public String getPayCurrency() {
        return payCurrency;
    }

    public void setPayCurrency(String payCurrency) {
        this.payCurrency = payCurrency;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }
}
