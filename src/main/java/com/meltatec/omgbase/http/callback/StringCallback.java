/*
 * Passes the body text through unchanged, so parse cannot fail.
 */
package com.meltatec.omgbase.http.callback;

/**
 * Delivers the body as it came.
 */
public abstract class StringCallback extends BaseCallback<String> {

    @Override
    public String parse(String body) {
        return body;
    }
}
