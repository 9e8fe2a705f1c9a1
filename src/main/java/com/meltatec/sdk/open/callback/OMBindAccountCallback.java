/*
 * The single method receives the OMUser produced by the binding.
 */
package com.meltatec.sdk.open.callback;

import com.meltatec.sdk.open.bean.OMUser;

/**
 * Registered by the game; told when an account has been bound to the user.
 */
public interface OMBindAccountCallback {

    void onBindSuccess(OMUser user);
}
