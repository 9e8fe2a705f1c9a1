/*
 * Sign-in outcome. Both methods carry loginType, so one listener can tell the services apart, and
 * only success carries an account.
 */
package com.meltatec.omgbase.listener;

import com.meltatec.omgbase.bean.OMAccountBean;

/**
 * Result of a third-party sign-in service.
 */
public interface IOMLoginListener {

    void serviceLoginSuccess(String loginType, OMAccountBean account);

    void serviceLoginFail(String loginType);
}
