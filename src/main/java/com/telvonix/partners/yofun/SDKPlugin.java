/*
 * Connects a game to a channel SDK reached through Api, turning its callbacks into results
 * reported through the TelvoNix singleton. The host first delivers onCreate so an activity is
 * stored, then calls initChannelSDK, which registers the HubAction listener and sets the init
 * flag. A channel login is followed by server-side token verification, and only a successful
 * verification sets the login flag. Logout and pay stay blocked until both flags are set. Payment
 * first asks the server for order data, then sends a PayInfo to the channel, and the stored
 * AcePayParam lets onPay match the channel's result to that order.
 */
package com.telvonix.partners.yofun;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;

import com.telvonix.sdk.TelvoNix;
import com.telvonix.sdk.framework.controller.SdkCallback;
import com.telvonix.sdk.framework.controller.SdkController;
import com.telvonix.sdk.framework.model.AcePayParam;
import com.telvonix.sdk.framework.model.AceRoleParam;
import com.telvonix.sdk.framework.proxy.plugin.PluginProxy;
import com.telvonix.sdk.framework.util.AceLogUtil;
import com.telvonix.sdk.simple.sdk.controller.AcePayController;
import com.netease.yofun.external.Api;
import com.netease.yofun.external.HubAction;
import com.netease.yofun.external.data.PayInfo;
import com.netease.yofun.external.data.UserInfo;

