/*
 * Firebase module contract: the push token through a listener, named events with Bundle values,
 * and the user id.
 */
package com.meltatec.omgbase.firebase;

import android.os.Bundle;

import com.meltatec.omgbase.base.IService;

public interface IFirebaseService extends IService {

    void getPushToken(IFirebasePushTokenListener listener);

    void logEvent(String eventName, Bundle params);

    void setUserId(String userId);
}
