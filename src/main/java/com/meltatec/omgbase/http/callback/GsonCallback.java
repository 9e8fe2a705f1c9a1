/*
 * One Gson is shared by all instances; Gson is thread-safe, so parses running on several request
 * threads at once do not interfere.
 */
package com.meltatec.omgbase.http.callback;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Delivers the body parsed by Gson into getType(), or null when it does not parse (an empty body
 * also gives null).
 */
public abstract class GsonCallback<T> extends BaseCallback<T> {

    private static final Gson GSON = new Gson();

    /**
     * For a generic result such as a list, return the getType() of a TypeToken subclass so the
     * element type survives erasure.
     */
    public abstract Type getType();

    @Override
    public T parse(String body) {
        try {
            return GSON.fromJson(body, getType());
        } catch (JsonParseException e) {
            return null;
        }
    }
}
