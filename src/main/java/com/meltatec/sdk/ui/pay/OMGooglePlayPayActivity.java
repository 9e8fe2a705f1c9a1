/*
 * Runs one Google Play purchase for the order passed in the launching intent under "order". It
 * creates a server order with pay way "googlepay", starts billing through the provider's
 * IGoogleService with this activity as listener, then sends the purchase to the server for
 * verification. A verified order leads to notifyPaySuccess, after an optional account-bind prompt
 * for guest users; the failure paths end in finishPay, which reports notifyPayFail, and both
 * endings call finishSdkActivities. The shared paying flag blocks a second billing call and the
 * back key while a purchase is in flight, and payOrder must be set by order creation before the
 * billing callbacks read it.
 */
package com.meltatec.sdk.ui.pay;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.telvonix.sdk.framework.util.ResourcesUtil;
import com.meltatec.omgbase.OMProvider;
import com.meltatec.omgbase.executors.OMAppExecutors;
import com.meltatec.omgbase.google.IGoogleService;
import com.meltatec.omgbase.listener.IOMPayListener;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.omgbase.utils.EncryptUtils;
import com.meltatec.omgbase.utils.StringUtils;
import com.meltatec.sdk.analytics.OMAnalyticsHelper;
import com.meltatec.sdk.bean.OMOrderBean;
import com.meltatec.sdk.bean.OMPayOrderBean;
import com.meltatec.sdk.bean.OMPayResultBean;
import com.meltatec.sdk.bean.OMUserBean;
import com.meltatec.sdk.config.SdkConfig;
import com.meltatec.sdk.data.OMDataManager;
import com.meltatec.sdk.helper.AceDialogHelper;
import com.meltatec.sdk.open.MeltatecGameSdk;
import com.meltatec.sdk.open.bean.OMPayResult;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import com.meltatec.sdk.open.callback.OMCallbackManager;
import com.meltatec.sdk.ui.base.OMBaseActivity;
import com.meltatec.sdk.ui.dialog.AceDialogCallback;
import com.meltatec.sdk.ui.dialog.GarnoNorDialog;
import com.meltatec.sdk.ui.person.OMAccountBindActivity;

import org.json.JSONObject;

/**
 * Google支付界面
 */
public class OMGooglePlayPayActivity extends OMBaseActivity implements IOMPayListener {

    /**
     * Server order returned by createOrder. Its pay order number is read by the billing callbacks,
     * the verify request and the error dialog, so those can only run after order creation
     * succeeds.
     */
    private OMPayOrderBean.DataBean payOrder;
    /**
     * Billing service from OMProvider; released and cleared in onDestroy, after which
     * startGooglePay skips billing.
     */
    private IGoogleService googleService;
    /**
     * Order parameters from the intent extra "order"; when the extra is missing this is null and
     * createOrder returns without sending a request.
     */
    private OMOrderBean orderBean;

