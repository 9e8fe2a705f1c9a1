/*
 * Generic base of the reply beans, with each subclass choosing T. There are no setters, so the
 * fields are filled from outside, and an unfilled code reads 0, which is neither success value.
 */
package com.meltatec.sdk.bean;

/**
 * The server's reply envelope {code, message, data}. The game server answers code 1 for success,
 * the CRM server 200.
 */
public class OMBaseResult<T> {

    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
