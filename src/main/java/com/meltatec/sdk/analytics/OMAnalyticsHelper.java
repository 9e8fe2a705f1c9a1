/*
 * Turns SDK moments such as login, recharge, share, ads, permissions and upgrades into named
 * events with string Bundles, and hands them to AnalyticsManager.getInstance(). Every public logBy
 * method that builds a Bundle sends it through sendEvent, which appends the current game user's
 * fields when they exist. Login and purchase outcomes also fan out to the per-platform helpers at
 * the bottom (Hio, Dmp, Toutiao, TrackingIo, ThinkingData), and those bypass sendEvent. The class
 * holds no state of its own; it reads the game user, login flag, user bean and first-run flag from
 * SdkConfig.getInstance().
 */
package com.meltatec.sdk.analytics;

import android.os.Bundle;
import android.text.TextUtils;

import com.meltatec.omgbase.channel.AppChannel;
import com.meltatec.omgbase.config.AppConfig;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.omgbase.utils.EncryptUtils;
import com.meltatec.sdk.config.SdkConfig;

/**
 * 统计帮助类，用于一些约定俗成的数据统计
 */
public class OMAnalyticsHelper {

    /**
     * Every event in this class goes through here. The bundle is changed in place: when
     * SdkConfig.getInstance().getGameUserInfo() is non-null, the player, account, server and VIP fields are added to
     * it; otherwise the event is sent without them. The bundle must not be null.
     */
    private static final void sendEvent(String tag, Bundle bundle) {
        if (SdkConfig.getInstance().getGameUserInfo() != null) {
            bundle.putString("game_user_id", SdkConfig.getInstance().getGameUserInfo().getPlayerId());
            bundle.putString("game_account_id", SdkConfig.getInstance().getGameUserInfo().getAccountId());
            //大区id
            bundle.putString("game_server_id", SdkConfig.getInstance().getGameUserInfo().getServerId());
            //vip 等级
            bundle.putString("user_vip_lv", SdkConfig.getInstance().getGameUserInfo().getPlayerVip());
        }
        AnalyticsManager.getInstance().trackEvent(tag, bundle);
    }

    public static void createOrderEventByTrackingIo(String orderId, String currency, String value) {
        // Forwards straight to AnalyticsManager with no bundle and no game user fields;
        // logByRechargeStartOrderResult calls it with the recharge unit as the currency.
        AnalyticsManager.getInstance().onTrackingioOrder(orderId, currency, value);
    }

    public static void logByAd(String action, String status) {

        OMLog.log("添加广告埋点");

        Bundle bundle = new Bundle();
        // Both values go in as given, so a null action or status is stored as a null entry rather
        // than left out, unlike the longer logByAd overload, which skips empty optional fields.
        bundle.putString("action", action);
        bundle.putString("status", status);
        sendEvent("ads", bundle);
    }

    public static void logByChannel() {
        // isFirst() gates the whole event, so on later runs nothing is sent; the two-argument
        // logByChannel has no such gate and sends the same tag on every call.
        if (SdkConfig.getInstance().isFirst()) {
            Bundle bundle = new Bundle();
            bundle.putString("ace_channel", AppChannel.getChannelName());
            bundle.putString("ace_channel_id", AppChannel.getChannelId());
            sendEvent("sdk_set_ta_user", bundle);
        }
    }

    public static void logByLoginClick(String loginWay) {
        Bundle bundle = new Bundle();
        // The "sdk_login" tag carries open, click, result and speed_test events, and receivers
        // tell them apart by the "action" field.
        bundle.putString("action", "click");
        bundle.putString("type", loginWay);
        sendEvent("sdk_login", bundle);
    }

    public static void logByLoginFail(String loginWay, String status, int errorCode) {
        Bundle bundle = new Bundle();
        bundle.putString("action", "result");
        bundle.putString("type", loginWay);
        bundle.putString("status", status);
        // The int code is sent as text, e.g. 1001 becomes "1001".
        bundle.putString("error_code", String.valueOf(errorCode));
        sendEvent("sdk_login", bundle);

        //埋点建议
        loginEventByToudiao(loginWay, false);
        // After the failure event, the Toutiao and Dmp login calls get status false; Hio,
        // TrackingIo and the user id bindings are not called on failure.
        loginEventByDmp(loginWay, false);
    }

    public static void logByLoginOpen() {
        Bundle bundle = new Bundle();
        bundle.putString("action", "open");
        sendEvent("sdk_login", bundle);

        // Each login-screen open is followed by the channel event, which itself is sent only when
        // isFirst() is true.
        logByChannel();
    }

