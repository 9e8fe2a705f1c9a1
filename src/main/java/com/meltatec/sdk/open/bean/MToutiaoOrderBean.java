/*
 * A mutable order holder that also implements Parcelable, so it can be flattened into a Parcel and
 * rebuilt on the other side. writeToParcel and the Parcel constructor must handle the six fields
 * in exactly the same order: the nested OMOrderBean first, then the five strings. A field added to
 * one side but not the other, or at a different position, shifts every later value on reading, so
 * sdkOpenId could end up in sdkOrderId.
 */
package com.meltatec.sdk.open.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.meltatec.sdk.bean.OMOrderBean;

/**
 * A Toutiao order: the SDK order and ids the SDK's server gave it, plus the Toutiao app and order
 * ids the game fills in after paying with Toutiao. Parcelable, as it travels in an Intent.
 */
public class MToutiaoOrderBean implements Parcelable {

    private OMOrderBean omOrderBean;
    private String sdkOrderId;
    private String sdkOpenId;
    private String callbackUrl;
    private String toutiaoAppId;
    private String toutiaoOrderId;

    public MToutiaoOrderBean() {
    }

    protected MToutiaoOrderBean(Parcel in) {
        // The class loader of OMOrderBean is passed so that the nested Parcelable's class can be
        // found; a null written by writeParcelable reads back as null.
        omOrderBean = in.readParcelable(OMOrderBean.class.getClassLoader());
        // The strings must be read in the order writeToParcel wrote them: sdkOrderId, sdkOpenId,
        // callbackUrl, toutiaoAppId, toutiaoOrderId.
        sdkOrderId = in.readString();
        sdkOpenId = in.readString();
        callbackUrl = in.readString();
        toutiaoAppId = in.readString();
        toutiaoOrderId = in.readString();
    }

    /**
     * CREATOR is the public static field the Parcelable contract requires; Android finds it by
     * reflection when it rebuilds the object from a Parcel.
     */
    public static final Creator<MToutiaoOrderBean> CREATOR = new Creator<MToutiaoOrderBean>() {
        @Override
        public MToutiaoOrderBean createFromParcel(Parcel in) {
            return new MToutiaoOrderBean(in);
        }

        @Override
        public MToutiaoOrderBean[] newArray(int size) {
            return new MToutiaoOrderBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(omOrderBean, flags);
        dest.writeString(sdkOrderId);
        dest.writeString(sdkOpenId);
        dest.writeString(callbackUrl);
        dest.writeString(toutiaoAppId);
        dest.writeString(toutiaoOrderId);
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are among the flattened contents.
        return 0;
    }

    public OMOrderBean getOmOrderBean() {
        return omOrderBean;
    }

    public void setOmOrderBean(OMOrderBean omOrderBean) {
        this.omOrderBean = omOrderBean;
    }

    public String getSdkOrderId() {
        return sdkOrderId;
    }

    public void setSdkOrderId(String sdkOrderId) {
        this.sdkOrderId = sdkOrderId;
    }

    public String getSdkOpenId() {
        return sdkOpenId;
    }

    public void setSdkOpenId(String sdkOpenId) {
        this.sdkOpenId = sdkOpenId;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public String getToutiaoAppId() {
        return toutiaoAppId;
    }

    public void setToutiaoAppId(String toutiaoAppId) {
        this.toutiaoAppId = toutiaoAppId;
    }

    public String getToutiaoOrderId() {
        return toutiaoOrderId;
    }

    public void setToutiaoOrderId(String toutiaoOrderId) {
        this.toutiaoOrderId = toutiaoOrderId;
    }
}
