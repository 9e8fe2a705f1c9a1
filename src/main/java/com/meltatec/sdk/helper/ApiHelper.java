/*
 * Wraps three server calls made through OMDataManager (login by code, order creation and payment
 * verification), logging analytics around each and reporting results through OMCallbackManager's
 * common-API callbacks. All results arrive asynchronously in the response callbacks, never as
 * return values. login stores the user bean in SdkConfig that payVerify later reads for its
 * result. createOrder turns an OMOrderBean into an MCommonOrderBean carrying the server's order
 * number, and payVerify takes such a bean back to verify the payment.
 */
package com.meltatec.sdk.helper;

import android.app.Activity;

import com.meltatec.omgbase.log.OMLog;
import com.meltatec.sdk.analytics.OMAnalyticsHelper;
import com.meltatec.sdk.bean.MCommonOrderBean;
import com.meltatec.sdk.bean.OMOrderBean;
import com.meltatec.sdk.bean.OMPayOrderBean;
import com.meltatec.sdk.bean.OMPayResultBean;
import com.meltatec.sdk.bean.OMUserBean;
import com.meltatec.sdk.config.SdkConfig;
import com.meltatec.sdk.data.OMDataManager;
import com.meltatec.sdk.open.MeltatecGameSdk;
import com.meltatec.sdk.open.bean.OMPayResult;
import com.meltatec.sdk.open.callback.OMCallbackManager;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import com.meltatec.sdk.ui.widget.AceToast;
import com.meltatec.sdk.work.BackgroundTasks;

public class ApiHelper {
    public static void login(String code, String loginType) {
        // The empty channel string is what the channel analytics event receives on success.
        login(code, loginType, "");
    }

    /**
     * Completion is reported only through notifyCommonApiLoginSuccess or notifyCommonApiLoginFail;
     * the channel is used solely for the analytics event on success.
     */
    public static void login(String code, String loginType, String channel) {
        OMLog.log("third login by api");
        OMAnalyticsHelper.logByLoginOpen();
        OMDataManager.getInstance().loginByCode9(code, loginType, new OMHttpResponseCallback<OMUserBean>() {
            @Override
            public void onSuccess(OMUserBean userBean) {
                OMLog.log("third login by api success: " + userBean.getUser_id());
                OMAnalyticsHelper.logByChannel(channel, userBean.getUser_id());
                // The user bean is stored before the token upload, user config load and success
                // callback, so everything that runs afterwards, including the callback's receiver,
                // sees the new user in SdkConfig.
                SdkConfig.getInstance().setUserBean(userBean);
                OMAnalyticsHelper.logByLoginSuccess(loginType, "success", userBean.isRegister());

                RequestTimeRecorder.recordRequestTime();
                BackgroundTasks.getInstance().enqueueTokenUpload(MeltatecGameSdk.getInstance().getCurrentActivity());

                // The first flag is cleared only after a successful login; a failure leaves it
                // unchanged.
                SdkConfig.getInstance().setFirst(false);
                UserConfigLoader.loadUserConfig();
                // 回调登录成功
                OMCallbackManager.getInstance().notifyCommonApiLoginSuccess(OMBeanConverter.toOMUser(userBean));
            }

            @Override
            public void onFail(int code, String msg) {
                Activity mainActivity = MeltatecGameSdk.getInstance().getCurrentActivity();
                // Code 150005 is the only error whose server message is shown to the player, and
                // only while the current activity exists and is not finishing, so no toast appears
                // over a closing screen.
                if (code == 150005 && mainActivity != null && !mainActivity.isFinishing()) {
                    AceToast.show(msg);
                }
                OMLog.log("third login by api fail");
                // Any login failure marks the SDK as logged out, so login-gated calls such as
                // AdHelper's reward checks return their failure results.
                SdkConfig.getInstance().setLoggedIn(false);
                OMAnalyticsHelper.logByLoginFail(loginType, "failure", code);
                OMCallbackManager.getInstance().notifyCommonApiLoginFail(code, msg);
            }
        });
    }

