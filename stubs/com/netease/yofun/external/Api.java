// Stand-in for the NetEase YoFun partner SDK's entry point: answers on the registered HubActions.
package com.netease.yofun.external;

import android.app.Activity;

import com.netease.yofun.external.data.PayInfo;
import com.netease.yofun.external.data.UserInfo;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Api {

    /** Code onPay gets for a payment that was not paid. */
    public static final int PAY_UNPAID = -1;

    private static Api instance;
    private static final Object LOCK = new Object();

    private static boolean paidNext;
    private static String nextUid;
    private static String nextToken;

    private final List<HubAction> actions = new CopyOnWriteArrayList<>();

    public static Api getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new Api();
            }
            return instance;
        }
    }

    /** Test hook: whether the next payment is paid; payments are unpaid otherwise. */
    public static void setNextPaid(boolean paid) {
        paidNext = paid;
    }

    /** Test hook: the account (uid and token) the next login answers with. */
    public static void setNextUser(String uid, String token) {
        nextUid = uid;
        nextToken = token;
    }

    /** The token the stand-in issues for a uid; the Telvonix server stand-in checks it. */
    public static String tokenFor(String uid) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(("yofun:" + uid).getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public void register(HubAction action) {
        if (!actions.contains(action)) {
            actions.add(action);
        }
    }

    public void unregister(HubAction action) {
        actions.remove(action);
    }

    /** The stand-in has no debug output. */
    public void setDebugMode(boolean debug) {
    }

    public void splashCreate(Activity activity) {
        for (HubAction action : actions) {
            action.onSplash();
        }
    }

    /**
     * Logs in the device's account: by default a uid made from the app's package name, with the
     * token issued for it.
     */
    public void login(Activity activity) {
        String uid = nextUid != null ? nextUid : "yf" + Integer.toHexString(activity.getPackageName().hashCode());
        String token = nextToken != null ? nextToken : tokenFor(uid);
        nextUid = null;
        nextToken = null;
        UserInfo userInfo = new UserInfo(uid, token);
        for (HubAction action : actions) {
            action.onLogin(0, "login success", userInfo);
        }
    }

    public void logout(Activity activity) {
        for (HubAction action : actions) {
            action.onLogout();
        }
    }

    public void pay(Activity activity, PayInfo payInfo) {
        boolean paid = paidNext;
        paidNext = false;
        for (HubAction action : actions) {
            if (paid) {
                action.onPay(0, "paid", payInfo);
            } else {
                action.onPay(PAY_UNPAID, "unpaid", payInfo);
            }
        }
    }

    /** The player confirms quitting the game. */
    public void quit(Activity activity) {
        for (HubAction action : actions) {
            action.onQuit(true);
        }
    }
}
