/*
 * Caches two device identifiers in static fields, with "unknow" marking a value not yet fetched.
 * getImei reads the telephony device id only when READ_PHONE_STATE is granted and the system is
 * below Android 10. Any failure or missing value becomes an empty string. getAndroidId tries a
 * value saved in shared preferences under ACE_ANDROID_ID, then the system Android ID, then a
 * random UUID, and persists whatever it picked so later runs reuse it.
 */
package com.telvonix.sdk.framework.util;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.telvonix.sdk.TelvoNix;
import com.telvonix.sdk.framework.permission.AcePermission;

import java.util.UUID;

/**
 * 获取设备Id的工具类
 */
public class DeviceIdUtil
{

    /**
     * After the first getImei call this holds either a device id or "", never "unknow". Later
     * calls therefore skip the lookup even if the permission is granted afterwards.
     */
    private static String imei = "unknow";
    /**
     * 获取IMEI
     */
    public static String getImei()
    {
        try
        {
            if (imei.equals("unknow"))
            {
                //获取权限，权限申请未获取时调用该方法会exception并赋值空
                if (AcePermission.checkPermission(TelvoNix.getInstance().getApplication(),
                        Manifest.permission.READ_PHONE_STATE))
                {
                    //android10.0 对IMEI权限做了收缩，禁止外部应用获取IMEI信息。
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
                    {
                        TelephonyManager tm = (TelephonyManager) TelvoNix.getInstance().getApplication().getSystemService(Context.TELEPHONY_SERVICE);

                        // getDeviceId may return null, which the check below turns into "".
                        imei = tm.getDeviceId();
                    }
                }
            }
        }
        catch (Exception ex)
        {
            imei = "";
        }
        // Covers a null id and the cases where the permission or version check skipped the lookup.
        if (imei == null || imei.equals("unknow")) imei = "";
        return imei;
    }

    private static String androidId = "unknow";

    /**
     * 获取AndroidId
     */
    public static String getAndroidId()
    {
        try
        {
            if (androidId.equals("unknow"))
            {
                // The stored value comes first so the id stays the same across runs, including
                // when a random UUID was chosen earlier.
                androidId = SharedPreferencesUtil.getString(TelvoNix.getInstance().getApplication(), "ACE_ANDROID_ID");
                if(TextUtils.isEmpty(androidId))
                {
                    androidId = Settings.Secure.getString(TelvoNix.getInstance().getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
                    // An empty system id, or that one listed value, is replaced by a random UUID.
                    if (TextUtils.isEmpty(androidId) || androidId.equals("9774d56d682e549c")){
                        androidId = UUID.randomUUID().toString();
                    }

                    SharedPreferencesUtil.putValue(TelvoNix.getInstance().getApplication(), "ACE_ANDROID_ID", androidId);
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            // On any exception a fresh UUID is made and stored, overwriting any id saved before.
            androidId = UUID.randomUUID().toString();
            SharedPreferencesUtil.putValue(TelvoNix.getInstance().getApplication(), "ACE_ANDROID_ID", androidId);
        }

        return androidId;
    }
}
