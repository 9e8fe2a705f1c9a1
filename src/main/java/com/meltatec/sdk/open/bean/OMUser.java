/*
 * Immutable user snapshot set once in the constructor. isBind is a plain int, so values other than
 * 0 and 1 are not rejected here.
 */
package com.meltatec.sdk.open.bean;

/**
 * The logged-in user as the game sees it. isBind is 1 when the account is bound, 0 for a guest.
 */
public class OMUser {

    private final String id;
    private final String nickName;
    private final String token;
    private final int isBind;

    public OMUser(String id, String nickName, String token, int isBind) {
        this.id = id;
        this.nickName = nickName;
        this.token = token;
        this.isBind = isBind;
    }

    public String getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public int getIsBind() {
        return isBind;
    }
}
