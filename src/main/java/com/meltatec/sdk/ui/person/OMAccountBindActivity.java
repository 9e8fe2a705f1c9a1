/*
 * Shows which sign-in methods are linked to the current user and lets the user link or unlink
 * them. On creation it fetches a per-type bind list from OMDataManager, turns it into a bound flag
 * and a display string per type, and switches between a loading panel, an error panel that retries
 * when tapped, and the list itself. Tapping a bound social row opens a confirm dialog that leads
 * to unBindUser; tapping an unbound one starts that provider's login with this activity as
 * listener, and the token from a successful login is sent to bindUser. The account and phone rows
 * open other SDK screens instead, whose results come back through onActivityResult. A successful
 * bind or unbind, or a return from those screens, reloads the list so the flags are refreshed from
 * the server.
 */
package com.meltatec.sdk.ui.person;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvonix.sdk.framework.util.ResourcesUtil;
import com.meltatec.omgbase.OMProvider;
import com.meltatec.omgbase.bean.OMAccountBean;
import com.meltatec.omgbase.config.AppConfig;
import com.meltatec.omgbase.facebook.IFacebookService;
import com.meltatec.omgbase.google.IGoogleService;
import com.meltatec.omgbase.line.ILineService;
import com.meltatec.omgbase.listener.IOMLoginListener;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.omgbase.twitter.ITwitterService;
import com.meltatec.omgbase.utils.ClickUtils;
import com.meltatec.omgbase.utils.StringUtils;
import com.meltatec.omgbase.wx.IWxService;
import com.meltatec.sdk.bean.OMBindStatusBean;
import com.meltatec.sdk.bean.OMLoginUserBean;
import com.meltatec.sdk.bean.OMUserBean;
import com.meltatec.sdk.config.SdkConfig;
import com.meltatec.sdk.data.OMDataManager;
import com.meltatec.sdk.helper.AceDialogHelper;
import com.meltatec.sdk.helper.OMBeanConverter;
import com.meltatec.sdk.helper.SdkNavigator;
import com.meltatec.sdk.open.callback.OMCallbackManager;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import com.meltatec.sdk.ui.base.OMBaseActivity;
import com.meltatec.sdk.ui.dialog.AceDialogCallback;
import com.meltatec.sdk.ui.dialog.GarnoNorDialog;

import java.util.List;

/**
 * The activity is its own click listener for every row and its own IOMLoginListener, which it
 * passes to each provider's login and, for Google and Line, to their onActivityResult.
 */
public class OMAccountBindActivity extends OMBaseActivity implements View.OnClickListener, IOMLoginListener {

    private LinearLayout backLayout;
    private LinearLayout bindListLayout;
    private LinearLayout progressBarLayout;

    private LinearLayout facebookItemLayout;
    private LinearLayout googleItemLayout;
    private LinearLayout errorLayout;

    private TextView facebookStatusText;
    private TextView googleStatusText;

    private LinearLayout twitterItemLayout;
    private TextView twitterStatusText;

    private LinearLayout lineItemLayout;
    private TextView lineStatusText;

    private LinearLayout accountItemLayout;
    private TextView accountStatusText;

    private LinearLayout wxItemLayout;
    private TextView wxStatusText;

    private LinearLayout phoneItemLayout;
    private TextView aliyunPhoneStatusText;

    /**
     * Holds the last list returned by getBindList; it stays null until the first load succeeds and
     * is read only by updateBindStatus.
     */
    private List<OMBindStatusBean> bindStatusList;
    /**
     * Each service comes from OMProvider and may be null; a null service hides its row in
     * updateBindStatus and is skipped when logging in or forwarding activity results.
     */
    private IGoogleService googleService;
    private IFacebookService facebookService;
    private ITwitterService twitterService;
    private ILineService lineService;
    private IWxService wxService;

    /**
     * These flags decide whether a tap unbinds or binds. updateBindStatus sets them only to
     * reportStatus == 1, and only phoneBound is reset to false before each pass.
     */
    private boolean googleBound = false;
    private boolean facebookBound = false;
    private boolean twitterBound = false;
    private boolean lineBound = false;
    private boolean accountBound = false;
    private boolean wxBound = false;
    private boolean phoneBound = false;

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    private void initServices() {
        googleService = OMProvider.getInstance().getGoogleService();
        facebookService = OMProvider.getInstance().getFacebookService();
        twitterService = OMProvider.getInstance().getTwitterService();
        lineService = OMProvider.getInstance().getLineService();
        wxService = OMProvider.getInstance().getWxService();
    }

