/*
 * Builds one signed SDK request. Callers chain url() and param() to collect fields in a key-sorted
 * map, then call post, get or buildUrl. Each of these first runs makePublicParams, which adds
 * device, game and session fields and a timestamp. It then computes sign as an MD5 over every
 * non-null field plus TelvoNixConfig.KEY. Null-valued fields are left out of the sign, the request
 * and the built URL alike, so all three cover the same set.
 */
package com.telvonix.sdk.framework.net;

import android.net.Uri;
import android.os.Build;

import com.telvonix.sdk.TelvoNix;
import com.telvonix.sdk.framework.Http.request.JSONObjectRequest;
import com.telvonix.sdk.framework.Http.response.HttpResponse;
import com.telvonix.sdk.framework.config.TelvoNixConfig;
import com.telvonix.sdk.framework.util.AceDeviceUtils;
import com.telvonix.sdk.framework.util.DeviceIdUtil;
import com.telvonix.sdk.framework.util.DeviceUtil;
import com.telvonix.sdk.framework.util.MD5Util;
import com.telvonix.sdk.framework.util.NetWorkUtil;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONObject;

public class Http {


    private String mUrl;
    /**
     * A TreeMap keeps keys in ascending order, so the sign text, request fields and built query
     * all share one order, for example ad_code, then android_id, then device.
     */
    private Map<String, String> paramMap = new TreeMap<>();

    private Http(String url) {
        mUrl = url;
    }

    public static Http url(String url) {
        return new Http(url);
    }

    public Http param(String key, String value) {
        paramMap.put(key, value);
        return this;
    }

    /**
     * A null map is ignored, and an incoming key replaces an earlier value with the same name.
     */
    public Http param(Map<String, String> params) {
        if (params != null) {
            paramMap.putAll(params);
        }
        return this;
    }

    /**
     * Appends "&" straight after mUrl, which fits the "?method=..." URLs. Example:
     * "...?method=user.init&ad_code=...&device=1&...&sign=...&", with a trailing "&". Values are
     * URL-encoded; the sign covers them as they were before encoding.
     */
    public String buildUrl() {
        makePublicParams();
        StringBuilder builder = new StringBuilder();
        builder.append(mUrl).append("&");
        Set<String> keySets = paramMap.keySet();
        for (String key : keySets) {
            String value = paramMap.get(key);
            if (value != null) {
                builder.append(key).append("=").append(Uri.encode(value)).append("&");
            }
        }
        return builder.toString();
    }

    /**
     * 发送POST请求
     */
    public void post(HttpResponse.Listener<JSONObject> response) {
        // Fields go to mUrl through request.param instead of being appended to the URL as in
        // buildUrl.
        makePublicParams();
        JSONObjectRequest request = new JSONObjectRequest(mUrl, JSONObjectRequest.POST);
        Set<String> keySets = paramMap.keySet();
        for (String key : keySets) {
            String value = paramMap.get(key);
            if (value != null) {
                request.param(key, value);
            }
        }
        request.response(response).execute();
    }

    /**
     * 发送GET请求
     */
    public void get(HttpResponse.Listener<JSONObject> response) {
        makePublicParams();
        JSONObjectRequest request = new JSONObjectRequest(mUrl);
        Set<String> keySets = paramMap.keySet();
        for (String key : keySets) {
            String value = paramMap.get(key);
            if (value != null) {
                request.param(key, value);
            }
        }
        request.response(response).execute();
    }

    /**
     * Runs on every buildUrl, post and get, and overwrites any caller value under the same key,
     * such as time or game_id. The time field is read fresh on each call, so the sign changes with
     * it.
     */
    private void makePublicParams() {
        paramMap.put("game_id", TelvoNixConfig.readSdkConfig("HD_GAME_ID"));
        paramMap.put("game_pkg", TelvoNixConfig.readSdkConfig("HD_GAME_PKG"));
        paramMap.put("partner_id", TelvoNixConfig.readSdkConfig("HD_PARTNER_ID"));
        paramMap.put("ad_code", TelvoNixConfig.readSdkConfig("HD_CHANNEL_ID"));
        paramMap.put("uuid", DeviceUtil.getImei());
        paramMap.put("onekey",DeviceUtil.getOneDeviceId());
        paramMap.put("oaid",DeviceUtil.getOaid());
        paramMap.put("imei", DeviceIdUtil.getImei());
        paramMap.put("android_id", DeviceIdUtil.getAndroidId());
        paramMap.put("is_emulator", DeviceUtil.isEmulator() ? "1" : "0");
        paramMap.put("sess_id", TelvoNix.getInstance().getSessionId());
        paramMap.put("dname", DeviceUtil.getDeviceName());
        paramMap.put("net_type", NetWorkUtil.getNetWork(TelvoNix.getInstance().getApplication()));
        paramMap.put("os_ver", Build.VERSION.RELEASE);
        paramMap.put("sdk_ver", "1.0.9");
        paramMap.put("game_ver", DeviceUtil.getVersionName());
        paramMap.put("ver_code", DeviceUtil.getVersionCode());
        paramMap.put("device", "1");
        paramMap.put("ace_device_id", AceDeviceUtils.getAceDeviceId());
        paramMap.put("ace_channel", TelvoNixConfig.readSdkConfig("SDK_ACE_CHANNEL_NAME"));
        paramMap.put("time", System.currentTimeMillis() + "");
        // createSign runs before this put, so on the first call the sign covers every other field
        // but no sign entry.
        paramMap.put("sign", createSign());
    }

    private String createSign() {
        StringBuilder stringBuilder = new StringBuilder();
        Set<Map.Entry<String, String>> entrySet = paramMap.entrySet();
        for (Iterator<Map.Entry<String, String>> iterator = entrySet.iterator(); iterator.hasNext(); ) {
            Map.Entry<String, String> entry = iterator.next();
            String key = entry.getKey();
            String value = entry.getValue();
            if (value != null) {
                stringBuilder.append(key).append("=").append(value).append("&");
            }
        }
        // sdk_ver, device and time are never null, so the text is never empty, and dropping its
        // last character removes the trailing "&". For example, fields a=1 and b=2 give "a=1&b=2"
        // followed by the key, which is then hashed and lower-cased.
        String signText = stringBuilder.substring(0, stringBuilder.length() - 1) + TelvoNixConfig.KEY;
        return MD5Util.md5(signText).toLowerCase();
    }


}
