/*
 * Keeps one callback slot per kind of result the SDK reports to the game, and relays each result
 * to the callback registered for it. The object is a process-wide singleton from getInstance().
 * The setters fill the slots, and the notify methods read them later from SDK code such as
 * OMToutiaoPayAcvity. Several notify methods share one slot: pay success and fail both use
 * payCallback, and the three Toutiao order and verify results all use toutiaoPayCallback. Each
 * notify method checks its slot first. With an empty slot, the result goes only to OMLog and is
 * not kept for a callback registered later.
 */
package com.meltatec.sdk.open.callback;

import com.meltatec.omgbase.log.OMLog;
import com.meltatec.sdk.bean.MCommonOrderBean;
import com.meltatec.sdk.open.bean.MRewardRequestBean;
import com.meltatec.sdk.open.bean.MRewardResultBean;
import com.meltatec.sdk.open.bean.MToutiaoOrderBean;
import com.meltatec.sdk.open.bean.OMPayResult;
import com.meltatec.sdk.open.bean.OMUser;

/**
 * Holds the callbacks the game registered (the last one of each kind) and delivers the SDK's
 * results to them. A result with no registered callback is only logged.
 */
public class OMCallbackManager {

    /**
     * Created on the first getInstance() call and never replaced afterwards, so every caller
     * shares the same slots.
     */
    private static OMCallbackManager instance;
    /**
     * Guards creation of instance, so two threads calling getInstance() for the first time still
     * end up with one object.
     */
    private static final Object LOCK = new Object();

    /**
     * Each slot holds only the last callback passed to its setter. A new call overwrites the old
     * value, and passing null empties the slot again, which sends that kind of result back to
     * logging only.
     */
    private OMExitGameCallback exitGameCallback;
    private OMLoginCallback loginCallback;
    private OMLogoutCallback logoutCallback;
    private OMChangeAccountCallback changeAccountCallback;
    private OMPayCallback payCallback;
    private MAdCallback adCallback;
    private OMBindAccountCallback bindAccountCallback;
    /**
     * Serves three notify methods: order success, order fail and pay verify. OMToutiaoPayAcvity
     * also reports its verify failures through notifyToutiaoOrderFail, so this callback's
     * onOrderFail receives those too.
     */
    private OMToutiaoPayCallback toutiaoPayCallback;
    private MToutiaoLoginCallback toutiaoLoginCallback;
    private MFunTapLoginCallback funTapLoginCallback;
    /**
     * One callback receives all five common API results: login success, login fail, order success,
     * order fail and pay verify.
     */
    private MCommonApiCallback commonApiCallback;

