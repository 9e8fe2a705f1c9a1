// Stand-in for the WeChat module (WeChat login and WeChat Pay), loaded by name by OMProvider.
package com.meltatec.omgwx;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.meltatec.omgbase.bean.OMAccountBean;
import com.meltatec.omgbase.listener.IOMLoginListener;
import com.meltatec.omgbase.listener.IOMPayListener;
import com.meltatec.omgbase.wx.IWxService;

public class WxServiceImpl implements IWxService {

    private static String account;
    private static boolean cancelNext;
    private static boolean paidNext;

    /** Test hook: the WeChat account the user signs in with (default: one per app). */
    public static void setAccount(String name) {
        account = name;
    }

    /** Test hook: the user cancels the next sign-in. */
    public static void cancelNextLogin() {
        cancelNext = true;
    }

    /** Test hook: whether the next payment is paid; payments are unpaid otherwise. */
    public static void setNextPaid(boolean paid) {
        paidNext = paid;
    }

    @Override
    public void init(Context context, boolean isDebug) {
    }

    @Override
    public void login(Activity activity, String loginType, IOMLoginListener listener) {
        if (cancelNext) {
            cancelNext = false;
            listener.serviceLoginFail(loginType);
            return;
        }
        String name = account != null ? account : activity.getPackageName();
        listener.serviceLoginSuccess(loginType, new OMAccountBean(loginType + "_" + name));
    }

    /** True when the WeChat app (com.tencent.mm) is installed. */
    @Override
    public boolean isInstallWx(Activity activity) {
        try {
            activity.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void pay(Activity activity, String payAmount, String payCurrency, String partnerId, String prepayId,
                    String packageValue, String nonceStr, String timestamp, String sign, String payWay,
                    IOMPayListener listener) {
        boolean paid = paidNext;
        paidNext = false;
        if (paid) {
            listener.onServicePaySuccess(prepayId, prepayId, payAmount, payCurrency, payWay);
        } else {
            listener.onServicePayFail(payWay, "unpaid", false);
        }
    }
}
