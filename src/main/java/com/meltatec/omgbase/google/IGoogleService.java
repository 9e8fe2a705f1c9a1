/*
 * Google module contract for sign-in and Play purchases. onActivityResult gets the sign-in type
 * and listener again with the result. pay takes the purchase id, userIdMd5 and the pay way and
 * reports to IOMPayListener.
 */
package com.meltatec.omgbase.google;

import android.app.Activity;
import android.content.Intent;

import com.meltatec.omgbase.base.IService;
import com.meltatec.omgbase.listener.IOMLoginListener;
import com.meltatec.omgbase.listener.IOMPayListener;

public interface IGoogleService extends IService {

    void login(Activity activity, String loginType, IOMLoginListener listener);

    void onActivityResult(int requestCode, int resultCode, Intent data, String loginType, IOMLoginListener listener);

    void onDestroy();

    /**
     * Google Play purchase of purchaseId; the result reaches the listener.
     */
    void pay(Activity activity, String purchaseId, String userIdMd5, String payWay, IOMPayListener listener);
}
