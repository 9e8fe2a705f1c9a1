/*
 * Process-wide singleton that gathers SDK settings from three places: persistent key-value stores
 * through KVUtils, app-level values through AppConfig, and device facts that are fetched on first
 * request and cached in fields. Most accessors are thin wrappers around a single stored key.
 * Device getters fill their field only when it is blank and reuse it after that. init must run
 * before getUserBean returns anything. The user record is read from the USER store on first access
 * and then cached, setUserBean writes both the cache and the store, and isLoggedIn needs the
 * logged-in flag and a loadable user record together.
 */
package com.meltatec.sdk.config;

import android.content.Context;

import com.meltatec.omgbase.config.AppConfig;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.omgbase.utils.ConvertUtils;
import com.meltatec.omgbase.utils.DeviceUtils;
import com.meltatec.omgbase.utils.KVUtils;
import com.meltatec.omgbase.utils.NetworkUtils;
import com.meltatec.omgbase.utils.PhoneUtils;
import com.meltatec.omgbase.utils.ScreenUtils;
import com.meltatec.omgbase.utils.StringUtils;
import com.meltatec.sdk.bean.OMPayItemBean;
import com.meltatec.sdk.bean.OMUserBean;
import com.meltatec.sdk.helper.OMBeanConverter;
import com.meltatec.sdk.open.bean.MGameUserInfoBean;
import com.meltatec.sdk.open.bean.MLoginUIType;
import com.meltatec.sdk.open.bean.OMUser;

import java.util.List;

public class SdkConfig {

    /**
     * Two KVUtils namespaces are used: USER holds only the stored user record, and CONFIG holds
     * every other persisted value.
     */
    private static final String KV_CONFIG = "CONFIG";
    private static final String KV_USER = "USER";

    private static final String M_USER_DEBUG_CONFIG = "M_USER_DEBUG_CONFIG";
    private static final String DEVICE_LEVEL_CONFIG = "DEVICE_LEVEL_CONFIG";
    private static final String LAST_RECODE_REQUEST_CONFIG = "LAST_RECODE_REQUEST_CONFIG";
    private static final String M_USER_H5_PAY_CONFIG = "M_USER_H5_PAY_CONFIG";
    private static final String M_UNIQUE_ID = "M_UNIQUE_ID";
    private static final String M_MAC_ADDRESS = "M_MAC_ADDRESS";
    private static final String M_FIRST_LOGIN_TIME = "M_FIRST_LOGIN_TIME";
    private static final String M_USER_INFO = "M_USER_INFO";
    private static final String DEVICE_UPDATE_TIME_CONFIG = "DEVICE_UPDATE_TIME_CONFIG";
    private static final String M_YK_TIP_LAST_TIME = "M_YK_TIP_LAST_TIME";
    private static final String M_YK_TIP_TIME = "M_YK_TIP_TIME";
    private static final String IS_AGREE_PRIVACY = "is_agree_privacy";
    private static final String M_REAL_CARD = "M_REAL_CARD";
    private static final String LAST_IS_FIRST_CONFIG = "LAST_IS_FIRST_CONFIG";
    private static final String M_REAL_NAME = "M_REAL_NAME";
    private static final String RECODE_TIME_REQUEST_CONFIG = "RECODE_TIME_REQUEST_CONFIG";
    private static final String DEVICE_INFO_CONFIG = "DEVICE_INFO_CONFIG";

    /**
     * These keys go through AppConfig rather than KVUtils, so they live apart from the CONFIG
     * store.
     */
    private static final String APP_KEY_HOME_ACTIVITY = "appHomeActivity";
    private static final String APP_KEY_LOGIN_TYPE = "appLoginType";
    private static final String SDK_ANTI_ADDICTION = "sdkAntiAddiction";

    /**
     * initialized makes init take effect only once and blocks getUserBean until it is true.
     * userLoggedIn is memory-only, so it starts false after every process start.
     */
    private boolean initialized = false;
    private boolean userLoggedIn = false;

    private static SdkConfig instance;
    private static final Object LOCK = new Object();

    private String cpuName;
    private String simOperatorName;
    private String netType;
    private String model;
    private String totalMemory;
    private String abi;
    private String manufacturer;
    private String screenInfo;
    private List<OMPayItemBean> payItems;
    private Context context;


