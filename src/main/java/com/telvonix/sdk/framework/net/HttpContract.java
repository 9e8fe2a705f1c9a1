/*
 * Holds the server endpoint URLs as public static strings. Each URL is built once, when the class
 * loads, by joining a host with either a method query or a path. The main host and the event host
 * come from the TelvoNixConfig keys HD_URLV2 and HD_URLEVENTV2, each with a built-in default, and
 * their getters cache them in SDK_BASE_HOST and SDK_EVENT_HOST. Because the URLs are fixed at
 * class load, config saved afterwards or a later change to either host field does not alter them.
 */
package com.telvonix.sdk.framework.net;

import android.text.TextUtils;

import com.telvonix.sdk.framework.config.TelvoNixConfig;

public class HttpContract {
    /**
     * This field is declared and set to "" above every URL field because static initializers run
     * in text order. Moved below a URL field, this "" would wipe out the host the getter had just
     * cached.
     */
    public static String SDK_BASE_HOST = "";

    public static String SDK_EVENT_HOST = "";

    /**
     * Reads config only while the cached value is empty, so the first non-empty result stays for
     * the life of the class.
     */
    public static String getSdkBaseHost() {
        if (TextUtils.isEmpty(SDK_BASE_HOST)) {
            // Each URL below appends its suffix with no separator, so a configured host needs its
            // own trailing slash for path suffixes such as partner/auth.
            SDK_BASE_HOST = TelvoNixConfig.readSdkConfig("HD_URLV2", "https://sdk-api.example/");
        }
        return SDK_BASE_HOST;
    }

    /**
     * Caches the same way as getSdkBaseHost, under its own key. In this class, only SDK_EVENT_URL
     * uses this host.
     */
    public static String getEventHost() {
        if (TextUtils.isEmpty(SDK_EVENT_HOST)) {
            SDK_EVENT_HOST = TelvoNixConfig.readSdkConfig("HD_URLEVENTV2", "https://sdk-api.example/");
        }
        return SDK_EVENT_HOST;
    }

    /**
     * 初始化
     */
    public static String SDK_INIT_URL = getSdkBaseHost() + "?method=user.init";
    /**
     * 事件统计
     */
    public static String SDK_EVENT_URL = getEventHost() + "?method=user.log";


    /**
     * Uses the same method as SDK_EVENT_URL but on the main host. The two URLs are equal only when
     * both config keys resolve to the same host.
     */
    public static String SDK_LOG_URL = getSdkBaseHost() + "?method=user.log";

    /**
     * 渠道登录
     */
    public static String SDK_PARTNER_LOGIN_URL = getSdkBaseHost() + "partner/auth";

    public static String SDK_RAND_USER = getSdkBaseHost() + "?method=user.getRandUser";

    /**
     * Unlike the "?method=" URLs, this URL and the other ct/ac URLs carry their own query after a
     * path.
     */
    public static String SDK_GET_PARTNER_PAY_STATUS_URL = getSdkBaseHost() + "game/?ct=Games&ac=getPartnerPayStatus";

    /**
     * 获取订单
     */
    public static String SDK_ORDER_ID_URL = getSdkBaseHost() + "?method=pay.order";
    /**
     * 支付
     */
    public static String SDK_PAY_URL = getSdkBaseHost() + "?method=pay.pay";


    public static String SDK_PAY_CHECK_URL = getSdkBaseHost() + "?method=pay.check";

    /**
     * A path-style endpoint with no query string; partner/pay below is built the same way.
     */
    public static String SDK_PARTNER_ORDER_URL = getSdkBaseHost() + "partner/order";

    public static String SDK_PARTNER_PAY_URL = getSdkBaseHost() + "partner/pay";


    /**
     * 用户登陆接口
     */
    public static String SDK_LOGIN_URL = getSdkBaseHost() + "?method=user.login";
    /**
     * 注册
     */
    public static String SDK_REGISTER_URL = getSdkBaseHost() + "?method=user.userReg";
    /**
     * 游客登陆
     */
    public static String SDK_GUEST_URL = getSdkBaseHost() + "?method=user.guestLogin";

