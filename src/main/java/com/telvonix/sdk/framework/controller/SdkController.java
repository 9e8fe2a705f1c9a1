/*
 * Runs the SDK's three server exchanges: startup init, partner login and a one-time OAID upload.
 * Each goes out through Http and is handled in a BaseJsonResponse callback. init saves the server
 * settings through TelvoNixConfig, records partner_out on TelvoNix, starts the statistics, push
 * and channel plugins, and sets the init status; any failure reports INIT_FAIL. partnerLogin hands
 * the reply to the caller's callback and then to parserLogin, which publishes an AceUserInfo and,
 * unless partner_out is 1, saves the account to DbHelper. In the shown code, partner_out reaches
 * setPartnerOut only in init's success path.
 */
package com.telvonix.sdk.framework.controller;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.telvonix.sdk.TelvoNix;
import com.telvonix.sdk.framework.config.TelvoNixConfig;
import com.telvonix.sdk.framework.model.AceUserInfo;
import com.telvonix.sdk.framework.net.BaseJsonResponse;
import com.telvonix.sdk.framework.net.Http;
import com.telvonix.sdk.framework.net.HttpContract;
import com.telvonix.sdk.framework.proxy.plugin.PluginProxyImpl;
import com.telvonix.sdk.framework.proxy.push.PushImpl;
import com.telvonix.sdk.framework.proxy.statistics.StatisticsImpl;
import com.telvonix.sdk.framework.sql.DbHelper;
import com.telvonix.sdk.framework.sql.UserData;
import com.telvonix.sdk.framework.ui.dialog.AceTipExitDialog;
import com.telvonix.sdk.framework.util.AceDeviceUtils;
import com.telvonix.sdk.framework.util.AceLogUtil;
import com.telvonix.sdk.framework.util.SharedPreferencesUtil;
import com.telvonix.sdk.framework.util.ThreadUtil;

import java.io.IOException;
import java.util.Map;

import org.json.JSONObject;

