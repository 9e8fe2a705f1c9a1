/*
 * Collects device details and an event config, then sends each tracked event to several optional
 * analytics services taken from OMProvider. init stores the application context, starts
 * loadEventConfig on the disk executor and fetches each service reference; a service that is null
 * is skipped wherever it is used. Events tracked before the config update request answers are held
 * in delayedEvents and replayed once requestEventUpdate's callback sets eventConfigReady.
 * trackEvent looks up the event's entry in eventJson, sends an enriched copy to analyticsService,
 * fills device and user keys into the caller's Bundle, then logs that Bundle to adjustService,
 * firebaseService and facebookService, with extra routing for a successful recharge. The device
 * fields, ip and pushToken are shared state filled asynchronously and read at send time.
 */
package com.meltatec.sdk.analytics;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.telvonix.sdk.framework.util.AceDeviceUtils;
import com.telvonix.sdk.framework.util.ResourcesUtil;
import com.meltatec.omgbase.OMProvider;
import com.meltatec.omgbase.adjust.IAdjustService;
import com.meltatec.omgbase.analytics.IAnalyticsService;
import com.meltatec.omgbase.channel.AppChannel;
import com.meltatec.omgbase.dmp.IDmpService;
import com.meltatec.omgbase.executors.OMAppExecutors;
import com.meltatec.omgbase.facebook.IFacebookService;
import com.meltatec.omgbase.firebase.IFirebasePushTokenListener;
import com.meltatec.omgbase.firebase.IFirebaseService;
import com.meltatec.omgbase.hio.IHioService;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.omgbase.thinkingdata.IThinkingDataService;
import com.meltatec.omgbase.toutiao.IToutiaoService;
import com.meltatec.omgbase.trackingio.ITrackingioService;
import com.meltatec.omgbase.utils.AppUtils;
import com.meltatec.omgbase.utils.DeviceUtils;
import com.meltatec.omgbase.utils.KVUtils;
import com.meltatec.omgbase.utils.ResourceUtils;
import com.meltatec.omgbase.utils.Utils;
import com.meltatec.sdk.bean.OMCurrentIpBean;
import com.meltatec.sdk.bean.OMEventUpdateBean;
import com.meltatec.sdk.config.SdkConfig;
import com.meltatec.sdk.data.OMDataManager;
import com.meltatec.sdk.helper.RequestTimeRecorder;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据统计具体实现
 */
public class AnalyticsManager {

    /**
     * Guards only the lazy creation of the singleton in getInstance; no other field is read or
     * written under it.
     */
    private static final Object lock = new Object();
    private static AnalyticsManager instance;
    /**
     * Each service reference below is assigned from OMProvider during init and may stay null;
     * every method that uses one checks it for null first and then skips that service.
     */
    private IFirebaseService firebaseService;
    private IFacebookService facebookService;
    private IToutiaoService toutiaoService;
    private IAdjustService adjustService;
    private ITrackingioService trackingioService;
    private IAnalyticsService analyticsService;
    private IDmpService dmpService;
    private IHioService hioService;
    private IThinkingDataService thinkingDataService;
    // 判断埋点是否准备完成
    private boolean eventConfigReady = false;

    private String deviceMemory;  //设备内存
    private String networkType;  //网络
    private String carrierName;  //运营商
    private String abi;  //指令集
    private String resolution;  //屏幕分辨率
    private String sdkVersion;  //sdk版本号
    private String appVersion;  //游戏/app版本号
    private String osVersion;  //系统版本
    private String deviceId;  //唯一ID
    private String ip;  //当前外网ip
    private String packageName;  //包名
    private String pushToken;  // push token
    private String brand;  //设备品牌
    private String salesName;  //设备销售名称
    private String deviceLevel;  // 设备级别

    /**
     * Top-level keys are event names and each value is that event's config object, read here for
     * its re_name and adjust keys. It is only ever replaced as a whole, by loadEventConfig or
     * saveEventJson, never edited in place.
     */
    private JSONObject eventJson;  //埋点json
    /**
     * Keyed by object identity, so two cached events with the same name stay separate entries;
     * created lazily by cacheDelayedEvent and set back to null after a flush.
     */
    private IdentityHashMap<String, Bundle> delayedEvents;  //延迟埋点
    /**
     * Application context assigned by init; the disk task in loadEventConfig reads the package
     * name from it.
     */
    private Context context;  // 上下文