    /**
     * goUrl接口
     */
    public static String SDK_GO_URL = getSdkBaseHost() + "game/?ct=goUrl";


    /**
     * 获取客服
     */
    public static String SDK_SERVICE_NORMAL_URL = getSdkBaseHost() + "qidai.html?ct=goUrl";
    /**
     * 获取客服
     */
    public static String SDK_SERVICE_URL = getSdkBaseHost() + "53kf.html?ct=goUrl";


    /**
     * 获取短信验证码
     */
    public static String SDK_SMS_URL = getSdkBaseHost() + "?method=user.sendSmsCode";


    /**
     * 手机接口
     */
    public static String SDK_MOBILE_URL = getSdkBaseHost() + "?method=user.loginV4";
    /**
     * sdktoken快速登陆
     */
    public static String SDK_TOKEN_LOGIN_URL = getSdkBaseHost() + "?method=user.tokenLogin";
    /**
     * 绑定身份
     */
    public static String SDK_BIND_ID_URL = getSdkBaseHost() + "?method=user.editIdCheck";
    /**
     * 游客变绑手机
     */
    public static String SDK_GUEST_BIND_PHONE_GUEST_URL = getSdkBaseHost() + "?method=user.guestBindPhoneV4";

    /**
     * 正常用户绑定手机号
     */
    public static String SDK_BIND_PHONE_GUEST_URL = getSdkBaseHost() + "?method=user.bindPhone";

    /**
     * 换绑手机号
     */
    public static String SDK_CHANGE_BIND_PHONE_GUEST_URL = getSdkBaseHost() + "?method=user.changeBindPhone";
    /**
     * 修改密码接口 根据老密码
     */
    public static String SDK_CHANGE_PWD_URL = getSdkBaseHost() + "?method=user.editPwdByOld";
    public static String SDK_CHANGE_PWD_MOBILE_URL = getSdkBaseHost() + "?method=user.editPwd";
    public static String SDK_TIPS_ONLINE = getSdkBaseHost() + "?method=user.tipsOnline";

    /**
     * 获取身份信息
     */
    public static String SDK_GET_ID_URL = getSdkBaseHost() + "?method=user.getIdCheckInfo";


    /**
     * 根据用户名获取绑定的手机
     */
    public static String SDK_GET_PHONE_BY_NAME_URL = getSdkBaseHost() + "?method=user.getBindPhoneByUserName";

    /**
     * 号码认证登录
     */
    public static String SDK_PHONE_AUTH_URL = getSdkBaseHost() + "?method=user.phoneAuthLogin";

    public static String SDK_BIND_THIRD_URL = getSdkBaseHost() + "user/?ac=editOtherInfo";

    public static String SDK_OPEN_THIRD_QQ_KEY_URL = getSdkBaseHost() + "game/?ct=Games&ac=getOtherConfig";

    public static String SDK_CHANGE_BIND_PHONE_URL = getSdkBaseHost() + "?method=user.editPhone";

    public static String SDK_GET_GIFT_CODE_URL = getSdkBaseHost() + "act/?ct=gift&ac=getCode";
    public static String SDK_ID_CARD_BY_R_URL = getSdkBaseHost() + "?method=user.getIdCardByR";

    public static String SDK_ID_CARD_GET_GIFT_ID_URL = getSdkBaseHost() + "act/?ct=gift&ac=getIdCheckGiftId";
    public static String SDK_ID_CARD_GET_GIFT_CODE_URL = getSdkBaseHost() + "act/?ct=gift&ac=getGiftCode";

    /**
     * Target of SdkController.uploadOaid, which posts only the public params to it.
     */
    public static String SDK_OAID_URL=getSdkBaseHost()+"?method=user.oaid";
    public static String SDK_NUMBER_AUTH_URL=getSdkBaseHost()+"?method=user.aliyunPhoneLogin";
    public static String SDK_USER_DELETE=getSdkBaseHost()+"?method=user.cleanUserInfoV2";
    public static String SDK_USER_DELETE_IDNO=getSdkBaseHost()+"?method=user.cleanUserInfoByIdNo";
    public static String SDK_USER_TAPTAP_AUTH=getSdkBaseHost()+"?method=user.tapTapLogin";


}
