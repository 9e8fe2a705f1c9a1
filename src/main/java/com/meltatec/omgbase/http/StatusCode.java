/*
 * Codes HttpManager reports when no HTTP status exists; -1 can never equal a real status, which is
 * always positive.
 */
package com.meltatec.omgbase.http;

/**
 * Failure codes HttpManager reports itself; an HTTP error status is reported with its own number.
 */
public enum StatusCode {

    /**
     * No HTTP status: the request could not be built or sent, or the reply could not be read.
     */
    Unknown(-1);

    public final int code;

    StatusCode(int code) {
        this.code = code;
    }
}
