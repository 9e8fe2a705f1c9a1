/*
 * Runs the "tou_tiao_v3" channel's login, order creation and payment verification through
 * OMDataManager, and reports each outcome to analytics and to OMCallbackManager listeners. The
 * calls form a sequence. Login stores the user bean in SdkConfig. createOrder wraps the game order
 * and the server's order number in an MToutiaoOrderBean. payVerify takes that bean back and reads
 * the stored user to build the payment result. payVerify also reads the bean's channel app id and
 * channel order id, which createOrder does not set. Every request is asynchronous, so results
 * arrive only through the callbacks.
 */
package com.meltatec.sdk.helper;

import com.google.gson.JsonObject;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.sdk.analytics.OMAnalyticsHelper;
import com.meltatec.sdk.bean.OMOrderBean;
import com.meltatec.sdk.bean.OMPayOrderBean;
import com.meltatec.sdk.bean.OMPayResultBean;
import com.meltatec.sdk.bean.OMUserBean;
import com.meltatec.sdk.config.SdkConfig;
import com.meltatec.sdk.data.OMDataManager;
import com.meltatec.sdk.open.bean.MToutiaoOrderBean;
import com.meltatec.sdk.open.bean.OMPayResult;
import com.meltatec.sdk.open.callback.OMCallbackManager;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;

public class ToutiaoHelper {

    public static void login(String userToken) {
        OMLog.log("toutiao login by api");
        // The same "tou_tiao_v3" tag is repeated in this request, in every analytics event and in
        // the pay result below, so the server and the reports see one channel name.
        OMDataManager.getInstance().loginByToutiao(userToken, "tou_tiao_v3", new OMHttpResponseCallback<OMUserBean>() {
            @Override
            public void onSuccess(OMUserBean omUserBean) {

                OMLog.log("toutiao login by api success");

                OMLog.log("用户登录成功id:" + omUserBean.getUser_id());
                // init user
                SdkConfig.getInstance().setUserBean(omUserBean);
                OMAnalyticsHelper.logByLoginSuccess("tou_tiao_v3", "success", omUserBean.isRegister());
                RequestTimeRecorder.recordRequestTime();
                SdkConfig.getInstance().setFirst(false);
                // Listeners are notified last, after SdkConfig holds the new user, so a listener
                // that reads SdkConfig sees the logged-in account.
                OMCallbackManager.getInstance().notifyToutiaoLoginSuccess(OMBeanConverter.toOMUser(omUserBean));
            }

            @Override
            public void onFail(int code, String errorMsg) {

                OMLog.log("toutiao login by api fail");
                OMAnalyticsHelper.logByLoginFail("tou_tiao_v3", "failure", code);

                // The logged-in flag is cleared before the fail callback, so listeners already see
                // a logged-out state.
                SdkConfig.getInstance().setLoggedIn(false);
                OMCallbackManager.getInstance().notifyToutiaoLoginFail(code, errorMsg);
            }
        });
    }

    /**
     * 创建订单
     *
     * @param orderBean
     */
    public static void createOrder(final OMOrderBean orderBean) {
        OMLog.log("toutiao createOrder by api");
        // The start-order event is sent before the request, so it is logged even when the request
        // fails. The matching result event comes from one of the two callbacks below.
        OMAnalyticsHelper.logByRechargeStartOrder(orderBean.getExtend(), orderBean.getPurchaseId(), orderBean.getPayAmount(), orderBean.getPayCurrency());
        OMDataManager.getInstance().createOrder(orderBean.getServerId(),
                orderBean.getPlayerId(), orderBean.getPurchaseName(),
                orderBean.getPurchaseId(), "tou_tiao_v3",
                orderBean.getPayAmount(), orderBean.getPayCurrency(),
                orderBean.getExtend(), new OMHttpResponseCallback<OMPayOrderBean.DataBean>() {
                    @Override
                    public void onSuccess(OMPayOrderBean.DataBean dataBean) {

                        OMLog.log("toutiao createOrder by api success");

                        OMAnalyticsHelper.logByRechargeStartOrderResult(orderBean.getExtend(), orderBean.getPurchaseId(), dataBean.getPay_order_number(), "success", orderBean.getPayAmount(), orderBean.getPayCurrency());

                        // Bundles the original game order with the server's pay order number, kept
                        // as the SDK order id, and the open id from the channel payment result.
                        // payVerify later reads the original order back for its amount, currency,
                        // extend and purchase id.
                        MToutiaoOrderBean toutiaoOrderBean = new MToutiaoOrderBean();
                        toutiaoOrderBean.setOmOrderBean(orderBean);
                        toutiaoOrderBean.setSdkOrderId(dataBean.getPay_order_number());
                        toutiaoOrderBean.setSdkOpenId(dataBean.getToutiaoGsdkPayResult().getSdkOpenId());

                        OMCallbackManager.getInstance().notifyToutiaoOrderSuccess(toutiaoOrderBean);
                    }

                    @Override
                    public void onFail(int code, String errorMsg) {

                        OMLog.log("toutiao createOrder by api fail:"+errorMsg);

                        // No server order number exists on failure, so an empty string is logged
                        // where success logs it.
                        OMAnalyticsHelper.logByRechargeStartOrderResult(orderBean.getExtend(), orderBean.getPurchaseId(), "", "failure", orderBean.getPayAmount(), orderBean.getPayCurrency());

                        OMCallbackManager.getInstance().notifyToutiaoOrderFail(code, errorMsg);
                    }
                });
    }

