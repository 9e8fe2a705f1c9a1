// Stand-in for the NetEase YoFun partner SDK's payment order; prices are in fen.
package com.netease.yofun.external.data;

public class PayInfo {

    private String gameOrderId;
    private String goodsId;
    private String goodsName;
    private int goodsPrice;
    private int goodsCount;
    private String currency;
    private String notifyUrl;
    private int orderPrice;
    private int actualPrice;
    private String reserved;

    public String getGameOrderId() {
        return gameOrderId;
    }

    public void setGameOrderId(String gameOrderId) {
        this.gameOrderId = gameOrderId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setGoodsPrice(int goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public void setGoodsCount(int goodsCount) {
        this.goodsCount = goodsCount;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public void setOrderPrice(int orderPrice) {
        this.orderPrice = orderPrice;
    }

    public void setActualPrice(int actualPrice) {
        this.actualPrice = actualPrice;
    }

    public void setReserved(String reserved) {
        this.reserved = reserved;
    }

    @Override
    public String toString() {
        return "PayInfo{gameOrderId=" + gameOrderId + ", goodsId=" + goodsId + ", goodsName=" + goodsName
                + ", goodsPrice=" + goodsPrice + ", goodsCount=" + goodsCount + ", currency=" + currency
                + ", notifyUrl=" + notifyUrl + ", orderPrice=" + orderPrice + ", actualPrice=" + actualPrice
                + ", reserved=" + reserved + "}";
    }
}
