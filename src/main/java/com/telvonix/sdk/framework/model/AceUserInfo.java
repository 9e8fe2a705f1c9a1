/*
 * Holds the user fields that a login reply is copied into, one setter per field; nothing here
 * parses or checks the values. Only the user id, user name, token and sdk token have getters, so
 * the other fields can be set but not read back through this class.
 */
package com.telvonix.sdk.framework.model;

/**
 * The logged-in user as the partner login reply describes it.
 */
public class AceUserInfo {

    /**
     * Every String field starts as null and stays null until its setter runs, so a reader of
     * userId or either token must allow for null.
     */
    private String userId;
    private String userName;
    private String specialUser;
    private int userStatus;
    private String nickName;
    private String channelId;
    private String gameId;
    private String phone;
    /**
     * token and sdkToken are separate fields, so setting one leaves the other as it was.
     */
    private String token;
    private String sdkToken;
    /**
     * The int fields start at 0, so a stored 0 cannot be told apart from a value that was never
     * set.
     */
    private int bindPhone;
    private int userType;
    private int idCheck;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setSpecialUser(String specialUser) {
        this.specialUser = specialUser;
    }

    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSdkToken() {
        return sdkToken;
    }

    public void setSdkToken(String sdkToken) {
        this.sdkToken = sdkToken;
    }

    public void setBindPhone(int bindPhone) {
        this.bindPhone = bindPhone;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setIdCheck(int idCheck) {
        this.idCheck = idCheck;
    }
}