    /**
     * Views are looked up by resource name through ResourcesUtil. Each name must match an id in
     * the m_activity_account_bind layout, and onClick compares against the same names.
     */
    private void initViews() {

        backLayout = findViewById(ResourcesUtil.getViewId(this, "back_layout"));
        bindListLayout = findViewById(ResourcesUtil.getViewId(this, "bind_list_layout"));
        progressBarLayout = findViewById(ResourcesUtil.getViewId(this, "progress_bar_layout"));

        facebookItemLayout = findViewById(ResourcesUtil.getViewId(this, "facebook_bind_item_layout"));
        googleItemLayout = findViewById(ResourcesUtil.getViewId(this, "google_bind_item_layout"));

        facebookStatusText = findViewById(ResourcesUtil.getViewId(this, "facebook_bind_status_text"));
        googleStatusText = findViewById(ResourcesUtil.getViewId(this, "google_bind_status_text"));

        twitterItemLayout = findViewById(ResourcesUtil.getViewId(this, "twitter_bind_item_layout"));
        lineItemLayout = findViewById(ResourcesUtil.getViewId(this, "line_bind_item_layout"));
        accountItemLayout = findViewById(ResourcesUtil.getViewId(this, "account_bind_item_layout"));

        twitterStatusText = findViewById(ResourcesUtil.getViewId(this, "twitter_bind_status_text"));
        lineStatusText = findViewById(ResourcesUtil.getViewId(this, "line_bind_status_text"));
        accountStatusText = findViewById(ResourcesUtil.getViewId(this, "account_bind_status_text"));

        errorLayout = findViewById(ResourcesUtil.getViewId(this, "error_layout"));

        wxItemLayout = findViewById(ResourcesUtil.getViewId(this, "wx_bind_item_layout"));
        wxStatusText = findViewById(ResourcesUtil.getViewId(this, "wx_bind_status_text"));


        phoneItemLayout = findViewById(ResourcesUtil.getViewId(this, "phone_item_layout"));
        aliyunPhoneStatusText = findViewById(ResourcesUtil.getViewId(this, "aliyun_phone_bind_status_text"));


        // The back bar, the error panel and every row share one listener, onClick, which tells
        // them apart by id.
        errorLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        facebookItemLayout.setOnClickListener(this);
        googleItemLayout.setOnClickListener(this);

        twitterItemLayout.setOnClickListener(this);
        lineItemLayout.setOnClickListener(this);
        accountItemLayout.setOnClickListener(this);
        wxItemLayout.setOnClickListener(this);

        phoneItemLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A tap that ClickUtils reports as a fast repeat is dropped before any other check, the
        // back bar included.
        if(ClickUtils.isFastDoubleClick()){
            OMLog.log("重复点击不处理");
            return;
        }
        // Back is tested before isNetworkAvailable(), so leaving the screen works whenever isNetworkAvailable() returns false,
        // while every other item, the retry panel included, is ignored.
        if (v.getId() == ResourcesUtil.getViewId(this, "back_layout")) {
            finish();
        } else if(!isNetworkAvailable()){
            OMLog.log("网络异常");
        } else if (v.getId() == ResourcesUtil.getViewId(this, "google_bind_item_layout")) {
            bindGoogle();
        } else if (v.getId() == ResourcesUtil.getViewId(this, "facebook_bind_item_layout")) {
            bindFacebook();
        } else if (v.getId() == ResourcesUtil.getViewId(this, "twitter_bind_item_layout")) {
            bindTwitter();
        } else if (v.getId() == ResourcesUtil.getViewId(this, "line_bind_item_layout")) {
            bindLine();
        } else if (v.getId() == ResourcesUtil.getViewId(this, "error_layout")) {
            // The error panel is visible only after a failed load, and tapping it simply repeats
            // loadBindStatus.
            loadBindStatus();
        } else if (v.getId() == ResourcesUtil.getViewId(this, "account_bind_item_layout")) {
            bindAccount();
        } else if (v.getId() == ResourcesUtil.getViewId(this, "wx_bind_item_layout")) {
            bindWx();
        } else if (v.getId() == ResourcesUtil.getViewId(this, "phone_item_layout")) {
            bindPhone();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: setContentView must come before initViews, and initViews before
        // loadBindStatus, because showLoading touches the panels at once. Services are looked up
        // first so that updateBindStatus can read them when the response arrives.
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayoutId(this, "m_activity_account_bind"));
        initServices();
        initViews();
        loadBindStatus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Facebook's service gets its own onDestroy call before it is dropped; the Google, Twitter
        // and Line references are only cleared.
        if (googleService != null) {
            googleService = null;
        }
        if (twitterService != null) {
            twitterService = null;
        }
        if (facebookService != null) {
            facebookService.onDestroy();
            facebookService = null;
        }
        if (lineService != null) {
            lineService = null;
        }
    }

