package com.meltatec.sdk.data;

import com.meltatec.omgbase.channel.AppChannel;
import com.meltatec.omgbase.config.AppConfig;
import com.meltatec.omgbase.utils.EncryptUtils;
import com.meltatec.sdk.bean.OMUserBean;
import com.meltatec.sdk.config.SdkConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Request parameters of OMDataManager. Every game-server call carries the common body params
 * (app_id, game_id, channel_id, device_id) and the user token as header "token". Before sending,
 * params and headers each get "time" (seconds) and "sign": the lower-case MD5 of their non-null
 * entries sorted by key, joined as k=v with '&', followed by the setting sdkSecret. The CRM calls
 * get appId, gameId and userId in their params, signed the same way, and the token header.
 * Every method accepts null and returns a new map.
 */
public class ParamHelper {

    /**
     * Common body params.
     */
    public Map<String, String> commonParams() {
        Map<String, String> params = new HashMap<>();
        params.put("app_id", AppConfig.readStringConfig("appId"));
        params.put("game_id", AppConfig.readStringConfig("gameId"));
        params.put("channel_id", AppChannel.getChannelId());
        params.put("device_id", SdkConfig.getInstance().getUniqueId());
        return params;
    }

    /**
     * Common headers.
     */
    public Map<String, String> commonHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("token", userToken());
        return headers;
    }

    /**
     * The common body params with the call's own params over them.
     */
    public Map<String, String> withCommonParams(Map<String, String> params) {
        Map<String, String> merged = commonParams();
        if (params != null) {
            merged.putAll(params);
        }
        return merged;
    }

    /**
     * Signs the body params.
     */
    public Map<String, String> signParams(Map<String, String> params) {
        return sign(params);
    }

    /**
     * Signs the headers.
     */
    public Map<String, String> signHeaders(Map<String, String> headers) {
        return sign(headers);
    }

    /**
     * CRM params: the call's params with appId, gameId and userId, signed.
     */
    public Map<String, String> crmParams(Map<String, String> params) {
        Map<String, String> crmParams = new HashMap<>();
        crmParams.put("appId", AppConfig.readStringConfig("appId"));
        crmParams.put("gameId", AppConfig.readStringConfig("gameId"));
        OMUserBean user = SdkConfig.getInstance().getUserBean();
        crmParams.put("userId", user == null ? "" : user.getUser_id());
        if (params != null) {
            crmParams.putAll(params);
        }
        return sign(crmParams);
    }

    /**
     * CRM headers: the call's headers with the token header.
     */
    public Map<String, String> crmHeaders(Map<String, String> headers) {
        Map<String, String> crmHeaders = commonHeaders();
        if (headers != null) {
            crmHeaders.putAll(headers);
        }
        return crmHeaders;
    }

    private String userToken() {
        OMUserBean user = SdkConfig.getInstance().getUserBean();
        return user == null || user.getUser_token() == null ? "" : user.getUser_token();
    }

    private Map<String, String> sign(Map<String, String> map) {
        // Null values are left out, as HttpManager does not send them.
        TreeMap<String, String> signed = new TreeMap<>();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (entry.getValue() != null) {
                    signed.put(entry.getKey(), entry.getValue());
                }
            }
        }
        signed.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : signed.entrySet()) {
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(entry.getKey()).append('=').append(entry.getValue());
        }
        text.append(AppConfig.readStringConfig("sdkSecret"));
        signed.put("sign", EncryptUtils.encryptMD5(text.toString()).toLowerCase());
        return signed;
    }
}
