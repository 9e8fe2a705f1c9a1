// Stand-in for the Google module (Google Sign-In and Google Play Billing), loaded by name by OMProvider.
package com.meltatec.omggoogle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.meltatec.omgbase.bean.OMAccountBean;
import com.meltatec.omgbase.google.IGoogleService;
import com.meltatec.omgbase.listener.IOMLoginListener;
import com.meltatec.omgbase.listener.IOMPayListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class GoogleServiceImpl implements IGoogleService {

    private static String account;
    private static boolean cancelNext;
    private static boolean paidNext;

    /** Test hook: the Google account the user signs in with (default: one per app). */
    public static void setAccount(String name) {
        account = name;
    }

    /** Test hook: the user cancels the next sign-in. */
    public static void cancelNextLogin() {
        cancelNext = true;
    }

    /** Test hook: whether the next purchase is paid; purchases are unpaid otherwise. */
    public static void setNextPaid(boolean paid) {
        paidNext = paid;
    }

    @Override
    public void init(Context context, boolean isDebug) {
    }

    /** Answers at once; the real sign-in answers through onActivityResult. */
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, String loginType, IOMLoginListener listener) {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void pay(Activity activity, String purchaseId, String userIdMd5, String payWay, IOMPayListener listener) {
        boolean paid = paidNext;
        paidNext = false;
        if (!paid) {
            listener.onServicePayFail(purchaseId, "unpaid", false);
            return;
        }
        String purchaseToken = UUID.randomUUID().toString();
        JSONObject receipt = new JSONObject();
        try {
            receipt.put("purchaseToken", purchaseToken);
            receipt.put("productId", purchaseId);
            receipt.put("obfuscatedAccountId", userIdMd5);
        } catch (JSONException e) {
            listener.onServicePayFail(purchaseId, e.getMessage(), false);
            return;
        }
        // One-time product: no subscription id; no signing key here, so no signature.
        listener.onServicePaySuccess(purchaseToken, purchaseId, receipt.toString(), "", "");
    }
}
