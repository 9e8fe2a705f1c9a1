/*
 * Share module contract. share runs one share and reports to the listener, and
 * onShareActivityResult passes activity results on to it. setShareEventCallback adds analytics
 * events. init repeats IService's method with the same signature.
 */
package com.meltatec.omgbase.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.meltatec.omgbase.base.IService;
import com.meltatec.omgbase.listener.IOMShareListener;
import com.meltatec.omgbase.share.params.ShareParams;

public interface IShareService extends IService {

    void init(Context context, boolean isDebug);

    void share(Activity activity, ShareParams shareParams, IOMShareListener listener);

    void onShareActivityResult(int requestCode, int resultCode, Intent data);

    void setShareEventCallback(OMShareEventCallback callback);
}
