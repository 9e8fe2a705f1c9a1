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

    @Override
    public void init(Context context, boolean isDebug) {
    }

    @Override
    public void login(Activity activity, String loginType, IOMLoginListener listener) {
        // This succeeds at once without opening WeChat, whether or not WeChat is installed.
        listener.serviceLoginSuccess(loginType, new OMAccountBean(loginType + "_" + activity.getPackageName()));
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

    /**
     * partnerId, prepayId, sign and the other fields go unused, and WeChat never opens.
     */
    @Override
    public void pay(Activity activity, String payAmount, String payCurrency, String partnerId, String prepayId,
                    String packageValue, String nonceStr, String timestamp, String sign, String payWay,
                    IOMPayListener listener) {
        // Payments stay unpaid.
        listener.onServicePayFail(payWay, "unpaid", false);
    }
}
