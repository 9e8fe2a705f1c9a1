// Stand-in for the Firebase module (push token; its analytics copies are dropped), loaded by name by OMProvider.
package com.meltatec.omgfirebase;

import android.content.Context;
import android.os.Bundle;

import com.meltatec.omgbase.firebase.IFirebasePushTokenListener;
import com.meltatec.omgbase.firebase.IFirebaseService;

import java.util.UUID;

public class FirebaseServiceImpl implements IFirebaseService {

    private String token;

    /** Each app install gets its own token. */
    @Override
    public void init(Context context, boolean isDebug) {
        if (token == null) {
            // FCM issues real tokens from its servers; this one is only the package name plus a
            // random UUID, which FCM would not accept.
            token = context.getPackageName() + ":" + UUID.randomUUID();
        }
    }

    /** No token before init, so the listener is not called then. */
    @Override
    public void getPushToken(IFirebasePushTokenListener listener) {
        if (token != null) {
            listener.onSuccess(token);
        }
    }

    @Override
    public void logEvent(String eventName, Bundle params) {
    }

    @Override
    public void setUserId(String userId) {
    }
}
