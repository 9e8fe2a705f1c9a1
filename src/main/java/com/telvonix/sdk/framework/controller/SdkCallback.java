/*
 * Two-way result interface: onSuccess or onFail, each with the outcome's JSON payload.
 */
package com.telvonix.sdk.framework.controller;

import org.json.JSONObject;

/**
 * Answer of an SDK step: the game's result callback, and the plugin's callback for a server call.
 */
public interface SdkCallback {
    void onSuccess(JSONObject jsonObject);

    void onFail(JSONObject jsonObject);
}
