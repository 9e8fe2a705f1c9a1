/*
 * Contract of the WeChat module, reached as an IService: sign-in, checking whether WeChat is
 * installed, and paying a prepaid order. Login and pay report their outcome through the listener
 * passed in.
 */
package com.meltatec.omgbase.wx;

import android.app.Activity;

import com.meltatec.omgbase.base.IService;
import com.meltatec.omgbase.listener.IOMLoginListener;
import com.meltatec.omgbase.listener.IOMPayListener;

public interface IWxService extends IService {

    void login(Activity activity, String loginType, IOMLoginListener listener);

    boolean isInstallWx(Activity activity);

    /**
     * WeChat Pay of a prepaid order; the result reaches the listener.
     */
    void pay(Activity activity, String payAmount, String payCurrency, String partnerId, String prepayId,
             String packageValue, String nonceStr, String timestamp, String sign, String payWay,
             IOMPayListener listener);
}
