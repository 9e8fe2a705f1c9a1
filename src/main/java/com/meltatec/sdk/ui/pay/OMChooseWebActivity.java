/*
 * Runs the web payment screen for one game order: it shows the configured H5 pay methods in a
 * grid, creates a server order for the chosen method, loads the returned pay page into an embedded
 * browser, then asks the server to verify the result. The paying flag, the created payOrder and
 * the chosen payItem are shared by the click, back, lifecycle and network callbacks. payOrder
 * exists only after order creation succeeds, and paying is cleared by finishPay or onH5PaySuccess.
 * For WeChat payments, each resume starts a delayed verification, and pauseCount with
 * resultIgnored drop replies that arrive after a later pause. Reported failures go through
 * finishPay and success goes through notifyPaySuccess; both notify OMCallbackManager and close the
 * SDK screens.
 */
package com.meltatec.sdk.ui.pay;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.telvonix.sdk.framework.util.ResourcesUtil;
import com.meltatec.omgbase.executors.OMAppExecutors;
import com.meltatec.omgbase.http.StatusCode;
import com.meltatec.omgbase.listener.IOMH5PayListener;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.omgbase.utils.DeviceUtils;
import com.meltatec.omgbase.utils.StringUtils;
import com.meltatec.sdk.analytics.OMAnalyticsHelper;
import com.meltatec.sdk.bean.OMOrderBean;
import com.meltatec.sdk.bean.OMPayItemBean;
import com.meltatec.sdk.bean.OMPayOrderBean;
import com.meltatec.sdk.bean.OMPayResultBean;
import com.meltatec.sdk.bean.OMUserBean;
import com.meltatec.sdk.browser.OMBrowser;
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

public class OMChooseWebActivity extends OMBaseActivity implements View.OnClickListener {

    /**
     * Shown when a payment starts; nothing in this class hides it again.
     */
    private ProgressBar progressBar;
    /**
     * True from startPay until finishPay or onH5PaySuccess. It blocks a second startPay, and
     * together with payOrder it decides whether back asks for confirmation and whether onResume
     * starts a WeChat check.
     */
    private boolean paying;

    /**
     * Set by onPause while a WeChat check is active and cleared by the next check; verifyH5Result
     * drops any reply that arrives while it is true.
     */
    private boolean resultIgnored = false;
    /**
     * Bumped on each pause once a WeChat check has started. Delayed checks and verification
     * requests capture it and give up if it has changed.
     */
    private int pauseCount = 0;

    /**
     * Own list filled from SdkConfig, so it is never null even when the config has no items.
     */
    private List<OMPayItemBean> payItems;
    private OMBrowser browser;
    private OMOrderBean order;
    /**
     * Server order returned by createOrder; null until that call succeeds. Cancel reporting, the
     * browser callbacks and verification all read its pay order number.
     */
    private OMPayOrderBean.DataBean payOrder;
    /**
     * Method being paid with, set in startPay together with paying.
     */
    private OMPayItemBean payItem;

