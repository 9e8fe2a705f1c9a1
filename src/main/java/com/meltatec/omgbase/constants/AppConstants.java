package com.meltatec.omgbase.constants;

/**
 * 应用常量
 */
public class AppConstants {

    /**
     * app Name
     */
    public static final String appName = "appName";

    /**
     * 应用渠道
     */
    public static final String appChannel = "appChannel";

    /**
     * 应用包名
     */
    public static final String packageName = "packageName";

    /**
     * 应用首页
     */
    public static final String appHomeActivity = "appHomeActivity";

    /**
     * 渠道名称
     */
    public static final String CHANNEL_NAME = "m_channel_name";

    /**
     * 渠道Id
     */
    public static final String CHANNEL_ID = "m_channel_id";

    /**
     * 渠道是否有更新
     */
    public static final String IS_CHANNEL_UPDATE = "m_is_channel_update";

    /**
     * 是否显示社区
     */
    public static final String isShowCommunity = "isShowCommunity";

    /**
     * google登录凭证
     */
    public static final String GOOGLE_CLIENT_ID = "googleClientId";

    /**
     * 微信AppId
     */
    public static final String WECHAT_APP_ID = "wechatAppId";

    /**
     * 阿里登录认证
     */
    public static final String ALIBABA_LOGIN_AUTH = "alibabaLoginAuth";

    /**
     * SDK login visitor switch
     */
    public static final String SDK_LOGIN_VISITOR_SWITCH = "sdkLoginVisitorSwitch";

    /**
     * SDK login account switch
     */
    public static final String SDK_LOGIN_ACCOUNT_SWITCH = "sdkLoginAccountSwitch";

    /**
     * SDK login phone switch
     */
    public static final String SDK_LOGIN_PHONE_SWITCH = "sdkLoginPhoneSwitch";

    /**
     * SDK login device switch
     */
    public static final String SDK_LOGIN_DEVICE_SWITCH = "sdkLoginDeviceSwitch";

    /**
     * SDK 隐私保护
     */
    public static final String SDK_SHOW_PRIVACY_PROTECTION = "sdkShowPrivacyProtection";

    /**
     * SDK Host
     */
    public static final String SDK_HOST = "sdkHost";

    /**
     * App 登录类型
     */
    public static final String appLoginType = "appLoginType";

    /**
     * SDK trackingIoKey
     */
    public static final String TRACKING_IO_KEY = "trackingIoKey";

    /**
     * Dmp ActionId
     */
    public static final String DMP_ACTION_ID = "dmpActionId";

    /**
     * Dmp SecretKey
     */
    public static final String DMP_SECRET_KEY = "dmpSecretKey";

    /**
     * adjust sdk token
     */
    public static final String ADJUST_TOKEN = "adjustToken";

    /**
     * adjust sdk secret
     */
    public static final String ADJUST_SECRET = "adjustSecret";

    /**
     * SDK token
     */
    public static final String SDK_TOKEN = "sdkToken";

    /**
     * SDK secret
     */
    public static final String SDK_SECRET = "sdkSecret";

    /**
     * 是否是SDK调试模式
     */
    public static final String SDK_DEBUG = "appDebug";

    /**
     * ironSource 应用信息
     */
    public static final String IRON_SOURCE_APP_KEY = "ironSourceAppKey";

    /**
     * hio app id
     */
    public static final String HIO_APP_ID = "hioAppId";

    /**
     * hio token
     */
    public static final String HIO_APP_TOKEN = "hioAppToken";

    /**
     * 设备品牌
     */
    public static final String deviceBrand = "deviceBrand";

    /**
     * 设备型号
     */
    public static final String deviceSaleName = "deviceSaleName";

    /**
     * 设备分辨率
     */
    public static final String deviceResolution = "deviceResolution";

    /**
     * 设备内存
     */
    public static final String deviceMemory = "deviceMemory";

    /**
     * 网络类型
     */
    public static final String deviceNetType = "deviceNetType";

    /**
     * 运营商
     */
    public static final String networkOperator = "networkOperator";

    /**
     * abi
     */
    public static final String abi = "abi";

    /**
     * mac地址
     */
    public static final String macAddress = "macAddress";

    /**
     * gpu设备信息
     */
    public static final String deviceGpuName = "deviceGpuName";

    /**
     * 防沉迷开关
     */
    public static final String SDK_ANTI_ADDICTION = "sdkAntiAddiction";

    /**
     * Thinking Data AppId
     */
    public static final String THINKING_DATA_APP_ID = "thinkingDataAppId";

    /**
     * Thinking Data ServerUrl
     */
    public static final String THINKING_DATA_SERVER_URL = "thinkingDataServerUrl";

    /**
     * 游戏id
     */
    public static final String GAME_ID = "gameId";

    /**
     * app id
     */
    public static final String APP_ID = "appId";

    /**
     * Event Sandbox
     */
    public static final String EVENT_SANDBOX = "eventSandbox";

    /**
     * 是否显示用户协议
     */
    public static final String isShowUserPrivacy = "isShowUserPrivacy";

    /**
     * 用户协议地址
     */
    public static final String userAgreementLink = "userAgreementLink";

    /**
     * 用户隐私协议地址
     */
    public static final String userPrivacyLink = "userPrivacyLink";

    /**
     * 是否显示用户中心
     */
    public static final String isShowUserCenter = "isShowUserCenter";

    /**
     * 是否显示客服中心
     */
    public static final String isShowCustomerService = "isShowCustomerService";

    /**
     * 是否显示版本号
     */
    public static final String isShowVersionName = "isShowVersionName";

    /**
     * 是否显示LOGO
     */
    public static final String isShowGameLogo="isShowGameLogo";

    /**
     * 游戏客服 facebook 账号
     */
    public static final String CUSTOMER_SERVICE_FACEBOOK = "facebookCustomerService";

    /**
     * 游戏客服 邮箱账号
     */
    public static final String CUSTOMER_SERVICE_EMAIL = "emailCustomerService";


    /**
     * 游戏客服 qq 账号
     */
    public static final String CUSTOMER_SERVICE_QQ = "qqCustomerService";

    /**
     * twitter 注册应用的 Consumer Key
     */
    public static final String TWITTER_CONSUMER_KEY="twitterConsumerKey";

    /**
     * twitter 注册应用的 Consumer Secret
     */
    public static final String TWITTER_CONSUMER_SECRET="twitterConsumerSecret";

    /**
     * Zendesk ID
     */
    public static final String ZENDESK_APP_ID="zendeskAppId";

    /**
     * Zendesk Url
     */
    public static final String ZENDESK_URL="zendeskUrl";

    /**
     * Zendesk Client ID
     */
    public static final String ZENDESK_CLIENT_ID="zendeskClientId";

    /**
     * Line Channel ID
     */
    public static final String LINE_CHANNEL_ID="lineChannelId";

    /**
     * Translate  Aws Key
     */
    public static final String TRANSLATE_AWS_KEY="translateAwsKey";

    /**
     * Translate Aws Secret
     */
    public static final String TRANSLATE_AWS_SECRET="translateAwsSecret";

    /**
     * Like every constant here, this is the key name to look up, not the setting's value.
     */
    public static final String BYTEDANCE_APP_ID = "bytedanceAppId";

    /**
     * 新浪 App ID
     */
    public static final String SINA_APP_ID = "sinaAppId";

    /**
     * QQ App ID
     */
    public static final String QQ_APP_ID = "qqAppId";
}
