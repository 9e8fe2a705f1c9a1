/*
 * Public static entry point the host game calls for setup, login, payment, ads, sharing, analytics
 * and player-info reporting. Most methods delegate to a helper, to SdkConfig (shared login, user
 * and device state) or to the MeltatecGameSdk singleton. UI actions are posted as Runnables to the
 * main-thread executor, so they return at once and read the current activity only when the
 * Runnable runs. Setup order matters: attachBaseContext, then applicationOnCreate (or initSdk once
 * privacy is agreed), then setGameActivity before any navigation. Results reach the game through
 * listeners stored in OMCallbackManager by the register methods.
 */
package com.meltatec.sdk.open;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.meltatec.omgbase.channel.AppChannel;
import com.meltatec.omgbase.config.AppConfig;
import com.meltatec.omgbase.executors.OMAppExecutors;
import com.meltatec.omgbase.listener.IOMShareListener;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.omgbase.share.params.ShareParams;
import com.meltatec.omgbase.upgrade.OMUpgradeCallback;
import com.meltatec.omgbase.utils.AppUtils;
import com.meltatec.omgbase.utils.ScreenUtils;
import com.meltatec.sdk.bean.MCommonOrderBean;
import com.meltatec.sdk.bean.OMOrderBean;
import com.meltatec.sdk.bean.OMUserBean;
import com.meltatec.sdk.config.GameConfig;
import com.meltatec.sdk.config.SdkConfig;
import com.meltatec.sdk.data.OMDataManager;
import com.meltatec.sdk.helper.AceDialogHelper;
import com.meltatec.sdk.helper.OMBeanConverter;
import com.meltatec.sdk.helper.IronSourceInitializer;
import com.meltatec.sdk.helper.SdkNavigator;
import com.meltatec.sdk.helper.ShareHelper;
import com.meltatec.sdk.helper.DeviceHelper;
import com.meltatec.sdk.helper.ToutiaoHelper;
import com.meltatec.sdk.helper.UpgradeHelper;
import com.meltatec.sdk.helper.FunTapHelper;
import com.meltatec.sdk.helper.SupportHelper;
import com.meltatec.sdk.open.bean.MGameUserInfoBean;
import com.meltatec.sdk.open.bean.MLoginUIType;
import com.meltatec.sdk.open.bean.MRewardRequestBean;
import com.meltatec.sdk.open.bean.MToutiaoOrderBean;
import com.meltatec.sdk.open.bean.OMOrderInfo;
import com.meltatec.sdk.open.bean.OMUser;
import com.meltatec.sdk.open.callback.MAdCallback;
import com.meltatec.sdk.open.callback.MCommonApiCallback;
import com.meltatec.sdk.open.callback.MFunTapLoginCallback;
import com.meltatec.sdk.open.callback.MToutiaoLoginCallback;
import com.meltatec.sdk.open.callback.OMBindAccountCallback;
import com.meltatec.sdk.open.callback.OMChangeAccountCallback;
import com.meltatec.sdk.open.callback.OMExitGameCallback;
import com.meltatec.sdk.open.callback.OMLoginCallback;
import com.meltatec.sdk.open.callback.OMLogoutCallback;
import com.meltatec.sdk.open.callback.OMPayCallback;
import com.meltatec.sdk.open.callback.OMPrivacyCallback;
import com.meltatec.sdk.open.callback.OMToutiaoPayCallback;
import com.meltatec.sdk.open.callback.OMCallbackManager;
import com.meltatec.sdk.ui.dialog.AceDialogCallback;
import com.meltatec.sdk.ui.dialog.GarnoNorDialog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对外开放的Sdk接口
 */
public class MeltatecSdKApi {
    /**
     * Sdk创建
     *
     * @param application
     */
    public static void attachBaseContext(Application application) {
        // Only runs preInit on the singleton; the full init happens later in initSdk, which
        // applicationOnCreate may or may not call.
        MeltatecGameSdk.getInstance().preInit(application);
    }


    /**
     * Sdk的Application
     *
     * @param application
     */
    public static void applicationOnCreate(Application application) {
        // When the "sdkShowPrivacyProtection" flag is on and the user has not yet agreed, nothing
        // is initialized here. initSdk is public and can be called directly once
        // openPrivacyProtection reports true.
        if(AppConfig.readBooleanConfig("sdkShowPrivacyProtection")){
            if (isAgreedPrivacyProtection()) { //同意个人协议之后再调用sdk的初始化
                initSdk(application);
            }
        }else{//如果关闭了个人信息保护方法，马上初始化sdk
            initSdk(application);
        }
    }

