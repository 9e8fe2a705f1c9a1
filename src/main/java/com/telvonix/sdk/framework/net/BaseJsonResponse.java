/*
 * Base listener for JSON replies that routes every parsed reply to exactly one of the subclass's
 * onSuccess or onFail; a transport error is only logged unless a subclass overrides onError.
 */
package com.telvonix.sdk.framework.net;

import com.telvonix.sdk.framework.Http.response.HttpResponse;
import com.telvonix.sdk.framework.util.AceLogUtil;

import java.io.IOException;

import org.json.JSONObject;

/**
 * Splits a server reply by its "code": CODE_SUCCESS goes to onSuccess, any other code to onFail
 * with the reply's "msg".
 */
public abstract class BaseJsonResponse implements HttpResponse.Listener<JSONObject> {

    public static final int CODE_SUCCESS = 1;

    @Override
    public void onResponse(JSONObject response) {
        // optInt gives 0 when "code" is missing or not a number, so such a reply counts as a
        // failure; optString gives "" for a missing msg.
        if (response.optInt("code") == CODE_SUCCESS) {
            onSuccess(response);
        } else {
            onFail(response, response.optString("msg"));
        }
    }

    public abstract void onSuccess(JSONObject jsonObject);

    public abstract void onFail(JSONObject jsonObject, String msg);

    @Override
    public void onError(IOException error) {
        AceLogUtil.e("Http", "request failed: " + error);
    }
}
