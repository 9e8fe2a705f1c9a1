/*
 * Mutable holder for one order's server, player, product, amount, currency and extend fields, all
 * strings. It is Parcelable so it can travel in an Intent: writeToParcel writes the seven fields
 * in one fixed order, and the Parcel constructor reads them back in that same order through
 * CREATOR.
 */
package com.meltatec.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The game's order inside the SDK; Parcelable, as the pay screens receive it in an Intent.
 */
public class OMOrderBean implements Parcelable {

    private String serverId;
    private String playerId;
    private String purchaseName;
    private String purchaseId;
    /**
     * The amount is kept as a string and passed on as given.
     */
    private String payAmount;
    private String payCurrency;
    private String extend;

    public OMOrderBean() {
    }

    /**
     * The reads must match writeToParcel's order exactly. A Parcel carries no field names, so
     * swapping two lines on either side would silently put values into the wrong fields.
     */
    protected OMOrderBean(Parcel in) {
        serverId = in.readString();
        playerId = in.readString();
        purchaseName = in.readString();
        purchaseId = in.readString();
        payAmount = in.readString();
        payCurrency = in.readString();
        extend = in.readString();
    }

    public static final Creator<OMOrderBean> CREATOR = new Creator<OMOrderBean>() {
        @Override
        public OMOrderBean createFromParcel(Parcel in) {
            // CREATOR is what the platform looks up to rebuild the object, so it must stay public
            // static final and keep the name CREATOR.
            return new OMOrderBean(in);
        }

        @Override
        public OMOrderBean[] newArray(int size) {
            return new OMOrderBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(serverId);
        dest.writeString(playerId);
        dest.writeString(purchaseName);
        dest.writeString(purchaseId);
        dest.writeString(payAmount);
        dest.writeString(payCurrency);
        dest.writeString(extend);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the object holds no file descriptors.
        return 0;
    }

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

    public String getPurchaseName() {
        return purchaseName;
    }

    public void setPurchaseName(String purchaseName) {
        this.purchaseName = purchaseName;
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    public void setPurchaseId(String purchaseId) {
        this.purchaseId = purchaseId;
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
