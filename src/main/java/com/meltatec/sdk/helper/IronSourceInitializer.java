/*
 * Starts IronSource for the signed-in user by handing the current activity and the user id from
 * SdkConfig's user bean to the IronSource service that OMProvider supplies.
 */
package com.meltatec.sdk.helper;

import android.app.Activity;

import com.meltatec.omgbase.OMProvider;
import com.meltatec.omgbase.ironsource.IIronSourceService;
import com.meltatec.sdk.config.SdkConfig;
import com.meltatec.sdk.open.MeltatecGameSdk;

public class IronSourceInitializer {
    /**
     * Does nothing unless SdkConfig.getInstance().isLoggedIn() holds, an activity is available and the
     * provider exposes an IronSource service.
     */
    public static void initIronSource() {
        Activity activity = MeltatecGameSdk.getInstance().getCurrentActivity();
        if (SdkConfig.getInstance().isLoggedIn() && activity != null) {
            String userId = SdkConfig.getInstance().getUserBean().getUser_id();
            // The service lookup comes after the login and activity checks, so a missing service
            // only skips the final call.
            IIronSourceService ironSourceService = OMProvider.getInstance().getIronSourceService();
            if (ironSourceService != null) {
                ironSourceService.initIronSource(activity, userId);
            }
        }
    }
}