public class SdkController {
    /**
     * Blocks a second OAID request while one is in flight. It is set before the request and
     * cleared in every callback. It lives only in memory, so the hasUpdateOaid preference is what
     * stops uploads on later launches.
     */
    private static boolean uploadOaiding=false;
    /**
     * Posts the cp_call_init event first, then the init request carrying the install flag plus
     * Http's public params. All follow-up work happens in the response callbacks.
     */
    public static void init(Application application, final Context context) {
        EventController.postEvent("cp_call_init", null, null);
        // The flag defaults to "1" and becomes "0" only in onSuccess, so each launch sends
        // install=1 until one init succeeds.
        String installStr = SharedPreferencesUtil.getString(context, "is_install", "1");
        Http.url(HttpContract.SDK_INIT_URL)
                .param("install", installStr)
                .post(new BaseJsonResponse() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        JSONObject jsonData = jsonObject.optJSONObject("data");
                        // A reply without data leaves every setting at its default.
                        if (jsonData == null) {
                            jsonData = new JSONObject();
                        }
                        SharedPreferencesUtil.putValue(context, "is_install", "0");
                        // optString gives "" for an absent key, so a missing setting is still
                        // passed to saveSdkConfig as an empty string rather than skipped.
                        TelvoNixConfig.saveSdkConfig("show_privacy", jsonData.optString("show_privacy"));
                        TelvoNixConfig.saveSdkConfig("show_float_win", jsonData.optString("show_float_win"));
                        TelvoNixConfig.saveSdkConfig("service_qq", jsonData.optString("service_qq"));
                        TelvoNixConfig.saveSdkConfig("service_kf", jsonData.optString("service_kf"));
                        TelvoNixConfig.saveSdkConfig("service_gzh", jsonData.optString("service_gzh"));
                        TelvoNixConfig.saveSdkConfig("service_phone", jsonData.optString("service_phone"));
                        TelvoNixConfig.saveSdkConfig("service_time", jsonData.optString("service_time"));
                        TelvoNixConfig.saveSdkConfig("game_group_name", jsonData.optString("game_group_name"));
                        // The two H5 keys are read in lower case from the reply but saved under
                        // upper-case config names.
                        TelvoNixConfig.saveSdkConfig("H5_TEST_URL", jsonData.optString("h5_test_url"));
                        TelvoNixConfig.saveSdkConfig("H5_URL", jsonData.optString("h5_url"));
                        // A missing partner_out reads as 0. The plugin is replaced only for 1, and
                        // before the value is stored on TelvoNix and in preferences.
                        int partnerOut = jsonData.optInt("partner_out");
                        if (partnerOut == 1) {
                            PluginProxyImpl.getInstance().replacePlugin();
                        }
                        TelvoNix.getInstance().setPartnerOut(partnerOut);
                        SharedPreferencesUtil.putValue(context, "partner_out", String.valueOf(partnerOut));
                        //初始化统计sdk
                        StatisticsImpl.getInstance().initChannel(context,jsonData);
                        //初始化推送
                        PushImpl.getInstance().initChannel(context,jsonData);
                        // Init status turns true only after the statistics and push channels have
                        // received the data, and just before the channel SDK plugin starts.
                        TelvoNix.getInstance().setInitStatus(true);
                        PluginProxyImpl.getInstance().initChannelSDK();
                    }

                    @Override
                    public void onFail(JSONObject jsonObject, String msg) {
                        // Any init failure reports INIT_FAIL to the game with an empty object,
                        // then logs the failure event.
                        TelvoNix.getInstance().setInitStatus(false);
                        TelvoNix.getInstance().sendResult(TelvoNix.INIT_FAIL, new JSONObject());
                        EventController.postEvent("callback_cp_init_failure", null, null);
                    }
                    @Override
                    public void onError(IOException error) {
                        // Routing a transport error through onFail gives the game the same
                        // INIT_FAIL result and failure event as a server-side failure.
                        super.onError(error);
                        onFail(null,null);
                    }
                });

    }

    /**
     * Posts the caller's params, merged with Http's public params, to the partner login endpoint.
     * On success the callback gets the whole reply, and parserLogin then builds the session from
     * its data.
     */
    public static void partnerLogin(Map<String, String> param, final SdkCallback callback) {
        Http.url(HttpContract.SDK_PARTNER_LOGIN_URL)
                .param(param)
                .post(new BaseJsonResponse() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        JSONObject jsonData = jsonObject.optJSONObject("data");
                        if (jsonData == null) {
                            // A reply without data counts as a failure, and onFail then reads code
                            // and msg from this same reply.
                            onFail(jsonObject, "获取不到data");
                            return;
                        }
                        // The callback runs before parserLogin, so at that moment TelvoNix does
                        // not yet hold the new AceUserInfo and login success has not been sent.
                        callback.onSuccess(jsonObject);
                        parserLogin(jsonData);
                    }

                    @Override
                    public void onFail(JSONObject jsonObject, String msg) {
                        // code stays 0 and serverMsg stays "" when the response is null or lacks these
                        // fields, which leads to the generic failure branch.
                        int code = 0;
                        String serverMsg = "";
                        try {
                            code = jsonObject.getInt("code");
                            serverMsg = jsonObject.getString("msg");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Code 109 with a live activity only shows the exit dialog on the UI
                        // thread. Neither the callback nor LOGIN_FAIL fires on that path.
                        if (code == 109) {
                            if (TelvoNix.getInstance().getActivity() != null) {
                                // The value is copied into a local because the Runnable can
                                // capture only effectively final variables, and serverMsg is
                                // reassigned in the try block above.
                                String finalMsg = serverMsg;
                                ThreadUtil.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Context context = TelvoNix.getInstance().getActivity();
                                        new AceTipExitDialog(context, finalMsg).show();

                                    }
                                });
                            } else {
                                AceLogUtil.d("activity is null：" + code);
                                callback.onFail(jsonObject);
                                TelvoNix.getInstance().sendResult(TelvoNix.LOGIN_FAIL, null);
                                EventController.postEvent("callback_cp_login_failure", null, null);
                            }
                        } else {
                            callback.onFail(jsonObject);
                            TelvoNix.getInstance().sendResult(TelvoNix.LOGIN_FAIL, null);
                            EventController.postEvent("callback_cp_login_failure", null, null);
                        }
                    }

                    @Override
                    public void onError(IOException error) {
                        // A transport error hands the callback an empty object and does nothing
                        // else. Unlike onFail, it sends no LOGIN_FAIL result and posts no failure
                        // event.
                        callback.onFail(new JSONObject());
                    }
                });


    }

    /**
     * Builds AceUserInfo from the login "data", publishes it on TelvoNix and signals login success.
     */
    private static void parserLogin(JSONObject jsonData) {
        String userId = jsonData.optString("user_id");
        String username = jsonData.optString("username");
        String specialUser = jsonData.optString("specialUser");
        int userStatus = jsonData.optInt("userStatus");
        String nick_name = jsonData.optString("nick_name");
        String channelId = jsonData.optString("channelId");
        String gameId = jsonData.optString("gameId");
        String phone = jsonData.optString("phone");
        String token = jsonData.optString("token");
        String sdk_token = jsonData.optString("sdk_token");
        String bind_phone = jsonData.optString("bind_phone");
        String user_type = jsonData.optString("user_type");
        String id_check = jsonData.optString("id_check");


        AceUserInfo aceUserInfo = new AceUserInfo();
        aceUserInfo.setUserId(userId);
        aceUserInfo.setUserName(username);
        aceUserInfo.setSpecialUser(specialUser);
        aceUserInfo.setUserStatus(userStatus);
        aceUserInfo.setNickName(nick_name);
        aceUserInfo.setChannelId(channelId);
        aceUserInfo.setGameId(gameId);
        aceUserInfo.setPhone(phone);
        aceUserInfo.setToken(token);
        aceUserInfo.setSdkToken(sdk_token);
        // bind_phone, user_type and id_check must hold integer text. Integer.parseInt throws
        // NumberFormatException on "" or any other text, and that would stop this method before
        // setUserInfo and sendLoginSuccess.
        aceUserInfo.setBindPhone(Integer.parseInt(bind_phone));
        aceUserInfo.setUserType(Integer.parseInt(user_type));
        aceUserInfo.setIdCheck(Integer.parseInt(id_check));
        TelvoNix.getInstance().setUserInfo(aceUserInfo);


        TelvoNix.getInstance().sendLoginSuccess();
        // The account is saved for later logins only when partner_out is not 1. user_type is saved
        // as its original string, and the last UserData argument is left empty.
        if (TelvoNix.getInstance().getPartnerOut() != 1) {
            UserData userData = new UserData(userId, sdk_token, user_type, username, "");
            DbHelper.getInstance().save(userData);
        }
    }

    /**
     * Updates the local OAID on every call with a non-empty value, but uploads it at most once. A
     * stored hasUpdateOaid of true ends the call, and the in-memory flag blocks overlapping
     * uploads. A failed upload clears the flag without setting the preference, so a later call
     * tries again.
     */
    public static void uploadOaid(String oaid) {
        if (TextUtils.isEmpty(oaid)) {
            AceLogUtil.d("oaid is null !");
            return;
        }
        AceDeviceUtils.updateOaid(TelvoNix.getInstance().getApplication(), oaid);
        boolean hasUploadOaid = SharedPreferencesUtil.getBoolean(TelvoNix.getInstance().getApplication(), "hasUpdateOaid");
        if (hasUploadOaid) {
            AceLogUtil.d("oaid already upload !");
            return;
        }
        if (uploadOaiding) {
            AceLogUtil.d("oaid uploading !");
            return;
        }
        uploadOaiding = true;
        AceLogUtil.d("oaid start upload!");


        // The OAID is written to config and preferences before the request is sent, so it is kept
        // even when the upload fails.
        TelvoNixConfig.saveSdkConfig("HD_SDK_OAID", oaid);
        SharedPreferencesUtil.putValue(TelvoNix.getInstance().getApplication(), "telvoNixOaid", oaid);
        // No param() call is made, so the request carries only Http's public params, whose oaid
        // field comes from DeviceUtil.getOaid().
        Http.url(HttpContract.SDK_OAID_URL)
                .post(new BaseJsonResponse() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        AceLogUtil.d("oaid upload success!");
                        uploadOaiding = false;
                        // Only a successful reply sets the preference that makes later calls
                        // return early.
                        SharedPreferencesUtil.putValue(TelvoNix.getInstance().getApplication(), "hasUpdateOaid", true);
                    }

                    @Override
                    public void onFail(JSONObject jsonObject, String msg) {
                        AceLogUtil.d("oaid upload fail!");
                        uploadOaiding=false;
                    }

                    @Override
                    public void onError(IOException error) {
                        AceLogUtil.d("oaid upload fail!");
                        uploadOaiding=false;
                    }


                });
    }
}