    /**
     * Puts up the loading panel, then fetches the list asynchronously. Success stores the list and
     * calls updateBindStatus, which ends in showBindList; failure logs the message and shows the
     * error panel. It runs on create, on retry, after a successful bind or unbind, and after the
     * account or phone screen returns.
     */
    private void loadBindStatus() {
        showLoading();
        OMDataManager.getInstance().getBindList(new OMHttpResponseCallback<List<OMBindStatusBean>>() {
            @Override
            public void onSuccess(List<OMBindStatusBean> bindStatusBeans) {
                bindStatusList = bindStatusBeans;
                updateBindStatus();
            }

            @Override
            public void onFail(int code, String message) {
                OMLog.log(message);
                showLoadFailed();
            }
        });
    }

    /**
     * Turns bindStatusList into row texts and row visibility. Entries are matched by server type
     * name, and a report status of 1 means bound while any other value means unbound. If the same
     * social type appears twice, the last entry wins. A social type missing from the list keeps
     * the flag set by the previous load.
     */
    private void updateBindStatus() {

        // The display strings start null on each call, so a number from an earlier load is never
        // shown again.
        String google = null;
        String facebook = null;
        String line = null;
        String twitter = null;
        String account = null;
        String wx = null;
        String phone = null;
        phoneBound = false;

        for (OMBindStatusBean item : bindStatusList) {
            // For example, a gp entry with reportStatus 1 and an empty stringNumber sets
            // googleBound to true, and the Google row then shows the generic already-bound text.
            // With reportStatus 0 the row shows the unbind text whatever the number is.
            if (item.getTypeName().equals("gp")) {
                googleBound = item.getReportStatus() == 1;
                google = item.getStringNumber();
            }
            if (item.getTypeName().equals("fc")) {
                facebookBound = item.getReportStatus() == 1;
                facebook = item.getStringNumber();
            }
            if (item.getTypeName().equals("tw")) {
                twitterBound = item.getReportStatus() == 1;
                twitter = item.getStringNumber();
            }
            if (item.getTypeName().equals("ln")) {
                lineBound = item.getReportStatus() == 1;
                line = item.getStringNumber();
            }
            if (item.getTypeName().equals("account")) {
                accountBound = item.getReportStatus() == 1;
                account = item.getStringNumber();

            }
            if (item.getTypeName().equals("wx")) {
                wxBound = item.getReportStatus() == 1;
                wx = item.getStringNumber();
            }
            // Two server types feed the one phone row; once either is bound, the row shows it
            // as bound whatever the order.
            if (!phoneBound && (item.getTypeName().equals("ali_phone") || item.getTypeName().equals("phone_code"))) {
                // For example, an ali_phone entry with status 0 followed by a phone_code entry
                // with status 1 first sets phoneBound to false and phone to the ali_phone number,
                // then overwrites both with the phone_code values.
                phoneBound = item.getReportStatus() == 1;
                phone = item.getStringNumber();
            }
        }

        // Each row follows the same rule. Bound with a non-empty number shows that number; bound
        // with an empty or null number shows m_already_bind_status; unbound shows m_unbind_status.
        if (googleBound) {
            if (TextUtils.isEmpty(google)) {
                googleStatusText.setText(StringUtils.getString(ResourcesUtil.getStringId(this, "m_already_bind_status")));
            } else {
                googleStatusText.setText(google);
            }
        } else {
            googleStatusText.setText(StringUtils.getString(ResourcesUtil.getStringId(this, "m_unbind_status")));
        }
        if (facebookBound) {
            if (TextUtils.isEmpty(facebook)) {
                facebookStatusText.setText(StringUtils.getString(ResourcesUtil.getStringId(this, "m_already_bind_status")));
            } else {
                facebookStatusText.setText(facebook);
            }
        } else {
            facebookStatusText.setText(StringUtils.getString(ResourcesUtil.getStringId(this, "m_unbind_status")));
        }
        if (lineBound) {
            if (TextUtils.isEmpty(line)) {
                lineStatusText.setText(StringUtils.getString(ResourcesUtil.getStringId(this, "m_already_bind_status")));
            } else {
                lineStatusText.setText(line);
            }
        } else {
            lineStatusText.setText(StringUtils.getString(ResourcesUtil.getStringId(this, "m_unbind_status")));
        }
        if (twitterBound) {
            if (TextUtils.isEmpty(twitter)) {
                twitterStatusText.setText(StringUtils.getString(ResourcesUtil.getStringId(this, "m_already_bind_status")));
            } else {
                twitterStatusText.setText(twitter);
            }
        } else {
            twitterStatusText.setText(StringUtils.getString(ResourcesUtil.getStringId(this, "m_unbind_status")));
        }

        if (accountBound) {
            if (TextUtils.isEmpty(account)) {
                accountStatusText.setText(StringUtils.getString(ResourcesUtil.getStringId(this, "m_already_bind_status")));
            } else {
                accountStatusText.setText(account);
            }
        } else {
            accountStatusText.setText(StringUtils.getString(ResourcesUtil.getStringId(this, "m_unbind_status")));
        }

        if (wxBound) {
            if (TextUtils.isEmpty(wx)) {
                wxStatusText.setText(StringUtils.getString(ResourcesUtil.getStringId(this, "m_already_bind_status")));
            } else {
                wxStatusText.setText(wx);
            }
        } else {
            wxStatusText.setText(StringUtils.getString(ResourcesUtil.getStringId(this, "m_unbind_status")));
        }

        if (phoneBound) {
            if (TextUtils.isEmpty(phone)) {
                aliyunPhoneStatusText.setText(StringUtils.getString(ResourcesUtil.getStringId(this, "m_already_bind_status")));
            } else {
                aliyunPhoneStatusText.setText(phone);
            }
        } else {
            aliyunPhoneStatusText.setText(StringUtils.getString(ResourcesUtil.getStringId(this, "m_unbind_status")));
        }

        // Visibility depends on the services, not on the bind list, so a type the server reports
        // is still hidden when its service is null.
        if (facebookService != null) {
            facebookItemLayout.setVisibility(View.VISIBLE);
        } else {
            facebookItemLayout.setVisibility(View.GONE);
        }
        if (twitterService != null) {
            twitterItemLayout.setVisibility(View.VISIBLE);
        } else {
            twitterItemLayout.setVisibility(View.GONE);
        }
        if (lineService != null) {
            lineItemLayout.setVisibility(View.VISIBLE);
        } else {
            lineItemLayout.setVisibility(View.GONE);
        }
        if (googleService != null) {
            googleItemLayout.setVisibility(View.VISIBLE);
        } else {
            googleItemLayout.setVisibility(View.GONE);
        }
        if (wxService != null) {
            wxItemLayout.setVisibility(View.VISIBLE);
        } else {
            wxItemLayout.setVisibility(View.GONE);
        }
        // The phone row is shown when the sdkLoginPhoneSwitch flag is on or alibabaLoginAuth holds
        // any non-empty value. The account row is always shown.
        if (AppConfig.readBooleanConfig("sdkLoginPhoneSwitch") || !AppConfig.readStringConfig("alibabaLoginAuth").isEmpty()) {
            phoneItemLayout.setVisibility(View.VISIBLE);
        } else {
            phoneItemLayout.setVisibility(View.GONE);
        }
        accountItemLayout.setVisibility(View.VISIBLE);

        // The list is revealed only after every text and visibility has been set.
        showBindList();
    }

