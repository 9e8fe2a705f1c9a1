/*
 * Plain holder passed along the common-API pay flow: the game's OMOrderBean, the pay type, the SDK
 * and third-party order ids, and the placing role's server, id, name and level. Every field stays
 * null until set. Nothing is checked or copied, and getOmOrderBean returns the same OMOrderBean
 * that was set.
 */
package com.meltatec.sdk.bean;

/**
 * A common-API order: the game's order, its pay type and the SDK order id, plus the role that
 * placed it. The game sets the third-party order id before asking for verification.
 */
public class MCommonOrderBean {

    private OMOrderBean omOrderBean;
    private String payType;
    private String sdkOrderId;
    private String thirdOrderId;
    private String playerId;
    private String playerName;
    private String playerLevel;
    private String serverId;

    public OMOrderBean getOmOrderBean() {
        return omOrderBean;
    }

    public void setOmOrderBean(OMOrderBean omOrderBean) {
        this.omOrderBean = omOrderBean;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getSdkOrderId() {
        return sdkOrderId;
    }

    public void setSdkOrderId(String sdkOrderId) {
        this.sdkOrderId = sdkOrderId;
    }

    public String getThirdOrderId() {
        return thirdOrderId;
    }

    /**
     * The bean does not enforce the order in the class comment; thirdOrderId is simply null until
     * this runs.
     */
    public void setThirdOrderId(String thirdOrderId) {
        this.thirdOrderId = thirdOrderId;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public void setPlayerLevel(String playerLevel) {
        this.playerLevel = playerLevel;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }
}
