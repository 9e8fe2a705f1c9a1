/*
 * Screen with no input that starts verifying a paid Toutiao order with the server as soon as it is
 * created. It builds a receipt from the order's Toutiao app id and order id, and sends it with the
 * SDK order id to OMDataManager.payVerify. Either way it logs a recharge analytics event and
 * clears verifying. It then posts the success or the failure to the main thread, and closes the
 * SDK's activities after notifying the game. The Back key is consumed only while the request runs.
 */
package com.meltatec.sdk.ui.pay;

import android.os.Bundle;
import android.view.KeyEvent;

import com.google.gson.JsonObject;
import com.telvonix.sdk.framework.util.ResourcesUtil;
import com.meltatec.omgbase.executors.OMAppExecutors;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.sdk.analytics.OMAnalyticsHelper;
import com.meltatec.sdk.bean.OMOrderBean;
import com.meltatec.sdk.bean.OMPayResultBean;
import com.meltatec.sdk.config.SdkConfig;
import com.meltatec.sdk.data.OMDataManager;
import com.meltatec.sdk.open.MeltatecGameSdk;
import com.meltatec.sdk.open.bean.MToutiaoOrderBean;
import com.meltatec.sdk.open.bean.OMPayResult;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import com.meltatec.sdk.open.callback.OMCallbackManager;
import com.meltatec.sdk.ui.base.OMBaseActivity;

/**
 * Verifies a Toutiao order the game has paid (extra "toutiaoOrder") with the server and hands the
 * result back through OMCallbackManager.getInstance().notifyToutiaoPayVerify(result); a failure goes through
 * notifyToutiaoOrderFail(code, msg).
 */
public class OMToutiaoPayAcvity extends OMBaseActivity {

    /**
     * Set while the verify request runs; it blocks the back key.
     */
    private boolean verifying = false;
    /**
     * Taken once from the intent. It is null when the extra is missing, and verifyOrder() then
     * reports failure without contacting the server.
     */
    private MToutiaoOrderBean toutiaoOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayoutId(this, "m_activity_toutiao_pay"));
        toutiaoOrder = getIntent().getParcelableExtra("toutiaoOrder");
        verifyOrder();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Replaces the base class rule for Back. The method returns true, consuming the key, while
        // verifying, and false otherwise, without calling the superclass handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            OMLog.log("点击返回按键");
            //验证中不能返回
            return verifying;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void verifyOrder() {
        // A missing order is reported with code 400 through notifyVerifyError. verifying is never
        // set, so Back is not blocked.
        if (toutiaoOrder == null) {
            OMLog.log("获取参数为空，验证失败");
            notifyVerifyError(400, "验证参数为空，支付失败");
            return;
        }
        // Set before the request is sent, so Back is consumed until one of the callbacks clears
        // it.
        verifying = true;
        final OMOrderBean orderBean = toutiaoOrder.getOmOrderBean();
        // The receipt is the Toutiao app id and order id, as for the Gsdk verify.
        JsonObject receipt = new JsonObject();
        receipt.addProperty("app_id", toutiaoOrder.getToutiaoAppId());
        receipt.addProperty("pay_order_number", toutiaoOrder.getToutiaoOrderId());
        OMLog.log("开始服务器验证交易:");
        // The SDK order id identifies the order to the server, and the receipt goes as a JSON
        // string.
        OMDataManager.getInstance().payVerify(toutiaoOrder.getSdkOrderId(), receipt.toString(), new OMHttpResponseCallback<OMPayResultBean.DataBean>() {
            @Override
            public void onSuccess(OMPayResultBean.DataBean data) {
                OMLog.log("服务器验证成功");
                // On success the third and fifth analytics arguments come from the server reply
                // (pay_order_number, order_number).
                OMAnalyticsHelper.logByRechargeResult(orderBean.getExtend(), orderBean.getPurchaseId(), data.getPay_order_number(), "success", data.getOrder_number(), orderBean.getPayAmount(), orderBean.getPayCurrency());
                // Cleared before the result is posted, so Back works again while the main thread
                // task is pending.
                verifying = false;
                // The result carries the SDK order id, the Toutiao order id, the stored user's id,
                // the literal "tou_tiao" and the order's extend value.
                OMPayResult payResult = new OMPayResult(toutiaoOrder.getSdkOrderId(), toutiaoOrder.getToutiaoOrderId(), SdkConfig.getInstance().getUserBean().getUser_id(), "tou_tiao", orderBean.getExtend());
                // Posted to the main thread, so the game's callback and the closing of activities
                // run there whatever thread delivered the reply.
                OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        //通知CP端发货
                        OMCallbackManager.getInstance().notifyToutiaoPayVerify(payResult);
                        // Runs after the game has been notified, so the result is handed over
                        // before the SDK screens close.
                        MeltatecGameSdk.getInstance().finishSdkActivities();
                    }
                });
            }

            @Override
            public void onFail(int code, String msg) {
                OMLog.log("服务器验证失败:" + msg);
                // On failure the analytics call passes the SDK order id third and an empty string
                // fifth, where the success path uses the server's numbers.
                OMAnalyticsHelper.logByRechargeResult(orderBean.getExtend(), orderBean.getPurchaseId(), toutiaoOrder.getSdkOrderId(), "failure", "", orderBean.getPayAmount(), orderBean.getPayCurrency());
                verifying = false;
                // The server's code and message reach the game unchanged through
                // notifyToutiaoOrderFail.
                notifyVerifyError(code, msg);
            }
        });
    }

    private void notifyVerifyError(int code, String msg) {
        // The same channel MeltatecSdKApi.startTouTiaoPayVerify uses when it cannot start.
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                // Verify failures use the order-fail method rather than notifyToutiaoPayVerify, so
                // the game receives them in onOrderFail.
                OMCallbackManager.getInstance().notifyToutiaoOrderFail(code, msg);
                // The SDK's activities close after a failure too, so this screen never stays open
                // once a result is reported.
                MeltatecGameSdk.getInstance().finishSdkActivities();
            }
        });
    }
}