    /**
     * The "sdk_login" result event is always sent. The per-platform register or login calls and
     * the user id binding run only when SdkConfig.getInstance().isLoggedIn() is true and the user id is
     * non-empty, so if either check fails only the base event goes out.
     */
    public static void logByLoginSuccess(String loginWay, String status, boolean isRegister) {
        Bundle bundle = new Bundle();
        bundle.putString("action", "result");
        bundle.putString("type", loginWay);
        bundle.putString("status", status);
        // isRegister is sent as "yes" or "no" and also picks the branch below: register calls for
        // a new account, login calls otherwise.
        bundle.putString("new_create", isRegister ? "yes" : "no");
        sendEvent("sdk_login", bundle);

        //用户登录成功，则进行埋点相关数据存储
        if (SdkConfig.getInstance().isLoggedIn()) {
            // getUserBean() is used without a null check, so it must be non-null whenever
            // isLoggedIn() is true.
            String userId = SdkConfig.getInstance().getUserBean().getUser_id();
            if (!TextUtils.isEmpty(userId)) {
                // Hio gets a login call in both branches, with an empty description.
                loginEventByHio(userId, "");
                //注册成功
                if (isRegister) {
                    registerEventByDmp(loginWay, true);
                    registerEventByToutiao(loginWay, true);
                    registerEventByTrackingIo(userId);
                } else {
                    loginEventByDmp(loginWay, true);
                    loginEventByToudiao(loginWay, true);
                    loginEventByTrackingIo(userId);
                }

                // The user id is bound to Toutiao, Dmp and ThinkingData after the register or
                // login calls, for new and returning users alike.
                setUserIdByToutiao(userId);
                setUserIdByDmp(userId);
                setUserIdByThinkingData(userId);
            }
        }
    }

    public static void logByLoginTry(String action, String loginWay, String status, int errorCode) {
        Bundle bundle = new Bundle();
        // Same fields as logByLoginFail, but the action is chosen by the caller and no
        // per-platform calls follow.
        bundle.putString("action", action);
        bundle.putString("type", loginWay);
        bundle.putString("status", status);
        bundle.putString("error_code", String.valueOf(errorCode));
        sendEvent("sdk_login", bundle);
    }

    public static void logByPermission(String action) {
        Bundle bundle = new Bundle();
        bundle.putString("action", action);
        // The type is fixed to "sys"; logByUpgrade sends the same tag and type and adds
        // clickAction.
        bundle.putString("type", "sys");
        sendEvent("sdk_authority", bundle);
    }

    /**
     * No "sdk_*" event goes through sendEvent here. Only the per-platform purchase calls run, and
     * none of them run when the user id is empty. Unlike logByLoginSuccess, the user id is read
     * without the isLoggedIn() check.
     */
    public static void logByPurchaseSuccess(String loginWay, String status, String appOrderNo,
                                            String currency, String desc, String value, String unit) {
        // No isLoggedIn() check here, so getUserBean() must return a bean whenever this is called.
        String userId = SdkConfig.getInstance().getUserBean().getUser_id();
        if (!TextUtils.isEmpty(userId)) {
            //埋点建议
            purchaseEventByHio(userId, desc, value, currency);
            purchaseEventByToutiao(loginWay, status, appOrderNo, true, currency);
            purchaseEventByDmp(loginWay, status, appOrderNo, true, currency);
            purchaseEventByTrackingIo(value, appOrderNo, unit, currency);
        }
    }

    /**
     * 真实充值结果
     */
    public static void logByRechargePayResult(String extent, String productId,
                                              String orderId, String status, String payId, String rechargeValue, String rechargeUnit) {
        Bundle bundle = new Bundle();
        // The "real_charge_result" action separates this from the verify result that
        // logByRechargeResult sends under the same "sdk_recharge" tag.
        bundle.putString("action", "real_charge_result");
        bundle.putString("extent", extent);
        bundle.putString("product_id", productId);
        bundle.putString("order_id", orderId);
        bundle.putString("status", status);
        bundle.putString("pay_id", payId);
        bundle.putString("recharge_value", rechargeValue);
        bundle.putString("recharge_unit", rechargeUnit);
        sendEvent("sdk_recharge", bundle);
    }

