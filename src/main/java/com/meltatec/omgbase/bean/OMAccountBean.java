/*
 * Immutable holder: the token is set once in the constructor and only read afterwards.
 */
package com.meltatec.omgbase.bean;

/**
 * Account a third-party sign-in service returns; the token is sent to the game server as open id.
 */
public class OMAccountBean {

    private final String userToken;

    public OMAccountBean(String userToken) {
        this.userToken = userToken;
    }

    public String getUserToken() {
        return userToken;
    }
}
