/*
 * Gathers device and app identifiers for the SDK, all read through the application held by
 * TelvoNix. getImei builds a cached id in steps: telephony id, then Android ID, then a GUID kept
 * in a config file under the cache dir, then a new random UUID saved there. getOneDeviceId joins
 * the cached IMEI, the MAC and a build-derived UUID, hashes them with MD5, and stores the result
 * in the same file. getAppACEDeviceId appends a timestamp to that id and keeps the result in
 * shared preferences. The remaining methods read version info, the model, an OAID and emulator
 * status, or return fixed values.
 */
package com.telvonix.sdk.framework.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.telvonix.sdk.TelvoNix;
import com.telvonix.sdk.framework.config.TelvoNixConfig;
import com.telvonix.sdk.framework.permission.AcePermission;

import java.security.SecureRandom;
import java.util.UUID;

/**
 * 硬件设备信息获取类
 */
public class DeviceUtil
{
    /**
     * Result of getImei. Once a call completes it is non-empty, so later calls return it straight
     * away; empty means the whole chain runs again.
     */
    private static String _imei;

    private static boolean isEmulator;

    private static final String platformKey = "acegamesdk";

    /**
     * These paths are computed when the class loads, so TelvoNix must already hold its application.
     * For example: <cacheDir>/Android/data/acegamesdk/Config/acegamesdk_config.cfg.
     */
    private static final String SDCARD_PATH = TelvoNix.getInstance().getApplication().getCacheDir().getAbsolutePath();

    private static String ROOT_PATH = SDCARD_PATH + "/Android/data/" + platformKey + "/";

    private static String CONFIG_PATH = ROOT_PATH + "Config/";

    private static final String CONFIG_FILE = CONFIG_PATH + "acegamesdk_config.cfg";

    /**
     * 获取IMEI（java层保存上次获取结果，多次调用节约效率）
     */
    @SuppressLint("MissingPermission")
    public static String getImei()
    {
        // A cache hit returns without checking permissions or touching files.
        if(!TextUtils.isEmpty(_imei))
        {
            return _imei;
        }
        else
        {
            // Starts empty, so without the permission the code drops straight to the config-file
            // fallback.
            _imei = "";

            if(AcePermission.checkPermission(TelvoNix.getInstance().getApplication(), "android.permission.READ_PHONE_STATE"))
            {
                //android10.0 对IMEI权限做了收缩，禁止外部应用获取IMEI信息。
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
                {
                    TelephonyManager tm = (TelephonyManager) TelvoNix.getInstance().getApplication().getSystemService(Context.TELEPHONY_SERVICE);

                    // Read only below Android 10. It may be null, which the isEmpty checks below
                    // treat like empty.
                    _imei = tm.getDeviceId();

                    AceLogUtil.v("获取IMEI #1 ====="+_imei);
                }

                //上面获取不到IMEI值时，保存为android_id
                if(TextUtils.isEmpty(_imei))
                {
                    // The Android ID fallback is tried only while the permission is granted;
                    // without it this step is skipped.
                    _imei = getAndroidId();

                    AceLogUtil.v("获取IMEI #2 ====="+_imei);
                }
            }

            //替换无效的IMEI
            if(TextUtils.isEmpty(_imei) || _imei.equals("0"))
            {
                // A GUID saved in the config file by an earlier run is reused, keeping the id
                // stable when no hardware id is available.
                _imei = FileUtil.readConfig(CONFIG_FILE, "ace_guid", "");

                AceLogUtil.v("获取IMEI #3 ====="+_imei);

                if(TextUtils.isEmpty(_imei))
                {
                    _imei = UUID.randomUUID().toString();

                    AceLogUtil.v("获取IMEI #4 ====="+_imei);

                    // Saved so that later process starts read back the same UUID instead of making
                    // a new one.
                    FileUtil.saveConfig(CONFIG_FILE, "ace_guid", _imei);
                }

                AceLogUtil.v("返回IMEI  #2 ====="+_imei);

                return _imei;
            }
            else
            {
                AceLogUtil.v("返回IMEI #1 ====="+_imei);
                return _imei;
            }

        }

    }

    /**
     *  获取用户唯一标识
     */
    public static String getOneDeviceId()
    {
        // The id is computed once and stored under onekeyregisterid. Later calls return the stored
        // value even if the IMEI or build inputs change.
        String OneId = FileUtil.readConfig(CONFIG_FILE, "onekeyregisterid", "");
        if(TextUtils.isEmpty(OneId))
        {
            String mac = getMac();
            String init = getUniquePsuedoID();
            String code = _imei + mac + init;
            OneId = MD5Util.md5(code);
            FileUtil.saveConfig(CONFIG_FILE, "onekeyregisterid", OneId);
            return OneId;
        }
        else
        {
            return OneId;
        }
    }