    public static void logByRechargeResult(String extent, String productId, String orderId, String status, String payId, String rechargeValue, String rechargeUnit) {
        Bundle bundle = new Bundle();
        bundle.putString("action", "verify_charge_result");
        bundle.putString("extent", extent);
        bundle.putString("product_id", productId);
        bundle.putString("order_id", orderId);
        bundle.putString("status", status);
        bundle.putString("pay_id", payId);
        // orderId is written twice, so order_id and recharge_order_id always hold the same value.
        bundle.putString("recharge_order_id", orderId);
        bundle.putString("recharge_value", rechargeValue);
        bundle.putString("recharge_unit", rechargeUnit);
        sendEvent("sdk_recharge", bundle);
    }

    public static void logByRechargeStartOrder(String extent, String productId, String rechargeValue, String rechargeUnit) {
        Bundle bundle = new Bundle();
        // The order flow starts here, before any order id exists, so only product, extent and
        // amount are sent; logByRechargeStartOrderResult follows with the id.
        bundle.putString("action", "submit_order_start");
        bundle.putString("product_id", productId);
        bundle.putString("extent", extent);
        bundle.putString("recharge_value", rechargeValue);
        bundle.putString("recharge_unit", rechargeUnit);
        sendEvent("sdk_recharge", bundle);
    }

    public static void logByRechargeStartOrderResult(String extent, String productId,
                                                     String orderId, String status,
                                                     String rechargeValue, String rechargeUnit) {
        Bundle bundle = new Bundle();
        bundle.putString("action", "submit_order_result");
        bundle.putString("extent", extent);
        bundle.putString("product_id", productId);
        bundle.putString("order_id", orderId);
        bundle.putString("status", status);
        bundle.putString("recharge_value", rechargeValue);
        bundle.putString("recharge_unit", rechargeUnit);
        sendEvent("sdk_recharge", bundle);

        // The match with "success" is exact and case-sensitive, and the event above is already
        // sent before it runs; a null status throws NullPointerException at this point. Only a
        // match creates the TrackingIo order.
        if (status.equals("success")) {
            createOrderEventByTrackingIo(orderId, rechargeUnit, rechargeValue);
        }
    }

    /**
     * 登陆网络请求的相应时间
     *
     * @param time 耗时
     */
    public static void logByRequestTime(long time) {
        OMLog.log("添加网络监测埋点");

        Bundle bundle = new Bundle();
        bundle.putString("action", "speed_test");
        // The elapsed time is stored as text under "status", e.g. 350 becomes "350"; its unit is
        // whatever the caller measured.
        bundle.putString("status", String.valueOf(time));
        sendEvent("sdk_login", bundle);
    }

    /**
     * @param shareEventType  分享事件类型
     * @param platform        分享平台
     * @param deliverSiteId   非空时上报 gameId 作为 share_site
     * @param wrapperId       上报为 share_ext1
     * @param adType          上报为 share_ext2
     * @param imageCategories 上报为 share_ext3
     */
    public static void logByShare(String shareEventType,
                                  String platform,
                                  String deliverSiteId, String wrapperId,
                                  String adType, String imageCategories) {

        Bundle bundle = new Bundle();
        // String.valueOf turns a null event type into the text "null" instead of leaving the key
        // out.
        bundle.putString("share_event_type", String.valueOf(shareEventType));
        bundle.putString("share_platform", platform);
        if (!TextUtils.isEmpty(deliverSiteId)) {
            bundle.putString("share_site", AppConfig.readStringConfig("gameId"));
        }
        // Each extension field is added only when it is non-empty, so receivers see an absent key
        // rather than an empty string.
        if (!TextUtils.isEmpty(wrapperId)) {
            bundle.putString("share_ext1", wrapperId);
        }
        if (!TextUtils.isEmpty(adType)) {
            bundle.putString("share_ext2", adType);
        }
        if (!TextUtils.isEmpty(imageCategories)) {
            bundle.putString("share_ext3", imageCategories);
        }
        sendEvent("sdk_share", bundle);
    }

    public static void logByAd(String action, String adNetworkType,
                               String unitAdId, String requestId,
                               String adType, int errorCode, String errorMsg) {
        OMLog.log("添加广告埋点");
        Bundle bundle = new Bundle();
        bundle.putString("action", action);
        // adNetworkType goes under "status", the same key the two-argument logByAd uses for its
        // status.
        bundle.putString("status", adNetworkType);
        if (!TextUtils.isEmpty(adType)) {
            bundle.putString("type", adType);
        }
        if (!TextUtils.isEmpty(requestId)) {
            bundle.putString("id", requestId);
        }
        if (!TextUtils.isEmpty(unitAdId)) {
            bundle.putString("unit_ads_id", unitAdId);
        }
        // -1 means no error: with errorCode -1 the error_code key is omitted, while 0 or any other
        // value, e.g. 3, is sent as "3".
        if (errorCode != -1) {
            bundle.putString("error_code", String.valueOf(errorCode));
        }
        if (!TextUtils.isEmpty(errorMsg)) {
            bundle.putString("content", errorMsg);
        }
        sendEvent("ads", bundle);
    }