    // 当前外网IP
    private void fetchIp() {
        final long startTime = System.currentTimeMillis();

        // Asynchronous: ip stays null until this succeeds, and on failure it stays null with
        // nothing logged, so events sent before then carry no ip.
        OMDataManager.getInstance().getCurrentIp(new OMHttpResponseCallback<OMCurrentIpBean>() {
            @Override
            public void onSuccess(OMCurrentIpBean bean) {
                // Kept on the shared field; trackEvent adds it to the analyticsService bundle and
                // to sdk_login events only, while sendThinkingEvent adds it to every event.
                ip = bean.getData().getIp();
                OMLog.log("current ip:" + ip);

                // 请求结束时间减去请求开始时间
                final long time = System.currentTimeMillis() - startTime;

                // 获取ip接口的请求时间，单位毫秒
                RequestTimeRecorder.setRequestOneTime(time);
            }

            @Override
            public void onFail(int code, String errorMsg) {
            }
        });
    }

    /**
     * The config update check and ip lookup start only after the config and all device fields are
     * set, so events replayed by that update already see the device values.
     */
    private void loadEventConfig() {
        OMAppExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the disk executor, so the device fields below are null until it
                // finishes. The stored config wins; only an empty string falls back to the bundled
                // raw resource. If no config is found it starts empty and the update below still
                // runs, fetching one and letting the cached events go.
                try {
                    String configJson = KVUtils.getInstance("CONFIG").getString("om_event_json");
                    if ("".equals(configJson)) {
                        int id = ResourcesUtil.getRawIdByName(Utils.getApp(), "omgsdk_event");
                        configJson = ResourceUtils.readRaw2String(id);
                    }
                    if (configJson == null || configJson.isEmpty()) {
                        OMLog.error("om analytics config json file is null");
                        configJson = "{}";
                    }
                    // A malformed config throws here and jumps to the catch, so neither
                    // requestEventUpdate nor fetchIp runs and eventConfigReady is not set along
                    // this path.
                    eventJson = new JSONObject(configJson);

                    // 设备唯一ID
                    deviceId = SdkConfig.getInstance().getUniqueId();
                    // 设备品牌
                    brand = SdkConfig.getInstance().getManufacturer();
                    // 分辨率
                    resolution = SdkConfig.getInstance().getScreenInfo();
                    // 设备销售名称
                    salesName = SdkConfig.getInstance().getModel();
                    //系统内存；例如：3.38GB
                    deviceMemory = SdkConfig.getInstance().getTotalMemory();
                    //网络类型
                    networkType = SdkConfig.getInstance().getNetType();
                    //指令集；例如：arm64-v8a
                    abi = SdkConfig.getInstance().getAbi();
                    //运营商；例如：中国移动
                    carrierName = SdkConfig.getInstance().getSimOperatorName();
                    //sdk 版本
                    sdkVersion = AppUtils.getSdkVersionName();
                    //游戏版本
                    appVersion = AppUtils.getAppVersionName();
                    //系统版本
                    osVersion = DeviceUtils.getSystemVersionName();
                    //游戏对应的包名
                    packageName = context.getPackageName();

                    //检查埋点配置更新
                    requestEventUpdate();

                    //获取外网ip
                    fetchIp();
                } catch (Exception e) {
                    OMLog.error("om analytics config json file has error: ", e);
                }
            }
        });
    }

    private void initFacebook() {
        facebookService = OMProvider.getInstance().getFacebookService();
    }

    private void initFirebase() {
        firebaseService = OMProvider.getInstance().getFirebaseService();
        if (firebaseService != null) {
            // The token arrives through a callback; an empty token is ignored so pushToken keeps
            // its previous value. It is added only to sdk_login events and to sendThinkingEvent
            // payloads.
            firebaseService.getPushToken(new IFirebasePushTokenListener() {
                @Override
                public void onSuccess(String token) {
                    if (!TextUtils.isEmpty(token)) {
                        pushToken = token;
                    }
                }
            });
        }
    }

    private void initHio() {
        hioService = OMProvider.getInstance().getHioService();
    }

    private void initThinkingData() {
        thinkingDataService = OMProvider.getInstance().getThinkingDataService();
    }

    private void initAdjust() {
        adjustService = OMProvider.getInstance().getAdjustService();
    }

    private void initToutiao() {
        toutiaoService = OMProvider.getInstance().getToutiaoService();
    }

    /**
     * deviceId is read here on the calling thread, so it is available even before the disk task
     * assigns it again from the same source.
     */
    private void initAnalytics() {
        // 设备唯一ID
        deviceId = SdkConfig.getInstance().getUniqueId();
        analyticsService = OMProvider.getInstance().getAnalyticsService();
    }

    private void initTrackingio() {
        trackingioService = OMProvider.getInstance().getTrackingioService();
    }

    private void initDmp() {
        dmpService = OMProvider.getInstance().getDmpService();
    }

    public void logoutThinkingData() {
        if (thinkingDataService != null) {
            thinkingDataService.logout();
        }
    }

    /**
     * Locks on every call so all threads share one instance. The class has only the default
     * constructor, so until init runs every service is null and trackEvent only caches events.
     */
    public static AnalyticsManager getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new AnalyticsManager();
            }
            return instance;
        }
    }

    public void setDmpUserId(String omUserId) {
        if (dmpService != null) {
            dmpService.setUserUniqueID(omUserId);
        }
    }

    public void loginThinkingData(String omUserId) {
        if (thinkingDataService != null) {
            thinkingDataService.login(omUserId);
        }
    }

    /**
     * Called from fetchEventJson's success callback with the downloaded text and the server time.
     * The raw string is what gets stored, so loadEventConfig parses it again on the next start.
     */
    public void saveEventJson(String json, long updatedAt) {
        boolean canUpdate = false;
        try {
            // A parse error or an empty object leaves the previous eventJson in place, and the
            // stored config and time stay unchanged.
            JSONObject newEventJson = new JSONObject(json);
            canUpdate = newEventJson.length() > 0;
            if (canUpdate) {
                eventJson = newEventJson;
            }
        } catch (Exception e) {
            OMLog.error("update event json fail:", e);
        }

        if (canUpdate) {
            try {
                KVUtils kvUtils = KVUtils.getInstance("CONFIG");
                kvUtils.put("om_event_json", json);
                // isEventConfigNewer compares against this value, so a later update carrying the
                // same updatedAt is not downloaded again.
                kvUtils.put("om_event_last_time", Long.valueOf(updatedAt));
            } catch (Exception e) {
                OMLog.error("om analytics config json file has error:", e);
            }
        }
    }

    public void trackEvent(String omEventName) {
        // A fresh Bundle is passed, so the key filling done by the two-argument version touches
        // nothing the caller holds.
        trackEvent(omEventName, new Bundle());
    }

    public void registerTrackingioEvent(String channel) {
        if (trackingioService != null) {
            trackingioService.onEventRegister(channel);
        }
    }

    public void registerToutiaoEvent(String channel, boolean result) {
        if (toutiaoService != null) {
            toutiaoService.onEventRegister(channel, result);
        }
    }

    public void loginTrackingio(String omUserId) {
        if (trackingioService != null) {
            trackingioService.onEventLogin(omUserId);
        }
    }

    public void setToutiaoUserId(String omUserId) {
        if (toutiaoService != null) {
            toutiaoService.setUserUniqueID(omUserId);
        }
    }

    public void init(Application application) {
        // Must come before loadEventConfig because its disk task reads this field; the service
        // fields below are then assigned on this thread while that task runs.
        this.context = application.getApplicationContext();
        // 加载埋点配置
        loadEventConfig();

        initFirebase();
        initFacebook();
        initAdjust();
        initToutiao();
        initHio();
        initDmp();
        initAnalytics();
        initTrackingio();
        initThinkingData();
    }


    public void registerDmpEvent(String channel, boolean isSuccess) {
        if (dmpService != null) {
            dmpService.onEventRegister(channel, isSuccess);
        }
    }

    /**
     * 判断字符串是否为空
     *
     * @param source 源字符串
     * @return 是否非空字符串
     */
    private boolean isNotEmpty(String source) {
        // Used only by sendThinkingEvent, as the opposite of TextUtils.isEmpty.
        return source != null && source.length() > 0;
    }

    /**
     * Stores the caller's Bundle itself, not a copy, so changes the caller makes after caching
     * appear when flushDelayedEvents replays it.
     */
    public void cacheDelayedEvent(String eventName, Bundle params) {
        if (delayedEvents == null) {
            delayedEvents = new IdentityHashMap<>();
        }
        OMLog.log("event post delayed put: " + eventName);
        // new String makes a fresh key object on each call; IdentityHashMap compares keys by
        // reference, so caching sdk_login twice keeps both entries instead of the second replacing
        // the first.
        delayedEvents.put(new String(eventName), params);
    }

    /**
     * Strictly newer only: with a stored time of 1000, an updatedAt of 1000 returns false and 1001
     * returns true.
     */
    public boolean isEventConfigNewer(long updatedAt) {
        long lastTime = KVUtils.getInstance("CONFIG").getLong("om_event_last_time");
        return updatedAt > lastTime;
    }

    /**
     * Returns null when the config is empty, lacks the name, or maps the name to a non-object
     * value, since getJSONObject then throws and the exception is caught here.
     */
    public JSONObject getEventConfig(String eventName) {
        try {
            if (eventJson != null && eventJson.length() > 0 && eventJson.has(eventName)) {
                return eventJson.getJSONObject(eventName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void trackEvent(String eventName, Bundle params) {
        try {
            // Until the update request has answered, events are only cached; flushDelayedEvents
            // calls back into this method after the flag is set, so nothing is cached twice.
            if (!eventConfigReady) {
                cacheDelayedEvent(eventName, params);
                return;
            }

            JSONObject eventConfig = null;
            // A value that is not a JSON object throws here and the outer catch logs it, so no
            // service gets the event.
            if (eventJson != null && eventJson.length() > 0 && eventJson.has(eventName)) {
                eventConfig = eventJson.getJSONObject(eventName);
            }
            // Events missing from the config are dropped for good, not cached for a later config.
            if (eventConfig == null) {
                OMLog.log("event not found: " + eventName);
                return;
            }
            if (analyticsService != null) {
                // A separate Bundle goes to analyticsService: device fields first, then caller
                // values, so a caller key such as ip overrides the device value. Only non-empty
                // String values are copied, since Bundle.getString returns null for values of
                // other types.
                Bundle bundle = new Bundle();
                bundle.putString("ram_size", deviceMemory);
                bundle.putString("resolution", resolution);
                bundle.putString("network_type", networkType);
                bundle.putString("os", "android");
                bundle.putString("os_version", osVersion);
                bundle.putString("sdk_version", sdkVersion);
                bundle.putString("game_version", appVersion);
                bundle.putString("device_id", deviceId);
                bundle.putString("ip", ip);

                Set<String> keys = params.keySet();
                for (String key : keys) {
                    String value = params.getString(key);
                    if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                        continue;
                    }
                    bundle.putString(key, value);
                }

                // The ad id is set again before every logged event, and only when adjustService
                // exists.
                if (adjustService != null) {
                    String adjustAdId = adjustService.getAdjustAdId();
                    analyticsService.setDeviceInfo(deviceId, adjustAdId);
                }
                analyticsService.logEvent(eventName, bundle);
            }

            // From here the caller's own Bundle is filled. Each key is set only when the caller
            // left it empty and the source value is non-empty, so caller values win.
            if (TextUtils.isEmpty(params.getString("omgsdk_user_id")) && SdkConfig.getInstance().getUserBean() != null && !TextUtils.isEmpty(SdkConfig.getInstance().getUserBean().getUser_id())) {
                params.putString("omgsdk_user_id", SdkConfig.getInstance().getUserBean().getUser_id());
            }

            //唯一值，设备id
            if (TextUtils.isEmpty(params.getString("omgsdk_device_id")) && !TextUtils.isEmpty(deviceId)) {
                params.putString("omgsdk_device_id", deviceId);
            }

            // 系统内存；例如：3.38GB
            if (TextUtils.isEmpty(params.getString("omgsdk_device_memory")) && !TextUtils.isEmpty(deviceMemory)) {
                // Rewrites the shared field itself, so '3.38吉字节' becomes '3.38GB' here and later
                // calls, including sendThinkingEvent, see the replaced form.
                if (deviceMemory.contains("吉字节")) {
                    deviceMemory = deviceMemory.replace("吉字节", "GB");
                }
                params.putString("omgsdk_device_memory", deviceMemory);
            }
            // 分辨率
            if (TextUtils.isEmpty(params.getString("omgsdk_device_resolution")) && !TextUtils.isEmpty(resolution)) {
                params.putString("omgsdk_device_resolution", resolution);
            }
            if (TextUtils.isEmpty(params.getString("omgsdk_device_network")) && !TextUtils.isEmpty(networkType)) {
                params.putString("omgsdk_device_network", networkType);
            }
            String level = params.getString("omgsdk_device_level");
            // deviceLevel is assigned only here, so sendThinkingEvent can include it only after
            // some event has reached this line. A level of -1 becomes "-1" and is not added; a
            // level of 2 becomes "2" and is.
            deviceLevel = String.valueOf(SdkConfig.getInstance().getDeviceLevel());
            if (TextUtils.isEmpty(level) && !TextUtils.isEmpty(deviceLevel) && !"-1".equals(deviceLevel)) {
                params.putString("omgsdk_device_level", deviceLevel);
            }
            // Push token, ip, brand and sales name are added only for sdk_login, and
            // omgsdk_version is always overwritten for it even when the caller set one.
            if (TextUtils.equals(eventName, "sdk_login")) {
                if (TextUtils.isEmpty(params.getString("omgsdk_push_token")) && !TextUtils.isEmpty(pushToken)) {
                    params.putString("omgsdk_push_token", pushToken);
                }
                if (TextUtils.isEmpty(params.getString("omgsdk_device_ip")) && !TextUtils.isEmpty(ip)) {
                    params.putString("omgsdk_device_ip", ip);
                }
                params.putString("omgsdk_version", AppUtils.getSdkVersionName());

                if (TextUtils.isEmpty(params.getString("omgsdk_device_brand")) && !TextUtils.isEmpty(brand)) {
                    params.putString("omgsdk_device_brand", brand);
                }
                if (TextUtils.isEmpty(params.getString("omgsdk_device_sales_name")) && !TextUtils.isEmpty(salesName)) {
                    params.putString("omgsdk_device_sales_name", salesName);
                }
            }

            if (TextUtils.isEmpty(params.getString("package_name")) && !TextUtils.isEmpty(packageName)) {
                params.putString("package_name", packageName);
            }

            // 设备唯一ID
            params.putString("ace_device_id", AceDeviceUtils.getAceDeviceId());
            // adjustName defaults to the event name and an adjust key in the event's config
            // replaces it. Unlike the keys above, ace_device_id is always overwritten, and so are
            // the two channel keys set further down.
            String reName = null;
            String adjustName = eventName;
            if (eventConfig.has("re_name")) {
                reName = eventConfig.optString("re_name");
            }
            if (eventConfig.has("adjust")) {
                adjustName = eventConfig.optString("adjust");
            }

            // 是否为充值成功事件
            boolean ex = false;
            String exKey = null;
            String exEventName = "";
            String rechargedEventName = "";
            String adjustEventName = "";
            String adjustRechargedEvent = "";
            String reValue = "";
            String reUnit = "";
            String reOrderId = "";
            // A successful recharge is sdk_recharge with action verify_charge_result and status
            // success. Two extra names may then apply: sdk_recharged when that name is in the
            // config, and sdk_recharge_ plus status_id when status_id is set and that name is
            // configured, so status_id "3" looks up sdk_recharge_3. Each brings its own adjust
            // token when non-empty.
            if (isRechargeSuccess(eventName, params)) {
                ex = true;
                // Amount, currency unit and order id pass unchanged to the recharge calls below
                // and are null if the caller left them out.
                reValue = params.getString("recharge_value");
                reUnit = params.getString("recharge_unit");
                reOrderId = params.getString("recharge_order_id");
                JSONObject eventExConfig = getEventConfig("sdk_recharged");
                if (eventExConfig != null) {
                    if (!TextUtils.isEmpty(eventExConfig.optString("adjust"))) {
                        adjustRechargedEvent = eventExConfig.optString("adjust");
                    } else {
                        adjustRechargedEvent = "";
                    }
                    rechargedEventName = "sdk_recharged";
                } else {
                    rechargedEventName = "";
                    adjustRechargedEvent = "";
                }

                exKey = params.getString("status_id");
                JSONObject eventExExConfig = null;
                if (!TextUtils.isEmpty(exKey)) {
                    eventExExConfig = getEventConfig("sdk_recharge_" + exKey);
                }
                if (eventExExConfig != null) {
                    if (!TextUtils.isEmpty(eventExExConfig.optString("adjust"))) {
                        adjustEventName = eventExExConfig.optString("adjust");
                    } else {
                        adjustEventName = "";
                    }
                    exEventName = "sdk_recharge_" + exKey;
                } else {
                    adjustEventName = "";
                    exEventName = "";
                }
            } else {
                ex = false;
            }

            // Set even when the value is null and left in params for adjustService; the
            // firebaseService and facebookService branches remove them below.
            params.putString("omgsdk_carrier_name_NO_FRB", carrierName);
            params.putString("omgsdk_device_abi_NO_FRB", abi);

            // 设置渠道信息
            params.putString("ace_channel", AppChannel.getChannelName());
            params.putString("ace_channel_id", AppChannel.getChannelId());

            // trackEvent sends only sdk_login to thinkingDataService, renamed sdk_login_ss, with
            // every added device key still in place.
            if (thinkingDataService != null && eventName.equals("sdk_login")) {
                thinkingDataService.sendEvent(eventName + "_ss", params);
            }
            // On a recharge, the status token, if any, is logged as a plain event. When
            // sdk_recharged has an adjust token, adjustName is logged plainly and the purchase
            // goes under that token; otherwise the purchase goes under adjustName. Any other event
            // is logged once under adjustName.
            if (adjustService != null) {
                if (ex) {
                    if (!TextUtils.isEmpty(adjustEventName)) {
                        OMLog.log("添加Adjust: " + adjustEventName + "事件");
                        adjustService.logEvent(adjustEventName, params);
                    }
                    if (!TextUtils.isEmpty(adjustRechargedEvent)) {
                        OMLog.log("添加Adjust: " + adjustName + "事件");
                        adjustService.logEvent(adjustName, params);
                        OMLog.log("添加Adjust: " + adjustRechargedEvent + "购买事件");
                        adjustService.logRechargeEvent(adjustRechargedEvent, reValue, reUnit, reOrderId, params);
                    } else {
                        OMLog.log("添加Adjust: " + adjustName + "购买事件");
                        adjustService.logRechargeEvent(adjustName, reValue, reUnit, reOrderId, params);
                    }
                } else {
                    OMLog.log("添加Adjust: " + adjustName + "事件");
                    adjustService.logEvent(adjustName, params);
                }
            } else {
                OMLog.log("adjust analytics 不可用");
            }

            // Device keys are removed from the caller's Bundle before it reaches firebaseService;
            // user id, device level, package name, version and channel keys stay.
            if (firebaseService != null) {
                // 移除设备信息
                params.remove("omgsdk_device_memory");
                params.remove("omgsdk_device_resolution");
                params.remove("omgsdk_device_network");
                params.remove("omgsdk_device_ip");
                params.remove("omgsdk_device_id");
                params.remove("omgsdk_push_token");
                params.remove("omgsdk_device_brand");
                params.remove("omgsdk_device_sales_name");
                params.remove("omgsdk_carrier_name_NO_FRB");
                params.remove("omgsdk_device_abi_NO_FRB");
                // On a recharge, the status-specific name and sdk_recharged are each logged when
                // configured, then the event's own name follows, so one recharge can yield three
                // events here.
                if (ex) {

                    if (!TextUtils.isEmpty(exEventName)) {
                        OMLog.log("添加Firebase: " + exEventName + "事件");
                        firebaseService.logEvent(exEventName, params);
                    }
                    if (!TextUtils.isEmpty(rechargedEventName)) {
                        OMLog.log("添加Firebase: " + rechargedEventName + "事件");
                        firebaseService.logEvent(rechargedEventName, params);
                    }
                }
                OMLog.log("添加Firebase: " + eventName + "事件");
                firebaseService.logEvent(eventName, params);
            } else {
                OMLog.log("firebase analytics 不可用");
            }
            if (facebookService != null) {
                // 移除设备信息
                params.remove("omgsdk_device_memory");
                params.remove("omgsdk_device_resolution");
                params.remove("omgsdk_device_network");
                params.remove("omgsdk_device_ip");
                params.remove("omgsdk_device_id");
                params.remove("omgsdk_push_token");
                params.remove("omgsdk_device_brand");
                params.remove("omgsdk_device_sales_name");
                params.remove("omgsdk_carrier_name_NO_FRB");
                params.remove("omgsdk_device_abi_NO_FRB");
                if (ex) {
                    if (!TextUtils.isEmpty(exEventName)) {
                        OMLog.log("添加Facebook: " + exEventName + "事件");
                        facebookService.logEvent(exEventName, params);
                    }
                    // Uses the config names, not the adjust tokens: with sdk_recharged configured
                    // the event is logged plainly and the purchase goes under sdk_recharged,
                    // otherwise the purchase is reported under the event's own name.
                    if (!TextUtils.isEmpty(rechargedEventName)) {
                        OMLog.log("添加Facebook：" + eventName + "事件");
                        facebookService.logEvent(eventName, params);

                        OMLog.log("添加Facebook：" + rechargedEventName + "购买事件");
                        facebookService.logRechargeEvent(rechargedEventName, reValue, reUnit, reOrderId, params);
                    } else {
                        OMLog.log("添加Facebook：" + eventName + "购买事件");
                        facebookService.logRechargeEvent(eventName, reValue, reUnit, reOrderId, params);
                    }
                } else {
                    OMLog.log("添加Facebook：" + eventName + "事件");
                    facebookService.logEvent(eventName, params);
                }
            } else {
                OMLog.log("facebook analytics 不可用");
            }
        } catch (Exception e) {
            // Any exception ends the call here, so every service after the failing step receives
            // nothing for this event.
            OMLog.error("om event add has error:", e);
        }
    }

    /**
     * Only sdk_recharge can qualify; getString on a missing or non-String action or status gives
     * null, and the check fails.
     */
    private boolean isRechargeSuccess(String eventName, Bundle params) {
        if ("sdk_recharge".equals(eventName)) {
            try {
                final String action = params.getString("action");
                final String status = params.getString("status");
                if ("verify_charge_result".equals(action) && "success".equals(status)) {
                    return true;
                }
            } catch (Exception e) {
                OMLog.error("error:", e);
            }
        }
        return false;
    }

    /**
     * On success saveEventJson swaps in the new config and stores it with updatedAt; on failure
     * the config in memory stays as it is.
     */
    private void fetchEventJson(String jsonUrl, final long updatedAt) {
        OMDataManager.getInstance().getEventJson(jsonUrl, new OMHttpResponseCallback<String>() {
            @Override
            public void onSuccess(String json) {
                OMLog.log("获取到Json");
                saveEventJson(json, updatedAt);
            }

            @Override
            public void onFail(int code, String errorMsg) {
                OMLog.log("下载埋点json失败");
            }
        });
    }

    public void onPause(Context context) {
        if (toutiaoService != null) {
            toutiaoService.onPause(context);
        }
        if (adjustService != null) {
            adjustService.onPause();
        }
    }

    public void onHioLogin(String omUserId, String userName) {
        if (hioService != null) {
            hioService.onLoginEvent(omUserId, userName);
        }
    }

    public void onHioPay(String omUserId, String userName, String roleID, String pay) {
        if (hioService != null) {
            hioService.onPayEvent(omUserId, userName, roleID, pay);
        }
    }

    public void onDmpLogin(String channel, boolean isSuccess) {
        if (dmpService != null) {
            dmpService.onEventLogin(channel, isSuccess);
        }
    }

    /**
     * The currency is always passed as CNY, whatever the content.
     */
    public void onDmpPurchase(String contentType, String contentId, String contentName, boolean isSuccess, String paymentChannel) {
        if (dmpService != null) {
            dmpService.onEventPurchase(contentType, contentId, contentName, "CNY", isSuccess, paymentChannel);
        }
    }

    /**
     * Adds fields to the caller's JSONObject itself before sending, each only when non-empty, so
     * fields still null from the asynchronous loading are simply left out. initiative_event_time
     * is whole seconds, e.g. 1234567 ms gives "1234".
     */
    public void sendThinkingEvent(String eventName, JSONObject jsonObject) {
        if (thinkingDataService != null) {
            try {
                if (isNotEmpty(deviceMemory)) {
                    if (deviceMemory.contains("吉字节")) {
                        deviceMemory = deviceMemory.replace("吉字节", "GB");
                    }
                    jsonObject.put("omgsdk_device_memory", deviceMemory);
                }
                if (isNotEmpty(resolution)) {
                    jsonObject.put("omgsdk_device_resolution", resolution);
                }
                if (isNotEmpty(networkType)) {
                    jsonObject.put("omgsdk_device_network", networkType);
                }
                if (isNotEmpty(osVersion)) {
                    jsonObject.put("omgsdk_os_version", osVersion);
                }
                if (isNotEmpty(sdkVersion)) {
                    jsonObject.put("omgsdk_version", sdkVersion);
                }
                if (isNotEmpty(appVersion)) {
                    jsonObject.put("omgsdk_game_version", appVersion);
                }
                if (isNotEmpty(deviceId)) {
                    jsonObject.put("omgsdk_device_id", deviceId);
                }
                if (isNotEmpty(ip)) {
                    jsonObject.put("omgsdk_device_ip", ip);
                }
                if (isNotEmpty(packageName)) {
                    jsonObject.put("omgsdk_package_name", packageName);
                }
                if (isNotEmpty(brand)) {
                    jsonObject.put("omgsdk_device_brand", brand);
                }
                if (isNotEmpty(salesName)) {
                    jsonObject.put("omgsdk_device_sales_name", salesName);
                }
                if (isNotEmpty(deviceLevel) && !"-1".equals(deviceLevel)) {
                    jsonObject.put("omgsdk_device_level", deviceLevel);
                }
                if (isNotEmpty(carrierName)) {
                    jsonObject.put("omgsdk_carrier_name_NO_FRB", carrierName);
                }
                if (isNotEmpty(abi)) {
                    jsonObject.put("omgsdk_device_abi_NO_FRB", abi);
                }
                // 增加主动事件时间
                jsonObject.put("initiative_event_time", String.valueOf(System.currentTimeMillis() / 1000));

                if (isNotEmpty(pushToken)) {
                    jsonObject.put("omgsdk_push_token", pushToken);
                }
                if (SdkConfig.getInstance().getUserBean() != null && !TextUtils.isEmpty(SdkConfig.getInstance().getUserBean().getUser_id())) {
                    jsonObject.put("omgsdk_user_id", SdkConfig.getInstance().getUserBean().getUser_id());
                }
            } catch (JSONException e) {
                // A failed put skips the remaining fields, but the event is still sent on the line
                // after this catch.
                OMLog.log("ThinkingAnalyticsSDK add default properties fail : " + e.getMessage());
            }
            thinkingDataService.sendEvent(eventName, jsonObject);
        }
    }

    public void onTrackingioOrder(String orderId, String trackingioCurrencyType, String paymentChannel) {
        if (trackingioService != null) {
            trackingioService.onEventOrder(orderId, trackingioCurrencyType, paymentChannel);
        }
    }

    /**
     * Callers set eventConfigReady first, so trackEvent sends each entry instead of caching it
     * back into the map being iterated. The map is cleared and dropped afterwards, so each cached
     * event is replayed once.
     */
    public void flushDelayedEvents() {
        if (delayedEvents != null && delayedEvents.size() > 0) {
            OMLog.log("event post delayed check: " + delayedEvents.size());
            for (Map.Entry<String, Bundle> entry : delayedEvents.entrySet()) {
                trackEvent(entry.getKey(), entry.getValue());
            }
            delayedEvents.clear();
            delayedEvents = null;
        }
    }

    /**
     * Called from loadEventConfig's disk task; its callback, on success or failure, is what sets
     * eventConfigReady and releases the cached events.
     */
    public void requestEventUpdate() {
        // 请求开始时间
        final long startTime = System.currentTimeMillis();
        OMDataManager.getInstance().getEventJsonInfo(new OMHttpResponseCallback<OMEventUpdateBean.DataBean>() {
            @Override
            public void onSuccess(OMEventUpdateBean.DataBean dataBean) {
                // The download started here is not awaited: the flag is set and cached events
                // replay with the config now in memory, and a newer config applies only to later
                // events.
                if (AnalyticsManager.getInstance().isEventConfigNewer(dataBean.getUpdated_at())) {
                    OMLog.log("event data has update");
                    fetchEventJson(dataBean.getJson_url(), dataBean.getUpdated_at());
                } else {
                    OMLog.log("event data no update");
                }

                // 请求结束时间减去请求开始时间
                final long time = System.currentTimeMillis() - startTime;

                // 埋点更新接口请求时间，单位毫秒
                RequestTimeRecorder.setRequestTwoTime(time);

                eventConfigReady = true;
                flushDelayedEvents();
            }

            @Override
            public void onFail(int code, String errorMsg) {
                OMLog.log("请求埋点数据更新失败");
                // On failure the flag is still set and the cached events are replayed with the
                // config already loaded.
                eventConfigReady = true;
                flushDelayedEvents();
            }
        });
    }

    public void onToutiaoLogin(String channel, boolean isSuccess) {
        if (toutiaoService != null) {
            toutiaoService.onEventLogin(channel, isSuccess);
        }
    }

    public void onToutiaoPurchase(String contentType, String contentId, String contentName, boolean isSuccess, String paymentChannel) {
        if (toutiaoService != null) {
            toutiaoService.onEventPurchase(contentType, contentId, contentName, "CNY", isSuccess, paymentChannel);
        }
    }

    /**
     * Besides forwarding the resume, dmpService records an app start each time.
     */
    public void onResume(Context context) {
        if (dmpService != null) {
            dmpService.onEventStartApp();
        }
        if (toutiaoService != null) {
            toutiaoService.onResume(context);
        }
        if (adjustService != null) {
            adjustService.onResume();
        }
    }

    /**
     * The channel is mapped by toPaymentChannel before it is passed on.
     */
    public void onTrackingioPurchase(String orderId, String paymentChannel, String trackingioCurrencyType, String paidAmount) {
        if (trackingioService != null) {
            trackingioService.onEventPurchase(orderId, toPaymentChannel(paymentChannel), trackingioCurrencyType, paidAmount);
        }
    }

    /**
     * zfb maps to alipay and any other value to weixinpay; a null argument throws
     * NullPointerException.
     */
    public String toPaymentChannel(String paymentChannel) {
        if (paymentChannel.equals("zfb")) {
            return "alipay";
        } else {
            return "weixinpay";
        }
    }
}
