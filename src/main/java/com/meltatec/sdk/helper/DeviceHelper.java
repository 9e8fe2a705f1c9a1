/*
 * Rates the device's performance as an integer level by matching its GPU name, CPU name and memory
 * size against a JSON table, and keeps that table current from the server. The level is cached in
 * SdkConfig, where -1 means "not computed". The table comes from SdkConfig's stored device info
 * or, when that is empty, a bundled raw resource. updateDeviceInfo compares the server's update
 * time with the stored one; on a change, downloadDeviceJson stores the new JSON and resets the
 * level to -1 so the next getDeviceLevel call recomputes it.
 */
package com.meltatec.sdk.helper;

import android.content.Context;
import android.text.TextUtils;

import com.telvonix.sdk.framework.util.ResourcesUtil;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.omgbase.utils.ConvertUtils;
import com.meltatec.omgbase.utils.DeviceUtils;
import com.meltatec.omgbase.utils.ResourceUtils;
import com.meltatec.omgbase.utils.Utils;
import com.meltatec.sdk.bean.OMEventUpdateBean;
import com.meltatec.sdk.config.SdkConfig;
import com.meltatec.sdk.data.OMDataManager;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;

import java.util.Iterator;

import org.json.JSONObject;

public class DeviceHelper {

    /**
     * Returns the cached level unless it is -1; otherwise it computes, stores and returns a new
     * one. The nested overload returns 0 instead of throwing on bad input, and that 0 is cached
     * like any other level. An exception caught here, such as one from reading the raw resource,
     * yields 0 without caching it.
     */
    public static int getDeviceLevel(String gpuName) {
        int deviceLevel = SdkConfig.getInstance().getDeviceLevel();

        try {
            Context context = SdkConfig.getInstance().getContext();
            // -1 means the level has not been computed yet
            if (deviceLevel == -1) {
                String jsonDeviceLevelInfo = SdkConfig.getInstance().getDeviceInfo();
                if (TextUtils.isEmpty(jsonDeviceLevelInfo)) {
                    jsonDeviceLevelInfo = ResourceUtils.readRaw2String(ResourcesUtil.getRawIdByName(Utils.getApp(), "omgsdk_device_info"));
                }

                deviceLevel = getDeviceLevel(context, jsonDeviceLevelInfo, gpuName);
                SdkConfig.getInstance().setDeviceLevel(deviceLevel);
            }
        } catch (Exception e) {
            OMLog.error("getDeviceLeve has error", e);
            deviceLevel = 0;
        }

        OMLog.log("当前设备级别：" + deviceLevel);
        return deviceLevel;
    }