    /**
     * Each of the three panel helpers leaves exactly one of the progress, error and list panels
     * visible.
     */
    private void showBindList() {
        progressBarLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        bindListLayout.setVisibility(View.VISIBLE);
    }

    private void showLoadFailed() {
        progressBarLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        bindListLayout.setVisibility(View.GONE);
    }

    private void showLoading() {
        progressBarLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        bindListLayout.setVisibility(View.GONE);
    }

    /**
     * A bound type opens the unbind dialog with the same server code that updateBindStatus
     * matches. An unbound type shows loading and starts the provider login; serviceLoginSuccess
     * and serviceLoginFail are what end that loading state.
     */
    private void bindGoogle() {
        if (googleBound) {
            OMLog.log("Google已经绑定，解除绑定状态");
            showDialog("gp");
        } else {
            showLoading();
            OMLog.log("Google未绑定，开始绑定操作");
            if (googleService != null) {
                googleService.login(this, "gp", this);
            }
        }
    }


    /**
     * Unlike the social types, a bound account is not unbound here; only the m_account_set_tip4
     * string is passed to showToast.
     */
    private void bindAccount() {
        if (accountBound) {
            OMLog.log("邮箱账户 已经绑定，解除绑定状态");
            showToast(ResourcesUtil.getStringId(this, "m_account_set_tip4"));
        } else {
            // For request code 2003, onActivityResult reloads the list whatever the result code,
            // and that reload is what replaces this loading panel.
            showLoading();
            OMLog.log("邮箱账户 未绑定，开始绑定操作");
            SdkNavigator.openSetAccount(this);
        }

    }

