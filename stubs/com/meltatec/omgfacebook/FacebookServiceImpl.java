// Stand-in for the Facebook module (Facebook Login; its analytics copies are dropped), loaded by name by OMProvider.
package com.meltatec.omgfacebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.meltatec.omgbase.bean.OMAccountBean;
import com.meltatec.omgbase.facebook.IFacebookService;
import com.meltatec.omgbase.listener.IOMLoginListener;

public class FacebookServiceImpl implements IFacebookService {

    @Override
    public void init(Context context, boolean isDebug) {
    }

    @Override
    public void login(Activity activity, String loginType, IOMLoginListener listener) {
        // This succeeds at once without a Facebook Login dialog, and the account id is just the
        // login type plus the package name.
        listener.serviceLoginSuccess(loginType, new OMAccountBean(loginType + "_" + activity.getPackageName()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void logEvent(String eventName, Bundle params) {
    }

    @Override
    public void logRechargeEvent(String eventName, String value, String currency, String orderId, Bundle params) {
    }
}
