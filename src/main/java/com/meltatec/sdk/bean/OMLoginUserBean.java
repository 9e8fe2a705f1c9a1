package com.meltatec.sdk.bean;

/**
 * Reply of the login, register, bind and token calls; data is the user.
 */
public class OMLoginUserBean extends OMBaseResult<OMUserBean> {
}