    /**
     * Creation and lookup both run under LOCK, so concurrent first calls still share a single
     * instance.
     */
    public static SdkConfig getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new SdkConfig();
            }
            return instance;
        }
    }

    public boolean isUserDebug() {
        return KVUtils.getInstance(KV_CONFIG).getBoolean(M_USER_DEBUG_CONFIG);
    }

    public List<OMPayItemBean> getPayItems() {
        return payItems;
    }

    public String getHomeActivity() {
        return AppConfig.readStringConfig(APP_KEY_HOME_ACTIVITY);
    }

    /**
     * A value of -1 means not loaded. Because the store also defaults to -1, a device with no
     * saved level re-reads the store on every call until setDeviceLevel stores one.
     */
    private int deviceLevel = -1;

    public int getDeviceLevel() {
        if (deviceLevel == -1) {
            deviceLevel = KVUtils.getInstance(KV_CONFIG).getInt(DEVICE_LEVEL_CONFIG, -1);
        }
        return deviceLevel;
    }

    /**
     * A blank field counts as not cached. If the utility itself returns a blank string, it is
     * called again on the next request.
     */
    public String getTotalMemory() {
        if (StringUtils.isSpace(totalMemory)) {
            totalMemory = ConvertUtils.byte2FitMemorySize(DeviceUtils.getTotalMemory());
        }
        return totalMemory;
    }

    public String getNetType() {
        if (StringUtils.isSpace(netType)) {
            netType = NetworkUtils.getNetType();
        }
        return netType;
    }

    public long getLastRecodeRequestTime() {
        return KVUtils.getInstance(KV_CONFIG).getLong(LAST_RECODE_REQUEST_CONFIG);
    }


    public MLoginUIType getLoginUIType() {
        String type = AppConfig.readStringConfig(APP_KEY_LOGIN_TYPE);
        // Pairs with setLoginUIType: "1" maps to DEVICEIDAUTO, "2" to INVITECODE, and any other
        // value, including "0", maps to DEFAULT.
        if (type.equals("1")) {
            return MLoginUIType.DEVICEIDAUTO;
        } else if (type.equals("2")) {
            return MLoginUIType.INVITECODE;
        } else {
            return MLoginUIType.DEFAULT;
        }
    }

    public boolean isH5Pay() {
        return KVUtils.getInstance(KV_CONFIG).getBoolean(M_USER_H5_PAY_CONFIG);
    }

    /**
     * Only the first context is kept; later calls return early, even when they pass a different
     * context.
     */
    public void init(Context context) {
        if (initialized) {
            return;
        }
        initialized = true;
        this.context = context;
    }

    /**
     * The stored value takes priority. A new ID is generated and saved only while the store is
     * empty, so the same ID is returned across restarts from then on.
     */
    public String getUniqueId() {
        String id = KVUtils.getInstance(KV_CONFIG).getString(M_UNIQUE_ID);
        if (StringUtils.isEmpty(id)) {
            id = DeviceUtils.getUniqueID();
            KVUtils.getInstance(KV_CONFIG).put(M_UNIQUE_ID, id);
        }
        return id;
    }

    public String getScreenInfo() {
        if (StringUtils.isSpace(screenInfo)) {
            screenInfo = ScreenUtils.getScreenInfo();
        }
        return screenInfo;
    }

    /**
     * Uses the same store-first pattern as getUniqueId: the MAC is looked up once and then served
     * from the CONFIG store.
     */
    public String getMacAddress() {
        String mac = KVUtils.getInstance(KV_CONFIG).getString(M_MAC_ADDRESS);
        if (StringUtils.isEmpty(mac)) {
            mac = DeviceUtils.getMacAddress();
            KVUtils.getInstance(KV_CONFIG).put(M_MAC_ADDRESS, mac);
        }
        return mac;
    }


    public String getSimOperatorName() {
        if (StringUtils.isSpace(simOperatorName)) {
            simOperatorName = PhoneUtils.getSimOperatorName();
        }
        return simOperatorName;
    }

    public Context getContext() {
        return context;
    }


    public String getModel() {
        if (StringUtils.isSpace(model)) {
            model = DeviceUtils.getModel();
        }
        return model;
    }

    public void setFirstLoginTime(long time) {
        KVUtils.getInstance(KV_CONFIG).put(M_FIRST_LOGIN_TIME, Long.valueOf(time));
    }

    private OMUserBean userBean;

    /**
     * Synchronized with setUserBean so the cached record and the stored record change together. If
     * parsing throws, the stored entry is removed so the bad data is not parsed again, and the
     * call returns null.
     */
    public synchronized OMUserBean getUserBean() {
        if (!initialized) {
            return null;
        }
        if (userBean == null) {
            try {
                userBean = KVUtils.getInstance(KV_USER).getParcelable(M_USER_INFO, OMUserBean.class);
            } catch (Exception e) {
                OMLog.log("用户数据解析失败");
                KVUtils.getInstance(KV_USER).remove(M_USER_INFO);
            }
        }
        return userBean;
    }

    public void setLoggedIn(boolean isLoggedIn) {
        this.userLoggedIn = isLoggedIn;
    }

    public long getDeviceUpdateTime() {
        return KVUtils.getInstance(KV_CONFIG).getLong(DEVICE_UPDATE_TIME_CONFIG);
    }

    public long getYkTipLastTime() {
        return KVUtils.getInstance(KV_CONFIG).getLong(M_YK_TIP_LAST_TIME);
    }

    public void setYkTipLastTime(long time) {
        KVUtils.getInstance(KV_CONFIG).put(M_YK_TIP_LAST_TIME, Long.valueOf(time));
    }

    public int getYkTipTime() {
        return KVUtils.getInstance(KV_CONFIG).getInt(M_YK_TIP_TIME);
    }

    public boolean isAgreePrivacy() {
        return KVUtils.getInstance(KV_CONFIG).getBoolean(IS_AGREE_PRIVACY);
    }

    public OMUser getOMUser() {
        OMUserBean userBean = getUserBean();
        return OMBeanConverter.toOMUser(userBean);
    }

    public boolean isAntiAddiction() {
        return AppConfig.readBooleanConfig(SDK_ANTI_ADDICTION);
    }

    /**
     * Returns false unconditionally.
     */
    public boolean shouldSkipCheck() {
        return false;
    }

    public String getRealCard() {
        return KVUtils.getInstance(KV_CONFIG).getString(M_REAL_CARD);
    }

    /**
     * Defaults to true when nothing has been stored, so a fresh install reports true until
     * setFirst(false) is called.
     */
    public boolean isFirst() {
        return KVUtils.getInstance(KV_CONFIG).getBoolean(LAST_IS_FIRST_CONFIG, true);
    }

    public long getFirstLoginTime() {
        return KVUtils.getInstance(KV_CONFIG).getLong(M_FIRST_LOGIN_TIME);
    }

    public String getRealName() {
        return KVUtils.getInstance(KV_CONFIG).getString(M_REAL_NAME);
    }


    /**
     * After a restart the flag is false even when a user record is still stored, so this returns
     * false until setLoggedIn(true) or setUserBean(non-null) runs.
     */
    public boolean isLoggedIn() {
        return userLoggedIn && getUserBean() != null;
    }


    public void setH5Pay(boolean isH5Pay) {
        KVUtils.getInstance(KV_CONFIG).put(M_USER_H5_PAY_CONFIG, isH5Pay);
    }

    private MGameUserInfoBean gameUserInfo;

    public MGameUserInfoBean getGameUserInfo() {
        return gameUserInfo;
    }

    public long getRecodeTimeRequest() {
        return KVUtils.getInstance(KV_CONFIG).getLong(RECODE_TIME_REQUEST_CONFIG);
    }

    public void setRealName(String name) {
        KVUtils.getInstance(KV_CONFIG).put(M_REAL_NAME, name);
    }

    public void setYkTipTime(int time) {
        KVUtils.getInstance(KV_CONFIG).put(M_YK_TIP_TIME, time);
    }

    public void setRecodeTimeRequest(long time) {
        KVUtils.getInstance(KV_CONFIG).put(RECODE_TIME_REQUEST_CONFIG, Long.valueOf(time));
    }


    public void setUserDebug(boolean isUserDebug) {
        KVUtils.getInstance(KV_CONFIG).put(M_USER_DEBUG_CONFIG, isUserDebug);
    }


    public String getDeviceInfo() {
        return KVUtils.getInstance(KV_CONFIG).getString(DEVICE_INFO_CONFIG);
    }


    /**
     * Stored as the string "true" or "false" through AppConfig, and read back by isAntiAddiction
     * via readBooleanConfig under the same key.
     */
    public void setAntiAddiction(boolean state) {
        AppConfig.saveSdkConfig(SDK_ANTI_ADDICTION, String.valueOf(state));
    }


    public void setRealCard(String realCard) {
        KVUtils.getInstance(KV_CONFIG).put(M_REAL_CARD, realCard);
    }

    public String getManufacturer() {
        if (StringUtils.isSpace(manufacturer)) {
            manufacturer = DeviceUtils.getManufacturer();
        }
        return manufacturer;
    }

    /**
     * Lower-cased before caching, so callers always get the lower-case form.
     */
    public String getCpuName() {
        if (StringUtils.isSpace(cpuName)) {
            cpuName = DeviceUtils.getCpuName().toLowerCase();
        }
        return cpuName;
    }

    public void setLastRecodeRequestTime(long time) {
        KVUtils.getInstance(KV_CONFIG).put(LAST_RECODE_REQUEST_CONFIG, Long.valueOf(time));
    }

    public void setFirst(boolean isFirst) {
        KVUtils.getInstance(KV_CONFIG).put(LAST_IS_FIRST_CONFIG, isFirst);
    }

    /**
     * The cache is assigned first. Null clears the stored record and the login flag; non-null
     * persists the record and sets the flag, so isLoggedIn follows this call directly.
     */
    public synchronized void setUserBean(OMUserBean userBean) {
        this.userBean = userBean;
        if (userBean == null) {
            KVUtils.getInstance(KV_USER).remove(M_USER_INFO);
            userLoggedIn = false;
        } else {
            userLoggedIn = true;
            KVUtils.getInstance(KV_USER).put(M_USER_INFO, userBean);
        }
    }

    public void setAgreePrivacy(boolean isAgree) {
        KVUtils.getInstance(KV_CONFIG).put(IS_AGREE_PRIVACY, isAgree);
    }

    /**
     * Writes both the field and the store, so the next getDeviceLevel returns this value without a
     * store read.
     */
    public void setDeviceLevel(int deviceLevel) {
        this.deviceLevel = deviceLevel;
        KVUtils.getInstance(KV_CONFIG).put(DEVICE_LEVEL_CONFIG, deviceLevel);
    }

    /**
     * Pay items and game user info are held in memory only and are empty again after a process
     * restart.
     */
    public void setPayItems(List<OMPayItemBean> payItems) {
        this.payItems = payItems;
    }

    public void setDeviceUpdateTime(long time) {
        KVUtils.getInstance(KV_CONFIG).put(DEVICE_UPDATE_TIME_CONFIG, Long.valueOf(time));
    }

    public void setDeviceInfo(String deviceInfo) {
        KVUtils.getInstance(KV_CONFIG).put(DEVICE_INFO_CONFIG, deviceInfo);
    }

    /**
     * A null or unrecognized value stores 0, which getLoginUIType reads back as DEFAULT.
     */
    public void setLoginUIType(MLoginUIType loginUIType) {
        // stored codes: 1 = device id auto login, 2 = invite code, 0 = default
        int loginType = 0;
        if (loginUIType == MLoginUIType.DEVICEIDAUTO) {
            loginType = 1;
        } else if (loginUIType == MLoginUIType.INVITECODE) {
            loginType = 2;
        }
        AppConfig.saveSdkConfig(APP_KEY_LOGIN_TYPE, String.valueOf(loginType));

    }

    /**
     * Cached the same way as the other device fields, holding the first ABI that DeviceUtils
     * reports.
     */
    public String getAbi() {
        if (StringUtils.isSpace(abi)) {
            abi = DeviceUtils.getFirstABI();
        }
        return abi;
    }

    public void setGameUserInfo(MGameUserInfoBean gameUserInfo) {
        this.gameUserInfo = gameUserInfo;
    }
}
