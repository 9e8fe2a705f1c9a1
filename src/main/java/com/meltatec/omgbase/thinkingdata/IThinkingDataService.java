/*
 * A service contract with login and logout by user id. Events are sent under a name, with their
 * properties given either as a Bundle or as a JSONObject.
 */
package com.meltatec.omgbase.thinkingdata;

import android.os.Bundle;

import com.meltatec.omgbase.base.IService;

import org.json.JSONObject;

public interface IThinkingDataService extends IService {

    void login(String userId);

    void logout();

    void sendEvent(String eventName, Bundle params);

    void sendEvent(String eventName, JSONObject properties);
}
