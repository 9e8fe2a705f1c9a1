/*
 * Forwards share requests and activity results to the share service from OMProvider, and does
 * nothing when none is registered. On the first share it registers, once, a callback that turns
 * share start, success, failure and init failure into analytics events tagged "1" to "4", along
 * with the app id configured for the target platform.
 */
package com.meltatec.sdk.helper;

import android.app.Activity;
import android.content.Intent;

import com.meltatec.omgbase.OMProvider;
import com.meltatec.omgbase.config.AppConfig;
import com.meltatec.omgbase.listener.IOMShareListener;
import com.meltatec.omgbase.share.IShareService;
import com.meltatec.omgbase.share.OMShareEventCallback;
import com.meltatec.omgbase.share.params.ShareParams;
import com.meltatec.omgbase.share.type.SharePlatformType;
import com.meltatec.sdk.analytics.OMAnalyticsHelper;
import com.meltatec.sdk.ui.widget.AceToast;

public class ShareHelper {
    public static void share(Activity activity, ShareParams params, IOMShareListener listener) {
        IShareService shareService = OMProvider.getInstance().getShareService();
        if (shareService != null) {
            // The flag is static and set on the first share, so the event callback is registered
            // once per process, on the service obtained in that first call.
            if (!initialized) {
                initShareCallback(shareService);
            }
            shareService.share(activity, params, listener);
        }
    }

    /**
     * Passes an activity result straight to the share service; without a registered service the
     * result is dropped.
     */
    public static void onShareActivityResult(int requestCode, int resultCode, Intent data) {
        IShareService shareService = OMProvider.getInstance().getShareService();
        if (shareService != null) {
            shareService.onShareActivityResult(requestCode, resultCode, data);
        }
    }

    private static boolean initialized = false;

    private static void initShareCallback(IShareService shareService) {
        initialized = true;
        shareService.setShareEventCallback(new OMShareEventCallback() {
            @Override
            public void onShareStartEvent(ShareParams params) {
                OMAnalyticsHelper.logByShare("1", getAppIdByPlatform(params.getSharePlatform()),  params.getShareSite(), params.getShareExt1(), params.getShareExt2(), params.getShareExt3());
            }

            @Override
            public void onShareSuccess(ShareParams params) {
                OMAnalyticsHelper.logByShare("2", getAppIdByPlatform(params.getSharePlatform()),  params.getShareSite(), params.getShareExt1(), params.getShareExt2(), params.getShareExt3());
            }

            @Override
            public void onShareFailed(ShareParams params) {
                OMAnalyticsHelper.logByShare("3", getAppIdByPlatform(params.getSharePlatform()),  params.getShareSite(), params.getShareExt1(), params.getShareExt2(), params.getShareExt3());
            }

            @Override
            public void onShareInitFailed(ShareParams params) {
                OMAnalyticsHelper.logByShare("4", getAppIdByPlatform(params.getSharePlatform()),  params.getShareSite(), params.getShareExt1(), params.getShareExt2(), params.getShareExt3());
            }

            @Override
            public void onShareNotInstall(String platformName) {
                // A platform that is not installed only shows its name as a toast and logs no
                // analytics event.
                AceToast.show(platformName);
            }
        });
    }

    /**
     * QQ and QQ zone share the qqAppId entry, and both WeChat types share wechatAppId; any other
     * platform is logged with the literal "Android" instead of an app id.
     */
    private static String getAppIdByPlatform(SharePlatformType sharePlatform) {
        switch (sharePlatform) {
            case QQ:
            case QQ_ZONE:
                return AppConfig.readStringConfig("qqAppId");
            case SINA:
                return AppConfig.readStringConfig("sinaAppId");
            case WECHAT:
            case WECHAT_TIMELINE:
                return AppConfig.readStringConfig("wechatAppId");
        }
        return "Android";
    }
}
