/*
 * Only a holder for the nested listener interface, which JSONObjectRequest uses to report each
 * request's single outcome.
 */
package com.telvonix.sdk.framework.Http.response;

import java.io.IOException;

/**
 * Holds the listener type a request answers through.
 */
public class HttpResponse {

    /**
     * Called on the main thread: onResponse with the parsed body of an HTTP 200 reply, onError
     * for a failed connection, another HTTP status or a body that does not parse.
     */
    public interface Listener<T> {
        void onResponse(T response);

        void onError(IOException error);
    }
}
