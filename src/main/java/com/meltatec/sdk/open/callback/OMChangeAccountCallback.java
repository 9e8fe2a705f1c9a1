/*
 * Receives the OMUser of the account now in use; no failure method exists.
 */
package com.meltatec.sdk.open.callback;

import com.meltatec.sdk.open.bean.OMUser;

/**
 * Registered by the game; told when the user has switched to another account.
 */
public interface OMChangeAccountCallback {

    void onChangeAccountSuccess(OMUser user);
}