    /**
     * 支付校验
     *
     * @param toutiaoOrder
     */
    public static void payVerify(final MToutiaoOrderBean toutiaoOrder) {

        OMLog.log("toutiao payVerify by api");

        // Builds the channel payload sent with verification. For example, app id "a1" and channel
        // order "o9" serialize to {"app_id":"a1","pay_order_number":"o9"}.
        JsonObject obj = new JsonObject();
        obj.addProperty("app_id", toutiaoOrder.getToutiaoAppId());
        obj.addProperty("pay_order_number",toutiaoOrder.getToutiaoOrderId());

        // The SDK order id from createOrder identifies the order to the server. Amount and
        // currency come from the original game order.
        OMDataManager.getInstance().payVerify(toutiaoOrder.getSdkOrderId(), obj.toString(),
                toutiaoOrder.getOmOrderBean().getPayAmount(),toutiaoOrder.getOmOrderBean().getPayCurrency(),
                new OMHttpResponseCallback<OMPayResultBean.DataBean>() {
                    @Override
                    public void onSuccess(OMPayResultBean.DataBean dataBean) {

                        OMLog.log("toutiao payVerify by api success");

                        // The success event carries both order numbers returned by the server,
                        // plus the purchase id and extend from the original order.
                        OMAnalyticsHelper.logByRechargeResult(toutiaoOrder.getOmOrderBean().getExtend(), toutiaoOrder.getOmOrderBean().getPurchaseId(), dataBean.getPay_order_number(), "success", dataBean.getOrder_number(), toutiaoOrder.getOmOrderBean().getPayAmount(), toutiaoOrder.getOmOrderBean().getPayCurrency());

                        OMLog.log("服务器验证成功");

                        String extend = toutiaoOrder.getOmOrderBean().getExtend();
                        String channelOrderId = toutiaoOrder.getToutiaoOrderId();
                        // The user is read from SdkConfig, where a successful login stores it.
                        OMUserBean user = SdkConfig.getInstance().getUserBean();
                        String userId = user.getUser_id();

                        // OMPayResult takes the SDK order id, channel order id, user id, channel
                        // tag and extend, in that order.
                        OMCallbackManager.getInstance().notifyToutiaoPayVerify(new OMPayResult(toutiaoOrder.getSdkOrderId(), channelOrderId, userId, "tou_tiao_v3", extend));
                    }

                    @Override
                    public void onFail(int code, String errorMsg) {

                        OMLog.log("toutiao payVerify by api fail");

                        // On failure the request's own SDK order id is logged where success logs
                        // the server's pay order number, and the second order number is empty.
                        OMAnalyticsHelper.logByRechargeResult(toutiaoOrder.getOmOrderBean().getExtend(), toutiaoOrder.getOmOrderBean().getPurchaseId(), toutiaoOrder.getSdkOrderId(), "failure","", toutiaoOrder.getOmOrderBean().getPayAmount(), toutiaoOrder.getOmOrderBean().getPayCurrency());

                        OMLog.log("服务器验证失败");

                        String extend = toutiaoOrder.getOmOrderBean().getExtend();
                        String channelOrderId = toutiaoOrder.getToutiaoOrderId();
                        OMUserBean user = SdkConfig.getInstance().getUserBean();
                        String userId = user.getUser_id();

                        OMCallbackManager.getInstance().notifyToutiaoPayVerify(new OMPayResult(toutiaoOrder.getSdkOrderId(), channelOrderId, userId, "tou_tiao_v3", extend));
                    }
                });
    }
}