    /**
     * Reads the order bean's fields before the request, so orderBean must not be null; payType is
     * sent to the server and copied into the resulting MCommonOrderBean.
     */
    public static void createOrder(final OMOrderBean orderBean, final String payType) {
        OMLog.log("third createOrder by api");
        OMAnalyticsHelper.logByRechargeStartOrder(orderBean.getExtend(), orderBean.getPurchaseId(), orderBean.getPayAmount(), orderBean.getPayCurrency());
        OMDataManager.getInstance().createOrder(orderBean.getServerId(),
                orderBean.getPlayerId(), orderBean.getPurchaseName(), orderBean.getPurchaseId(), payType,
                orderBean.getPayAmount(),
                orderBean.getPayCurrency(),
                orderBean.getExtend(),
                new OMHttpResponseCallback<OMPayOrderBean.DataBean>() {
                    @Override
                    public void onSuccess(OMPayOrderBean.DataBean orderData) {
                        OMLog.log("third createOrder by api success");
                        OMAnalyticsHelper.logByRechargeStartOrderResult(orderBean.getExtend(), orderBean.getPurchaseId(), orderData.getPay_order_number(), "success", orderBean.getPayAmount(), orderBean.getPayCurrency());
                        MCommonOrderBean mCommonOrderBean = new MCommonOrderBean();
                        mCommonOrderBean.setOmOrderBean(orderBean);
                        mCommonOrderBean.setPayType(payType);
                        // The server's pay_order_number becomes the SDK order id that payVerify
                        // later sends back for verification.
                        mCommonOrderBean.setSdkOrderId(orderData.getPay_order_number());
                        // The callback bean's player and server fields come from the stored game
                        // user info, not from the order bean, and stay unset when no game user
                        // info is stored.
                        if (SdkConfig.getInstance().getGameUserInfo() != null) {
                            mCommonOrderBean.setPlayerId(SdkConfig.getInstance().getGameUserInfo().getPlayerId());
                            mCommonOrderBean.setPlayerName(SdkConfig.getInstance().getGameUserInfo().getPlayerName());
                            mCommonOrderBean.setPlayerLevel(SdkConfig.getInstance().getGameUserInfo().getPlayerLevel());
                            mCommonOrderBean.setServerId(SdkConfig.getInstance().getGameUserInfo().getServerId());
                        }
                        OMCallbackManager.getInstance().notifyCommonApiOrderSuccess(mCommonOrderBean);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        // No server order number exists on failure, so an empty string is logged
                        // in its place.
                        OMAnalyticsHelper.logByRechargeStartOrderResult(orderBean.getExtend(), orderBean.getPurchaseId(), "", "failure", orderBean.getPayAmount(), orderBean.getPayCurrency());
                        OMCallbackManager.getInstance().notifyCommonApiOrderFail(code, msg);
                    }
                });
    }

    /**
     * Expects an MCommonOrderBean like the one createOrder delivers, plus a user bean in
     * SdkConfig, because both callbacks read its user id.
     */
    public static void payVerify(MCommonOrderBean commonOrderBean) {
        OMLog.log(" payVerify by api");
        // This "success" pay-result event is logged before the server is asked, so the
        // verification outcome shows up separately as a recharge-result event in the callbacks
        // below.
        OMAnalyticsHelper.logByRechargePayResult(commonOrderBean.getOmOrderBean().getExtend(), commonOrderBean.getOmOrderBean().getPurchaseId(), commonOrderBean.getSdkOrderId(), "success", commonOrderBean.getThirdOrderId(), commonOrderBean.getOmOrderBean().getPayAmount(), commonOrderBean.getOmOrderBean().getPayCurrency());

        OMDataManager.getInstance().payVerify(commonOrderBean.getSdkOrderId(), commonOrderBean.getThirdOrderId(),
                commonOrderBean.getOmOrderBean().getPayAmount(),
                commonOrderBean.getOmOrderBean().getPayCurrency(),
                new OMHttpResponseCallback<OMPayResultBean.DataBean>() {
                    @Override
                    public void onSuccess(OMPayResultBean.DataBean verifyData) {
                        OMLog.log(" payVerify by api success");
                        // On success the logged order numbers come from the server's reply rather
                        // than from the request bean.
                        OMAnalyticsHelper.logByRechargeResult(commonOrderBean.getOmOrderBean().getExtend(), commonOrderBean.getOmOrderBean().getPurchaseId(), verifyData.getPay_order_number(), "success", verifyData.getOrder_number(), commonOrderBean.getOmOrderBean().getPayAmount(), commonOrderBean.getOmOrderBean().getPayCurrency());
                        //验单成功
                        OMUserBean user = SdkConfig.getInstance().getUserBean();
                        OMCallbackManager.getInstance().notifyCommonApiPayVerify(new OMPayResult(
                                commonOrderBean.getSdkOrderId(),
                                commonOrderBean.getThirdOrderId(),
                                user.getUser_id(),
                                commonOrderBean.getPayType(),
                                commonOrderBean.getOmOrderBean().getExtend()
                        ));

                    }

                    @Override
                    public void onFail(int code, String msg) {
                        OMLog.log(" payVerify by api fail");
                        // Logs the failure with the SDK order id and an empty third-party order
                        // number.
                        OMAnalyticsHelper.logByRechargeResult(commonOrderBean.getOmOrderBean().getExtend(), commonOrderBean.getOmOrderBean().getPurchaseId(), commonOrderBean.getSdkOrderId(), "failure", "", commonOrderBean.getOmOrderBean().getPayAmount(), commonOrderBean.getOmOrderBean().getPayCurrency());
                        OMUserBean user = SdkConfig.getInstance().getUserBean();
                        OMCallbackManager.getInstance().notifyCommonApiPayVerify(new OMPayResult(
                                commonOrderBean.getSdkOrderId(),
                                commonOrderBean.getThirdOrderId(),
                                user.getUser_id(),
                                commonOrderBean.getPayType(),
                                commonOrderBean.getOmOrderBean().getExtend()
                        ));
                    }
                });
    }
}