    /**
     * Follows the same pattern as bindGoogle, using the code ln for both the dialog and the login.
     */
    private void bindLine() {
        if (lineBound) {
            OMLog.log("Line 已经绑定，解除绑定状态");
            showDialog("ln");
        } else {
            showLoading();
            OMLog.log("Line 未绑定，开始绑定操作");
            if (lineService != null) {
                lineService.login(this, "ln", this);
            }
        }
    }

    /**
     * Follows the same pattern as bindGoogle, using the code fc.
     */
    private void bindFacebook() {
        if (facebookBound) {
            OMLog.log("Facebook已经绑定，解除绑定状态");
            showDialog("fc");
        } else {
            showLoading();
            OMLog.log("Facebook未绑定，开始绑定操作");
            if (facebookService != null) {
                facebookService.login(this, "fc", this);
            }
        }
    }

    /**
     * Follows the same pattern as bindGoogle, using the code tw.
     */
    private void bindTwitter() {
        if (twitterBound) {
            OMLog.log("Twitter已经绑定，解除绑定状态");
            showDialog("tw");
        } else {
            showLoading();
            OMLog.log("Twitter未绑定，开始绑定操作");
            if (twitterService != null) {
                twitterService.login(this, "tw", this);
            }
        }
    }

    /**
     * Follows the same pattern as bindGoogle, using the code wx. Its results are not forwarded in
     * onActivityResult.
     */
    private void bindWx() {
        if (wxBound) {
            OMLog.log("微信已经绑定，解除绑定状态");
            showDialog("wx");
        } else {
            showLoading();
            OMLog.log("微信未绑定，开始绑定操作");
            if (wxService != null) {
                wxService.login(this, "wx", this);
            }
        }
    }

    /**
     * A bound phone, like a bound account, cannot be unbound here; only the m_phone_unbind_tip
     * string is passed to showToast.
     */
    private void bindPhone() {
        if (phoneBound) {
            OMLog.log("手机号已经绑定，解除绑定状态");
            showToast(ResourcesUtil.getStringId(this, "m_phone_unbind_tip"));
        } else {
            // For request code 2005, onActivityResult reloads the list whatever the result code,
            // and that reload clears this loading panel.
            showLoading();
            OMLog.log("手机号未绑定，开始绑定操作");
            SdkNavigator.openPhoneRegister(this);
        }

    }

    /**
     * Shows loading and asks the server to unlink the type. On success the returned user replaces
     * the one stored in SdkConfig before the reload. On failure the old bindStatusList and its
     * flags stay as they were.
     */
    private void unbind(String type) {
        showLoading();
        OMDataManager.getInstance().unBindUser(type, new OMHttpResponseCallback<OMUserBean>() {
            @Override
            public void onSuccess(OMUserBean omUserBean) {
                SdkConfig.getInstance().setUserBean(omUserBean);
                onUnbindSuccess();
            }

            @Override
            public void onFail(int code, String message) {
                onUnbindFail(code);
            }
        });
    }

    /**
     * The reload starts before the toast, and the list reappears only when the new response
     * arrives.
     */
    private void onUnbindSuccess() {
        loadBindStatus();
        showToast(ResourcesUtil.getStringId(this, "m_unbind_success"));
    }

