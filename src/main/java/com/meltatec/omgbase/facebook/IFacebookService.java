/*
 * Facebook module contract: sign-in reports through IOMLoginListener, with an onActivityResult
 * hook and onDestroy; plain and revenue events carry extra Bundle values.
 */
package com.meltatec.omgbase.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.meltatec.omgbase.base.IService;
import com.meltatec.omgbase.listener.IOMLoginListener;

public interface IFacebookService extends IService {

    void login(Activity activity, String loginType, IOMLoginListener listener);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onDestroy();

    void logEvent(String eventName, Bundle params);

    void logRechargeEvent(String eventName, String value, String currency, String orderId, Bundle params);
}
