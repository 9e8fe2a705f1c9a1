/*
 * Immutable account row that DbHelper.save copies column by column; the package-private fields can
 * be read only inside this package.
 */
package com.telvonix.sdk.framework.sql;

/**
 * One account row of the local table.
 */
public class UserData {

    final String userId;
    final String sdkToken;
    final String userType;
    final String userName;
    final String password;

    public UserData(String userId, String sdkToken, String userType, String userName, String password) {
        this.userId = userId;
        this.sdkToken = sdkToken;
        this.userType = userType;
        this.userName = userName;
        this.password = password;
    }
}