    /**
     * The whole method runs under LOCK on every call, not only the first one.
     */
    public static OMCallbackManager getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new OMCallbackManager();
            }
            return instance;
        }
    }

    // registration

    public void setExitGameCallback(OMExitGameCallback callback) {
        exitGameCallback = callback;
    }

    public void setLoginCallback(OMLoginCallback callback) {
        loginCallback = callback;
    }

    public void setLogoutCallback(OMLogoutCallback callback) {
        logoutCallback = callback;
    }

    public void setChangeAccountCallback(OMChangeAccountCallback callback) {
        changeAccountCallback = callback;
    }

    public void setPayCallback(OMPayCallback callback) {
        payCallback = callback;
    }

    public void setAdCallback(MAdCallback callback) {
        adCallback = callback;
    }

    public void setBindAccountCallback(OMBindAccountCallback callback) {
        bindAccountCallback = callback;
    }

    public void setToutiaoPayCallback(OMToutiaoPayCallback callback) {
        toutiaoPayCallback = callback;
    }

    public void setToutiaoLoginCallback(MToutiaoLoginCallback callback) {
        toutiaoLoginCallback = callback;
    }

    public void setFunTapLoginCallback(MFunTapLoginCallback callback) {
        funTapLoginCallback = callback;
    }

    public void setCommonApiCallback(MCommonApiCallback callback) {
        commonApiCallback = callback;
    }

    // exit, login, change account, logout, bind

    /**
     * The game is exiting (the SDK has finished its activities).
     */
    public void notifyExitGame() {
        // Every notify method follows this same pattern. It invokes the callback directly on the
        // caller's thread, without switching threads. Callers that need the main thread, such as
        // OMToutiaoPayAcvity, post there before calling.
        if (exitGameCallback == null) {
            OMLog.log("no exit game callback");
            return;
        }
        exitGameCallback.onExitGame();
    }

    /**
     * Login succeeded.
     */
    public void notifyLoginSuccess(OMUser user) {
        if (loginCallback == null) {
            OMLog.log("no login callback");
            return;
        }
        loginCallback.onLoginSuccess(user);
    }

    /**
     * Account change succeeded.
     */
    public void notifyChangeAccountSuccess(OMUser user) {
        if (changeAccountCallback == null) {
            OMLog.log("no change account callback");
            return;
        }
        changeAccountCallback.onChangeAccountSuccess(user);
    }

    /**
     * Logged out.
     */
    public void notifyLogoutSuccess() {
        if (logoutCallback == null) {
            OMLog.log("no logout callback");
            return;
        }
        logoutCallback.onLogoutSuccess();
    }

    /**
     * Account bound.
     */
    public void notifyBindSuccess(OMUser user) {
        if (bindAccountCallback == null) {
            OMLog.log("no bind account callback");
            return;
        }
        bindAccountCallback.onBindSuccess(user);
    }

    // pay

    /**
     * Pay succeeded.
     */
    public void notifyPaySuccess(OMPayResult result) {
        if (payCallback == null) {
            OMLog.log("no pay callback");
            return;
        }
        payCallback.onPaySuccess(result);
    }

    /**
     * Pay failed or was cancelled; msg may be null.
     */
    public void notifyPayFail(String msg) {
        if (payCallback == null) {
            OMLog.log("no pay callback");
            return;
        }
        payCallback.onPayFail(msg);
    }

    // rewarded video

    public void notifyRewardSuccess(MRewardRequestBean request) {
        if (adCallback == null) {
            OMLog.log("no ad callback");
            return;
        }
        // Only the request is passed on success; the failure path at notifyRewardFail also passes
        // the result bean.
        adCallback.onRewardSuccess(request);
    }

    public void notifyRewardFail(MRewardRequestBean request, MRewardResultBean result) {
        if (adCallback == null) {
            OMLog.log("no ad callback");
            return;
        }
        adCallback.onRewardFail(request, result);
    }

    // Toutiao

    public void notifyToutiaoLoginSuccess(OMUser user) {
        if (toutiaoLoginCallback == null) {
            OMLog.log("no toutiao login callback");
            return;
        }
        toutiaoLoginCallback.onLoginSuccess(user);
    }

    /**
     * The code and msg arrive here unchanged from the caller; no mapping is applied.
     */
    public void notifyToutiaoLoginFail(int code, String msg) {
        if (toutiaoLoginCallback == null) {
            OMLog.log("no toutiao login callback");
            return;
        }
        toutiaoLoginCallback.onLoginFail(code, msg);
    }

    public void notifyToutiaoOrderSuccess(MToutiaoOrderBean order) {
        if (toutiaoPayCallback == null) {
            OMLog.log("no toutiao pay callback");
            return;
        }
        toutiaoPayCallback.onOrderSuccess(order);
    }

    public void notifyToutiaoOrderFail(int code, String msg) {
        if (toutiaoPayCallback == null) {
            OMLog.log("no toutiao pay callback");
            return;
        }
        toutiaoPayCallback.onOrderFail(code, msg);
    }

    /**
     * Toutiao pay verify result, success or failure.
     */
    public void notifyToutiaoPayVerify(OMPayResult result) {
        if (toutiaoPayCallback == null) {
            OMLog.log("no toutiao pay callback");
            return;
        }
        // The same callback handles a successful or a failed verify; the caller tells them apart
        // from the OMPayResult itself.
        toutiaoPayCallback.onPayVerify(result);
    }

    // FunTap

    public void notifyFunTapLoginSuccess(OMUser user) {
        if (funTapLoginCallback == null) {
            OMLog.log("no funtap login callback");
            return;
        }
        funTapLoginCallback.onLoginSuccess(user);
    }

    public void notifyFunTapLoginFail(int code, String msg) {
        if (funTapLoginCallback == null) {
            OMLog.log("no funtap login callback");
            return;
        }
        funTapLoginCallback.onLoginFail(code, msg);
    }

    // common API

    public void notifyCommonApiLoginSuccess(OMUser user) {
        if (commonApiCallback == null) {
            OMLog.log("no common api callback");
            return;
        }
        commonApiCallback.onLoginSuccess(user);
    }

    public void notifyCommonApiLoginFail(int code, String msg) {
        if (commonApiCallback == null) {
            OMLog.log("no common api callback");
            return;
        }
        commonApiCallback.onLoginFail(code, msg);
    }

    public void notifyCommonApiOrderSuccess(MCommonOrderBean order) {
        if (commonApiCallback == null) {
            OMLog.log("no common api callback");
            return;
        }
        commonApiCallback.onOrderSuccess(order);
    }

    public void notifyCommonApiOrderFail(int code, String msg) {
        if (commonApiCallback == null) {
            OMLog.log("no common api callback");
            return;
        }
        commonApiCallback.onOrderFail(code, msg);
    }

    /**
     * Common API pay verify result, success or failure.
     */
    public void notifyCommonApiPayVerify(OMPayResult result) {
        if (commonApiCallback == null) {
            OMLog.log("no common api callback");
            return;
        }
        commonApiCallback.onPayVerify(result);
    }
}
