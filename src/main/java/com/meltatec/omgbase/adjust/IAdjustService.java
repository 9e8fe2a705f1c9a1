/*
 * Contract of the Adjust module: a second init taking the same arguments as IService.init, getters
 * for its ad id and token, event and revenue logging, a push token setter and pause/resume hooks.
 */
package com.meltatec.omgbase.adjust;

import android.content.Context;
import android.os.Bundle;

import com.meltatec.omgbase.base.IService;

public interface IAdjustService extends IService {

    void initNeedPermission(Context context, boolean isDebug);

    String getAdjustAdId();

    String getAdjustToken();

    void logEvent(String eventName, Bundle params);

    void logRechargeEvent(String eventName, String revenue, String currency, String orderId, Bundle params);

    void setPushToken(String token);

    void onPause();

    void onResume();
}
