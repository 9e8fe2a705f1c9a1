// Stand-in for the Jiguang (JPush) module (push registration id), loaded by name by OMProvider.
package com.meltatec.omgjiguang;

import android.content.Context;

import com.meltatec.omgbase.jiguang.IJiguangService;

import java.util.UUID;

public class JiguangServiceImpl implements IJiguangService {

    private String registrationId;

    /** Each app install gets its own registration id. */
    @Override
    public void init(Context context, boolean isDebug) {
        if (registrationId == null) {
            // JPush never issued this id: it is the package name plus a random UUID.
            registrationId = context.getPackageName() + ":" + UUID.randomUUID();
        }
    }

    /** Empty before init, as JPush returns before registration. */
    @Override
    public String getPushToken(Context context) {
        return registrationId != null ? registrationId : "";
    }
}