import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKPlugin extends PluginProxy {
    
    private final static String TAG = "yofun-telvonix";
    
    /**
     * These flags are static, so every instance of the class shares them. SDK_INIT_FLAG is only
     * ever set to true, by initChannelSDK. The login and logout flags always change together and
     * in opposite directions, except at class load when all three start false.
     */
    public static boolean SDK_INIT_FLAG = false;
    public static boolean SDK_LOGIN_FLAG = false;
    public static boolean SDK_LOGOUT_FLAG = false;
    private Activity mActivity;
    /**
     * Holds the order most recently handed to the channel by sdkPay, and is replaced by each new
     * payment. onPay uses it to match a result to its order and to build the success report.
     */
    private AcePayParam mPayParam;
    
    /**
     * Receives the channel's callbacks only between the register call in initChannelSDK and the
     * unregister call in onDestroy.
     */
    private final HubAction mHubAction = new HubAction() {
        public void onLogout() {
            AceLogUtil.d(TAG, "调用登出接口");
            if (checkFlag()) {
                AceLogUtil.e(TAG, "logout 失败");
                return;
            }
            // The logout flag makes a repeated onLogout report nothing a second time. The flag is
            // cleared again only by a successful token verification.
            if (!SDK_LOGOUT_FLAG) {
                AceLogUtil.e(TAG, "登出成功");
                SDK_LOGOUT_FLAG = true;
                SDK_LOGIN_FLAG = false;
                TelvoNix.getInstance().sendLogoutSuccess();
            }
        }
        
        public void onInit(int code, String msg) {
        }
        
        public void onLogin(final int code, String msg, @NonNull UserInfo userInfo) {
            // A code of 0 is treated as success, and every other code as failure.
            if (code == 0) {
                AceLogUtil.d(TAG, "yofun 登录成功");
                // Because the map is a TreeMap, the keys come out sorted, so access_token comes
                // before uid for whatever code reads them in order.
                TreeMap<String, String> map = new TreeMap<>();
                map.put("uid", userInfo.getUid());
                map.put("access_token", userInfo.getToken());
                loginVerifyToken(map);
            } else {
                AceLogUtil.e(TAG, "yofun 登录失败:" + msg + ",错误代码:" + code);
                JSONObject object = new JSONObject();
                try {
                    object.put("error_code", code);
                    object.put("error_message", msg);
                    // LOGIN_FAIL is the same code sent when server verification fails.
                    TelvoNix.getInstance().sendResult(TelvoNix.LOGIN_FAIL, object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        
        public void onPay(int code, String msg, @NonNull PayInfo payInfo) {
            if (code == 0) {
                // A success is dropped without any report when no payment was started, or when it
                // carries a game order id other than the last one sent. An earlier order's late
                // result therefore reaches no one.
                if (mPayParam == null || !mPayParam.getOrderID().equals(payInfo.getGameOrderId())) {
                    return;
                }
                AceLogUtil.i("支付成功!: " + payInfo);
                TelvoNix.getInstance().sendPaySuccess(mPayParam);
            } else {
                AceLogUtil.e(TAG, "支付失败:" + msg + ",错误代码:" + code);
                JSONObject object = new JSONObject();
                try {
                    // The order id is added only when a payment was started. A failure with no
                    // pending order still reports the code and the message.
                    if (mPayParam != null) {
                        object.put("order_id", mPayParam.getOrderID());
                    }
                    object.put("error_code", code);
                    object.put("error_message", msg);
                    TelvoNix.getInstance().sendResult(TelvoNix.PAY_FAIL, object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        
        public void onQuit(boolean isGameQuit) {
            // When the channel reports that the player did not quit the game, nothing happens.
            if (isGameQuit) {
                AceLogUtil.d(TAG, "退出游戏");
                finishGame();
            }
        }
        
        public void onSplash() {
            AceLogUtil.i(TAG, "onSplash");
        }
    };
    
    @Override
    public void attachBaseContext(Application app) {
        AceLogUtil.i(TAG, "attachBaseContext");
    }
    
    @Override
    public void applicationOnCreate(Application app) {
        AceLogUtil.i(TAG, "applicationOnCreate");
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState, Activity activity) {
        AceLogUtil.i(TAG, "onCreate");
        // Several methods later check this field and do nothing while it is null, so onCreate must
        // run before login, logout, pay or back handling can reach the channel.
        mActivity = activity;
    }
    
    /**
     * This marks the account logged out and reports EXIT_GAME with an empty object. It does
     * nothing before onCreate has stored an activity.
     */
    private void finishGame() {
        if (mActivity != null) {
            SDK_LOGOUT_FLAG = true;
            SDK_LOGIN_FLAG = false;
            TelvoNix.getInstance().sendResult(TelvoNix.EXIT_GAME, new JSONObject());
        }
    }
    
    @Override
    public void onStart() {
        
    }
    
    @Override
    public void onPause() {
        
    }
    
    @Override
    public void onResume() {
        
    }
    
    @Override
    public void onStop() {
        
    }
    
    @Override
    public void onDestroy() {
        Api.getInstance().unregister(mHubAction);
    }
    
    @Override
    public void onRestart() {
        
    }
    
    @Override
    public void onNewIntent(Intent intent) {
    
    }
    
    @Override
    public void initChannelSDK() {
        AceLogUtil.d(TAG, "initChannelSDK...");
        // Registration comes before splashCreate, so the listener is already in place for the
        // callbacks that follow.
        Api.getInstance().register(mHubAction);
        Api.getInstance().setDebugMode(true);
        if (mActivity != null) {
            Api.getInstance().splashCreate(mActivity);
        }
        // The flag is set and success is reported even when no activity is present yet. In that
        // case only the splash step is skipped.
        SDK_INIT_FLAG = true;
        TelvoNix.getInstance().sendInitSuccess();
        AceLogUtil.i(TAG, "初始化成功");
    }
    
    @Override
    public void login() {
        AceLogUtil.d(TAG, "开始登录...");
        // Before init, login only logs the problem and reports no result to the game.
        if (!SDK_INIT_FLAG) {
            AceLogUtil.e(TAG, "未初始化");
            return;
        }
        if (mActivity != null) {
            Api.getInstance().login(mActivity);
        }
    }
    
    public void loginVerifyToken(SortedMap<String, String> map) {
        AceLogUtil.d(TAG, "SDK 开始登录校验");
        // If verification fails, LOGIN_FAIL is sent and the channel session is logged out.
        // SDK_LOGIN_FLAG is still false then, so if that logout returns through onLogout,
        // checkFlag stops it there.
        SdkController.partnerLogin(map, new SdkCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                AceLogUtil.d(TAG, "partnerLogin,校验成功:" + jsonObject.toString());
                // Only this path sets SDK_LOGIN_FLAG, which logout and pay need before they will
                // act.
                SDK_LOGOUT_FLAG = false;
                SDK_LOGIN_FLAG = true;
            }
            
            @Override
            public void onFail(JSONObject jsonObject) {
                AceLogUtil.d(TAG, "loginVerifyTokenFail" + jsonObject.toString());
                // Unlike a failure from the channel itself, this failure reports a null payload
                // with no error code.
                TelvoNix.getInstance().sendResult(TelvoNix.LOGIN_FAIL, null);
                if (mActivity != null) {
                    Api.getInstance().logout(mActivity);
                }
            }
        });
    }
    
    @Override
    public void logout() {
        AceLogUtil.d(TAG, "调用登出接口");
        if (checkFlag()) {
            AceLogUtil.e(TAG, "logout 失败");
            return;
        }
        if (mActivity != null) {
            Api.getInstance().logout(mActivity);
        }
    }
    
    /**
     * Returns true when the call must be blocked. The init check comes first, so before init the
     * log names that cause even if the account is also logged out.
     */
    private static boolean checkFlag() {
        if (!SDK_INIT_FLAG) {
            AceLogUtil.e(TAG, "未初始化");
            return true;
        }
        if (!SDK_LOGIN_FLAG) {
            AceLogUtil.e(TAG, "账号未登录");
            return true;
        }
        return false;
    }
    
    @Override
    public void pay(AcePayParam acePayParam) {
        if (checkFlag()) {
            return;
        }
        // This path passes the stored activity, which may still be null, straight to the server
        // order request.
        requestOrderId(mActivity, acePayParam);
    }
    
    public void requestOrderId(Activity activity, final AcePayParam payParam) {
        AceLogUtil.e("AcePayParam", payParam.toString());
        SortedMap<String, String> map = new TreeMap<>();
        // The user id comes from TelvoNix's current user info at the moment of the request.
        map.put("userID", TelvoNix.getInstance().getUserInfo().getUserId());
        AcePayController.startPay(activity, payParam, map, new SdkCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // When the response has no YofunPayInfo object, no branch runs, so neither
                    // sdkPay nor a failure report follows. A missing notify_url becomes an empty
                    // string through optString.
                    JSONObject yofunPayInfo = jsonObject.optJSONObject("YofunPayInfo");
                    if (yofunPayInfo != null) {
                        String url = yofunPayInfo.optString("notify_url");
                        payParam.setPayNotifyUrl(url);
                        sdkPay(payParam);
                    }
                } catch (Exception e) {
                    // Any exception thrown while reading the response or starting the channel
                    // payment becomes a PAY_FAIL with a null payload.
                    TelvoNix.getInstance().sendResult(TelvoNix.PAY_FAIL, null);
                }
            }
            
            @Override
            public void onFail(JSONObject jsonObject) {
                // Only this key is read for the log. The game gets a null payload rather than the
                // server's message.
                String msg = jsonObject.optString("msgPartnerLogin");
                AceLogUtil.e(TAG, "requestOrderIdFail" + msg);
                TelvoNix.getInstance().sendResult(TelvoNix.PAY_FAIL, null);
            }
        });
    }
    
    public void sdkPay(AcePayParam payParam) {
        if (mActivity != null) {
            AceLogUtil.e("AcePayParam", payParam.toString());
            // Prices go out in fen, rounded to the nearest one. For example, a price of 6.0
            // becomes 600 and 4.99 becomes 499. Goods, order and actual price are all the same
            // value, for a count of 1.
            PayInfo payInfo = new PayInfo();
            //游戏订单号
            payInfo.setGameOrderId(payParam.getOrderID());
            //商品ID
            payInfo.setGoodsId(payParam.getProductId());
            //商品名称
            payInfo.setGoodsName(payParam.getProductName());
            //商品价格，单位为分
            payInfo.setGoodsPrice(Math.round(payParam.getPrice() * 100.0F));
            //商品数量
            payInfo.setGoodsCount(1);
            //货币名
            payInfo.setCurrency("CNY");
            //游戏回调地址
            payInfo.setNotifyUrl(payParam.getPayNotifyUrl());
            
            //订单金额
            payInfo.setOrderPrice(Math.round(payParam.getPrice() * 100.0F));
            //实际付费
            payInfo.setActualPrice(Math.round(payParam.getPrice() * 100.0F));
            
            //透传字段
            payInfo.setReserved(payParam.getExtension());
            
            // The order is stored before Api.pay, so a callback that arrives during or after the
            // call can still be matched.
            mPayParam = payParam;
            Api.getInstance().pay(mActivity, payInfo);
        }
    }
    
    @Override
    public void CheckUpdateStart(AceRoleParam aceRoleParam) {
        
    }
    
    @Override
    public void CheckUpdateFinish(AceRoleParam aceRoleParam) {
        
    }
    
    @Override
    public void ClickEnterGameButton(AceRoleParam aceRoleParam) {
        
    }
    
    @Override
    public void createRole(AceRoleParam aceRoleParam) {
    }
    
    @Override
    public void enterGame(AceRoleParam roleData) {
        if (roleData != null) {
            AceLogUtil.e(TAG, "进入游戏，设置角色服务器 id: " + roleData.getServerId());
        }
    }
    
    @Override
    public void roleUpLevel(AceRoleParam roleData) {
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning false leaves the event unconsumed, so the host's normal key handling still
        // runs.
        return false;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
    
    @Override
    public boolean onBackPressed() {
        // The back press is handed to the channel's quit flow, which ends in onQuit. Returning
        // true claims the press even when no activity is stored and nothing is called.
        if (mActivity != null) {
            Api.getInstance().quit(mActivity);
        }
        return true;
    }
    
    @Override
    public void onSaveInstanceState(Bundle paramBundle) {
        
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        
    }
    
    @Override
    public void showFloat() {
        
    }
    
    @Override
    public void closeFloat() {
        
    }
    
    @Override
    public void openCustomerServiceCenter() {
        
    }
    
    @Override
    public void openKFServiceCenter() {
        
    }
    
}
