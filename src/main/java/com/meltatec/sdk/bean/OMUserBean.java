/*
 * Holds the logged-in user's id, name, token and status flags, and moves them between components
 * through Parcelable. The flag getters turn raw values into booleans where needed: isYk compares
 * is_yk with 1, and the others return the fields as they are.
 */
package com.meltatec.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The logged-in user as the server sends it (JSON keys are the field names). is_yk is 1 for a
 * guest account; register is true on the login that created the account; account is true when an
 * email account is bound. Stored by SdkConfig through KVUtils (Gson) and Parcelable.
 */
public class OMUserBean implements Parcelable {

    private String user_id;
    private String nick_name;
    private String user_token;
    private int is_yk;
    private int authentication_status;
    private boolean age_status;
    private boolean register;
    private boolean account;

    /**
     * Leaves every field at its default: null strings, zeros and false, so isYk is false.
     */
    public OMUserBean() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; a new field has to be added
     * at the same place in both.
     */
    protected OMUserBean(Parcel in) {
        user_id = in.readString();
        nick_name = in.readString();
        user_token = in.readString();
        is_yk = in.readInt();
        authentication_status = in.readInt();
        // Booleans travel as one byte each, and any non-zero byte reads as true.
        age_status = in.readByte() != 0;
        register = in.readByte() != 0;
        account = in.readByte() != 0;
    }

    public static final Creator<OMUserBean> CREATOR = new Creator<OMUserBean>() {
        @Override
        public OMUserBean createFromParcel(Parcel in) {
            return new OMUserBean(in);
        }

        @Override
        public OMUserBean[] newArray(int size) {
            return new OMUserBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(user_id);
        dest.writeString(nick_name);
        dest.writeString(user_token);
        dest.writeInt(is_yk);
        dest.writeInt(authentication_status);
        dest.writeByte((byte) (age_status ? 1 : 0));
        dest.writeByte((byte) (register ? 1 : 0));
        dest.writeByte((byte) (account ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getUser_token() {
        return user_token;
    }

    public int getIs_yk() {
        return is_yk;
    }

    /**
     * Only the value 1 counts as a guest; 0 or any other number reads as a normal account.
     */
    public boolean isYk() {
        return is_yk == 1;
    }

    public boolean isRegister() {
        return register;
    }

    public boolean isAccount() {
        return account;
    }

    public int getAuthentication_status() {
        return authentication_status;
    }

    /**
     * Authentication status and age status are the only fields with setters, so they are the only
     * ones the client can change after the object is built.
     */
    public void setAuthentication_status(int authentication_status) {
        this.authentication_status = authentication_status;
    }

    public boolean isAge_status() {
        return age_status;
    }

    public void setAge_status(boolean age_status) {
        this.age_status = age_status;
    }
}