    public static int getDeviceLevel(Context context, String jsonConfig, String gpuName) {
        try {
            // Memory is compared as a formatted size string that must equal a "mem" key exactly,
            // while CPU and GPU names are matched ignoring case.
            String memorySize = ConvertUtils.byte2MemorySize(DeviceUtils.getTotalMemory());
            String cpuName = DeviceUtils.getCpuName();
            cpuName = cpuName.toLowerCase();
            OMLog.log("memory:" + memorySize);
            OMLog.log("cpu：" + cpuName);
            OMLog.log("gpu：" + gpuName);
            // A malformed config throws here and falls through to the 0 returned at the end; a
            // config with no "android" object also returns 0.
            JSONObject jsonObject = new JSONObject(jsonConfig);
            if (jsonObject.has("android")) {
                JSONObject androidObject = jsonObject.getJSONObject("android");
                int gpuLevel = -1;
                if (androidObject.has("gpu")) {
                    JSONObject gpuObject = androidObject.getJSONObject("gpu");
                    // Each key's value is read with getInt before its name is compared, so a
                    // non-integer entry met before the match fails the whole lookup with 0.
                    for (Iterator<String> it = gpuObject.keys(); it.hasNext(); ) {
                        String gpu = it.next();
                        int level = gpuObject.getInt(gpu);
                        if (gpuName.equalsIgnoreCase(gpu)) {
                            gpuLevel = level;
                            break;
                        }
                    }
                }
                int cpuLevel = -1;
                if (androidObject.has("cpu")) {
                    JSONObject cpuObject = androidObject.getJSONObject("cpu");
                    for (Iterator<String> it = cpuObject.keys(); it.hasNext(); ) {
                        String cpu = it.next();
                        int level = cpuObject.getInt(cpu);
                        if (cpuName.equalsIgnoreCase(cpu)) {
                            cpuLevel = level;
                            break;
                        }
                    }
                }
                int memoryLevel = -1;
                if (androidObject.has("mem")) {
                    JSONObject memObject = androidObject.getJSONObject("mem");
                    if (memObject.has(memorySize)) {
                        memoryLevel = memObject.getInt(memorySize);
                    }
                    // Falls back to the "Max" entry when the exact size is absent; if "mem" has no
                    // "Max" key, getInt throws and the method returns 0.
                    if (memoryLevel == -1) {
                        memoryLevel = memObject.getInt("Max");
                    }
                }
                OMLog.log("当前GPU级别：" + gpuLevel);
                OMLog.log("当前CPU级别：" + cpuLevel);
                OMLog.log("当前内存级别：" + memoryLevel);
                // GPU and CPU levels take priority, and the lower one wins when both match; memory
                // is used only when neither matched. Example: gpu 3 and cpu 2 give 2, gpu 3 alone
                // gives 3, and no match with memory level 1 gives 1. With no "mem" object either,
                // -1 is returned; the caching caller stores it and so recomputes on the next call.
                if (gpuLevel != -1) {
                    if (cpuLevel != -1) {
                        return Math.min(gpuLevel, cpuLevel);
                    } else {
                        return gpuLevel;
                    }
                } else {
                    if (cpuLevel != -1) {
                        return cpuLevel;
                    } else {
                        return memoryLevel;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            OMLog.error("getDeviceLevel", e);
        }
        return 0;
    }

    public static void updateDeviceInfo() {
        // 请求服务器中配置的设备信息文件，判断是否有更新
        OMDataManager.getInstance().getDeviceJsonInfo(new OMHttpResponseCallback<OMEventUpdateBean.DataBean>() {
            @Override
            public void onSuccess(OMEventUpdateBean.DataBean deviceConfig) {
                OMLog.log("request device info success:" + deviceConfig.getJson_url());
                // 从缓存中读取当前已应用的设备文件更新时间
                long appliedUpdateTime = SdkConfig.getInstance().getDeviceUpdateTime();
                // An update is taken whenever the two times differ, in either direction, but only
                // when a download URL is given; an empty URL keeps the current table.
                if (appliedUpdateTime != deviceConfig.getUpdated_at() && !TextUtils.isEmpty(deviceConfig.getJson_url())) {
                    // 存在更新, 下载文件
                    OMLog.log("request device info has update");
                    downloadDeviceJson(deviceConfig.getJson_url(), deviceConfig.getUpdated_at());
                }
            }

            @Override
            public void onFail(int code, String msg) {
                OMLog.log("request device info fail");
            }
        });
    }

    /**
     * The update time is stored only after the JSON downloads, so a failed download leaves the old
     * time and the next updateDeviceInfo call tries again.
     */
    public static void downloadDeviceJson(String deviceJsonUrl, final long updatedAt) {
        OMDataManager.getInstance().getEventJson(deviceJsonUrl, new OMHttpResponseCallback<String>() {
            @Override
            public void onSuccess(String deviceJson) {
                OMLog.log("download device json success");
                SdkConfig.getInstance().setDeviceUpdateTime(updatedAt);
                SdkConfig.getInstance().setDeviceInfo(deviceJson);
                // 重置设备等级
                SdkConfig.getInstance().setDeviceLevel(-1);
            }

            @Override
            public void onFail(int code, String msg) {
                OMLog.log("download device json fail");
            }
        });
    }
}
