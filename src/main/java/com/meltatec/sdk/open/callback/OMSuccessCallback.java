package com.meltatec.sdk.open.callback;

import com.meltatec.omgbase.log.OMLog;

/**
 * OMHttpResponseCallback for callers that only handle success; a failure is only logged.
 */
public abstract class OMSuccessCallback<T> implements OMHttpResponseCallback<T> {

    @Override
    public void onFail(int code, String message) {
        OMLog.log("request failed: " + code + " " + message);
    }
}
