/*
 * Generic over T, the reply type; onFail gets a numeric code and a message.
 */
package com.meltatec.sdk.open.callback;

/**
 * Result of one OMDataManager request: the parsed reply on success, else the server's (or the
 * transport's) code and message.
 */
public interface OMHttpResponseCallback<T> {

    void onSuccess(T data);

    void onFail(int code, String message);
}
