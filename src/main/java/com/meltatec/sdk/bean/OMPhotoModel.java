/*
 * Wraps a gallery picture's content Uri so it can travel between screens inside an Intent through
 * Parcelable.
 */
package com.meltatec.sdk.bean;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picture chosen in the gallery, returned to the feedback screen as the "photo_model" extra.
 */
public class OMPhotoModel implements Parcelable {

    /**
     * Final, so a model always points at the picture it was made with.
     */
    private final Uri contentUri;

    public OMPhotoModel(Uri contentUri) {
        this.contentUri = contentUri;
    }

    /**
     * Reads back the single Uri that writeToParcel writes; the two must keep the same fields in
     * the same order.
     */
    protected OMPhotoModel(Parcel in) {
        contentUri = in.readParcelable(Uri.class.getClassLoader());
    }

    public static final Creator<OMPhotoModel> CREATOR = new Creator<OMPhotoModel>() {
        @Override
        public OMPhotoModel createFromParcel(Parcel in) {
            return new OMPhotoModel(in);
        }

        @Override
        public OMPhotoModel[] newArray(int size) {
            return new OMPhotoModel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(contentUri, flags);
    }

    /**
     * Zero, since the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public Uri getContentUri() {
        return contentUri;
    }
}