    /**
     *  获取唯一标识
     */
    private static String getUniquePsuedoID()
    {
        // Builds a 15-character string: "35" followed by 13 digits, each the length of one Build
        // field mod 10. For example, a BRAND of "google" (6 characters) contributes the digit 6.
        String m_szDevIDShort = "35" +
                (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) +
                (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) +
                (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) +
                (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) +
                (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) +
                (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10) +
                (Build.USER.length() % 10); //13 位
        String serial = null;
        try
        {
            // SERIAL is read by reflection; on any exception the fixed text "serial" is used
            // instead. Both UUID halves are String hashCodes widened to long, so the result is
            // derived rather than random and repeats for the same inputs.
            serial = Build.class.getField("SERIAL").get(null).toString();
            return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
        }
        catch (Exception exception)
        {
            serial = "serial"; // 随便一个初始化
            return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
        }
    }
    /**
     * 获取sessionId字符串
     * @param length
     * @return
     */
    public static String getSessionId(int length)
    {
        // 62 characters, and each position picks one through SecureRandom.nextInt(62). A length of
        // zero or less skips the loop and returns "".
        String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        int maxLength = chars.length();
        SecureRandom random = new SecureRandom();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++)
        {
            int number = random.nextInt(maxLength);
            sb.append(chars.charAt(number));
        }
        return sb.toString();
    }

    public static String getAndroidId()
    {
        String androidId = "";
        try
        {
            Context context =  TelvoNix.getInstance().getApplication();

            // Returns "" when there is no application or an exception occurs.
            // Settings.Secure.getString can itself return null, which is passed through.
            if(context != null)
            {
                androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return androidId;
    }

    /**
     * 获取应用版本号
     */
    public static String getVersionCode()
    {
        String version = "";

        try
        {
            PackageManager packageManager = TelvoNix.getInstance().getApplication().getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(TelvoNix.getInstance().getApplication().getPackageName(), 0);
            // versionCode is returned as decimal text, or "" if the package lookup throws.
            version = String.valueOf(packInfo.versionCode);
        }
        catch (Exception ex)
        {
        }

        return version;
    }

    /**
     * 获取应用版本名
     */
    public static String getVersionName()
    {
        String versionName = "";
        try
        {
            PackageManager packageManager = TelvoNix.getInstance().getApplication().getPackageManager();

            PackageInfo packInfo = packageManager.getPackageInfo(TelvoNix.getInstance().getApplication().getPackageName(), 0);

            versionName = packInfo.versionName;
        }
        catch (Exception ex)
        {
        }

        return versionName;
    }

    /**
     * 获取WiFi标识，固定返回NoFound
     */
    @SuppressLint("MissingPermission")
    public static String getWifiId()
    {
        return "NoFound";
    }

    /**
     * 获取应用内唯一设备号
     */
    public static String getAppACEDeviceId()
    {
        String appDeviceId = SharedPreferencesUtil.getString(TelvoNix.getInstance().getApplication(), "ace_device_id");

        if(TextUtils.isEmpty(appDeviceId))
        {
            // Appends the current time in milliseconds as decimal digits. Two installs on one
            // device therefore get different ids even when getOneDeviceId matches.
            appDeviceId = getOneDeviceId() + System.currentTimeMillis();

            SharedPreferencesUtil.putValue(TelvoNix.getInstance().getApplication(), "ace_device_id", appDeviceId);
        }

        return appDeviceId;
    }

    /**
     * 获取手机名称
     */
    public static String getDeviceName()
    {
        return Build.MODEL;
    }

    /**
     * 获取mac地址，固定返回空字符串
     */
    public static String getMac()
    {
        return "";
    }


    public static String getOaid() {

        String oaid = "";
        String key = "HD_SDK_OAID";
        // The SDK config value is tried first. If it is empty, the shared-preferences value
        // (default "") is copied into the SDK config and returned, so an empty result is written
        // back on each call until a value exists.
        String valueOld = TelvoNixConfig.readSdkConfig(key);
        if (TextUtils.isEmpty(valueOld)){
            oaid = SharedPreferencesUtil.getString(TelvoNix.getInstance().getApplication(), "telvoNixOaid", "");
            TelvoNixConfig.saveSdkConfig(key, oaid);
        }else{
            return valueOld;
        }
        return oaid;

    }


    public static boolean isEmulator() {
        // Delegates the check to EmulatorUtils with the application context on every call; nothing
        // is cached here.
        return EmulatorUtils.isEmulator(TelvoNix.getInstance().getApplication());
    }

}
