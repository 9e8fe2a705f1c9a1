/*
 * Parses with org.json; a body that is an array, e.g. "[1,2]", or not JSON at all yields null
 * instead of an exception.
 */
package com.meltatec.omgbase.http.callback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Delivers the body as a JSONObject, or null when it is not a JSON object.
 */
public abstract class JSONObjectCallback extends BaseCallback<JSONObject> {

    @Override
    public JSONObject parse(String body) {
        try {
            return new JSONObject(body);
        } catch (JSONException e) {
            return null;
        }
    }
}
