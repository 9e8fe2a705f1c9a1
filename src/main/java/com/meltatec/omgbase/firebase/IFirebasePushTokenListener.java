/*
 * Receives the push token; the interface has only a success method.
 */
package com.meltatec.omgbase.firebase;

public interface IFirebasePushTokenListener {

    void onSuccess(String token);
}
