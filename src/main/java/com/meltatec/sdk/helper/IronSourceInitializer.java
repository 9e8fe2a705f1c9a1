package com.meltatec.sdk.helper;

import android.app.Activity;

import com.meltatec.omgbase.OMProvider;
import com.meltatec.omgbase.ironsource.IIronSourceService;
import com.meltatec.sdk.config.ccif;
import com.meltatec.sdk.open.MeltatecGameSdk;

public class IronSourceInitializer {
    /**
     * Does nothing unless ccif.cccatch().ccthrows() holds, an activity is available and the
     * provider exposes an IronSource service.
     */
    public static void initIronSource() {
        Activity activity = MeltatecGameSdk.ccint().ccnew();
        if (ccif.cccatch().ccthrows() && activity != null) {
            String userId = ccif.cccatch().ccimport().getUser_id();
            IIronSourceService ironSourceService = OMProvider.getInstance().getIronSourceService();
            if (ironSourceService != null) {
                ironSourceService.initIronSource(activity, userId);
            }
        }
    }
}