    private void onUnbindFail(int code) {
        OMLog.log("解除绑定失败");
        // Server code 20017 gets its own message and any other failure code gets the generic one.
        // showBindList then shows the list unchanged from before the attempt.
        if (code == 20017) {
            showToast(ResourcesUtil.getStringId(this, "m_unbind_tip1"));
        } else {
            showToast(ResourcesUtil.getStringId(this, "m_unbind_fail"));
        }
        showBindList();
    }

    /**
     * 绑定任务
     */
    private void bindThirdParty(String token, String type) {
        OMLog.log("获取第三方授权成功");
        // The bind targets the user currently stored in SdkConfig, so getUserBean must not return
        // null here or the chained call throws.
        String userId = SdkConfig.getInstance().getUserBean().getUser_id();
        OMDataManager.getInstance().bindUser(userId, token, type, new OMHttpResponseCallback<OMLoginUserBean>() {
            @Override
            public void onSuccess(OMLoginUserBean omLoginUserBean) {
                // The returned data replaces the stored user before the bind-success callback is
                // sent with its converted form; the toast and the list reload follow.
                SdkConfig.getInstance().setUserBean(omLoginUserBean.getData());
                OMCallbackManager.getInstance().notifyBindSuccess(OMBeanConverter.toOMUser(omLoginUserBean.getData()));
                showToast(ResourcesUtil.getStringId(OMAccountBindActivity.this, "m_bind_success"));
                loadBindStatus();
            }

            @Override
            public void onFail(int code, String message) {
                // Code 20009 gets the dedicated m_bind_user_exist_fail message. Both branches
                // leave the loading panel for the list, which is unchanged.
                if (code == 20009) {
                    showToast(ResourcesUtil.getStringId(OMAccountBindActivity.this, "m_bind_user_exist_fail"));
                    showBindList();
                } else {
                    showToast(ResourcesUtil.getStringId(OMAccountBindActivity.this, "m_bind_fail"));
                    showBindList();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        //邮箱账户绑定
        if (requestCode == 2003) {
            if (resultCode == 2004) {
                OMLog.log("邮箱账户绑定成功");
                OMCallbackManager.getInstance().notifyBindSuccess(OMBeanConverter.toOMUser(SdkConfig.getInstance().getUserBean()));
            } else {
                OMLog.log("邮箱账户绑定失败");
            }
            loadBindStatus();
        }

        //手机绑定
        if (requestCode == 2005) {
            if (resultCode == 2006) {
                OMLog.log("手机账户绑定成功");
                OMCallbackManager.getInstance().notifyBindSuccess(OMBeanConverter.toOMUser(SdkConfig.getInstance().getUserBean()));
            } else {
                OMLog.log("手机账户绑定失败");
            }
            loadBindStatus();
        } else {
            // Any other request code goes to each service that is present. Google and Line also
            // receive their type code and this listener, while Facebook and Twitter receive only
            // the raw result.
            if (googleService != null) {
                googleService.onActivityResult(requestCode, resultCode, data, "gp", this);
            }
            if (facebookService != null) {
                facebookService.onActivityResult(requestCode, resultCode, data);
            }
            if (twitterService != null) {
                twitterService.onActivityResult(requestCode, resultCode, data);
            }
            if (lineService != null) {
                lineService.onActivityResult(requestCode, resultCode, data, "ln", this);
            }
        }
    }

    @Override
    public void serviceLoginFail(String thirdName) {
        onThirdPartyAuthFail();
    }

    @Override
    public void serviceLoginSuccess(String thirdName, OMAccountBean openCheckUserBean) {
        // The user token from the provider becomes the bind token, and thirdName becomes the type
        // passed to bindUser.
        bindThirdParty(openCheckUserBean.getUserToken(), thirdName);
    }

    /**
     * Unbinding runs only from the dialog's click callback, which uses the key captured from the
     * caller.
     */
    public void showDialog(String key) {
        AceDialogHelper.showAccountUnBindDialog(this, new AceDialogCallback() {
            @Override
            public void onClick(GarnoNorDialog garnoNorDialog) {
                unbind(key);
            }
        });
    }

    /**
     * This runs after a provider login fails. showBindList clears the loading panel that the bind
     * method put up.
     */
    private void onThirdPartyAuthFail() {
        OMLog.log("获取第三方授权失败");
        showToast(ResourcesUtil.getStringId(OMAccountBindActivity.this, "m_bind_fail"));
        showBindList();
    }
}
