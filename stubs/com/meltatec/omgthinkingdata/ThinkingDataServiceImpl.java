// Stand-in for the ThinkingData analytics module; keeps the events it is sent. Loaded by name by OMProvider.
package com.meltatec.omgthinkingdata;

import android.content.Context;
import android.os.Bundle;

import com.meltatec.omgbase.thinkingdata.IThinkingDataService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ThinkingDataServiceImpl implements IThinkingDataService {

    private final List<JSONObject> events = new ArrayList<>();
    private String userId;

    /** Events so far, each {"event": name, "user": id or absent, "properties": {...}}. */
    public List<JSONObject> getEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    @Override
    public void init(Context context, boolean isDebug) {
    }

    @Override
    public void login(String userId) {
        this.userId = userId;
    }

    @Override
    public void logout() {
        userId = null;
    }

    @Override
    public void sendEvent(String eventName, Bundle params) {
        JSONObject properties = new JSONObject();
        try {
            for (String key : params.keySet()) {
                properties.put(key, params.get(key));
            }
        } catch (JSONException e) {
            return;
        }
        sendEvent(eventName, properties);
    }

    @Override
    public void sendEvent(String eventName, JSONObject properties) {
        JSONObject event = new JSONObject();
        try {
            event.put("event", eventName);
            event.put("user", userId);
            event.put("properties", new JSONObject(properties.toString()));
        } catch (JSONException e) {
            return;
        }
        synchronized (events) {
            // Events are kept only in memory for getEvents and nothing is uploaded, whereas
            // ThinkingData's SDK sends tracked events to its server.
            events.add(event);
        }
    }
}