    /**
     * Reads the "appId" key from AppConfig; the value is returned as stored, with no check.
     */
    public static String getAppId() {
        return AppConfig.readStringConfig("appId");
    }

    /**
     * Constant answer: always true, with no runtime check.
     */
    public static boolean isSupportChangeAccount(){
        return true;
    }

    /**
     * Constant answer: always true.
     */
    public static boolean isSupportPersonCenter(){
        return true;
    }

    /**
     * Passes the channel id straight to AppChannel; getAppChannel below reads through GameConfig
     * instead.
     */
    public static void setChanneId(String channel){
        AppChannel.setChannelId(channel);
    }


    public static void initSdk(Application application) {
        // Application.onCreate runs in every process of a multi-process app, so init is limited to
        // the main process and other processes only log.
        if (AppUtils.isMainProcess(application)) {
            OMLog.log("主进程调用初始化");
            MeltatecGameSdk.getInstance().init(application);
        } else {
            OMLog.log("非主进程调用初始化");
        }
    }

    /**
     * 是否同意个人信息保护
     * @return
     */
    public static boolean isAgreedPrivacyProtection() {
        // Reads the persisted agreement flag that openPrivacyProtection writes.
        return SdkConfig.getInstance().isAgreePrivacy();
    }


    /**
     * 打开个人信息保护协议弹框
     *
     * @param activity
     */
    public static void openPrivacyProtection(final Activity activity, final OMPrivacyCallback callback) {

        // The dialog is shown from the main thread, so this method returns before the user
        // answers; the result arrives only through callback, which must not be null.
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                OMLog.log("个人信息保护弹框");
                AceDialogHelper.showPrivacyProtectionDialog(activity, new AceDialogCallback() {
                    @Override
                    public void onClick(GarnoNorDialog dialog) {
                        // Agreement is saved before the callback fires, so
                        // isAgreedPrivacyProtection already returns true inside onResult.
                        SdkConfig.getInstance().setAgreePrivacy(true);
                        callback.onResult(true);
                    }
                }, new AceDialogCallback() {
                    @Override
                    public void onClick(GarnoNorDialog dialog) {
                        // Declining also saves an explicit false, overwriting any earlier
                        // agreement.
                        SdkConfig.getInstance().setAgreePrivacy(false);
                        callback.onResult(false);
                    }
                });
            }
        });
    }


    /**
     * 开始登录
     */
    public static void startLogin(){
        // The activity is read when the Runnable runs, not at call time; if none has been set
        // through setGameActivity, login is skipped and only an error is logged, with no callback.
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                Activity currentMainActivity = MeltatecGameSdk.getInstance().getCurrentActivity();
                if (currentMainActivity == null) {
                    OMLog.error("当前主Activity为空,无法登录");
                    return;
                }
                OMLog.log("当前未登录，开始登录");
                SdkNavigator.openLogin(currentMainActivity,
                        false);
            }
        });

    }

    /**
     * 开始登录
     */
    public static void startLogin(MLoginUIType callUIType){
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                Activity currentMainActivity = MeltatecGameSdk.getInstance().getCurrentActivity();
                if (currentMainActivity == null) {
                    OMLog.error("当前主Activity为空,无法登录");
                    return;
                }
                OMLog.log("当前未登录，开始登录");
                // Same as the no-argument startLogin but forwards callUIType and an extra false
                // flag to the four-argument openLogin.
                SdkNavigator.openLogin(currentMainActivity,
                        false, false, callUIType);
            }
        });

    }

    /**
     * 设置游戏的主Activity
     *
     * @param gameActivity
     */
    public static void setGameActivity(Activity gameActivity) {
        // Every method here that opens a page reads this activity back; until it is set they log
        // an error and return.
        MeltatecGameSdk.getInstance().setCurrentActivity(gameActivity);
    }


    /**
     * 配置参数
     *
     * @return JSONObject
     */
    public static JSONObject getGameOptions() {
        // Returns GameConfig's options object as is.
        return GameConfig.getGameOptions();
    }

    public static String getGameId() {
        return AppConfig.readStringConfig("gameId");
    }

    public static String getAppChannel() {
        return GameConfig.getAppChannel();
    }

    public static String getAppHomeActivity() {
        return AppConfig.readStringConfig("appHomeActivity");
    }

    public static void checkUpgrade(final FragmentActivity fragmentActivity, final OMUpgradeCallback callback) {
        // Posted to the main thread, so the failure callback and UpgradeHelper both run there;
        // callback must not be null.
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                OMLog.log("更新验证");
                if (fragmentActivity == null) {
                    // A null activity is reported as onUpgradeFailed with code -1 before
                    // returning, so the caller always hears back.
                    callback.onUpgradeFailed(-1, "activity为空");
                    OMLog.error("当前Activity is null,无法检查更新");
                    return;
                }
                UpgradeHelper.checkUpgrade(fragmentActivity, callback);
            }
        });

    }

    /**
     * 获取当前登录用户信息
     *
     * @return
     */
    public static OMUser getCurrentUser() {
        // Returns null whenever the logged-in flag is false, even if SdkConfig still holds a user
        // object.
        if (isLogin()) {
            return SdkConfig.getInstance().getOMUser();
        }
        return null;
    }

    public static boolean isLogin() {
        // Reads the flag that startLogout sets to false.
        return SdkConfig.getInstance().isLoggedIn();
    }

    /**
     * 初始化Admob
     */
    public static void initAdmob() {
        // Delegates to AdHelper.init; this method adds nothing of its own.
        com.meltatec.sdk.helper.AdHelper.init();
    }

    /**
     * 激励视频是否可用
     *
     * @return
     */
    public static boolean isRewardedVideoAvailable() {
        // Synchronous check on the calling thread, unlike showRewardVideo, which is posted to the
        // main thread.
        return com.meltatec.sdk.helper.AdHelper.isRewardVideoReady();
    }

    /**
     * 广告播放
     *
     * @param rewardRequest
     */
    public static void showRewardVideo(final MRewardRequestBean rewardRequest) {
        // Posted to the main thread; the outcome comes through the listener set by
        // registerAdCallback.
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                com.meltatec.sdk.helper.AdHelper.showRewardVideo(rewardRequest);
            }
        });
    }

    /**
     * 分享
     */

    public static void share(final Activity activity, final ShareParams shareParams, final IOMShareListener listener) {
        // Posted to the main thread; results go to listener, not to any registered callback.
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                ShareHelper.share(activity, shareParams, listener);
            }
        });
    }

    /**
     * 分享页面结果回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public static void onShareActivityResult(final int requestCode,
                                             final int resultCode,
                                             final Intent data) {
        // Should be forwarded from the host activity's onActivityResult; it runs later on the main
        // thread with the same three values.
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                ShareHelper.onShareActivityResult(requestCode, resultCode, data);
            }
        });
    }


    /**
     * 启动浏览器
     *
     * @param url
     * @param title
     * @param ifLandscape
     */

    public static void startBrowser(final String url, final String title, final boolean ifLandscape) {
        // Opens an in-app web page rather than an external browser; ifLandscape is passed through
        // to the navigator.
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                OMLog.log("打开调查问卷页面");
                Activity currentMainActivity = MeltatecGameSdk.getInstance().getCurrentActivity();
                // With no current activity the page is not opened and the caller gets no notice
                // beyond the log.
                if (currentMainActivity == null) {
                    OMLog.error("当前主Activity is null,无法打开页面");
                    return;
                }
                SdkNavigator.openWebView(currentMainActivity, url, title, ifLandscape);
            }
        });
    }


    /**
     * 产生当前设备的唯一id
     *
     * @return
     */
    public static String getUniqueID() {
        // Read from SdkConfig, which owns the stored id; nothing is generated here.
        return SdkConfig.getInstance().getUniqueId();
    }

    /**
     * 获取设备Mac地址
     *
     * @return
     */
    public static String getMacAddress() {
        return SdkConfig.getInstance().getMacAddress();
    }

    /// 反馈 /////////////////////////////////////////////////////////////////////////////////////

    /**
     * 反馈的红点是否显示
     */
    public static boolean checkFeedbackRedDot() {
        // Delegates to SupportHelper.hasUpdate to decide whether the feedback red dot shows.
        return SupportHelper.hasUpdate();
    }

    public static void startFeedback() {
        // Posted to the main thread; opens the question page on the current activity, or logs and
        // returns if there is none.
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                OMLog.log("打开个人中心");
                Activity currentMainActivity = MeltatecGameSdk.getInstance().getCurrentActivity();
                if (currentMainActivity == null) {
                    OMLog.error("当前主Activity为空,无法切换账号");
                    return;
                }
                SdkNavigator.openQuestion(currentMainActivity);
            }
        });
    }

    /**
     * 退出sdk
     */
    public static void exitApp() {
        // Finishes the activities the singleton tracks; it does not clear login state.
        MeltatecGameSdk.getInstance().finishAllActivities();
    }

    /**
     * 退出游戏回调
     *
     * @param exitGameCallback
     */
    public static void registerExitGameCallback(OMExitGameCallback exitGameCallback) {
        // Each register method below hands its listener to the OMCallbackManager singleton, from
        // which the notify calls in this class (such as notifyLogoutSuccess) reach the game.
        OMCallbackManager.getInstance().setExitGameCallback(exitGameCallback);
    }

    /**
     * 注冊登录回调
     *
     * @param loginCallback
     */
    public static void registerLoginCallback(OMLoginCallback loginCallback) {
        OMCallbackManager.getInstance().setLoginCallback(loginCallback);
    }


    /**
     * 登出回调
     *
     * @param logoutCallback
     */
    public static void registerLogoutCallback(OMLogoutCallback logoutCallback) {
        OMCallbackManager.getInstance().setLogoutCallback(logoutCallback);
    }

    /**
     * 切换账号回调
     *
     * @param changeAccountCallback
     */
    public static void registerChangeAccountCallback(OMChangeAccountCallback changeAccountCallback) {
        OMCallbackManager.getInstance().setChangeAccountCallback(changeAccountCallback);
    }

    /**
     * 支付回调
     *
     * @param payCallback
     */
    public static void registerPayCallback(OMPayCallback payCallback) {
        OMCallbackManager.getInstance().setPayCallback(payCallback);
    }


    /**
     * 激励视频回调
     *
     * @param adCallback
     */
    public static void registerAdCallback(MAdCallback adCallback) {
        OMCallbackManager.getInstance().setAdCallback(adCallback);
    }


    /**
     * 绑定账号回调
     *
     * @param bindAccountCallback
     */
    public static void registerBindAccountCallback(OMBindAccountCallback bindAccountCallback) {
        OMCallbackManager.getInstance().setBindAccountCallback(bindAccountCallback);
    }

    /**
     * 开始切换账号，游客先提示绑定，否则直接切换
     */
    public static void startChangeAccount() {
        // Unlike most entry points here, this runs on the caller's thread instead of posting to
        // the main executor, and it reads the user before checking the activity.
        OMUserBean user = SdkConfig.getInstance().getUserBean();
        final Activity currentMainActivity = MeltatecGameSdk.getInstance().getCurrentActivity();
        if (currentMainActivity == null) {
            OMLog.error("当前主Activity为空,无法切换账号");
            return;
        }
        // A guest account (isYk) is shown a bind prompt first, because switching away would leave
        // it unbound; the second handler is null, so dismissing the prompt does nothing further.
        if (user != null && user.isYk()) {
            OMLog.log("当前用户类型为游客");
            AceDialogHelper.showAccountBindDialog(currentMainActivity, new AceDialogCallback() {
                @Override
                public void onClick(GarnoNorDialog dialog) {
                    OMLog.log("提示绑定信息，点击立即绑定，打开绑定页面");
                    SdkNavigator.openAccountBind(currentMainActivity);
                }
            }, null);

        } else {
            OMLog.log("开始切换账号");
            // Passes true where startLogin passes false, so the login page opens in its
            // switch-account form.
            SdkNavigator.openLogin(currentMainActivity, true);
        }
    }

    /**
     * 开始退出登录
     */
    public static void startLogout() {
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                // State is cleared before the logout callback fires, so listeners already see
                // isLogin false and getCurrentUser null.
                SdkConfig.getInstance().setLoggedIn(false);
                SdkConfig.getInstance().setUserBean(null);
                SdkConfig.getInstance().setGameUserInfo(null);
                OMCallbackManager.getInstance().notifyLogoutSuccess();
                // The analytics logout runs last, after the game has been notified.
                com.meltatec.sdk.analytics.AnalyticsManager.getInstance().logoutThinkingData();
            }
        });
    }

    /**
     * 开始支付
     */
    public static void startPay(final OMOrderInfo orderInfo) {
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                OMLog.log("打开支付选择页面,开始支付");
                Activity currentMainActivity = MeltatecGameSdk.getInstance().getCurrentActivity();
                // Without a current activity the pay page is not opened and no pay callback is
                // sent, only an error log.
                if (currentMainActivity == null) {
                    OMLog.error("当前主Activity is null,无法开始支付");
                    return;
                }
                SdkNavigator.openPay(currentMainActivity, orderInfo);
            }
        });
    }


    public static void startPersonCenter() {
        OMLog.log("打开个人中心");
        // The log line runs on the caller's thread; the page itself opens later on the main
        // thread.
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                Activity currentMainActivity = MeltatecGameSdk.getInstance().getCurrentActivity();
                if (currentMainActivity == null) {
                    OMLog.error("当前主Activity为空,无法切换账号");
                    return;
                }
                SdkNavigator.openPerson(currentMainActivity);
            }
        });
    }


    /**
     * CPU设备信息
     */
    public static String getDeviceCpuName() {
        return SdkConfig.getInstance().getCpuName();
    }

    public static String getDeviceName() {
        // Joins manufacturer and model with one space, e.g. "Maker" and "M1" give "Maker M1".
        return SdkConfig.getInstance().getManufacturer() + " " + SdkConfig.getInstance().getModel();
    }


    /**
     * 存储空间
     */
    public static String getDeviceMemory() {
        // Returns SdkConfig's stored total-memory string unchanged.
        return SdkConfig.getInstance().getTotalMemory();
    }


    /**
     * 设备等级
     * @return
     */
    public static int getDeviceLevel(String gradsId) {
        // The level is computed by DeviceHelper for the given gradsId; this method only forwards
        // it.
        return DeviceHelper.getDeviceLevel(gradsId);
    }


    /**
     * 设备刘海屏信息
     */
    public static String getDeviceNotchInfo() {
        try {
            // Any exception from the notch lookup is logged and turned into the empty JSON object
            // "{}", so callers always get parseable JSON.
            return ScreenUtils.getPhoneNotchInfo();
        } catch (Exception e) {
            OMLog.error("获取设备刘海屏信息失败：" + e.getMessage());
        }
        return "{}";
    }


    /**
     * 统计分析
     */
    public static final void logCommon(String eventName) {
          // Event with no parameters, sent through AnalyticsManager.
          com.meltatec.sdk.analytics.AnalyticsManager.getInstance().trackEvent(eventName);
    }

    public static void logCommon(String eventName, Bundle logData) {
        // The Bundle is passed on as given, with no filtering.
        com.meltatec.sdk.analytics.AnalyticsManager.getInstance().trackEvent(eventName,logData);
    }

    public static void logCommon(String eventName, HashMap<String, String> logData) {
        Bundle bundle = new Bundle();
        // logData must not be null. Entries with an empty or null key or value are dropped, e.g.
        // {"level":"5","name":""} sends only level=5.
        for (Map.Entry<String, String> entry : logData.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                continue ;
            }
            bundle.putString(key,value);
        }
        com.meltatec.sdk.analytics.AnalyticsManager.getInstance().trackEvent(eventName,bundle);
    }

    public static void logCommon(String eventName, JSONObject logData) {
        Bundle bundle = new Bundle();
        try {
            // A null logData throws here and is caught below, so the event is still sent with an
            // empty Bundle.
            Iterator<String> iterator = logData.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // getString turns non-string values into text; an exception part way through stops
                // the loop, but entries already copied are still sent.
                String value = logData.getString(key);
                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                    continue;
                }

                bundle.putString(key, value);
            }
        }catch (Exception e){
            OMLog.error("logCommon: ",e);
            e.printStackTrace();
        }
        // Runs after the try, so the event is sent whether or not conversion failed.
        com.meltatec.sdk.analytics.AnalyticsManager.getInstance().trackEvent(eventName,bundle);
    }

    /**
     * 输出游戏日志
     */
    public static void gameLog(String tag) {
        // Forwards the tag to OMLog.gameLog.
        OMLog.gameLog(tag);
    }

    ///////////////////////////////// userInfo ///////////////////////////////////////

    /**
     * 创建角色
     */
    public static void createRole(String serverID, String playerID, String playerLevel, String playerVip,
                                  String playerName) {
        // Server id, player id and level are required; vip and name may be empty. This only stores
        // the info in SdkConfig and uploads nothing.
        if (TextUtils.isEmpty(serverID) ||
                TextUtils.isEmpty(playerID) ||
                TextUtils.isEmpty(playerLevel)) {
            OMLog.log("用户信息d为空，不上报");
            return;
        }
        MGameUserInfoBean userInfo = new MGameUserInfoBean();
        userInfo.setServerId(serverID);
        userInfo.setPlayerId(playerID);
        userInfo.setPlayerLevel(playerLevel);
        userInfo.setPlayerVip(playerVip);
        userInfo.setPlayerName(playerName);
        SdkConfig.getInstance().setGameUserInfo(userInfo);

    }

    /**
     * userInfo
     */
    public static void enterGame(final String serverID, final String playerID, final String playerLevel, final String playerVip,
                                 final String playerName, String totalAmount, String amount30,String accountId) {
        // Same required fields as createRole; missing ones return silently without logging.
        if (TextUtils.isEmpty(serverID) ||
                TextUtils.isEmpty(playerID) ||
                TextUtils.isEmpty(playerLevel)) {
            return;
        }
        MGameUserInfoBean userInfo = new MGameUserInfoBean();
        userInfo.setServerId(serverID);
        userInfo.setPlayerId(playerID);
        userInfo.setPlayerLevel(playerLevel);
        userInfo.setPlayerVip(playerVip);
        userInfo.setPlayerName(playerName);
        userInfo.setAccountId(accountId);
        userInfo.setAllSpend(totalAmount);
        userInfo.setLast30Spend(amount30);
        // The stored info also keeps account id and spending totals, which later SDK code can read
        // from SdkConfig.
        SdkConfig.getInstance().setGameUserInfo(userInfo);


        // The upload runs on the network executor and sends only the five basic fields;
        // totalAmount, amount30 and accountId are not uploaded.
        OMAppExecutors.getInstance().networkIO().execute(new Runnable() {
            @Override
            public void run() {
                OMDataManager.getInstance().uploadUserInfo(serverID, playerID, playerLevel, playerVip, playerName);
            }
        });


    }

    /**
     * 角色升级
     */
    public static void roleLevelUp(String serverID, String playerID, String playerLevel, String playerVip,
                                   String playerName) {
        // Same as createRole but returns without logging when a field is missing; it only updates
        // SdkConfig.
        if (TextUtils.isEmpty(serverID) ||
                TextUtils.isEmpty(playerID) ||
                TextUtils.isEmpty(playerLevel)) {
            return;
        }
        MGameUserInfoBean userInfo = new MGameUserInfoBean();
        userInfo.setServerId(serverID);
        userInfo.setPlayerId(playerID);
        userInfo.setPlayerLevel(playerLevel);
        userInfo.setPlayerVip(playerVip);
        userInfo.setPlayerName(playerName);
        SdkConfig.getInstance().setGameUserInfo(userInfo);


    }

    /**
     * userInfo
     */
    @Deprecated
    public static void uploadUserInfo(final String serverID, final String playerID, final String playerLevel, final String playerVip,
                                      final String playerName) {
        // Stores the same five fields as createRole and then uploads them on the network executor.
        if (TextUtils.isEmpty(serverID) ||
                TextUtils.isEmpty(playerID) ||
                TextUtils.isEmpty(playerLevel)) {
            OMLog.log("用户信息d为空，不上报");
            return;
        }

        MGameUserInfoBean userInfo = new MGameUserInfoBean();
        userInfo.setServerId(serverID);
        userInfo.setPlayerId(playerID);
        userInfo.setPlayerLevel(playerLevel);
        userInfo.setPlayerVip(playerVip);
        userInfo.setPlayerName(playerName);
        SdkConfig.getInstance().setGameUserInfo(userInfo);


        OMAppExecutors.getInstance().networkIO().execute(new Runnable() {
            @Override
            public void run() {
                OMDataManager.getInstance().uploadUserInfo(serverID, playerID, playerLevel, playerVip, playerName);
            }
        });
    }

    /**
     * userInfo
     */
    @Deprecated
    public static void uploadUserInfo(final String serverID, final String playerID, final String playerLevel,
                                      final String playerVip,
                                      final String playerName, String totalAmount, String amount30,String accountId) {
        // Identical in effect to enterGame, plus a log line when required fields are missing.
        if (TextUtils.isEmpty(serverID) ||
                TextUtils.isEmpty(playerID) ||
                TextUtils.isEmpty(playerLevel)) {
            OMLog.log("用户信息d为空，不上报");
            return;
        }

        MGameUserInfoBean userInfo = new MGameUserInfoBean();
        userInfo.setServerId(serverID);
        userInfo.setPlayerId(playerID);
        userInfo.setPlayerLevel(playerLevel);
        userInfo.setPlayerVip(playerVip);
        userInfo.setPlayerName(playerName);
        userInfo.setAccountId(accountId);
        userInfo.setAllSpend(totalAmount);
        userInfo.setLast30Spend(amount30);
        SdkConfig.getInstance().setGameUserInfo(userInfo);


        OMAppExecutors.getInstance().networkIO().execute(new Runnable() {
            @Override
            public void run() {
                OMDataManager.getInstance().uploadUserInfo(serverID, playerID, playerLevel, playerVip, playerName);
            }
        });
    }


    /**
     * 统计分析
     */
    public static final void thinkingEvent(String eventName, String eventProperties) {
        // Starts as an empty object, so if eventProperties is not valid JSON the event is still
        // sent with no properties.
        JSONObject object_properties = new JSONObject();
        try {
            object_properties = new JSONObject(eventProperties);
        } catch (JSONException e) {
            OMLog.error("ThinkingAnalyticsSDK string to Json fail: ", e);
            e.printStackTrace();
        }
        com.meltatec.sdk.analytics.AnalyticsManager.getInstance().sendThinkingEvent(eventName, object_properties);
    }

    public static final void thinkingEvent(String eventName, Map<String,String> map) {
        JSONObject jsonObjectProperties = new JSONObject();
        try {
            // Entries with an empty key or value are skipped; a JSONException stops the loop, but
            // properties added so far are still sent below.
            for (Map.Entry<String, String> entry : map.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                    continue ;
                }
                jsonObjectProperties.put(key,value);
            }
        } catch (JSONException e) {
            OMLog.error("ThinkingAnalyticsSDK HashNap to Json fail: ", e);
            e.printStackTrace();
        }
        com.meltatec.sdk.analytics.AnalyticsManager.getInstance().sendThinkingEvent(eventName, jsonObjectProperties);
    }


    /**
     * 头条登录
     * @param requestCode
     */
    public static void startToutiaoLogin(final String requestCode) {
        // Posted to the main thread; the result comes through the callback set by
        // registerToutiaoLoginCallback.
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                Activity currentMainActivity = MeltatecGameSdk.getInstance().getCurrentActivity();
                if (currentMainActivity == null) {
                    OMLog.error("当前主Activity为空,无法登录");
                    // Unlike startLogin, a missing activity is reported to the game as a login
                    // failure with code 400.
                    OMCallbackManager.getInstance().notifyToutiaoLoginFail(400,"未知错误");
                    return;
                }
                OMLog.log("当前开始头条登录");
                SdkNavigator.openTouTiaoLogin(currentMainActivity, requestCode);
            }
        });

    }

    /**
     *  初始化IronSource
     */
    @Deprecated
    public static void initIronSource() {
        // Forwards to IronSourceInitializer.
        IronSourceInitializer.initIronSource();
    }

    /////////////////////funtap/////////////////

    /**
     * funtap登录
     *
     * @param uuid
     */
    public static void startFuntapLogin(String uuid) {
        // Delegates at once on the caller's thread; the outcome goes through the callback set by
        // registerFunTapLoginCallback.
        FunTapHelper.login(uuid);
    }

    /////////////////////////////tiktok/////////////////////////

    /**
     * 头条登录
     * @param requestCode
     */
    public static void startToutiaoGsdkLogin(final String requestCode) {
        // Calls ToutiaoHelper directly on the caller's thread, unlike startToutiaoLogin, which
        // opens a page on the main thread.
        ToutiaoHelper.login(requestCode);
    }


    /**
     * tiktok pay
     */
    public static void startTouTiaoGsdkPay(OMOrderInfo orderInfo) {
        // The generic order is converted into an OMOrderBean for ToutiaoHelper.createOrder.
        OMOrderBean toutiaoOrderBean = OMBeanConverter.toOMOrderBean(orderInfo);
        ToutiaoHelper.createOrder(toutiaoOrderBean);
    }

    /**
     * 验证订单
     */
    public static void startTouTiaoGsdkPayVerify(MToutiaoOrderBean orderBean) {
        // Passes the order bean to ToutiaoHelper unchanged, on the caller's thread.
        ToutiaoHelper.payVerify(orderBean);
    }





    ///////////////////////////////////////// 头条 ///////////////////////////////////////
    /**
     * 头条支付
     *
     * @param orderInfo
     */
    public static void startTouTiaoPay(final OMOrderInfo orderInfo) {
        // Posted to the main thread; the order page opens on the current activity.
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                OMLog.log("头条开始下单");
                Activity currentMainActivity = MeltatecGameSdk.getInstance().getCurrentActivity();
                if (currentMainActivity == null) {
                    OMLog.error("当前主Activity is null,无法开始支付");
                    // A missing activity is reported as an order failure with code 400, so the pay
                    // callback always gets a result.
                    OMCallbackManager.getInstance().notifyToutiaoOrderFail(400,"未知错误");
                    return;
                }
                SdkNavigator.openToutiaoCreateOrder(currentMainActivity, orderInfo);
            }
        });
    }


    /**
     * 补单
     *
     * @param orderBean
     */
    public static void startTouTiaoPayVerify(final MToutiaoOrderBean orderBean) {
        // Shares the order-failure path of startTouTiaoPay when there is no activity; otherwise it
        // opens the verify page for the given order.
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                OMLog.log("头条订单验证");
                Activity currentMainActivity = MeltatecGameSdk.getInstance().getCurrentActivity();
                if (currentMainActivity == null) {
                    OMLog.error("当前主Activity is null,无法开始支付");
                    OMCallbackManager.getInstance().notifyToutiaoOrderFail(400,"未知错误");
                    return;
                }
                SdkNavigator.openToutiaoPayVerify(currentMainActivity, orderBean);
            }
        });
    }

    /**
     * 设置头条支付回调
     *
     * @param toutiaoPayCallback
     */
    public static void registerToutiaoPayCallback(OMToutiaoPayCallback toutiaoPayCallback) {
        // Receives the notifyToutiaoOrderFail reports sent from startTouTiaoPay and
        // startTouTiaoPayVerify.
        OMCallbackManager.getInstance().setToutiaoPayCallback(toutiaoPayCallback);
    }

    /**
     * 设置头条登录
     *
     * @param toutiaoLoginCallback
     */
    public static void registerToutiaoLoginCallback(MToutiaoLoginCallback toutiaoLoginCallback) {
        // Receives the notifyToutiaoLoginFail report sent from startToutiaoLogin.
        OMCallbackManager.getInstance().setToutiaoLoginCallback(toutiaoLoginCallback);
    }

    /**
     * 设置funtap登录
     *
     * @param callback
     */
    public static void registerFunTapLoginCallback(MFunTapLoginCallback callback) {
        OMCallbackManager.getInstance().setFunTapLoginCallback(callback);
    }


    ///////////////////////////////////////// new func ///////////////////////////////////////

    public static void startCommonApiLogin(String loginType, String loginData) {
        // ApiHelper.login takes the data first and the type second, the reverse of this method's
        // parameter order.
        com.meltatec.sdk.helper.ApiHelper.login(loginData, loginType);
    }

    public static void startCommonApiLogin(String loginType, String loginData, String ext) {
        // Same reversed order as the two-argument form, with ext passed last.
        com.meltatec.sdk.helper.ApiHelper.login(loginData, loginType, ext);
    }

    public static void startCommonApiPay(OMOrderInfo orderInfo, String orderType) {
        // The generic order is converted into an OMOrderBean, then sent with the caller's
        // orderType.
        OMOrderBean commonOrderBean = OMBeanConverter.toOMOrderBean(orderInfo);
        com.meltatec.sdk.helper.ApiHelper.createOrder(commonOrderBean, orderType);
    }

    public static void startCommonApiPayVerify(MCommonOrderBean order) {
        // Verifies the order on the caller's thread; results go to the callback set by
        // registerCommonApiCallback.
        com.meltatec.sdk.helper.ApiHelper.payVerify(order);
    }

    public static void registerCommonApiCallback(MCommonApiCallback callback) {
        // Stores the listener that receives results from the startCommonApi methods above.
        OMCallbackManager.getInstance().setCommonApiCallback(callback);
    }

}
