/*
 * Wraps one static Gson that is built at class load and reused by every call. Gson instances are
 * thread-safe, so concurrent callers need no locking.
 */
package com.meltatec.omgbase.utils;

import com.google.gson.Gson;

/**
 * JSON conversion through one shared Gson.
 */
public class GsonUtils {

    private static final Gson GSON = new Gson();

    private GsonUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}