    /**
     * True from the billing call until handleVerifiedOrder or finishPay clears it; while true it
     * makes startGooglePay a no-op and onKeyDown consume the back key.
     */
    private boolean paying = false;
    /**
     * Set from the orderId argument of onServicePaySuccess, and copied into the clipboard JSON by
     * the error dialog when non-empty.
     */
    private String receipt;
    /**
     * Set together with orderNumber by handleVerifiedOrder from the verify response, and read only
     * by notifyPayResult.
     */
    private String payOrderNumber;
    private String orderNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayoutId(this, "m_activity_google_play_pay"));
        // Fetched before initOrder so it is in place when order success reaches startGooglePay,
        // which skips billing while the service is null.
        initGoogleService();
        initOrder();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (googleService != null) {
            googleService.onDestroy();
            googleService = null;
        }
    }

    private void initGoogleService() {
        googleService = OMProvider.getInstance().getGoogleService();
    }

    private void showPayErrorDialog() {
        // Called from the verify callbacks, so the dialog is posted to the main thread.
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                AceDialogHelper.showOrderErrorDialog(OMGooglePlayPayActivity.this, new AceDialogCallback() {
                    @Override
                    public void onClick(GarnoNorDialog dialog) {
                        //更新订单信息到剪切板
                        try {
                            // On click, a JSON object with omOrderId, userId and, only when
                            // non-empty, receipt is copied to the clipboard; any exception while
                            // building or copying is only logged and the pay still ends.
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("omOrderId",payOrder.getPay_order_number());
                            jsonObject.put("userId",SdkConfig.getInstance().getUserBean().getUser_id());
                            if (!TextUtils.isEmpty(receipt)) {
                                jsonObject.put("receipt", receipt);
                            }
                            String orderInfo = jsonObject.toString();
                            OMLog.log("订单信息: " + jsonObject.toString());
                            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            cmb.setPrimaryClip(ClipData.newPlainText("Label", orderInfo));
                        } catch (Exception e) {
                            OMLog.log("订单信息提取失败");
                        }
                        // Passing null shows no toast, but notifyPayFail still fires with a null
                        // message.
                        finishPay(null);
                    }
                });
            }
        });

    }

    /**
     * Relies on payOrderNumber and orderNumber already set by handleVerifiedOrder; reports them
     * with the current user id, the channel "googlepay" and the order's extend value, then calls
     * finishSdkActivities.
     */
    private void notifyPayResult() {
        OMUserBean userInfo = SdkConfig.getInstance().getUserBean();
        OMPayResult payResult = new OMPayResult(payOrderNumber, orderNumber, userInfo.getUser_id(), "googlepay", orderBean.getExtend());
        //通知CP服务器发货
        OMCallbackManager.getInstance().notifyPaySuccess(payResult);
        //关闭自己
        MeltatecGameSdk.getInstance().finishSdkActivities();
    }

    private void startGooglePay() {
        OMLog.log("开始google支付商品: " + orderBean.getPurchaseId());
        // The paying check turns any second call into a no-op until the flag is cleared again.
        if (googleService != null && !paying) {
            paying = true;
            // The user id is sent as its MD5 hash and this activity is the listener that receives
            // onServicePaySuccess or onServicePayFail.
            googleService.pay( OMGooglePlayPayActivity.this, orderBean.getPurchaseId(), EncryptUtils.encryptMD5(SdkConfig.getInstance().getUserBean().getUser_id()), "googlepay", OMGooglePlayPayActivity.this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000 matches the request code used to open OMAccountBindActivity in handleVerifiedOrder;
        // resultCode is not checked, so delivery is reported whether or not binding finished.
        if (requestCode == 1000) {
            //从绑定页面返回后通知CP服务器发货
            notifyPayResult();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While paying is true the back key is consumed; otherwise false is returned without
        // calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            OMLog.log("点击返回按键");
            //支付情况不能返回
            return paying;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onServicePaySuccess(String orderId,String purchaseId, String receipt, String subscriptionId,String sign) {
        // The arguments map to verifyPayment as orderId to purchaseToken, receipt to receipt and
        // subscriptionId to responseData; sign is not passed on.
        OMAnalyticsHelper.logByRechargePayResult(orderBean.getExtend(), orderBean.getPurchaseId(), payOrder.getPay_order_number(), "success", purchaseId, orderBean.getPayAmount(), orderBean.getPayCurrency());
        //针对请求接口失败的情况保存回执
        this.receipt = orderId;
        //完成支付检测
        verifyPayment(orderId,receipt, subscriptionId);
    }

    @Override
    public void onServicePayFail(String orderId, String msg, boolean needConsume) {
        // A billing failure ends the flow with the generic pay-fail tip; msg and needConsume are
        // not used.
        OMAnalyticsHelper.logByRechargePayResult(orderBean.getExtend(), orderBean.getPurchaseId(), payOrder.getPay_order_number(), "failure", "", orderBean.getPayAmount(), orderBean.getPayCurrency());
        finishPay(StringUtils.getString(ResourcesUtil.getStringId(this, "m_pay_fail_tip")));
    }

    private void createOrder(String payWay) {
        if (orderBean == null) {
            return;
        }
        OMAnalyticsHelper.logByRechargeStartOrder(orderBean.getExtend(), orderBean.getPurchaseId(), orderBean.getPayAmount(), orderBean.getPayCurrency());
        //创建订单
        OMDataManager.getInstance().createOrder(orderBean.getServerId(), orderBean.getPlayerId(), orderBean.getPurchaseName(), orderBean.getPurchaseId(), payWay, orderBean.getPayAmount(), orderBean.getPayCurrency(), orderBean.getExtend(), new OMHttpResponseCallback<OMPayOrderBean.DataBean>() {
            @Override
            public void onSuccess(OMPayOrderBean.DataBean data) {
                OMLog.log("下单成功，等待支付");
                // Stored before startGooglePay because every later step reads the pay order number
                // from it.
                payOrder = data;
                //记录支付开始
                OMAnalyticsHelper.logByRechargeStartOrderResult(orderBean.getExtend(), orderBean.getPurchaseId(), payOrder.getPay_order_number(), "success", orderBean.getPayAmount(), orderBean.getPayCurrency());

                //开始调用服务
                startGooglePay();
            }

            @Override
            public void onFail(int code, String msg) {
                OMLog.log("下单失败:" + msg);
                String errorTips = StringUtils.getString(ResourcesUtil.getStringId(OMGooglePlayPayActivity.this, "m_pay_fail_tip"));
                //err_code 30023 ~ err_code 30029 下单错误提示语需要显示下单错误dialog
                OMAnalyticsHelper.logByRechargeStartOrderResult(orderBean.getExtend(), orderBean.getPurchaseId(), "", "failure", orderBean.getPayAmount(), orderBean.getPayCurrency());
                // Only these seven codes show the order-error dialog with the server message,
                // ending the pay when it is clicked; any other code ends at once with the generic
                // tip.
                if (code == 30023 || code == 30024 || code == 30025 || code == 30026 || code == 30027 || code == 30028 || code == 30029) {
                    AceDialogHelper.showOrderCreateErrorDialog(OMGooglePlayPayActivity.this, msg, StringUtils.getString(ResourcesUtil.getStringId(OMGooglePlayPayActivity.this, "m_verified_tip13")), new AceDialogCallback() {
                        @Override
                        public void onClick(GarnoNorDialog dialog) {
                            //下单失败，支付异常
                            finishPay(msg);
                        }
                    });
                } else {
                    //其他错误情况比如网络错误、订单异常等
                    finishPay(errorTips);
                }
            }
        });
    }

    private void initOrder() {
        orderBean = getIntent().getParcelableExtra("order");
        //创建服务器订单
        createOrder("googlepay");
    }

    /**
     * 订单处理完毕
     */
    private void handleVerifiedOrder(String orderId,String gameOrderId) {
        // Cleared before the bind prompt, so the back key is no longer consumed while the dialog
        // is shown.
        paying = false;
        // Stored for notifyPayResult, which may run later, after the bind activity returns.
        payOrderNumber = orderId;
        orderNumber = gameOrderId;
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                //验证订单成功，游客账号需要提示绑定
                OMUserBean userInfo = SdkConfig.getInstance().getUserBean();
                // A guest account gets a bind dialog: one button opens OMAccountBindActivity with
                // request code 1000, whose return triggers notifyPayResult in onActivityResult;
                // the other button reports the result at once.
                if (userInfo.isYk()) {
                    //提示用户绑定账号
                    AceDialogHelper.showAccountBindDialog(OMGooglePlayPayActivity.this, new AceDialogCallback() {
                        @Override
                        public void onClick(GarnoNorDialog dialog) {
                            //去绑定页面绑定账号
                            Intent intent = new Intent(OMGooglePlayPayActivity.this, OMAccountBindActivity.class);
                            startActivityForResult(intent, 1000);
                        }
                    }, new AceDialogCallback() {
                        @Override
                        public void onClick(GarnoNorDialog dialog) {
                            notifyPayResult();
                        }
                    });
                } else {
                    //非游客账号直接通知cp服务器发货
                    notifyPayResult();
                }
            }
        });
    }

    /**
     * 谷歌支付成功后验证订单
     */
    private void verifyPayment(String purchaseToken, String receipt, String responseData) {
        OMLog.log("开始服务器验证交易:");
        // Verification is requested against the server order number created earlier, so payOrder
        // must be set.
        OMDataManager.getInstance().payVerify(payOrder.getPay_order_number(), purchaseToken, receipt, responseData, new OMHttpResponseCallback<OMPayResultBean.DataBean>() {
            @Override
            public void onSuccess(OMPayResultBean.DataBean data) {
                //本地通知CP服务器 支付回调接口处理发货
                if (data.getPay_status() == 5 && data.getPay_game_status() == 4) {
                    // Success needs both pay status 5 and game status 4; any other pair, for
                    // example pay status 5 with game status 3, is logged as failure and shows the
                    // error dialog.
                    OMAnalyticsHelper.logByRechargeResult(orderBean.getExtend(), orderBean.getPurchaseId(), data.getPay_order_number(), "success", data.getOrder_number(), orderBean.getPayAmount(), orderBean.getPayCurrency());
                    //订单验证成功
                    handleVerifiedOrder(data.getPay_order_number(),data.getOrder_number());
                } else {
                    //验证订单接口服务器处理失败，显示提示页
                    OMAnalyticsHelper.logByRechargeResult(orderBean.getExtend(), orderBean.getPurchaseId(), payOrder.getPay_order_number(), "failure", "", orderBean.getPayAmount(), orderBean.getPayCurrency());
                    OMLog.log("服务器验证失败");
                    //订单验证失败
                    showPayErrorDialog();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                OMLog.log("服务器验证失败");
                //验证订单接口服务器处理失败，显示提示页
                OMAnalyticsHelper.logByRechargeResult(orderBean.getExtend(), orderBean.getPurchaseId(), payOrder.getPay_order_number(), "failure", "", orderBean.getPayAmount(), orderBean.getPayCurrency());
                //此处直接处理订单验证失败
                showPayErrorDialog();
            }
        });
    }

    private void finishPay(String errorMsg) {
        // Cleared synchronously, before the posted work runs, so the back key stops being consumed
        // at once.
        paying = false;
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                // A toast appears only for a non-empty message, while notifyPayFail is called in
                // every case, even with null.
                if (errorMsg != null && !TextUtils.isEmpty(errorMsg)) {
                    //提示错误信息
                    OMGooglePlayPayActivity.this.showToast(errorMsg);
                }
                //支付完成。回调支付情况
                OMCallbackManager.getInstance().notifyPayFail(errorMsg);
                MeltatecGameSdk.getInstance().finishSdkActivities();
            }
        });
    }
}
