/*
 * Creates a server order for a Toutiao payment and hands back the data the caller needs to start
 * the payment itself. initData reads the "order" and "payType" intent extras and passes payType to
 * createOrder as the pay way. On success a MToutiaoOrderBean holding the SDK order id and open id
 * goes out through notifyToutiaoOrderSuccess; a failed request or a missing order goes out through
 * notifyToutiaoOrderFail. Both outcomes then call finishSdkActivities, and the creatingOrder flag
 * blocks duplicate requests and the back key while a request is pending.
 */
package com.meltatec.sdk.ui.pay;

import android.os.Bundle;
import android.view.KeyEvent;

import com.telvonix.sdk.framework.util.ResourcesUtil;
import com.meltatec.omgbase.executors.OMAppExecutors;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.omgbase.utils.StringUtils;
import com.meltatec.sdk.analytics.OMAnalyticsHelper;
import com.meltatec.sdk.bean.OMOrderBean;
import com.meltatec.sdk.bean.OMPayOrderBean;
import com.meltatec.sdk.data.OMDataManager;
import com.meltatec.sdk.open.MeltatecGameSdk;
import com.meltatec.sdk.open.bean.MToutiaoOrderBean;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import com.meltatec.sdk.open.callback.OMCallbackManager;
import com.meltatec.sdk.ui.base.OMBaseActivity;

/**
 * Creates the server order only and hands the result back through OMCallbackManager.getInstance().notifyToutiaoOrderSuccess(bean). Payment
 * itself is left to the caller.
 */
public class OMToutiaoCreateOrderActivity extends OMBaseActivity {

    private boolean creatingOrder = false;
    private OMOrderBean orderBean;
    private OMPayOrderBean.DataBean payOrder;
    private String payType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayoutId(this, "m_activity_toutiao_pay"));
        initData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true, consuming the back key, only while an order request is pending; otherwise
        // returns false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            OMLog.log("点击返回按键");
            //下单情况不能返回
            return creatingOrder;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void createOrder(String payWay) {
        // A missing order extra is reported with code 400 instead of sending a request.
        if (orderBean == null) {
            OMLog.log("获取参数为空，支付失败");
            notifyOrderError(400, "下单参数为空，支付失败");
            return;
        }

        if (creatingOrder) {
            //下单中不创建新订单
            return;
        }
        // Set before the asynchronous request so a repeat call returns early; both callbacks clear
        // it before notifying the caller.
        creatingOrder = true;
        //记录开始下单
        OMAnalyticsHelper.logByRechargeStartOrder(orderBean.getExtend(), orderBean.getPurchaseId(), orderBean.getPayAmount(), orderBean.getPayCurrency());
        //创建订单
        OMDataManager.getInstance().createOrder(orderBean.getServerId(), orderBean.getPlayerId(), orderBean.getPurchaseName(), orderBean.getPurchaseId(), payWay, orderBean.getPayAmount(), orderBean.getPayCurrency(), orderBean.getExtend(), new OMHttpResponseCallback<OMPayOrderBean.DataBean>() {
            @Override
            public void onSuccess(OMPayOrderBean.DataBean data) {
                OMLog.log("下单成功，等待支付");
                payOrder = data;
                //记录下单成功
                OMAnalyticsHelper.logByRechargeStartOrderResult(orderBean.getExtend(), orderBean.getPurchaseId(), payOrder.getPay_order_number(), "success", orderBean.getPayAmount(), orderBean.getPayCurrency());
                MToutiaoOrderBean toutiaoOrderBean = new MToutiaoOrderBean();
                toutiaoOrderBean.setOmOrderBean(orderBean);
                toutiaoOrderBean.setSdkOrderId(payOrder.getPay_order_number());
                //判断支付路径 区分支付
                String pay_way = data.getPay_way();
                // The pay way in the response decides where the open id comes from: "tou_tiao_v3"
                // reads it from the GSDK result and sets no callback URL, while any other value
                // reads both the open id and the callback URL from the Toutiao result.
                if ("tou_tiao_v3".equals(pay_way)){
                    toutiaoOrderBean.setSdkOpenId(payOrder.getToutiaoGsdkPayResult().getSdkOpenId());
                }else {
                    toutiaoOrderBean.setSdkOpenId(payOrder.getToutiaoPayResult().getSdkOpenId());
                    toutiaoOrderBean.setCallbackUrl(payOrder.getToutiaoPayResult().getCallBackUrl());
                }
                //创建成功
                creatingOrder = false;
                //通知CP端发起支付
                OMCallbackManager.getInstance().notifyToutiaoOrderSuccess(toutiaoOrderBean);
                //关闭自己
                MeltatecGameSdk.getInstance().finishSdkActivities();
            }

            @Override
            public void onFail(int code, String msg) {
                OMLog.log("下单失败:" + msg);
                StringUtils.getString(ResourcesUtil.getStringId(OMToutiaoCreateOrderActivity.this, "m_pay_fail_tip"));
                // The failure entry carries an empty pay order number because no server order
                // exists; the server code and message reach the caller unchanged.
                OMAnalyticsHelper.logByRechargeStartOrderResult(orderBean.getExtend(), orderBean.getPurchaseId(), "", "failure", orderBean.getPayAmount(), orderBean.getPayCurrency());
                creatingOrder = false;
                notifyOrderError(code,msg);
            }
        });
    }

    private void notifyOrderError(int code,String msg) {
        // Posted to the main thread because it is reached both from createOrder directly and from
        // the request callback.
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                OMCallbackManager.getInstance().notifyToutiaoOrderFail(code,msg);
                MeltatecGameSdk.getInstance().finishSdkActivities();
            }
        });
    }

    private void initData() {
        orderBean = getIntent().getParcelableExtra("order");
        // payType becomes the pay way of the server order, so the launching caller chooses the
        // channel.
        payType = getIntent().getStringExtra("payType");
        //创建服务器订单
        createOrder(payType);
    }
}
