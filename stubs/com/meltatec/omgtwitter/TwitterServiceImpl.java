// Stand-in for the Twitter module (Twitter login), loaded by name by OMProvider.
package com.meltatec.omgtwitter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.meltatec.omgbase.bean.OMAccountBean;
import com.meltatec.omgbase.listener.IOMLoginListener;
import com.meltatec.omgbase.twitter.ITwitterService;

public class TwitterServiceImpl implements ITwitterService {

    @Override
    public void init(Context context, boolean isDebug) {
    }

    @Override
    public void login(Activity activity, String loginType, IOMLoginListener listener) {
        // No Twitter authorization screen opens, so success is immediate and unconditional.
        listener.serviceLoginSuccess(loginType, new OMAccountBean(loginType + "_" + activity.getPackageName()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