    /**
     * Numbers from a successful verification, stored by onH5PaySuccess for the result that
     * notifyPaySuccess builds.
     */
    private String payOrderNumber;
    private String orderNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayoutId(this,"m_activity_choose_pay_web"));
        payItems = new ArrayList<>();
        if (SdkConfig.getInstance().getPayItems() != null) {
            payItems.addAll(SdkConfig.getInstance().getPayItems());
        }
        order = getIntent().getParcelableExtra("order");
        // Without an order every later step would fail, so the screen just closes here and sends
        // no pay callback.
        if (order == null) {
            finish();
            return;
        }
        if (payItems.isEmpty()) {
            // payOrder is still null here, so finishPay sends nothing to the server; it only
            // reports failure and closes the SDK screens. Returning also keeps initViews from
            // running with zero items, where spanCount would be 0 and both span helpers would
            // divide by zero.
            finishPay(StringUtils.getString(ResourcesUtil.getStringId(this,"m_pay_fail_tip")), "pay list is zero", false);
            return;
        }
        initViews();
        // With exactly one method, payment starts at once and skips the app-installed check that
        // onPayItemClicked does for taps.
        autoStartSinglePay();
    }

    private void autoStartSinglePay() {
        if (payItems.size() == 1) {
            startPay(payItems.get(0));
        }
    }

    private void initViews() {
        findViewById(ResourcesUtil.getViewId(this,"btn_back")).setOnClickListener(this);

        progressBar = findViewById(ResourcesUtil.getViewId(this,"progress_bar"));
        RecyclerView recyclerView = findViewById(ResourcesUtil.getViewId(this,"rv_pay_list"));

        // The grid has 120 spans, so every row in SpanLookup's table adds up to 120 whether it
        // holds 1 to 5 items.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 120);
        //限制最大为5个
        final int spanCount = Math.min(payItems.size(), 5);
        // Column count is capped at 5 and is at least 1 here, because onCreate returns early on an
        // empty list.
        gridLayoutManager.setSpanSizeLookup(new SpanLookup(spanCount));
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.addItemDecoration(new SpacingItemDecoration(spanCount));
        recyclerView.setAdapter(new PayTypeAdapter(payItems, order, new PayTypeAdapter.OnPayTypeClickListener() {
            @Override
            public void onPayTypeClick(OMPayItemBean payType) {
                onPayItemClicked(payType);
            }
        }));
        // The pay page is loaded into layout_web later by loadPayUrl. Its callbacks read payOrder,
        // which startPay sets just before loading the page.
        browser = OMBrowser
                .builder(this)
                .container((ViewGroup) findViewById(ResourcesUtil.getViewId(this,"layout_web")), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                .payListener(new IOMH5PayListener() {
                    @Override
                    public void onPaySuccess() {
                        OMAnalyticsHelper.logByRechargePayResult(
                                order.getExtend(),
                                order.getPurchaseId(),
                                payOrder.getPay_order_number(),
                                "success",
                                payOrder.getPay_order_number(),
                                order.getPayAmount(),
                                order.getPayCurrency()
                        );
                        // Page success is not trusted on its own; the server is asked to confirm
                        // before success is reported.
                        verifyH5Result();
                    }

                    @Override
                    public void onPayCancel() {
                        OMAnalyticsHelper.logByRechargePayResult(
                                order.getExtend(),
                                order.getPurchaseId(),
                                payOrder.getPay_order_number(),
                                "failure",
                                payOrder.getPay_order_number(),
                                order.getPayAmount(),
                                order.getPayCurrency()
                        );
                        // Reported to the server as a cancel (status 8), with the cancel tip shown
                        // to the user.
                        finishPay(StringUtils.getString(ResourcesUtil.getStringId(OMChooseWebActivity.this,"m_pay_verify_cancel")), "支付被取消", true);
                    }

                    @Override
                    public void onPayFailed(String message) {
                        OMAnalyticsHelper.logByRechargePayResult(
                                order.getExtend(),
                                order.getPurchaseId(),
                                payOrder.getPay_order_number(),
                                "failure",
                                payOrder.getPay_order_number(),
                                order.getPayAmount(),
                                order.getPayCurrency()
                        );
                        // The page's message becomes both the toast text and the text sent to the
                        // server.
                        showPayFailure(message);
                    }
                }).hideBackButton(false).build();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000 is the request code used in onH5PaySuccess for the account bind screen. resultCode
        // is not checked, so success is reported however that screen ends.
        if (requestCode == 1000) {
            notifyPaySuccess();
        }
    }

    /**
     * Needs onH5PaySuccess to have run first: it reads payItem plus the payOrderNumber and
     * orderNumber stored there.
     */
    private void notifyPaySuccess() {
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                // 上报购买成功
                OMAnalyticsHelper.logByPurchaseSuccess(order.getPurchaseName(), order.getPurchaseId(), payItem.getType()
                        , order.getPayAmount(), order.getServerId(), payOrderNumber, order.getPayCurrency());
                // 支付成功
                OMUserBean user = SdkConfig.getInstance().getUserBean();
                // Uses the numbers confirmed by the server, not the ones from order creation.
                OMPayResult result = new OMPayResult(payOrderNumber, orderNumber, user.getUser_id(), payItem.getType(), order.getExtend());
                OMCallbackManager.getInstance().notifyPaySuccess(result);
                // Closes every SDK screen, this one included, after the game is told.
                MeltatecGameSdk.getInstance().finishSdkActivities();
            }
        });
    }

    private void showCancelDialog() {
        AceDialogHelper.showPayCancelDialog(this, null, new AceDialogCallback() {
            @Override
            public void onClick(GarnoNorDialog dialog) {
                // Runs only when the user confirms the cancel dialog; dismissing it in another way
                // leaves the payment open.
                OMAnalyticsHelper.logByRechargeResult(
                        order.getExtend(),
                        order.getPurchaseId(),
                        payOrder.getPay_order_number(),
                        "failure", "",
                        order.getPayAmount(),
                        order.getPayCurrency()
                );
                finishPay(StringUtils.getString(ResourcesUtil.getStringId(OMChooseWebActivity.this,"m_pay_verify_cancel")), "支付被取消", true);
            }
        });
    }

    /**
     * Back goes through the same path as the on-screen back button, so a started payment is never
     * dropped without confirmation.
     */
    @Override
    public void onBackPressed() {
        handleCancel();
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == ResourcesUtil.getViewId(this,"btn_back")) {
            handleCancel();
        }
    }

    /**
     * Set when the first WeChat check is scheduled and not reset here, so every later pause after
     * that point counts.
     */
    private boolean waitingWxReturn = false;

    @Override
    protected void onStart() {
        super.onStart();
        OMLog.log("web pay onStart()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        OMLog.log("web pay onResume()");
        // Runs on every resume, the first one after onCreate included; it does nothing unless a
        // WeChat order exists and is still being paid.
        checkWxPayResult();

    }

    /**
     * Once the WeChat return check has started, pausing marks any pending verification reply to be
     * dropped. The next onResume clears the flag and schedules a fresh check; a reply to a check
     * sent before the pause stays dropped.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (waitingWxReturn) {
            resultIgnored = true;
            pauseCount++;
        }
        OMLog.log("web pay onPause()");
    }

    /**
     * 从微信H5支付返回后，延时1秒验证支付结果
     */
    private void checkWxPayResult() {
        // paying and payOrder are checked first; payItem is always set whenever paying is true, so
        // the type check can read it.
        if (paying && payOrder != null && payItem.getType().equals("h5_wx")) {
            waitingWxReturn = true;
            resultIgnored = false;
            // Captures the pause count now, so a check posted before a later pause can tell it is
            // stale.
            final int pausesAtResume = pauseCount;
            OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    // A later pause has its own check scheduled by the next resume.
                    if (pausesAtResume != pauseCount) {
                        return;
                    }
                    // The WeChat data is optional; without it no analytics entry is logged but
                    // verification still runs.
                    if (payOrder.getWxPayBean() != null) {
                        OMAnalyticsHelper.logByRechargePayResult(
                                order.getExtend(),
                                order.getPurchaseId(),
                                payOrder.getPay_order_number(),
                                "success",
                                payOrder.getWxPayBean().getPrepayid(),
                                order.getPayAmount(),
                                order.getPayCurrency()
                        );
                    }
                    verifyH5Result();
                }
            }, 1000);
        }
    }

    private void showProgress() {
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                // Posted to the main thread because startPay may be reached from the auto-start in
                // onCreate or from a click.
                progressBar.setVisibility(View.VISIBLE);
            }
        });
    }

    private void handleCancel() {
        if (paying && payOrder != null) {
            showCancelDialog();
        } else {
            finishPay(StringUtils.getString(ResourcesUtil.getStringId(this,"m_pay_verify_cancel")), "支付被取消", true);
        }
    }

    private void reportPayFailure(final String message) {
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                // Toasts only a non-empty message; showPayFailure(null) therefore fails silently
                // but still notifies the game.
                if (message != null && !TextUtils.isEmpty(message)) {
                    OMLog.log("show toast: " + message);
                    OMChooseWebActivity.this.showToast(message);
                }
                // Called whatever the message is, so the game is told of the failure even when no
                // toast is shown.
                OMCallbackManager.getInstance().notifyPayFail(message);
                MeltatecGameSdk.getInstance().finishSdkActivities();
            }
        });
    }

    /**
     * Sends the pay order number to the server and turns the reply into success or failure. It
     * requires payOrder to be set.
     */
    private void verifyH5Result() {
        // H5支付结果二次验证
        OMLog.log("开始H5服支付结果验证");
        // Pause count when the request leaves; a reply is used only if no pause happened in
        // between.
        final int pausesAtRequest = pauseCount;

        OMDataManager.getInstance().payH5VerifyV2(payOrder.getPay_order_number(), new OMHttpResponseCallback<OMPayResultBean.DataBean>() {
            @Override
            public void onSuccess(OMPayResultBean.DataBean result) {
                OMLog.log("-------开始H5服支付结果验证");
                // A pause since the request, or a pending ignore flag, drops this reply. A fresh
                // check from the next resume decides the outcome instead.
                if (resultIgnored || pausesAtRequest != pauseCount) {
                    return;
                }

                // Only the pair pay_status 5 with pay_game_status 4 counts as success. For
                // example, status 5 with game status 3 takes the failure branch.
                if (result.getPay_status() == 5 && result.getPay_game_status() == 4) {//成功
                    OMAnalyticsHelper.logByRechargeResult(
                            order.getExtend(),
                            order.getPurchaseId(),
                            result.getPay_order_number(),
                            "success",
                            result.getOrder_number(),
                            order.getPayAmount(),
                            order.getPayCurrency()
                    );
                    // Success passes on the numbers from the verification reply.
                    onH5PaySuccess(result.getPay_order_number(), result.getOrder_number());

                } else {//失败
                    OMLog.log("H5服支付结果验证失败");
                    OMAnalyticsHelper.logByRechargeResult(
                            order.getExtend(),
                            order.getPurchaseId(),
                            payOrder.getPay_order_number(),
                            "failure",
                            "",
                            order.getPayAmount(),
                            order.getPayCurrency()
                    );
                    // Status 9 goes to the server with the verify text, and the user sees the
                    // generic failure tip.
                    finishPay(StringUtils.getString(ResourcesUtil.getStringId(OMChooseWebActivity.this,"m_pay_fail_tip")), "H5支付服务器验证失败", false);
                }
            }

            @Override
            public void onFail(int code, String message) {
                OMLog.log("-------H5服支付结果验证失败");
                // Same staleness rule as in onSuccess, so a network error after a pause is dropped
                // as well.
                if (resultIgnored || pausesAtRequest != pauseCount) {
                    return;
                }
                // Logs an empty transaction id because no verified order exists.
                OMAnalyticsHelper.logByRechargeResult(
                        order.getExtend(),
                        order.getPurchaseId(),
                        payOrder.getPay_order_number(),
                        "failure",
                        "",
                        order.getPayAmount(),
                        order.getPayCurrency()
                );
                finishPay(StringUtils.getString(ResourcesUtil.getStringId(OMChooseWebActivity.this,"m_pay_fail_tip")), "H5支付服务器验证失败", false);
            }
        });
    }

    private void loadPayUrl(String url) {
        // Called only after payOrder is set in startPay's success callback.
        browser.getUrlLoader().loadUrl(url);
    }

    private void onPayItemClicked(OMPayItemBean item) {
        // Only the two H5 types start a payment, each after checking that the matching app is
        // installed; any other type does nothing on tap.
        switch (item.getType()) {
            case "h5_wx":
                if (DeviceUtils.checkWechatInstalled()) {
                    startPay(item);
                } else {
                    showToast("设备未安装微信");
                }
                break;
            case "h5_zfb":
                if (DeviceUtils.checkAliPayInstalled()) {
                    startPay(item);
                } else {
                    showToast("设备未安装支付宝");
                }
                break;
        }
    }

    private void startPay(OMPayItemBean item) {
        // Ignores repeat taps while an order is in progress; paying is cleared only by finishPay
        // or onH5PaySuccess.
        if (paying) {
            return;
        }
        paying = true;
        payItem = item;
        showProgress();
        OMAnalyticsHelper.logByRechargeStartOrder(
                order.getExtend(),
                order.getPurchaseId(),
                order.getPayAmount(),
                order.getPayCurrency()
        );
        // 下单
        OMDataManager.getInstance().createOrder(order.getServerId(), order.getPlayerId(), order.getPurchaseName(), order.getPurchaseId(),
                item.getType(), order.getPayAmount(), order.getPayCurrency(), order.getExtend(), new OMHttpResponseCallback<OMPayOrderBean.DataBean>() {
                    @Override
                    public void onSuccess(OMPayOrderBean.DataBean data) {
                        OMLog.log("下单成功，等待支付");
                        OMLog.log(data.toString());
                        // Stored before the page loads because the browser callbacks, handleCancel
                        // and checkWxPayResult all read it.
                        payOrder = data;
                        OMAnalyticsHelper.logByRechargeStartOrderResult(
                                order.getExtend(),
                                order.getPurchaseId(),
                                data.getPay_order_number(),
                                "success",
                                order.getPayAmount(),
                                order.getPayCurrency()
                        );

                        // The pay page comes from the server order; the embedded browser takes
                        // over from here.
                        loadPayUrl(data.getPayWebUrl());
                    }

                    @Override
                    public void onFail(int code, String message) {
                        OMLog.log("下单失败:code" + code + "  message:" + message);
                        OMAnalyticsHelper.logByRechargeStartOrderResult(
                                order.getExtend(),
                                order.getPurchaseId(),
                                "",
                                "failure",
                                order.getPayAmount(),
                                order.getPayCurrency()
                        );

                        // For these codes, confirming the dialog reports failure, calls
                        // SdkNavigator.openPerson and closes this screen.
                        if (code == 40009 || code == 30029) {
                            // After the user confirms, failure is reported,
                            // SdkNavigator.openPerson is called and this screen is closed.
                            AceDialogHelper.showOrderCreateErrorDialog(OMChooseWebActivity.this, message, StringUtils.getString(ResourcesUtil.getStringId(OMChooseWebActivity.this,"m_verified_tip9")), new AceDialogCallback() {
                                @Override
                                public void onClick(GarnoNorDialog dialog) {
                                    showPayFailure(null);
                                    SdkNavigator.openPerson(OMChooseWebActivity.this);
                                    finish();
                                }
                            });
                            return;
                        }
                        // For codes 30023 to 30028, a dialog with a different tip is shown, and
                        // confirming it only reports failure.
                        if (code == 30023 ||
                                code == 30024 ||
                                code == 30025 ||
                                code == 30026 ||
                                code == 30027 ||
                                code == 30028) {
                            // Failure is reported only when the dialog is confirmed; until then
                            // the screen stays open with paying still true.
                            AceDialogHelper.showOrderCreateErrorDialog(OMChooseWebActivity.this, message, StringUtils.getString(ResourcesUtil.getStringId(OMChooseWebActivity.this,"m_verified_tip13")), new AceDialogCallback() {
                                @Override
                                public void onClick(GarnoNorDialog dialog) {
                                    showPayFailure(null);
                                }
                            });
                            return;
                        }
                        // An unknown status gets a fixed retry message; every other code gets the
                        // generic failure tip.
                        if (code == StatusCode.Unknown.code) {
                            showPayFailure("支付异常，请稍后再试");
                        } else {
                            showPayFailure(StringUtils.getString(ResourcesUtil.getStringId(OMChooseWebActivity.this,"m_pay_fail_tip")));
                        }
                    }
                });
    }

    /**
     * closeText is shown and passed to the game; verifyText goes to the server. Reporting to the
     * server happens only when a server order exists.
     */
    private void finishPay(String closeText, String verifyText, boolean payCancel) {
        if (payOrder != null) {
            // Status 8 is sent for a cancel and 9 otherwise. verifyText is used unless empty; for
            // example showPayFailure(null) sends null for both, so the server gets null.
            OMDataManager.getInstance().payResult(payOrder.getPay_order_number(), payCancel ? 8 : 9, TextUtils.isEmpty(verifyText) ? closeText : verifyText);
        }
        // Cleared before reporting so a late back press cannot bring up the cancel dialog.
        paying = false;
        reportPayFailure(closeText);
    }

    private void onH5PaySuccess(String payOrderNumber, String orderNumber) {
        this.payOrderNumber = payOrderNumber;
        this.orderNumber = orderNumber;
        // paying is cleared first, so a back press during the bind dialog takes the direct cancel
        // path.
        paying = false;
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                // For this user state, the player is offered account binding before success is
                // reported; either button leads to notifyPaySuccess, directly or through
                // onActivityResult.
                if (SdkConfig.getInstance().getUserBean().isYk()) {
                    AceDialogHelper.showAccountBindDialog(OMChooseWebActivity.this, new AceDialogCallback() {
                        @Override
                        public void onClick(GarnoNorDialog dialog) {
                            Intent intent = new Intent(OMChooseWebActivity.this, OMAccountBindActivity.class);
                            // The result comes back in onActivityResult under request code 1000.
                            startActivityForResult(intent, 1000);
                        }
                    }, new AceDialogCallback() {
                        @Override
                        public void onClick(GarnoNorDialog dialog) {
                            notifyPaySuccess();
                        }
                    });
                } else {
                    notifyPaySuccess();
                }

            }
        });

    }

    private void showPayFailure(String message) {
        // One message serves as both the user text and the server text, and the outcome is
        // reported as a failure, not a cancel.
        finishPay(message, message, false);
    }

    /**
     * Spreads the items of each row so that every row fills all 120 grid spans.
     */
    private static class SpanLookup extends GridLayoutManager.SpanSizeLookup {
        /**
         * The row is chosen by item count minus one and the column by the item's place in the row.
         * Each row sums to 120, and the zero entries are never read because the column index stays
         * below spanCount.
         */
        private final int[][] spanTable = {
                {120, 0, 0, 0, 0},
                {60, 60, 0, 0, 0},
                {48, 24, 48, 0, 0},
                {36, 24, 24, 36, 0},
                {24, 24, 24, 24, 24}
        };
        private final int spanCount;

        public SpanLookup(int spanCount) {
            this.spanCount = spanCount;
        }

        @Override
        public int getSpanSize(int position) {
            // Adapter position 0 always takes a full row, so item positions start at 1.
            if (position == 0) {
                return 120;
            }

            int index = spanCount - 1;
            // With 3 items, positions 1, 2 and 3 give columns 0, 1 and 2, which map to spans 48,
            // 24 and 48.
            return spanTable[index][(position - 1) % spanCount];
        }
    }

    /**
     * Works with SpanLookup to give each item one fifth of the width, centered as a group. It pads
     * the outer side of the first and last column.
     */
    public static class SpacingItemDecoration extends RecyclerView.ItemDecoration  {

        private final int spanCount;

        public SpacingItemDecoration(int spanCount) {
            this.spanCount = spanCount;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int pos = parent.getChildAdapterPosition(view);
            if (pos == 0) {
                return;
            }

            // Position 0 is skipped above, so columns are counted from position 1, matching
            // SpanLookup.
            final int column = (pos - 1) % spanCount;

            final float itemW = parent.getMeasuredWidth() / 5f;
            final float totalW = parent.getMeasuredWidth();

            // Half of the width left after spanCount fifths. With width 1000 and 3 columns, each
            // fifth is 200 and space is (1000 - 600) / 2 = 200; spans 48, 24, 48 give 400, 200,
            // 400, and subtracting the 200 pads leaves 200 each.
            int space = (int) ((totalW - itemW * this.spanCount) / 2f);

            // A single item gets space on both sides. With width 1000 that is (1000 - 200) / 2 =
            // 400 each side, leaving one centered fifth.
            if (spanCount == 1) {
                outRect.left = space;
                outRect.right = space;
            } else {
                // Only the outer columns are padded, which keeps inner items the same width as the
                // padded outer ones. With 5 columns space is 0, so nothing changes.
                if (column == 0) {
                    outRect.left = space;
                    outRect.right = 0;
                } else if (column == spanCount - 1) {
                    outRect.left = 0;
                    outRect.right = space;
                } else {
                    outRect.left = 0;
                    outRect.right = 0;
                }
            }
        }
    }

}
