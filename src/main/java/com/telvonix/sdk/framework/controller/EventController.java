/*
 * Posts one named event to the event endpoint through the shared Http builder, with a default
 * handler that only logs when the caller passes none.
 */
package com.telvonix.sdk.framework.controller;

import com.telvonix.sdk.framework.net.BaseJsonResponse;
import com.telvonix.sdk.framework.net.Http;
import com.telvonix.sdk.framework.net.HttpContract;
import com.telvonix.sdk.framework.util.AceLogUtil;

import java.util.Map;

import org.json.JSONObject;

/**
 * Sends named events to the event log endpoint.
 */
public class EventController {

    /**
     * Posts the event with any extra params. A null response only logs the answer.
     */
    public static void postEvent(final String eventName, Map<String, String> params, BaseJsonResponse response) {
        // The fallback captures eventName, which is why the parameter is final, so each log line
        // names the event that was answered.
        if (response == null) {
            response = new BaseJsonResponse() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    AceLogUtil.d("event sent: " + eventName);
                }

                @Override
                public void onFail(JSONObject jsonObject, String msg) {
                    AceLogUtil.d("event refused: " + eventName + " " + msg);
                }
            };
        }
        Http.url(HttpContract.SDK_EVENT_URL)
                .param("event", eventName)
                .param(params)
                .post(response);
    }
}
