/*
 * Runs the payment-method screen for one purchase: it reads an order from the launching intent,
 * asks the server which pay types to offer, creates a server order for the chosen type, hands it
 * to the WeChat, Alipay or browser (h5) flow, and then has the server confirm the payment. Google
 * Play is not handled here; choosing it starts OMGooglePlayPayActivity with the same order.
 * Results from the pay services come back through the IOMPayListener methods, are moved onto the
 * main thread, and end in finishPay or failPay. finishPay reports success to the SDK callback,
 * after an optional account-bind step for guest users. failPay reports the outcome to the server
 * when an order exists, then notifies the pay-fail callback and closes the SDK screens. The flags
 * payInProgress, h5Verifying and wxPaying guard against double submission, overlapping h5 checks
 * and a WeChat payment that never calls back.
 */
package com.meltatec.sdk.ui.pay;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvonix.sdk.framework.util.ResourcesUtil;
import com.meltatec.omgbase.OMProvider;
import com.meltatec.omgbase.ali.IAliService;
import com.meltatec.omgbase.config.AppConfig;
import com.meltatec.omgbase.executors.OMAppExecutors;
import com.meltatec.omgbase.listener.IOMPayListener;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.omgbase.utils.StringUtils;
import com.meltatec.omgbase.wx.IWxService;
import com.meltatec.sdk.analytics.OMAnalyticsHelper;
import com.meltatec.sdk.bean.OMOpenPayBean;
import com.meltatec.sdk.bean.OMOrderBean;
import com.meltatec.sdk.bean.OMPayOrderBean;
import com.meltatec.sdk.bean.OMPayResultBean;
import com.meltatec.sdk.bean.OMUserBean;
import com.meltatec.sdk.bean.OMWxPayBean;
import com.meltatec.sdk.config.SdkConfig;
import com.meltatec.sdk.data.OMDataManager;
import com.meltatec.sdk.helper.AceDialogHelper;
import com.meltatec.sdk.helper.SdkNavigator;
import com.meltatec.sdk.open.MeltatecGameSdk;
import com.meltatec.sdk.open.bean.OMPayResult;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import com.meltatec.sdk.open.callback.OMCallbackManager;
import com.meltatec.sdk.ui.base.OMBaseActivity;
import com.meltatec.sdk.ui.dialog.AceDialogCallback;
import com.meltatec.sdk.ui.dialog.GarnoNorDialog;
import com.meltatec.sdk.ui.person.OMAccountBindActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener for the method rows, the pay button and the back row, and
 * IOMPayListener so the WeChat and Alipay services can report back to it directly, since it passes
 * itself as the listener in their pay calls.
 */
public class OMChoseActivity extends OMBaseActivity implements View.OnClickListener, IOMPayListener {
    private LinearLayout progressLayout;
    private RelativeLayout contentLayout;
    private TextView priceText;

    private Button payButton;
    private LinearLayout wxPayLayout, googlePayLayout, aliPayLayout, webPayLayout;
    private ImageView wxPaySelectImg, googlePaySelectImg, aliPaySelectImg, webPaySelectImg;
    private LinearLayout backLayout;

    /**
     * Pay types offered for this order, in the order the server listed them; filled by
     * initPayList, and its first entry is selected by default.
     */
    private List<String> payTypes;
    /**
     * Current choice, one of wx(app), zfb, googlepay or h5; set only through selectPayType and
     * stays null until the pay list has loaded.
     */
    private String selectedPayType = null;

    /**
     * Both services come from OMProvider in initServices; a null service means that pay type is
     * never offered in initPayList.
     */
    private IWxService wxService;
    private IAliService aliService;

    private OMOrderBean orderBean;
    /**
     * Server-side order made by createOrder; null until an order succeeds, and failPay only
     * reports a result to the server when it is set.
     */
    private OMPayOrderBean.DataBean payOrder;

    /**
     * True from createOrder until finishPay or failPay; blocks a second order, swallows the back
     * key and switches the back-row message to the wait text.
     */
    private boolean payInProgress = false;
    /**
     * Set while an h5 verification request is outstanding so the dialog buttons can't start a
     * second one.
     */
    private boolean h5Verifying = false;

    /**
     * Filled by finishPay for notifyPayFinished: payResultCode holds the pay order number and
     * orderNumber the game order number returned by the server.
     */
    private String payResultCode;
    private String orderNumber;

