// Stand-in for the Google module (Google Sign-In and Google Play Billing), loaded by name by OMProvider.
package com.meltatec.omggoogle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.meltatec.omgbase.bean.OMAccountBean;
import com.meltatec.omgbase.google.IGoogleService;
import com.meltatec.omgbase.listener.IOMLoginListener;
import com.meltatec.omgbase.listener.IOMPayListener;

public class GoogleServiceImpl implements IGoogleService {

    private static String account;
    private static boolean cancelNext;

    /** Test hook: the Google account the user signs in with (default: one per app). */
    public static void setAccount(String name) {
        account = name;
    }

    /** Test hook: the user cancels the next sign-in. */
    public static void cancelNextLogin() {
        cancelNext = true;
    }

    @Override
    public void init(Context context, boolean isDebug) {
    }

    /** Answers at once; the real sign-in answers through onActivityResult. */
    @Override
    public void login(Activity activity, String loginType, IOMLoginListener listener) {
        // No Google Sign-In screen appears, so the outcome comes straight from the test hooks, and
        // a requested cancel affects only the next login.
        if (cancelNext) {
            cancelNext = false;
            listener.serviceLoginFail(loginType);
            return;
        }
        String name = account != null ? account : activity.getPackageName();
        listener.serviceLoginSuccess(loginType, new OMAccountBean(loginType + "_" + name));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, String loginType, IOMLoginListener listener) {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void pay(Activity activity, String purchaseId, String userIdMd5, String payWay, IOMPayListener listener) {
        // Purchases stay unpaid.
        listener.onServicePayFail(purchaseId, "unpaid", false);
    }
}
