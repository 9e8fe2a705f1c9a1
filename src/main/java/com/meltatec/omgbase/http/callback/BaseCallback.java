/*
 * HttpManager calls parse on the request thread and then one of the two result methods on the main
 * thread.
 */
package com.meltatec.omgbase.http.callback;

/**
 * Receives one HttpManager reply on the main thread. A reply with a 2xx status goes to onResponse,
 * parsed by the subclass (null when the body cannot be parsed); anything else goes to onFailure.
 */
public abstract class BaseCallback<T> {

    public abstract void onResponse(T response);

    /**
     * errorCode is the HTTP status of a non-2xx reply, or StatusCode.Unknown.code (-1) when there
     * is no status.
     */
    public abstract void onFailure(int errorCode, String message);

    /**
     * Turns the body into the response type; runs on the request thread. Returns null when the
     * body cannot be parsed.
     */
    public abstract T parse(String body);
}