    /**
     * True after the WeChat app has been launched and before the service reports back;
     * checkWxPayTimeout uses it to detect a missing callback.
     */
    private boolean wxPaying = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OMLog.log("OMChoseActivity onCreate");
        // Order matters here: the views must be bound before loadOrder touches priceText and the
        // pay rows.
        setContentView(ResourcesUtil.getLayoutId(this,"m_activity_chose_pay"));
        initServices();
        initViews();
        loadOrder();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        OMLog.log("OMChoseActivity onNewIntent");
        // When this activity is brought back with a new intent, such as after the payment web
        // page, an h5 order gets a silent server check; if it is not yet paid the verify dialog
        // stays up for the user.
        if (payOrder != null && payOrder.getPay_way().equals("h5")) {
            verifyH5Pay();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000 is the request code finishPay uses for OMAccountBindActivity; whatever the bind
        // screen returns, the payment is already verified and is reported as success.
        if (requestCode == 1000) {
            notifyPayFinished();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one; it only acts while a WeChat payment is
        // still marked as open.
        checkWxPayTimeout();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (wxService != null) {
            wxService = null;
        }

        if (aliService != null) {
            aliService = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            OMLog.log("点击返回按键");
            // While an order is in progress, returning true consumes the back key so the default
            // back handling, and with it onBackPressed and its failure report, doesn't run.
            return payInProgress || super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // Leaving by the system back action counts as a failed payment and is reported with the
        // generic failure text.
        super.onBackPressed();
        failPayWithMessage(StringUtils.getString(ResourcesUtil.getStringId(OMChoseActivity.this, "m_pay_fail_tip")));
    }

    @Override
    public void onServicePaySuccess(String orderNumber, String orderId, final String resultCode, final String message, final String payWay) {
        // Services may call back from any thread, so the handling is posted to the main thread,
        // where the views and fields are used.
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                // Clearing wxPaying stops checkWxPayTimeout from running a second verification for
                // the same payment.
                if (TextUtils.equals("wx(app)", payWay)) {
                    wxPaying = false;
                }

                // Analytics read payOrder's pay order number, so this callback relies on an order
                // having been made by createOrder.
                OMAnalyticsHelper.logByRechargePayResult(orderBean.getExtend(), orderBean.getPurchaseId(), payOrder.getPay_order_number(), "success", orderId, orderBean.getPayAmount(), orderBean.getPayCurrency());
                // The service's order number is passed as the trade number, with resultCode and
                // message filling the productId and signedData arguments of verifyServer.
                verifyServer(orderNumber, resultCode, message);
            }
        });
    }

    @Override
    public void onServicePayFail(final String payWay, final String message, final boolean isCancel) {
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.equals("wx(app)", payWay)) {
                    wxPaying = false;
                }

                OMAnalyticsHelper.logByRechargePayResult(orderBean.getExtend(), orderBean.getPurchaseId(), payOrder.getPay_order_number(), "failure", "", orderBean.getPayAmount(), orderBean.getPayCurrency());
                // isCancel is passed through so that failPay reports status 8 to the server
                // instead of 9.
                failPay(StringUtils.getString(ResourcesUtil.getStringId(OMChoseActivity.this, "m_pay_fail_tip")), message, isCancel);
            }
        });
    }

    /**
     * Shown after an h5 check started from the dialog's second button finds the order unpaid. The
     * first button only resets the pay button text, leaving the order open for another check; the
     * second logs the recharge as failed and ends it through failPay.
     */
    private void showCancelDialog() {
        AceDialogHelper.showPayCancelDialog(this, new AceDialogCallback() {
            @Override
            public void onClick(GarnoNorDialog garnoNorDialog) {
                payButton.setText(StringUtils.getString(ResourcesUtil.getStringId(OMChoseActivity.this, "m_pay_progress_tip")));
            }
        }, new AceDialogCallback() {
            @Override
            public void onClick(GarnoNorDialog garnoNorDialog) {
                OMAnalyticsHelper.logByRechargeResult(orderBean.getExtend(), orderBean.getPurchaseId(), payOrder.getPay_order_number(), "failure", "", orderBean.getPayAmount(), orderBean.getPayCurrency());

                failPay(StringUtils.getString(ResourcesUtil.getStringId(OMChoseActivity.this, "m_pay_fail_tip")), "H5支付失败", false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Row clicks only change the selection; the pay button places the order. The back row
        // always fails the payment, with the wait text while an order is in progress and the
        // generic failure text otherwise.
        if (v.getId() == ResourcesUtil.getViewId(this, "weixin_pay_layout")) {
            selectPayType("wx(app)");
        } else if (v.getId() == ResourcesUtil.getViewId(this, "google_pay_layout")) {
            selectPayType("googlepay");
        } else if (v.getId() == ResourcesUtil.getViewId(this, "ali_pay_layout")) {
            selectPayType("zfb");
        } else if (v.getId() == ResourcesUtil.getViewId(this, "pay_button")) {
            submitPay();
        } else if (v.getId() == ResourcesUtil.getViewId(this, "back_layout")) {
            if (payInProgress) {
                failPayWithMessage(StringUtils.getString(ResourcesUtil.getStringId(OMChoseActivity.this, "m_pay_wait_tip")));
            } else {
                failPayWithMessage(StringUtils.getString(ResourcesUtil.getStringId(OMChoseActivity.this, "m_pay_fail_tip")));
            }
        }
    }

    /**
     * Posted to the main thread with a delay argument of 1000, so a WeChat callback that arrives
     * right after the return to this screen can clear wxPaying first; if the flag is still set,
     * the order is checked with the server instead of waiting for the callback.
     */
    private void checkWxPayTimeout() {
        // 下单支付后，支付可能出现不回调的情况，此处进行处理
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (wxPaying) {
                    // 微信支付结果未回调
                    OMLog.log("此时调用了微信支付，未收到微信回调");

                    // 服务器验证
                    verifyServer(payOrder.getWxPayBean().getPrepayid(), orderBean.getPayAmount(), orderBean.getPayCurrency());
                }
            }
        }, 1000);
    }

    /**
     * Reads the parcelable stored under the key order; without it the screen closes at once and no
     * pay callback is sent. The price text shows the purchase name, and the spinner stays up until
     * the pay list arrives.
     */
    private void loadOrder() {
        showProgress();
        orderBean = getIntent().getParcelableExtra("order");
        if (orderBean != null) {
            priceText.setText(orderBean.getPurchaseName());
            initPayList();
        } else {
            finish();
        }
    }

    /**
     * Posted through the main-thread executor so it can be called from network callbacks; it only
     * shows the spinner and leaves the content layout as it is.
     */
    private void showProgress() {
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                progressLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    private void showContent() {
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                progressLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The list is rebuilt on every success: cleared, and all rows hidden. When
     * SdkConfig.getInstance().isH5Pay() is true, only h5 is offered and the server list is ignored.
     * wx(app), zfb and googlepay are shown only if the server returns them and the matching service exists.
     */
    private void initPayList() {
        OMLog.log("initPayList");
        OMDataManager.getInstance().getPayList(new OMHttpResponseCallback<List<OMOpenPayBean.DataBean>>() {
            @Override
            public void onSuccess(List<OMOpenPayBean.DataBean> list) {
                // Reusing and clearing the list keeps a repeated response from adding to old
                // entries.
                if (payTypes == null) {
                    payTypes = new ArrayList<>();
                } else {
                    payTypes.clear();
                }

                // Every row starts hidden so only the types accepted from this response are shown.
                wxPayLayout.setVisibility(View.GONE);
                aliPayLayout.setVisibility(View.GONE);
                googlePayLayout.setVisibility(View.GONE);
                webPayLayout.setVisibility(View.GONE);

                OMLog.log("initPayList h5 pay:" + SdkConfig.getInstance().isH5Pay());
                if (SdkConfig.getInstance().isH5Pay()) {
                    webPayLayout.setVisibility(View.VISIBLE);
                    payTypes.add("h5");
                } else {
                    // Rows follow the server's order: for a response of zfb then wx(app) with both
                    // services present, payTypes becomes [zfb, wx(app)] and Alipay is preselected.
                    // A type whose service is missing is dropped without notice.
                    for (OMOpenPayBean.DataBean bean : list) {
                        if ("wx(app)".equals(bean.getType()) && wxService != null) {
                            wxPayLayout.setVisibility(View.VISIBLE);
                            payTypes.add("wx(app)");
                        }

                        if ("zfb".equals(bean.getType()) && aliService != null) {
                            aliPayLayout.setVisibility(View.VISIBLE);
                            payTypes.add("zfb");
                        }

                        if ("googlepay".equals(bean.getType()) && OMProvider.getInstance().getGoogleService() != null) {
                            googlePayLayout.setVisibility(View.VISIBLE);
                            payTypes.add("googlepay");
                        }
                    }
                }
                if (payTypes.size() > 0) {
                    selectPayType(payTypes.get(0));
                    showContent();

                    // With exactly one usable type there is nothing to choose, so the order is
                    // placed at once; in h5 mode this always happens.
                    if (payTypes.size() == 1) {
                        submitPay();
                    }
                } else {
                    // An empty result ends the flow as a failure; payOrder is still null here, so
                    // nothing is reported to the server.
                    failPay(StringUtils.getString(ResourcesUtil.getStringId(OMChoseActivity.this, "m_pay_fail_tip")), "pay list is zero", false);
                }
            }

            @Override
            public void onFail(int code, String message) {
                OMLog.log("获取支付列表异常");
                failPay(StringUtils.getString(ResourcesUtil.getStringId(OMChoseActivity.this, "m_pay_fail_tip")), "get pay list fail", false);
            }
        });
    }

    private void initServices() {
        wxService = OMProvider.getInstance().getWxService();
        aliService = OMProvider.getInstance().getAliService();
    }

    /**
     * View ids are looked up by name through ResourcesUtil, so the layout must define each of
     * these names for the casts and listeners to work.
     */
    private void initViews() {
        progressLayout = (LinearLayout) findViewById(ResourcesUtil.getViewId(this, "progress_bar_layout"));
        contentLayout = (RelativeLayout) findViewById(ResourcesUtil.getViewId(this, "content_layout"));

        wxPayLayout = (LinearLayout) findViewById(ResourcesUtil.getViewId(this, "weixin_pay_layout"));
        googlePayLayout = (LinearLayout) findViewById(ResourcesUtil.getViewId(this, "google_pay_layout"));
        aliPayLayout = (LinearLayout) findViewById(ResourcesUtil.getViewId(this, "ali_pay_layout"));
        webPayLayout = (LinearLayout) findViewById(ResourcesUtil.getViewId(this, "web_pay_layout"));

        wxPaySelectImg = (ImageView) findViewById(ResourcesUtil.getViewId(this, "weixin_pay_select_img"));

        googlePaySelectImg = (ImageView) findViewById(ResourcesUtil.getViewId(this, "google_pay_select_img"));
        aliPaySelectImg = (ImageView) findViewById(ResourcesUtil.getViewId(this, "ali_pay_select_img"));
        webPaySelectImg = (ImageView) findViewById(ResourcesUtil.getViewId(this, "web_pay_select_img"));

        priceText = (TextView) findViewById(ResourcesUtil.getViewId(this, "pay_price_text"));
        TextView priceDescText = (TextView) findViewById(ResourcesUtil.getViewId(this, "pay_desc_text"));
        payButton = (Button) findViewById(ResourcesUtil.getViewId(this, "pay_button"));
        backLayout = (LinearLayout) findViewById(ResourcesUtil.getViewId(this, "back_layout"));

        payButton.setOnClickListener(this);
        wxPayLayout.setOnClickListener(this);

        googlePayLayout.setOnClickListener(this);
        aliPayLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
    }

    private void submitPay() {
        // Google Play makes its own order in OMGooglePlayPayActivity.
        if ("googlepay".equals(selectedPayType)) {
            // Only the order bean is passed on; no server order is made here and payInProgress
            // stays false.
            startActivity(new Intent(this, OMGooglePlayPayActivity.class).putExtra("order", orderBean));
            return;
        }
        // For the other types the button is disabled before the request so repeated taps can't
        // start extra orders.
        payButton.setEnabled(false);
        payButton.setText(StringUtils.getString(ResourcesUtil.getStringId(OMChoseActivity.this, "m_pay_progress_tip")));

        createOrder(selectedPayType);
    }

    /**
     * Places the server order for payWay and, on success, stores it in payOrder and hands off to
     * startPay. A null order fails at once; a call while payInProgress is set is ignored, which
     * also covers the automatic submit from initPayList racing a tap.
     */
    private void createOrder(String payWay) {
        if (orderBean == null) {
            failPay(StringUtils.getString(ResourcesUtil.getStringId(OMChoseActivity.this, "m_pay_fail_tip")), "order info is null", false);
            return;
        }

        if (payInProgress) {
            return;
        }

        payInProgress = true;
        showProgress();
        OMAnalyticsHelper.logByRechargeStartOrder(orderBean.getExtend(), orderBean.getPurchaseId(), orderBean.getPayAmount(), orderBean.getPayCurrency());

        OMDataManager.getInstance().createOrder(orderBean.getServerId(), orderBean.getPlayerId(), orderBean.getPurchaseName(), orderBean.getPurchaseId(),
                payWay, orderBean.getPayAmount(), orderBean.getPayCurrency(), orderBean.getExtend(),
                new OMHttpResponseCallback<OMPayOrderBean.DataBean>() {
                    @Override
                    public void onSuccess(OMPayOrderBean.DataBean dataBean) {
                        OMLog.log("下单成功，等待支付");
                        payOrder = dataBean;
                        OMAnalyticsHelper.logByRechargeStartOrderResult(orderBean.getExtend(), orderBean.getPurchaseId(), payOrder.getPay_order_number(), "success", orderBean.getPayAmount(), orderBean.getPayCurrency());
                        startPay(payWay);
                    }

                    @Override
                    public void onFail(int code, String message) {
                        OMLog.log("下单失败:code" + code + "  message:" + message);

                        String text = StringUtils.getString(ResourcesUtil.getStringId(OMChoseActivity.this, "m_pay_fail_tip"));
                        // The failure is logged with an empty pay order number because no order
                        // exists yet.
                        OMAnalyticsHelper.logByRechargeStartOrderResult(orderBean.getExtend(), orderBean.getPurchaseId(), "", "failure", orderBean.getPayAmount(), orderBean.getPayCurrency());

                        // 40009 and 30029 show a dialog with m_verified_tip9. Confirming it
                        // reports failure with no toast, calls SdkNavigator.openPerson and closes this
                        // screen.
                        if (code == 40009 || code == 30029) {
                            AceDialogHelper.showOrderCreateErrorDialog(OMChoseActivity.this, message, StringUtils.getString(ResourcesUtil.getStringId(OMChoseActivity.this, "m_verified_tip9")), new AceDialogCallback() {
                                @Override
                                public void onClick(GarnoNorDialog garnoNorDialog) {
                                    failPayWithMessage(null);
                                    SdkNavigator.openPerson(OMChoseActivity.this);
                                    finish();
                                }
                            });
                        } else if (code == 30023 || code == 30024 || code == 30025 || code == 30026 || code == 30027 || code == 30028) {
                            AceDialogHelper.showOrderCreateErrorDialog(OMChoseActivity.this, message, StringUtils.getString(ResourcesUtil.getStringId(OMChoseActivity.this, "m_verified_tip13")), new AceDialogCallback() {
                                @Override
                                public void onClick(GarnoNorDialog garnoNorDialog) {
                                    failPayWithMessage(null);
                                }
                            });
                        } else {
                            // Any other code shows the generic failure toast and closes the SDK
                            // screens.
                            failPayWithMessage(text);
                        }
                    }
                });
    }

    /**
     * Dispatches the created order by type; h5 opens the verify dialog and the pay web page. Any
     * other value does nothing and leaves payInProgress set.
     */
    private void startPay(String payType) {
        if ("wx(app)".equals(payType)) {
            startWxPay();
        } else if ("zfb".equals(payType)) {
            startAliPay();
        } else if ("h5".equals(payType)) {
            showH5VerifyFailDialog();
        }
    }

    private void startAliPay() {
        // pay
        OMLog.log("开始支付宝支付商品: " + orderBean.getPurchaseId());
        // Passes the server-built order info and pay order number to the Alipay service with this
        // activity as listener; with no service nothing happens.
        if (aliService != null) {
            aliService.pay(this, payOrder.getOrderInfo(), payOrder.getPay_order_number(), orderBean.getPayAmount(),
                    orderBean.getPayCurrency(), "zfb", this);
        }
    }

    private void startWxPay() {
        OMLog.log("start pay productID: " + orderBean.getPurchaseId());
        final OMWxPayBean wxPayBean = payOrder.getWxPayBean();

        if (wxService != null && wxPayBean != null) {
            // A missing WeChat app is reported through onServicePayFail, so it takes the same
            // failure path as a service error.
            if (!wxService.isInstallWx(this)) {
                onServicePayFail("wx(app)", "未安装微信客户端", false);
                return;
            }

            OMLog.log("start pay appid: " + AppConfig.readStringConfig("wechatAppId"));
            // Set before the service call so that, if the WeChat app takes over and the user
            // returns without a callback, onResume finds the flag and verifies with the server.
            wxPaying = true;

            // pay
            wxService.pay(this, orderBean.getPayAmount(), orderBean.getPayCurrency(), wxPayBean.getPartnerid(),
                    wxPayBean.getPrepayid(), wxPayBean.getPackageValue(), wxPayBean.getNoncestr(),
                    String.valueOf(wxPayBean.getTimestamp()), wxPayBean.getSign(), "wx(app)", this);
        }
    }

    /**
     * Shown when the server doesn't confirm a WeChat or Alipay payment; its single button ends the
     * flow through failPay with a null message, so no toast appears but the server still gets
     * status 9 with a reason text.
     */
    private void showPayVerifyFailDialog() {
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                AceDialogHelper.showPayVerifyFailDialog(OMChoseActivity.this, payOrder.getPay_order_number(), new AceDialogCallback() {
                    @Override
                    public void onClick(GarnoNorDialog garnoNorDialog) {
                        failPay(null, "订单验证失败", false);
                    }
                });
            }
        });
    }

    /**
     * Shows the order summary, meaning the purchase name, the currency followed by a space and the
     * amount, and the pay order number, with two buttons, then opens the pay URL. The first button
     * runs a check that fails the order if it is unpaid; the second runs a check that offers the
     * cancel dialog instead.
     */
    private void showH5VerifyFailDialog() {
        AceDialogHelper.showH5PayVerifyFailDialog(OMChoseActivity.this, orderBean.getPurchaseName(), orderBean.getPayCurrency() + " " + orderBean.getPayAmount(), payOrder.getPay_order_number(), new AceDialogCallback() {
            @Override
            public void onClick(GarnoNorDialog garnoNorDialog) {
                if (h5Verifying) {
                    return;
                }

                verifyH5Payment(false);
            }
        }, new AceDialogCallback() {
            @Override
            public void onClick(GarnoNorDialog garnoNorDialog) {
                if (h5Verifying) {
                    return;
                }

                verifyH5Payment(true);
            }
        });

        // 延迟打开支付网页
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                // The page opens as an ACTION_VIEW intent on the order's pay URL, so whichever app
                // handles that link on the device shows it.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(payOrder.getPayWebUrl());
                intent.setData(uri);
                startActivity(intent);
            }
        }, 300);
    }

    /**
     * Final success step: logs the purchase when the order exists, then sends an OMPayResult with
     * the pay order number, game order number, user id, pay type and the order's extend value to
     * the SDK callback, and closes all SDK screens. It is reached from finishPay directly or after
     * the account-bind screen returns.
     */
    private void notifyPayFinished() {
        if (orderBean != null) {
            OMAnalyticsHelper.logByPurchaseSuccess(orderBean.getPurchaseName(), orderBean.getPurchaseId(), selectedPayType, orderBean.getPayAmount(), orderBean.getServerId(), payResultCode, orderBean.getPayCurrency());
        }
        OMUserBean user = SdkConfig.getInstance().getUserBean();
        OMCallbackManager.getInstance().notifyPaySuccess(new OMPayResult(payResultCode, orderNumber, user.getUser_id(), selectedPayType, orderBean.getExtend()));
        MeltatecGameSdk.getInstance().finishSdkActivities();
    }

    /**
     * User-started h5 check. Only pay_status 5 together with pay_game_status 4 counts as paid; any
     * other result, and a failed request, either shows the cancel dialog when showCancelDialog is
     * true or fails the order. h5Verifying is cleared at the end of both callbacks so a later tap
     * can retry.
     */
    private void verifyH5Payment(boolean showCancelDialog) {
        h5Verifying = true;
        OMLog.log("开始H5服务器验证交易:");
        payButton.setText(StringUtils.getString(ResourcesUtil.getStringId(OMChoseActivity.this, "m_pay_progress_tip1")));

        OMDataManager.getInstance().payH5Verify(payOrder.getPay_order_number(), new OMHttpResponseCallback<OMPayResultBean.DataBean>() {
            @Override
            public void onSuccess(OMPayResultBean.DataBean dataBean) {
                if (dataBean.getPay_status() == 5 && dataBean.getPay_game_status() == 4) {
                    // 服务器验证成功
                    OMAnalyticsHelper.logByRechargeResult(orderBean.getExtend(), orderBean.getPurchaseId(), dataBean.getPay_order_number(), "success", dataBean.getOrder_number(), orderBean.getPayAmount(), orderBean.getPayCurrency());
                    finishPay(dataBean.getPay_order_number(), dataBean.getOrder_number());
                } else if (showCancelDialog) {
                    showCancelDialog();
                } else {
                    OMAnalyticsHelper.logByRechargeResult(orderBean.getExtend(), orderBean.getPurchaseId(), payOrder.getPay_order_number(), "failure", "", orderBean.getPayAmount(), orderBean.getPayCurrency());

                    OMLog.log("H5支付服务器验证失败");
                    failPay(StringUtils.getString(ResourcesUtil.getStringId(OMChoseActivity.this, "m_pay_fail_tip")), "H5支付服务器验证失败", false);
                }
                h5Verifying = false;
            }

            @Override
            public void onFail(int code, String message) {
                OMLog.log("H5支付服务器验证失败");
                if (showCancelDialog) {
                    showCancelDialog();
                } else {
                    OMAnalyticsHelper.logByRechargeResult(orderBean.getExtend(), orderBean.getPurchaseId(), payOrder.getPay_order_number(), "failure", "", orderBean.getPayAmount(), orderBean.getPayCurrency());
                    failPay(StringUtils.getString(ResourcesUtil.getStringId(OMChoseActivity.this, "m_pay_fail_tip")), "H5支付服务器验证失败", false);
                }
                h5Verifying = false;
            }
        });
    }

    /**
     * Silent h5 check used by onNewIntent: it completes the payment on the same 5 and 4 result,
     * but on an unpaid result or a failed request it only clears h5Verifying, leaving the verify
     * dialog for the user.
     */
    private void verifyH5Pay() {
        h5Verifying = true;
        OMLog.log("开始H5服务器验证交易:");
        payButton.setText(StringUtils.getString(ResourcesUtil.getStringId(OMChoseActivity.this, "m_pay_progress_tip1")));

        OMDataManager.getInstance().payH5Verify(payOrder.getPay_order_number(), new OMHttpResponseCallback<OMPayResultBean.DataBean>() {
            @Override
            public void onSuccess(OMPayResultBean.DataBean dataBean) {
                if (dataBean.getPay_status() == 5 && dataBean.getPay_game_status() == 4) {
                    // 服务器验证成功
                    OMAnalyticsHelper.logByRechargeResult(orderBean.getExtend(), orderBean.getPurchaseId(), dataBean.getPay_order_number(), "success", dataBean.getOrder_number(), orderBean.getPayAmount(), orderBean.getPayCurrency());
                    finishPay(dataBean.getPay_order_number(), dataBean.getOrder_number());
                }
                h5Verifying = false;
            }

            @Override
            public void onFail(int code, String message) {
                OMLog.log("H5支付服务器验证失败");
                h5Verifying = false;
            }
        });
    }

    /**
     * Server confirmation for app payments, keyed by payOrder's pay order number. A 5 and 4 result
     * finishes the payment; any other result or error shows the verify-fail dialog, except error
     * code 30034, which fails at once with its own reason text.
     */
    private void verifyServer(String tradePayOrderNumber, String productId, String signedData) {
        OMLog.log("开始服务器验证交易:");
        payButton.setText(StringUtils.getString(ResourcesUtil.getStringId(OMChoseActivity.this, "m_pay_progress_tip1")));

        OMDataManager.getInstance().payVerify(payOrder.getPay_order_number(), tradePayOrderNumber, productId,
                signedData, new OMHttpResponseCallback<OMPayResultBean.DataBean>() {
                    @Override
                    public void onSuccess(OMPayResultBean.DataBean dataBean) {
                        if (dataBean.getPay_status() == 5 && dataBean.getPay_game_status() == 4) {
                            // 服务器验证成功
                            OMAnalyticsHelper.logByRechargeResult(orderBean.getExtend(), orderBean.getPurchaseId(), dataBean.getPay_order_number(), "success", dataBean.getOrder_number(), orderBean.getPayAmount(), orderBean.getPayCurrency());
                            finishPay(dataBean.getPay_order_number(), dataBean.getOrder_number());
                        } else {
                            OMAnalyticsHelper.logByRechargeResult(orderBean.getExtend(), orderBean.getPurchaseId(), payOrder.getPay_order_number(), "failure", "", orderBean.getPayAmount(), orderBean.getPayCurrency());
                            OMLog.log("服务器验证失败");
                            showPayVerifyFailDialog();
                        }
                    }

                    @Override
                    public void onFail(int code, String message) {
                        OMLog.log("服务器验证失败");
                        OMAnalyticsHelper.logByRechargeResult(orderBean.getExtend(), orderBean.getPurchaseId(), payOrder.getPay_order_number(), "failure", "", orderBean.getPayAmount(), orderBean.getPayCurrency());

                        if (code == 30034) {
                            failPay(StringUtils.getString(ResourcesUtil.getStringId(OMChoseActivity.this, "m_pay_fail_tip")), "未支付", false);
                        } else {
                            showPayVerifyFailDialog();
                        }
                    }
                });
    }

    /**
     * Resets all four marks before setting one, so a known type leaves exactly one row marked; an
     * unknown type is still stored but leaves no row marked.
     */
    private void selectPayType(String payType) {
        selectedPayType = payType;
        wxPaySelectImg.setImageDrawable(getResources().getDrawable(ResourcesUtil.getDrawableId(this, "m_icon_pay_unselect")));
        googlePaySelectImg.setImageDrawable(getResources().getDrawable(ResourcesUtil.getDrawableId(this, "m_icon_pay_unselect")));
        aliPaySelectImg.setImageDrawable(getResources().getDrawable(ResourcesUtil.getDrawableId(this, "m_icon_pay_unselect")));
        webPaySelectImg.setImageDrawable(getResources().getDrawable(ResourcesUtil.getDrawableId(this, "m_icon_pay_unselect")));

        if (selectedPayType.equals("wx(app)")) {
            wxPaySelectImg.setImageDrawable(getResources().getDrawable(ResourcesUtil.getDrawableId(this, "m_icon_pay_select")));
        } else if (selectedPayType.equals("googlepay")) {
            googlePaySelectImg.setImageDrawable(getResources().getDrawable(ResourcesUtil.getDrawableId(this, "m_icon_pay_select")));
        } else if (selectedPayType.equals("zfb")) {
            aliPaySelectImg.setImageDrawable(getResources().getDrawable(ResourcesUtil.getDrawableId(this, "m_icon_pay_select")));
        } else if (selectedPayType.equals("h5")) {
            webPaySelectImg.setImageDrawable(getResources().getDrawable(ResourcesUtil.getDrawableId(this, "m_icon_pay_select")));
        }
    }

    /**
     * Clears payInProgress and keeps both numbers for notifyPayFinished. A guest user (isYk) is
     * first offered account binding: binding opens OMAccountBindActivity with request code 1000,
     * and onActivityResult then reports success; declining reports it at once.
     */
    private void finishPay(String payOrderNumber, String orderNumber) {
        payInProgress = false;
        payResultCode = payOrderNumber;
        this.orderNumber = orderNumber;

        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                OMUserBean userInfo = SdkConfig.getInstance().getUserBean();
                if (userInfo.isYk()) {
                    // 游客则提示绑定账号
                    AceDialogHelper.showAccountBindDialog(OMChoseActivity.this, new AceDialogCallback() {
                        @Override
                        public void onClick(GarnoNorDialog garnoNorDialog) {
                            Intent intent = new Intent(OMChoseActivity.this, OMAccountBindActivity.class);
                            startActivityForResult(intent, 1000);
                        }
                    }, new AceDialogCallback() {
                        @Override
                        public void onClick(GarnoNorDialog garnoNorDialog) {
                            notifyPayFinished();
                        }
                    });
                } else {
                    notifyPayFinished();
                }
            }
        });
    }

    /**
     * Uses one text for both the toast and the server reason; a null text shows no toast.
     */
    private void failPayWithMessage(String message) {
        failPay(message, message, false);
    }

    /**
     * Ends the flow as a failure. With an order present, the server gets status 8 when isCancel is
     * set and 9 otherwise, plus errorMessage, or message when errorMessage is empty: failPay("Pay
     * failed", "", false) sends 9 with "Pay failed". payInProgress is cleared before the UI work
     * is posted.
     */
    private void failPay(final String message, String errorMessage, boolean isCancel) {
        if (payOrder != null) {
            OMDataManager.getInstance().payResult(payOrder.getPay_order_number(), isCancel ? 8 : 9, TextUtils.isEmpty(errorMessage) ? message : errorMessage);
        }
        payInProgress = false;

        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                // A null or empty message shows no toast, but the listener is still called with
                // it. Both branches end with MeltatecGameSdk.getInstance().finishSdkActivities().
                if (message == null || TextUtils.isEmpty(message)) {
                    OMCallbackManager.getInstance().notifyPayFail(message);
                } else {
                    OMLog.log("show Toast:" + message);
                    // toast helper of OMBaseActivity
                    OMChoseActivity.this.showToast(message);

                    OMCallbackManager.getInstance().notifyPayFail(message);
                }
                MeltatecGameSdk.getInstance().finishSdkActivities();
            }
        });
    }
}
