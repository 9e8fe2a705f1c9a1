/*
 * A process-wide singleton holding what the game and the SDK framework share: the application, the
 * game activity, the result callback, the session id, the logged-in user and two flags. init must
 * run first, because every send method goes through sendResult, and sendResult drops results while
 * no callback is set. Each send helper builds the data object for its outcome. sendResult then
 * wraps that object with its code and chooses onSuccess or onFail.
 */
package com.telvonix.sdk;

import android.app.Activity;
import android.app.Application;

import com.telvonix.sdk.framework.controller.SdkCallback;
import com.telvonix.sdk.framework.controller.SdkController;
import com.telvonix.sdk.framework.model.AcePayParam;
import com.telvonix.sdk.framework.model.AceUserInfo;
import com.telvonix.sdk.framework.util.AceLogUtil;
import com.telvonix.sdk.framework.util.DeviceUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The state the game and the partner plugin share, and the results sent to the game's callback.
 * Every result reaches the game as {"code": code, "data": {...}}.
 */
public class TelvoNix {

    /**
     * These codes go out as the code field; only INIT_FAIL, LOGIN_FAIL and PAY_FAIL are routed to
     * onFail.
     */
    public static final int INIT_SUCCESS = 1;
    public static final int INIT_FAIL = 2;
    public static final int LOGIN_SUCCESS = 3;
    public static final int LOGIN_FAIL = 4;
    public static final int LOGOUT_SUCCESS = 5;
    public static final int PAY_SUCCESS = 10;
    public static final int PAY_FAIL = 11;
    public static final int EXIT_GAME = 12;

    private static TelvoNix instance;
    private static final Object LOCK = new Object();

    /**
     * Set by init from the activity, or earlier through setApplication; TelvoNixConfig reads it to
     * load its file.
     */
    private Application mApplication;
    private Activity mActivity;
    private SdkCallback mCallback;
    private String mSessionId;
    private AceUserInfo mUserInfo;
    private int mPartnerOut;
    private boolean mInitStatus;

    public static TelvoNix getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new TelvoNix();
            }
            return instance;
        }
    }

    /**
     * Called by the game's main activity: keeps the activity and the callback for results, then
     * starts the framework init. The result arrives as INIT_SUCCESS or INIT_FAIL.
     */
    public void init(Activity activity, SdkCallback callback) {
        mActivity = activity;
        mApplication = activity.getApplication();
        mCallback = callback;
        // The callback is stored before the framework starts, so a result sent during
        // SdkController.init already reaches the game.
        SdkController.init(mApplication, activity);
    }

    public void setApplication(Application application) {
        mApplication = application;
    }

    public Application getApplication() {
        return mApplication;
    }

    public Activity getActivity() {
        return mActivity;
    }

    /**
     * One random id per process, sent with every request.
     */
    public synchronized String getSessionId() {
        // Created on the first call, under the instance lock, so concurrent first calls all
        // receive the same id.
        if (mSessionId == null) {
            mSessionId = DeviceUtil.getSessionId(32);
        }
        return mSessionId;
    }

    public AceUserInfo getUserInfo() {
        return mUserInfo;
    }

    public void setUserInfo(AceUserInfo userInfo) {
        mUserInfo = userInfo;
    }

    public int getPartnerOut() {
        return mPartnerOut;
    }

    public void setPartnerOut(int partnerOut) {
        mPartnerOut = partnerOut;
    }

    /**
     * True once the server init succeeded; SdkController sets it before the plugin starts.
     */
    public boolean getInitStatus() {
        return mInitStatus;
    }

    public void setInitStatus(boolean initStatus) {
        mInitStatus = initStatus;
    }

    public void sendInitSuccess() {
        sendResult(INIT_SUCCESS, new JSONObject());
    }

    public void sendLoginSuccess() {
        JSONObject data = new JSONObject();
        try {
            // All four fields come from the user set by setUserInfo, so that must be called before
            // this.
            data.put("user_id", mUserInfo.getUserId());
            data.put("username", mUserInfo.getUserName());
            data.put("token", mUserInfo.getToken());
            data.put("sdk_token", mUserInfo.getSdkToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendResult(LOGIN_SUCCESS, data);
    }

    public void sendLogoutSuccess() {
        // Cleared before the result goes out, so inside the game's callback getUserInfo already
        // returns null.
        mUserInfo = null;
        sendResult(LOGOUT_SUCCESS, new JSONObject());
    }

    public void sendPaySuccess(AcePayParam payParam) {
        JSONObject data = new JSONObject();
        try {
            data.put("order_id", payParam.getOrderID());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendResult(PAY_SUCCESS, data);
    }

    /**
     * Failure codes go to the callback's onFail, every other code to onSuccess. A null data
     * becomes an empty object.
     */
    public void sendResult(int code, JSONObject data) {
        JSONObject result = new JSONObject();
        try {
            result.put("code", code);
            // Example: sendResult(PAY_SUCCESS, null) sends {"code":10,"data":{}} to onSuccess.
            result.put("data", data != null ? data : new JSONObject());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Logged even when no callback is set and the result is dropped.
        AceLogUtil.d("sendResult: " + result);
        if (mCallback == null) {
            return;
        }
        // All other codes, LOGOUT_SUCCESS and EXIT_GAME included, go to onSuccess.
        if (code == INIT_FAIL || code == LOGIN_FAIL || code == PAY_FAIL) {
            mCallback.onFail(result);
        } else {
            mCallback.onSuccess(result);
        }
    }
}
