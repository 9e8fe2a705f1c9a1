/*
 * Connects the SDK to an optional rewarded-video ad service from OMProvider, which is null when no
 * ad plugin is registered. init binds the service to the current activity and forwards its ad
 * events to analytics. The reward methods require a logged-in user and report outcomes per request
 * through OMCallbackManager, so each early exit in showRewardVideo also sends a failure for that
 * request.
 */
package com.meltatec.sdk.helper;

import android.app.Activity;

import com.meltatec.omgbase.OMProvider;
import com.meltatec.omgbase.applovin.IApplovinEventListener;
import com.meltatec.omgbase.applovin.IApplovinRewardListener;
import com.meltatec.omgbase.applovin.IApplovinService;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.sdk.analytics.OMAnalyticsHelper;
import com.meltatec.sdk.config.SdkConfig;
import com.meltatec.sdk.open.MeltatecGameSdk;
import com.meltatec.sdk.open.bean.MRewardRequestBean;
import com.meltatec.sdk.open.bean.MRewardResultBean;
import com.meltatec.sdk.open.callback.OMCallbackManager;

public class AdHelper {

    /**
     * Needs a current activity; without one the service is never bound and only a log line is
     * written, so call it once the SDK knows its activity.
     */
    public static void init() {
        Activity mainActivity = MeltatecGameSdk.getInstance().getCurrentActivity();
        if (mainActivity == null) {
            OMLog.log("Applovin init fail, mainActivity is null");
            return;
        }
        IApplovinService applovinService = OMProvider.getInstance().getApplovinService();
        if (applovinService != null) {
            applovinService.initActivity(mainActivity, new IApplovinEventListener() {
                @Override
                public void onEvent(String action, String status, String adUnit, String adFormat, String adNetwork, int errorCode, String errorMsg) {
                    OMLog.log("add ad event action: " + action + "  status:" + status);
                    OMAnalyticsHelper.logByAd(action, status, adUnit, adFormat, adNetwork, errorCode, errorMsg);
                }
            });
        } else {
            OMLog.log("当前应用未集成此功能");
        }
    }

    /**
     * Returns false both when no user is logged in and when the ad service is not registered; only
     * otherwise does it ask the service.
     */
    public static boolean isRewardVideoReady() {
        if (!SdkConfig.getInstance().isLoggedIn()) {
            return false;
        }
        IApplovinService applovinService = OMProvider.getInstance().getApplovinService();
        if (applovinService != null) {
            return applovinService.isRewardVideoAvailable();
        } else {
            return false;
        }
    }


    /**
     * Checks login, then service presence, then ad availability, and each failing check notifies a
     * reward failure for this request and stops. Example: a logged-in user with a registered
     * service but no loaded ad gets a display_ads "start" event, then an "error" event and an
     * unAvailable result.
     */
    public static void showRewardVideo(MRewardRequestBean request) {
        if (!SdkConfig.getInstance().isLoggedIn()) {
            OMCallbackManager.getInstance().notifyRewardFail(request, MRewardResultBean.error());
            return;
        }
        IApplovinService applovinService = OMProvider.getInstance().getApplovinService();
        if (applovinService != null) {
            OMAnalyticsHelper.logByAd("display_ads", "start");
            if (!applovinService.isRewardVideoAvailable()) {
                OMLog.log("激励视频广告尚未准备好");
                OMAnalyticsHelper.logByAd("display_ads", "error", null, null, null, 0, "reward ad unavailable");
                OMCallbackManager.getInstance().notifyRewardFail(request, MRewardResultBean.unAvailable());
                return;
            }
            applovinService.showRewardVideo(new IApplovinRewardListener() {
                @Override
                public void onRewardVideoSuccess(int count, String rewardItem) {
                    // The request captured from the enclosing call is handed back so the caller
                    // can match the outcome to its request.
                    OMCallbackManager.getInstance().notifyRewardSuccess(request);
                }

                @Override
                public void onRewardVideoFail() {
                    OMCallbackManager.getInstance().notifyRewardFail(request, MRewardResultBean.error());
                }
            });
        } else {
            OMCallbackManager.getInstance().notifyRewardFail(request, MRewardResultBean.error("Applovin 服务未注册，请完成集成Admob 插件"));
        }
    }
}