    public static void logByUpgrade(String action, int upgradeType) {

        Bundle bundle = new Bundle();
        bundle.putString("action", action);
        bundle.putString("type", "sys");
        // upgradeType is sent as text under clickAction, e.g. 2 becomes "2".
        bundle.putString("clickAction", String.valueOf(upgradeType));
        sendEvent("sdk_authority", bundle);

    }

    /**
     * @param tel    手机号
     * @param userId 用户id
     */
    public static void logByChannel(String tel, String userId) {
        Bundle bundle = new Bundle();
        bundle.putString("ace_channel", AppChannel.getChannelName());
        bundle.putString("ace_channel_id", AppChannel.getChannelId());
        // The user id and phone are optional, while the channel name and id are sent on every
        // call, with no isFirst() check.
        if (!TextUtils.isEmpty(userId)) {
            bundle.putString("omgsdk_user_id", userId);
        }

        if (!TextUtils.isEmpty(tel)) {
            //手机号先进行AES加密再进行base64加密
            String telBase = EncryptUtils.base64Encode2String(EncryptUtils.encryptAES(tel, "YOUR_AES_KEY_16B"));
            // The raw number never enters the bundle; only the Base64 text of the AES output is
            // stored.
            bundle.putString("ace_user_tel", telBase);
        }
        sendEvent("sdk_set_ta_user", bundle);
    }

    /**
     * This and the following helpers forward straight to AnalyticsManager.getInstance() without building a bundle or
     * calling sendEvent.
     */
    public static void loginEventByTrackingIo(String userId) {
        AnalyticsManager.getInstance().loginTrackingio(userId);
    }

    public static void registerEventByTrackingIo(String userId) {

        AnalyticsManager.getInstance().registerTrackingioEvent(userId);
    }

    public static void purchaseEventByHio(String userId, String description, String value, String currency) {
        AnalyticsManager.getInstance().onHioPay(userId, description, value, currency);
    }

    public static void purchaseEventByTrackingIo(String value, String orderId, String currency, String description) {
        AnalyticsManager.getInstance().onTrackingioPurchase(value, orderId, currency, description);
    }

    public static void loginEventByHio(String userId, String description) {
        // logByLoginSuccess passes an empty description here.
        AnalyticsManager.getInstance().onHioLogin(userId, description);
    }

    public static void loginEventByDmp(String loginWay, boolean status) {
        AnalyticsManager.getInstance().onDmpLogin(loginWay, status);
    }

    public static void registerEventByDmp(String loginWay, boolean status) {
        AnalyticsManager.getInstance().registerDmpEvent(loginWay, status);
    }

    public static void purchaseEventByDmp(String description, String orderId, String value, boolean status, String currency) {
        // logByPurchaseSuccess passes true for status.
        AnalyticsManager.getInstance().onDmpPurchase(description, orderId, value, status, currency);
    }

    public static void loginEventByToudiao(String loginWay, boolean status) {
        // Called with false from logByLoginFail and with true from logByLoginSuccess for returning
        // users.
        AnalyticsManager.getInstance().onToutiaoLogin(loginWay, status);
    }

    public static void setUserIdByToutiao(String userId) {
        AnalyticsManager.getInstance().setToutiaoUserId(userId);
    }

    public static void setUserIdByDmp(String userId) {
        AnalyticsManager.getInstance().setDmpUserId(userId);
    }

    public static void setUserIdByThinkingData(String userId) {
        // logByLoginSuccess calls this last, after the Toutiao and Dmp user id bindings.
        AnalyticsManager.getInstance().loginThinkingData(userId);
    }

    public static void registerEventByToutiao(String loginWay, boolean status) {
        AnalyticsManager.getInstance().registerToutiaoEvent(loginWay, status);
    }

    public static void purchaseEventByToutiao(String description, String orderId, String value, boolean status, String currency) {
        AnalyticsManager.getInstance().onToutiaoPurchase(description, orderId, value, status, currency);
    }

}
