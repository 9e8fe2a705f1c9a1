/*
 * Runs the SDK login screen: it fetches the system config, checks the app through
 * MBaseUtils.method0, and then either logs in automatically (stored token, else device id) or
 * shows a list of login choices. Six ViewStub panels (progress, login list, email login, register,
 * forgot password, verify) are swapped by the show methods, and each panel is wired once by its
 * init method on first display. Every successful login, whether device, token, visitor, email,
 * phone or third party, goes through onLoginSuccess, then the visitor bind tip, real-name
 * verification and the anti-addiction tip, and ends in enterGame. Failures go through onLoginFail,
 * which chooses dialogs, retries or the panel to return to. Shared state lives in the SdkConfig
 * singleton: the stored user bean, real name and card, tip counters and flags.
 */
package com.meltatec.sdk.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvonix.sdk.framework.util.ResourcesUtil;
import com.meltatec.omgbase.MBaseUtils;
import com.meltatec.omgbase.OMProvider;
import com.meltatec.omgbase.bean.OMAccountBean;
import com.meltatec.omgbase.config.AppConfig;
import com.meltatec.omgbase.facebook.IFacebookService;
import com.meltatec.omgbase.firebase.IFirebaseService;
import com.meltatec.omgbase.google.IGoogleService;
import com.meltatec.omgbase.line.ILineService;
import com.meltatec.omgbase.listener.IOMLoginListener;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.omgbase.twitter.ITwitterService;
import com.meltatec.omgbase.utils.ClickUtils;
import com.meltatec.omgbase.utils.KeyboardUtils;
import com.meltatec.omgbase.utils.RegexUtils;
import com.meltatec.omgbase.utils.StringUtils;
import com.meltatec.omgbase.wx.IWxService;
import com.meltatec.sdk.analytics.OMAnalyticsHelper;
import com.meltatec.sdk.bean.OMCommonBean;
import com.meltatec.sdk.bean.OMLoginUserBean;
import com.meltatec.sdk.bean.OMSystemConfigBean;
import com.meltatec.sdk.bean.OMUserBean;
import com.meltatec.sdk.bean.OMVerifiedBean;
import com.meltatec.sdk.config.SdkConfig;
import com.meltatec.sdk.data.OMDataManager;
import com.meltatec.sdk.helper.AceDialogHelper;
import com.meltatec.sdk.helper.OMBeanConverter;
import com.meltatec.sdk.helper.UserConfigLoader;
import com.meltatec.sdk.helper.SdkNavigator;
import com.meltatec.sdk.helper.RequestTimeRecorder;
import com.meltatec.sdk.helper.ZendeskRegistrar;
import com.meltatec.sdk.open.MeltatecGameSdk;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import com.meltatec.sdk.open.callback.OMCallbackManager;
import com.meltatec.sdk.ui.base.OMBaseActivity;
import com.meltatec.sdk.ui.dialog.AceDialogCallback;
import com.meltatec.sdk.ui.dialog.GarnoNorDialog;
import com.meltatec.sdk.ui.person.OMAccountBindActivity;
import com.meltatec.sdk.ui.widget.AceToast;
import com.meltatec.sdk.work.BackgroundTasks;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Acts as its own click listener, checkbox listener and third-party login listener. Each service's
 * login call gets this activity as the IOMLoginListener, so service outcomes come back through
 * serviceLoginSuccess and serviceLoginFail and join the same success and failure paths as the
 * SDK's own requests.
 */
public class OMAutoDeviceLoginActivity extends OMBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, IOMLoginListener {
    /**
     * Each panel root field stays null until its ViewStub is first shown. The show methods test
     * these fields so that the matching init method, which looks up and wires that panel's child
     * views, runs only once.
     */
    private LinearLayout progressLayout;
    private FrameLayout loginLayout;
    private LinearLayout deviceLoginButton;
    private LinearLayout googleLoginButton;
    private LinearLayout facebookLoginButton;
    private LinearLayout twitterLoginButton;
    private LinearLayout lineLoginButton;
    private LinearLayout wxLoginButton;
    private LinearLayout phoneLoginButton;
    private LinearLayout emailLoginButton;
    private LinearLayout closeImageLayout;
    private FrameLayout loginEmailLayout;
    private LinearLayout registerLayout;
    private LinearLayout forgetPasswdLayout;
    private LinearLayout verifiedLayout;
    private LinearLayout visitorLoginButton;
    /**
     * Read once from the IS_CHANGE_ACCOUNT intent extra in initViewStubs. When true,
     * checkAppAndStart opens the login list instead of logging in automatically, login failures
     * only show a message, and success is reported through notifyChangeAccountSuccess.
     */
    private boolean isChangeAccount;
    /**
     * Counts the retry taps made in the failure dialog for automatic and device-id logins. It is
     * incremented before each retry and reset to 0 by either relogin button, and onLoginFail
     * compares it with 5 to choose which dialog to show.
     */
    private int retryCount = 0;
    /**
     * One stub per panel. Calling setVisibility(VISIBLE) on a ViewStub inflates its layout the
     * first time, and after that the call is forwarded to the inflated view, so these references
     * stay usable for every later show or hide.
     */
    private ViewStub progressViewStub;
    private ViewStub loginViewStub;
    private ViewStub registerViewStub;
    private ViewStub forgetPasswdViewStub;
    private ViewStub verifyViewStub;
    private ViewStub loginEmailViewStub;
    private LinearLayout toLoginLayout;
    private LinearLayout toRegisterLayout;
    private LinearLayout emailCloseImageLayout;
    private EditText registerEmailEditText;
    private EditText registerPasswdEditText;
    private EditText loginEmailEditText;
    private EditText loginPasswdEditText;
    private EditText forgetEmailEditText;
    private EditText verifyNameEditText;
    private EditText verifyCardNumberEditText;
    private AppCompatCheckBox showRegisterPasswdCheckBox;
    private AppCompatCheckBox showLoginPasswdCheckBox;

    private AppCompatCheckBox protocolRegisterCheckBox;
    private AppCompatCheckBox protocolLoginCheckBox;
    private LinearLayout protocolRegisterLayout;
    private LinearLayout protocolLoginLayout;
    private Button registerButton;
    private Button loginButton;
    private Button verifiedSubmitButton;
    private TextView verifiedTitleText;
    private TextView forgetPasswdText;
    private TextView verifyCancelText;
    private LinearLayout verifyCancelLayout;
    private LinearLayout verifyChangeAccountLayout;
    /**
     * Set to true only when the user taps change account on the verify panel, and never cleared in
     * this class. From then on, logins behave as in change-account mode and the close button
     * returns to the verify panel.
     */
    private boolean isVerifyChangeAccount;
    /**
     * Read from the IS_HIDE_CLOSE intent extra. It is only consulted when the login list is built
     * in change-account mode, where it keeps the close button invisible.
     */
    private boolean isHideClose;
    private Button backLoginButton;
    private Button findPasswdButton;


    /**
     * Filled from OMProvider in initServices, and any of these may be null. A null service hides
     * its button in initLoginListView and turns its click and activity-result forwarding into
     * no-ops.
     */
    private IGoogleService googleService;
    private IFacebookService facebookService;
    private ITwitterService twitterService;
    private ILineService lineService;
    private IWxService wxService;
    private IFirebaseService firebaseService;

    /**
     * The order matters. The layout must be set before initViewStubs can find the stubs, the
     * services must be fetched before any login list is built, and the stubs must exist before
     * loadSystemConfig calls showProgressView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayoutId(this, "m_activity_auto_device_login"));
        OMAnalyticsHelper.logByLoginOpen();
        initServices();
        initViewStubs();
        loadSystemConfig();

    }



    /**
     * When getFirstLoginTime() is zero or less, the current time is stored through setFirstLoginTime(long). This is the
     * same value shouldShowVisitorTip treats as the first-login time, so it gets set for
     * non-visitors too.
     */
    private void enterGame() {
        if (SdkConfig.getInstance().getFirstLoginTime() <= 0) {
            SdkConfig.getInstance().setFirstLoginTime(System.currentTimeMillis());
        }
        // Reads the bean back from SdkConfig, which onLoginSuccess or doVerify has just written,
        // and converts it with OMBeanConverter for the public callback.
        OMUserBean userBean = SdkConfig.getInstance().getUserBean();
        // Account changes go through notifyChangeAccountSuccess, whether the intent requested them or the verify view
        // did. Every other login goes through notifyLoginSuccess.
        if (isChangeAccount || isVerifyChangeAccount) {
            OMCallbackManager.getInstance().notifyChangeAccountSuccess(OMBeanConverter.toOMUser(userBean));
        } else {
            OMCallbackManager.getInstance().notifyLoginSuccess(OMBeanConverter.toOMUser(userBean));
        }
        // These calls run only after the listener has been told of the success, and
        // finishSdkActivities comes last, after the background check has started and the user has
        // been registered.
        BackgroundTasks.getInstance().startAddictionCheck();
        ZendeskRegistrar.registerUserToZendesk(userBean);
        MeltatecGameSdk.getInstance().finishSdkActivities();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the user cannot leave this screen with it. The
        // only exits are a login, the close button in change-account mode, or a dialog that ends
        // the app.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            OMLog.log("点击返回按键");
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * The tip dialog appears only when isAntiAddiction() is true, the user's authentication status is 1
     * and isAge_status() is false. In that case enterGame runs only after the user taps the
     * dialog.
     */
    private void checkAntiAddiction() {
        OMLog.log("检查未成年提示");
        // getUserBean() is dereferenced without a null check, so this must run only after a user
        // has been stored, as onLoginSuccess does before this point is reached.
        OMUserBean userBean = SdkConfig.getInstance().getUserBean();
        if (SdkConfig.getInstance().isAntiAddiction() && userBean.getAuthentication_status() == 1 && !userBean.isAge_status()) {
            AceDialogHelper.showAntiAddictionTipDialog(this, new AceDialogCallback() {
                @Override
                public void onClick(GarnoNorDialog garnoNorDialog) {
                    // 进入游戏
                    enterGame();
                }
            });
        } else {
            // 进入游戏
            enterGame();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every non-null service receives every activity result, whatever the request code. Google
        // and Line also get their type tag and this listener, so their outcome arrives in
        // serviceLoginSuccess or serviceLoginFail. Facebook and Twitter get only the raw result.
        if (googleService != null) {
            // Google 登录回调
            googleService.onActivityResult(requestCode, resultCode, data, "gp", this);

        }


        if (facebookService != null) {
            // Facebook 登录回调
            facebookService.onActivityResult(requestCode, resultCode, data);
        }

        if (twitterService != null) {
            // Twitter 登录回调
            twitterService.onActivityResult(requestCode, resultCode, data);
        }

        if (lineService != null) {
            lineService.onActivityResult(requestCode, resultCode, data, "ln", this);
        }

        // 2000 is the request code handleAccountBind uses to open OMAccountBindActivity. The
        // result code is not checked, so backing out of the bind page also continues to
        // checkAuthentication.
        if (requestCode == 2000) {
            // 完成账号绑定，检查实名认证
            OMLog.log("绑定页面完成，检查实名认证");
            checkAuthentication();
        }

        // The result code is ignored here as well, so any return with request code 2001 continues
        // straight to the anti-addiction check.
        if (requestCode == 2001) {
            // 完成实名认证，关闭登录页面
            OMLog.log("实名认证完成，关闭登录页面");
            checkAntiAddiction();
        }

        // Only result code 2008 counts as a phone login success. The user is then read from
        // storage through getUserBean(), so it must be stored before this result arrives. Any other
        // result, including a cancel, replaces the progress view with the login list.
        if (requestCode == 2007) {
            if (resultCode == 2008) {
                // 手机登录完成
                OMLog.log("手机账户登录成功");
                onLoginSuccess("phone_code", SdkConfig.getInstance().getUserBean());
            } else {
                showLoginListView();
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Both checkbox ids are resolved by resource name on each event.
        // HideReturnsTransformationMethod shows the password as plain text, and
        // PasswordTransformationMethod masks it again.
        if (compoundButton.getId() == ResourcesUtil.getViewId(this, "show_login_passwd_checkbox")) {
            OMLog.log("显示关闭登录密码");
            if (isChecked) {
                loginPasswdEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                loginPasswdEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        } else if (compoundButton.getId() == ResourcesUtil.getViewId(this, "show_register_passwd_checkbox")) {
            OMLog.log("显示关闭注册密码");
            if (isChecked) {
                registerPasswdEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                registerPasswdEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        }
    }

    /**
     * A click is handled only when isNetworkAvailable() returns true and it is not a fast double click;
     * otherwise it is dropped with a log line. View ids are looked up by name through
     * ResourcesUtil on each comparison.
     */
    @Override
    public void onClick(View view) {
        OMLog.log("onClick id:" + view.getId());
        // The network check runs before the double-click guard, so while offline every click is
        // dropped, input-field clicks included, and no double-click timing is recorded.
        if (!isNetworkAvailable()) {
            OMLog.log("net has error");
            return;
        }
        if (ClickUtils.isFastDoubleClick()) {
            OMLog.log("fast double click");
            return;
        }
        if (view.getId() == ResourcesUtil.getViewId(this, "to_register_layout")) {
            OMLog.log("to register view");
            // 跳转账号注册页面
            showRegisterView();
        } else if (view.getId() == ResourcesUtil.getViewId(this, "close_image_layout")) {
            OMLog.log("close page");
            // In verify change-account mode the login list was reached from the verify panel, so
            // close returns there rather than finishing the activity. In plain change-account mode
            // close finishes the activity.
            if (isVerifyChangeAccount) {
                showVerifyView();
            } else {
                finish();
            }
        } else if (view.getId() == ResourcesUtil.getViewId(this, "tv_protocol_login")) {
            OMLog.log("open url");

            // The login and register protocol links open the same userAgreementLink config value
            // with the same title string.
            SdkNavigator.openWebView(this, AppConfig.readStringConfig("userAgreementLink"), getString(ResourcesUtil.getStringId(this, "m_user_protocol_text")), true);

        } else if (view.getId() == ResourcesUtil.getViewId(this, "tv_protocol_register")) {
            OMLog.log("open url");
            SdkNavigator.openWebView(this, AppConfig.readStringConfig("userAgreementLink"), getString(ResourcesUtil.getStringId(this, "m_user_protocol_text")), true);
        } else if (view.getId() == ResourcesUtil.getViewId(this, "to_login_layout")) {
            OMLog.log("to login view");
            // 跳转邮箱登录页面
            showEmailLoginView();
        } else if (view.getId() == ResourcesUtil.getViewId(this, "verify_change_account_layout")) {
            // 更换账号
            isVerifyChangeAccount = true;
            showLoginListView();
        } else if (view.getId() == ResourcesUtil.getViewId(this, "back_login_button")) {
            // 跳转登录页面
            showEmailLoginView();
        } else if (view.getId() == ResourcesUtil.getViewId(this, "forget_passwd_text")) {
            // 跳转忘记密码页面
            showForgetView();
        } else if (view.getId() == ResourcesUtil.getViewId(this, "find_passwd_button")) {
            // 执行忘记密码操作
            doFindPasswd();
        } else if (view.getId() == ResourcesUtil.getViewId(this, "register_button")) {
            // 执行注册操作
            if (checkRegisterProtocol()) {
                doRegister();
            }
        } else if (view.getId() == ResourcesUtil.getViewId(this, "email_login_button")) {
            showEmailLoginView();
        } else if (view.getId() == ResourcesUtil.getViewId(this, "email_close_image_layout")) {
            showLoginListView();
        } else if (view.getId() == ResourcesUtil.getViewId(this, "device_login_button")) {
            // The device button and the automatic path in autoLogin both end in doDeviceLogin with
            // the "device_id" type, so their failures share the retry dialogs in onLoginFail.
            OMAnalyticsHelper.logByLoginClick("device_id");
            doDeviceLogin();
        } else if (view.getId() == ResourcesUtil.getViewId(this, "login_button")) {
            // 执行邮箱登录操作
            if (checkLoginProtocol()) {
                OMAnalyticsHelper.logByLoginClick("account");
                doEmailLogin();
            }
        } else if (view.getId() == ResourcesUtil.getViewId(this, "visitor_login_button")) {
            OMAnalyticsHelper.logByLoginClick("yk");
            doVisitorLogin();
        } else if (view.getId() == ResourcesUtil.getViewId(this, "google_login_button")) {
            OMAnalyticsHelper.logByLoginClick("gp");
            // The null checks mirror initLoginListView, which hides the button of any null
            // service, so these branches normally see a non-null service.
            if (googleService != null) {
                googleService.login(this, "gp", this);
            }
        } else if (view.getId() == ResourcesUtil.getViewId(this, "facebook_login_button")) {
            OMAnalyticsHelper.logByLoginClick("fc");
            if (facebookService != null) {
                facebookService.login(this, "fc", this);
            }
        } else if (view.getId() == ResourcesUtil.getViewId(this, "twitter_login_button")) {
            OMAnalyticsHelper.logByLoginClick("tw");
            if (twitterService != null) {
                twitterService.login(this, "tw", this);
            }
        } else if (view.getId() == ResourcesUtil.getViewId(this, "line_login_button")) {
            OMAnalyticsHelper.logByLoginClick("ln");
            if (lineService != null) {
                lineService.login(this, "ln", this);
            }
        } else if (view.getId() == ResourcesUtil.getViewId(this, "wx_login_button")) {
            OMAnalyticsHelper.logByLoginClick("wx");
            if (wxService != null) {
                wxService.login(this, "wx", this);
            }
        } else if (view.getId() == ResourcesUtil.getViewId(this, "phone_login_button")) {
            // The progress panel is shown before the phone login opens. The result for request
            // 2007 then either completes the login (result 2008) or replaces the progress panel
            // with the login list.
            showProgressView();
            OMAnalyticsHelper.logByLoginClick("phone_code");
            // 打开手机登录
            SdkNavigator.openPhoneLogin(this);
        } else if (view.getId() == ResourcesUtil.getViewId(this, "verified_submit_button")) {
            // 实名认证
            doVerify();
        } else if (view.getId() == ResourcesUtil.getViewId(this, "verify_cancel_text")) {
            // 跳过实名认证

            if (SdkConfig.getInstance().isLoggedIn()) {
                // With isLoggedIn() true the flow goes straight to the anti-addiction check,
                // otherwise to autoLogin. This is the same split as the two success paths in
                // doVerify.
                checkAntiAddiction();
            } else {
                autoLogin();
            }

        } else if (view.getId() == ResourcesUtil.getViewId(this, "login_email_edittext")) {
            // 调用系统输入法

            String inputContent = loginEmailEditText.getText().toString();
            // Each field click passes the field's id, an input type, a hint and the current text
            // to showInputDialog. Email fields use TYPE_TEXT_VARIATION_EMAIL_ADDRESS, password fields
            // TYPE_TEXT_VARIATION_PASSWORD, and the verify fields TYPE_CLASS_TEXT.
            showInputDialog(this, view.getId(), InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, getString(ResourcesUtil.getStringId(this, "m_account_login_input_user_hint")), inputContent);
        } else if (view.getId() == ResourcesUtil.getViewId(this, "login_passwd_edittext")) {
            // 调用系统输入法
            String inputContent = loginPasswdEditText.getText().toString();
            showInputDialog(this, view.getId(), InputType.TYPE_TEXT_VARIATION_PASSWORD, getString(ResourcesUtil.getStringId(this, "m_account_login_input_passwd_hint")), inputContent);
        } else if (view.getId() == ResourcesUtil.getViewId(this, "verify_name_edittext")) {
            // 调用系统输入法
            String inputContent = verifyNameEditText.getText().toString();
            showInputDialog(this, view.getId(), InputType.TYPE_CLASS_TEXT, getString(ResourcesUtil.getStringId(this, "m_verified_card_name_hint")), inputContent);
        } else if (view.getId() == ResourcesUtil.getViewId(this, "verify_card_number_edittext")) {
            // 调用系统输入法
            String inputContent = verifyCardNumberEditText.getText().toString();
            showInputDialog(this, view.getId(), InputType.TYPE_CLASS_TEXT, getString(ResourcesUtil.getStringId(this, "m_verified_card_number_hint")), inputContent);
        } else if (view.getId() == ResourcesUtil.getViewId(this, "register_email_edittext")) {
            // 调用系统输入法
            String inputContent = registerEmailEditText.getText().toString();
            showInputDialog(this, view.getId(), InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, getString(ResourcesUtil.getStringId(this, "m_account_login_input_user_hint")), inputContent);
        } else if (view.getId() == ResourcesUtil.getViewId(this, "register_passwd_edittext")) {
            // 调用系统输入法
            String inputContent = registerPasswdEditText.getText().toString();
            showInputDialog(this, view.getId(), InputType.TYPE_TEXT_VARIATION_PASSWORD, getString(ResourcesUtil.getStringId(this, "m_account_login_input_passwd_hint")), inputContent);
        } else if (view.getId() == ResourcesUtil.getViewId(this, "forget_email_edittext")) {
            // 调用系统输入法
            String inputContent = forgetEmailEditText.getText().toString();
            showInputDialog(this, view.getId(), InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, getString(ResourcesUtil.getStringId(this, "m_account_login_input_user_hint")), inputContent);
        }


    }

    /**
     * Only the Facebook service gets an onDestroy call. The other service references are simply
     * dropped.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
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

        if (wxService != null) {
            wxService = null;
        }

        if (firebaseService != null) {
            firebaseService = null;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void serviceLoginFail(String loginType) {
        OMLog.log("登录失败:" + loginType);
        onLoginFail(loginType, 3000, "获取授权失败");
    }

    @Override
    public void serviceLoginSuccess(final String loginType, OMAccountBean accountBean) {
        OMLog.log("登录成功:" + loginType);
        // 执行第三方登录
        showProgressView();
        String realName = SdkConfig.getInstance().getRealName();
        String realCard = SdkConfig.getInstance().getRealCard();
        // Sends the real name and card stored in SdkConfig, which may be empty, together with the
        // provider's user token and type tag. The device login uses the same request with the
        // device id in place of the token.
        OMDataManager.getInstance().loginByThrid(realName, realCard, accountBean.getUserToken(), loginType, new OMHttpResponseCallback<OMUserBean>() {
            @Override
            public void onSuccess(OMUserBean omUserBean) {
                onLoginSuccess(loginType, omUserBean);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                onLoginFail(loginType, errCode, errMsg);
            }
        });
    }

    /**
     * Shows the progress panel, fetches the system config, and continues to checkAppAndStart
     * whether the request succeeds or fails. On failure the anti-addiction flag keeps whatever
     * SdkConfig already held.
     */
    private void loadSystemConfig() {
        showProgressView();
        final long startTime = System.currentTimeMillis();
        OMDataManager.getInstance().getSystemConfig(new OMHttpResponseCallback<OMSystemConfigBean>() {
            @Override
            public void onSuccess(OMSystemConfigBean omSystemConfigBean) {
                if (omSystemConfigBean.getData() != null) {
                    OMLog.log("系统配置更新完成");
                    // A status of 1 turns anti-addiction on and any other value turns it off. A
                    // response with null data leaves the stored flag unchanged.
                    final boolean antiAddict = omSystemConfigBean.getData().getAutiAddictionStatus() == 1;
                    SdkConfig.getInstance().setAntiAddiction(antiAddict);
                }
                // 判断检查登录状态
                checkAppAndStart();
                // Measured only on success, and after checkAppAndStart returns, so the recorded
                // time also covers the synchronous part of that call.
                final long stopTime = System.currentTimeMillis();
                RequestTimeRecorder.setRequestThreeTime(stopTime - startTime);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                // 判断检查登录状态
                checkAppAndStart();
            }
        });
    }

    /**
     * Requires the register panel to be inflated, since protocolRegisterCheckBox is only found in
     * initRegisterView. The register button that calls it lives on that panel.
     */
    private boolean checkRegisterProtocol() {
        boolean isCheck = protocolRegisterCheckBox.isChecked();
        if (!isCheck) {
            shakeView(protocolRegisterLayout);
        }
        return isCheck;
    }

    /**
     * The verify form is shown only when isAntiAddiction() is true, shouldSkipCheck() is false and the stored
     * user's authentication status is not 1. Every other case continues to checkAntiAddiction.
     */
    private void checkAuthentication() {
        OMUserBean userBean = SdkConfig.getInstance().getUserBean();
        // When shouldSkipCheck() is true, this post-login form is skipped. checkAppAndStart uses
        // that same flag to ask for verification before login, when no real name or card is
        // stored.
        if (SdkConfig.getInstance().isAntiAddiction() && !SdkConfig.getInstance().shouldSkipCheck()) {
            if (userBean.getAuthentication_status() == 1) {
                // 已经完成了实名认证,检查未成年
                checkAntiAddiction();
            } else {
                OMLog.log("当前未完成实名认证，提示将打开实名认证页面");
                // 打开实名认证提示页面
                showVerifyView();
            }
        } else {
            OMLog.log("实名认证系统关闭");
            // 系统没开启实名认证，检查未成年
            checkAntiAddiction();
        }
    }

    /**
     * Picks the token path when a stored user with a non-null token exists, and the device-id path
     * otherwise. Each retry in onLoginFail calls this again, so the choice is made fresh on each
     * attempt.
     */
    private void autoLogin() {
        if (SdkConfig.getInstance().getUserBean() != null && SdkConfig.getInstance().getUserBean().getUser_token() != null) {
            // token自动登录
            OMAnalyticsHelper.logByLoginClick("auto");
            doTokenLogin();
        } else {
            // 执行设备号登录
            OMAnalyticsHelper.logByLoginClick("device_id");
            doDeviceLogin();
        }
    }

    /**
     * Needs the email login panel to be inflated, where protocolLoginCheckBox is found. An
     * unticked box shakes the protocol row and blocks the login.
     */
    private boolean checkLoginProtocol() {
        boolean isCheck = protocolLoginCheckBox.isChecked();
        if (!isCheck) {
            shakeView(protocolLoginLayout);
        }
        return isCheck;
    }

    /**
     * With CycleInterpolator(2) the output follows two full sine cycles over 300 ms, so the view
     * swings between +30 and -30 px on x and ends at 0. For example, at 75 ms (t = 0.25) it is at
     * sin(π) = 0, and at 37.5 ms it is at +30 px.
     */
    private void shakeView(View view) {
        TranslateAnimation animation = new TranslateAnimation(0, 30, 0, 0);
        animation.setDuration(300);
        animation.setInterpolator(new CycleInterpolator(2));
        view.startAnimation(animation);
    }

    /**
     * The user bean is stored through SdkConfig.getInstance().setUserBean before handleAccountBind.
     * shouldShowVisitorTip, checkAuthentication and checkAntiAddiction all read the user back
     * through getUserBean() rather than using this parameter. Storing it later would make them read
     * whatever was stored before.
     */
    private void onLoginSuccess(String loginType, OMUserBean userBean) {
        // The Firebase user id is set from the fresh bean before it is stored, so later analytics
        // events are tagged with the new user.
        if (firebaseService != null) {
            firebaseService.setUserId(userBean.getUser_id());
        }
        OMLog.log("用户登录成功id:" + userBean.getUser_id());
        // 保存用户信息
        SdkConfig.getInstance().setUserBean(userBean);
        OMAnalyticsHelper.logByLoginSuccess(loginType, "success", userBean.isRegister());
        RequestTimeRecorder.recordRequestTime();
        // Starts the token upload with the application context rather than this activity.
        BackgroundTasks.getInstance().enqueueTokenUpload(getApplicationContext());
        // 检查是否需要绑定
        handleAccountBind(userBean);
        // setFirst(false) and loadUserConfig run as soon as handleAccountBind returns. They do not
        // wait for any bind dialog it shows, so they happen before the user answers it.
        SdkConfig.getInstance().setFirst(false);
        UserConfigLoader.loadUserConfig();
    }

    /**
     * There are two paths. The first applies when the intent asked for an account change, or the
     * user chose change account on the verify view. There a failure only shows a message and
     * returns to the view the attempt came from. On the other path the flag is cleared with
     * setLoggedIn(false), and the handling depends on the login type.
     */
    private void onLoginFail(final String loginType, int errCode, String errMsg) {
        OMAnalyticsHelper.logByLoginFail(loginType, "failure", errCode);
        if (isChangeAccount || isVerifyChangeAccount) {
            // 20005, 20006 and 3000 map to fixed string resources, and 10012 and 10013 show the
            // server message. Any other code shows the server message if it is non-empty, and the
            // generic m_login_fail_tip otherwise.
            if (errCode == 20005) {
                showToast(ResourcesUtil.getStringId(this, "m_login_fail_tip1"));
            } else if (errCode == 20006) {
                showToast(ResourcesUtil.getStringId(this, "m_login_fail_tip2"));
            } else if (errCode == 10012) {
                showToast(errMsg);
            } else if (errCode == 10013) {
                showToast(errMsg);
            } else if (errCode == 3000) {
                showToast(ResourcesUtil.getStringId(this, "m_login_fail_tip3"));
            } else if (!TextUtils.isEmpty(errMsg)) {
                showToast(errMsg);
            } else {
                showToast(ResourcesUtil.getStringId(this, "m_login_fail_tip"));
            }
            // An "account" failure returns to the email form so the typed address is still there.
            // Every other type returns to the login list.
            if (loginType.equals("account")) {
                showEmailLoginView();
            } else {
                showLoginListView();
            }
        } else {
            // Cleared before any dialog is shown, so a later doVerify or cancel on the verify
            // panel takes its not-logged-in branch.
            SdkConfig.getInstance().setLoggedIn(false);

            // "auto" and "device_id" are the types used by autoLogin, the ones that run without
            // the user choosing a method. They get dialogs and retries, while manual types only
            // get a toast and a panel switch.
            if (TextUtils.equals(loginType, "auto") || TextUtils.equals(loginType, "device_id")) {
                if (errCode == 402) {
                    AceDialogHelper.showAccountReLoginDialog(this, errCode, new AceDialogCallback() {
                        @Override
                        public void onClick(GarnoNorDialog garnoNorDialog) {
                            // 账号重新登录
                            OMAnalyticsHelper.logByLoginTry("relogin", "device_id", "failure", errCode);
                            // Resetting the count means a later automatic failure starts again
                            // with the single-button retry dialog.
                            retryCount = 0;
                            showLoginListView();
                        }
                    });
                } else if (errCode == 10015) {
                    //封禁
                    final String emailContact = AppConfig.readStringConfig("emailCustomerService");
                    final String qqContact = AppConfig.readStringConfig("qqCustomerService");
                    final String fbContact = AppConfig.readStringConfig("facebookCustomerService");

                    final String contactName;
                    final String contactUrl;
                    // The Facebook contact is preferred, and the QQ contact is used only when the
                    // Facebook value is empty. The suspension dialog needs both the email contact
                    // and the chosen contact to be non-empty. Otherwise an error dialog is shown
                    // whose button makes the same MeltatecGameSdk.getInstance().finishAllActivities() call used when app
                    // verification fails.
                    if(!fbContact.isEmpty()) {
                        contactName = "Facebook";
                        contactUrl = fbContact;
                    }else {
                        contactName = "QQ";
                        contactUrl = qqContact;
                    }

                    if (!emailContact.isEmpty()  && !contactUrl.isEmpty()) {
                        AceDialogHelper.showAccountSuspendedDialog(this, errMsg, "Email", contactName,
                                new AceDialogCallback() {
                                    @Override
                                    public void onClick(GarnoNorDialog dialog) {
                                        //邮件
                                        SdkNavigator.openCustomerService(OMAutoDeviceLoginActivity.this, "emailCustomerService");
                                    }
                                }, new AceDialogCallback() {
                                    @Override
                                    public void onClick(GarnoNorDialog dialog) {
                                        //客服
                                        SdkNavigator.openCustomerService(OMAutoDeviceLoginActivity.this, fbContact.isEmpty() ? "qqCustomerService" : "facebookCustomerService");
                                    }
                                });
                    } else {
                        AceDialogHelper.showAccountErrorDialog(this, new AceDialogCallback() {
                            @Override
                            public void onClick(GarnoNorDialog garnoNorDialog) {
                                MeltatecGameSdk.getInstance().finishAllActivities();
                            }
                        });
                    }
                } else if (errCode == 150005) {
                    // This code shows the server message and returns to the login list, with no
                    // dialog and no retry.
                    showToast(errMsg);
                    showLoginListView();
                } else {

                    // retryCount starts at 0 and each retry tap adds 1 before calling autoLogin.
                    // The first six failures (counts 0 to 5) show a retry-only dialog. After the
                    // sixth retry the count is 6, which is greater than 5, so the dialog also
                    // offers a relogin button.
                    if (retryCount > 5) {
                        AceDialogHelper.showAccountLoginFailDialog(this, errCode, new AceDialogCallback() {
                            @Override
                            public void onClick(GarnoNorDialog garnoNorDialog) {
                                OMAnalyticsHelper.logByLoginTry("retry", "device_id", "failure", errCode);
                                // 尝试重试登录
                                retryCount++;
                                // autoLogin chooses again between token and device id, so as long
                                // as a stored token exists, a retry after a token failure tries
                                // the token again.
                                autoLogin();
                            }
                        }, new AceDialogCallback() {
                            @Override
                            public void onClick(GarnoNorDialog garnoNorDialog) {
                                OMAnalyticsHelper.logByLoginTry("relogin", "device_id", "failure", errCode);
                                // 账号重新登录
                                retryCount = 0;
                                showLoginListView();
                            }
                        });
                    } else {
                        AceDialogHelper.showAccountLoginFailDialog(this, errCode, new AceDialogCallback() {
                            @Override
                            public void onClick(GarnoNorDialog garnoNorDialog) {
                                OMAnalyticsHelper.logByLoginTry("retry", "device_id", "failure", errCode);
                                // 尝试重试登录
                                retryCount++;
                                autoLogin();
                            }
                        });
                    }
                }
            } else {
                // The manual types (account, visitor, phone and third party) only get a toast and
                // a panel switch here. The exception is the suspension code, which returns early.
                if (errCode == 20005) {
                    showToast(ResourcesUtil.getStringId(this, "m_login_fail_tip1"));
                } else if (errCode == 20006) {
                    showToast(ResourcesUtil.getStringId(this, "m_login_fail_tip2"));
                } else if (errCode == 10012) {
                    showToast(errMsg);
                } else if (errCode == 10013) {
                    showToast(errMsg);
                } else if (errCode == 3000) {
                    showToast(ResourcesUtil.getStringId(this, "m_login_fail_tip3"));
                } else if (errCode == 10015) {
                    //封禁
                    final String emailContact = AppConfig.readStringConfig("emailCustomerService");
                    final String qqContact = AppConfig.readStringConfig("qqCustomerService");
                    final String fbContact = AppConfig.readStringConfig("facebookCustomerService");

                    final String contactName;
                    final String contactUrl;
                    if(!fbContact.isEmpty()) {
                        contactName = "Facebook";
                        contactUrl = fbContact;
                    }else {
                        contactName = "QQ";
                        contactUrl = qqContact;
                    }

                    if (!emailContact.isEmpty()  && !contactUrl.isEmpty()) {
                        AceDialogHelper.showAccountSuspendedDialog(this, errMsg, "Email", contactName,
                                new AceDialogCallback() {
                                    @Override
                                    public void onClick(GarnoNorDialog dialog) {
                                        //邮件
                                        SdkNavigator.openCustomerService(OMAutoDeviceLoginActivity.this, "emailCustomerService");
                                    }
                                }, new AceDialogCallback() {
                                    @Override
                                    public void onClick(GarnoNorDialog dialog) {
                                        //客服
                                        SdkNavigator.openCustomerService(OMAutoDeviceLoginActivity.this, fbContact.isEmpty() ? "qqCustomerService" : "facebookCustomerService");
                                    }
                                });
                    } else {
                        AceDialogHelper.showAccountErrorDialog(this, new AceDialogCallback() {
                            @Override
                            public void onClick(GarnoNorDialog garnoNorDialog) {
                                MeltatecGameSdk.getInstance().finishAllActivities();
                            }
                        });
                    }
                    // The early return skips the panel switch below, so the progress panel stays
                    // behind the suspension or error dialog.
                    return;
                } else if (errCode == 150005) {
                    // This branch shows the server message through AceToast.show directly instead
                    // of the activity's showToast.
                    AceToast.show(errMsg);
                } else {
                    showToast(ResourcesUtil.getStringId(this, "m_login_fail_tip"));
                }
                if (loginType.equals("account")) {
                    showEmailLoginView();
                } else {
                    showLoginListView();
                }
            }
        }
    }


    /**
     * The bind tip has two buttons. Bind opens OMAccountBindActivity and continues in
     * onActivityResult with request 2000. Skip goes straight to checkAuthentication. Both end at
     * the same real-name check.
     */
    private void handleAccountBind(OMUserBean userBean) {
        if (shouldShowVisitorTip()) {
            AceDialogHelper.showAccountBindDialog(this, new AceDialogCallback() {
                @Override
                public void onClick(GarnoNorDialog garnoNorDialog) {
                    // 提示绑定信息，点击立即绑定，打开绑定页面
                    OMLog.log("提示绑定信息，点击立即绑定，打开绑定页面");
                    Intent intent = new Intent(OMAutoDeviceLoginActivity.this, OMAccountBindActivity.class);
                    startActivityForResult(intent, 2000);
                }
            }, new AceDialogCallback() {
                @Override
                public void onClick(GarnoNorDialog garnoNorDialog) {
                    // 检查实名认证
                    checkAuthentication();
                }
            });
        } else {
            checkAuthentication();
        }

    }

    /**
     * This method has side effects. When it returns true it has already raised the stored tip
     * count and set the last tip time, and on a visitor's first login it stores the first-login
     * time. Calling it twice in one login would count two tips.
     */
    private boolean shouldShowVisitorTip() {
        OMUserBean userBean = SdkConfig.getInstance().getUserBean();
        if (userBean.isYk()) {
            OMLog.log("当前用户是游客，提示绑定账户");
            // 是游客
            long firstLoginTime = SdkConfig.getInstance().getFirstLoginTime();
            if (firstLoginTime > 0) {
                // 非首次登录
                OMLog.log("当前用户是游客，不是首次登录");

                long timeDiff = System.currentTimeMillis() - firstLoginTime;
                // 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms. That fits in an int, below
                // 2,147,483,647, and is widened to long for the comparison. A visitor whose first
                // login was six days ago gets no tip.
                if (timeDiff > 7 * 24 * 60 * 60 * 1000) {
                    // 大于7天
                    OMLog.log("当前用户是游客，距离首次登录大于7天");

                    // Tips are limited to one per calendar day by comparing yyyy-MM-dd strings in
                    // the default time zone. Example: a tip at 23:50 followed by a login at 00:10
                    // gives different strings, so a second tip can appear ten minutes later.
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                    final long tipTime = SdkConfig.getInstance().getYkTipLastTime();
                    final Date tipDate = new Date(tipTime);
                    final Date currentDate = new Date(System.currentTimeMillis());
                    final String tipStr = df.format(tipDate);
                    final String currentStr = df.format(currentDate);

                    OMLog.log("lastTipDateStr:" + tipStr);
                    OMLog.log("currentDateStr:" + currentStr);

                    if (!currentStr.equals(tipStr)) {
                        // 最多提醒3次
                        final int tipCount = SdkConfig.getInstance().getYkTipTime();

                        // Counts 0, 1 and 2 pass, so a visitor sees at most three tips. Nothing in
                        // this class resets the count.
                        if (tipCount < 3) {
                            SdkConfig.getInstance().setYkTipTime(tipCount + 1);
                            SdkConfig.getInstance().setYkTipLastTime(System.currentTimeMillis());
                            OMLog.log("当前用户是游客，显示提醒");
                            return true;
                        } else {
                            OMLog.log("当前用户是游客，提醒次数已经大于三次了");
                            return false;
                        }

                    } else {
                        OMLog.log("当前用户是游客，今天已经提醒过了");
                        return false;
                    }

                } else {
                    // 小于7天
                    OMLog.log("当前用户是游客，距离首次登录小于7天");
                    return false;
                }
            } else {
                // 首次登录
                SdkConfig.getInstance().setFirstLoginTime(System.currentTimeMillis());
                OMLog.log("首次登录成功,不提示");
                OMLog.log("当前用户是游客，检查实名认证");
                return false;
            }
        } else {
            OMLog.log("当前用户是不是游客，检查实名认证");
            return false;
        }
    }

    /**
     * 默认检查登录状态
     */
    private void checkAppAndStart() {
        // A false result from MBaseUtils.method0 ends the flow in a dialog whose button finishes
        // all activities, with no login attempt.
        if (MBaseUtils.method0(this)) {
            // In change-account mode no automatic login runs. The user must pick a method from the
            // list, and logByLoginOpen is logged a second time, after the call in onCreate.
            if (isChangeAccount) {
                // 切换账号登录页面
                OMAnalyticsHelper.logByLoginOpen();
                showLoginListView();
            } else {
                // When isAntiAddiction() and shouldSkipCheck() are both true, and either getRealName() or getRealCard()
                // is empty, the verify form is shown instead of logging in. Those are the values
                // sent as user_name and identification_number in the login requests.
                if (SdkConfig.getInstance().isAntiAddiction() && SdkConfig.getInstance().shouldSkipCheck()
                        && (TextUtils.isEmpty(SdkConfig.getInstance().getRealName()) || TextUtils.isEmpty(SdkConfig.getInstance().getRealCard()))) {
                    showVerifyView();
                } else {
                    autoLogin();
                }
            }

        } else {
            // 应用校验失败，提示后退出游戏
            AceDialogHelper.showAppVerifyFailDialog(this, new AceDialogCallback() {
                @Override
                public void onClick(GarnoNorDialog dialog) {
                    // 直接退出游戏
                    MeltatecGameSdk.getInstance().finishAllActivities();
                }
            });
        }
    }

    /**
     * 执行设备号登录
     */
    private void doDeviceLogin() {
        // Uses getUniqueId() as the token in loginByThrid with the "device_id" type. Its failures
        // go to the retry dialogs in onLoginFail.
        OMLog.log("开始设备号登录");
        showProgressView();
        String realName = SdkConfig.getInstance().getRealName();
        String realCard = SdkConfig.getInstance().getRealCard();
        final String deviceId = SdkConfig.getInstance().getUniqueId();
        OMDataManager.getInstance().loginByThrid(realName, realCard, deviceId, "device_id", new OMHttpResponseCallback<OMUserBean>() {
            @Override
            public void onSuccess(OMUserBean omUserBean) {
                onLoginSuccess("device_id", omUserBean);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                onLoginFail("device_id", errCode, errMsg);
            }
        });

    }

    private void doVerify() {
        final String personName = verifyNameEditText.getText().toString();
        final String cardNumber = verifyCardNumberEditText.getText().toString();
        // The name and card number are not trimmed, unlike the email fields, so spaces count
        // toward the card length check.
        if (TextUtils.isEmpty(personName)) {
            showToast(ResourcesUtil.getStringId(this, "m_verified_tip1"));
            return;
        }
        if (TextUtils.isEmpty(cardNumber)) {
            showToast(ResourcesUtil.getStringId(this, "m_verified_tip2"));
            return;
        }

        // Only 15 or 18 characters pass, and each length is then checked by its own RegexUtils
        // rule. Example: 16 characters shows m_verified_tip16. An 18-character number that fails
        // isIDCard18 shows the same message.
        if (cardNumber.length() != 15 && cardNumber.length() != 18) {
            showToast(ResourcesUtil.getStringId(this, "m_verified_tip16"));
            return;
        }

        if (cardNumber.length() == 15 && !RegexUtils.isIDCard15(cardNumber)) {
            showToast(ResourcesUtil.getStringId(this, "m_verified_tip16"));
            return;
        }

        if (cardNumber.length() == 18 && !RegexUtils.isIDCard18(cardNumber)) {
            showToast(ResourcesUtil.getStringId(this, "m_verified_tip16"));
            return;
        }

        // Every failure below returns to the verify panel with a toast, so the entered name and
        // number stay in their fields.
        showProgressView();

        // isLoggedIn() chooses between two requests. The true branch writes the result into the user
        // bean from getUserBean(), so a stored user must exist, and then continues to the
        // anti-addiction check. The false branch also sends the value from getUniqueId(), stores the
        // name and number through setRealName and setRealCard, and then calls autoLogin.
        if (SdkConfig.getInstance().isLoggedIn()) {
            OMDataManager.getInstance().verifyPerson(cardNumber, personName, new OMHttpResponseCallback<OMVerifiedBean>() {
                @Override
                public void onSuccess(OMVerifiedBean verifiedBean) {
                    if (verifiedBean.getCode() == 1) {
                        // 实名认证成功
                        OMLog.log("实名认证成功");
                        // Updates the bean returned by getUserBean() in place, so
                        // checkAntiAddiction then reads status 1 and the age status the server
                        // returned.
                        SdkConfig.getInstance().getUserBean().setAuthentication_status(1);
                        SdkConfig.getInstance().getUserBean().setAge_status(verifiedBean.getData().isAgeStatus());
                        checkAntiAddiction();
                    } else {
                        showToast(ResourcesUtil.getStringId(OMAutoDeviceLoginActivity.this, "m_verified_tip6"));
                        OMLog.log("实名认证失败");
                        showVerifyView();
                    }

                }

                @Override
                public void onFail(int errCode, String message) {
                    OMLog.log("实名认证失败");
                    showToast(message);
                    showVerifyView();
                }
            });
        } else {
            OMDataManager.getInstance().verifyPersonInfo(cardNumber, personName, SdkConfig.getInstance().getUniqueId(), new OMHttpResponseCallback<OMVerifiedBean>() {
                @Override
                public void onSuccess(OMVerifiedBean verifiedBean) {
                    if (verifiedBean.getCode() == 1) {
                        // 实名认证成功
                        OMLog.log("实名认证成功");
                        // The name and card are stored before autoLogin, so the login request
                        // sends them and checkAppAndStart's missing-identity condition no longer
                        // holds.
                        SdkConfig.getInstance().setRealName(personName);
                        SdkConfig.getInstance().setRealCard(cardNumber);
                        autoLogin();
                    } else {
                        showToast(ResourcesUtil.getStringId(OMAutoDeviceLoginActivity.this, "m_verified_tip6"));
                        OMLog.log("实名认证失败");
                        showVerifyView();
                    }

                }

                @Override
                public void onFail(int errCode, String message) {
                    OMLog.log("实名认证失败");
                    showToast(message);
                    showVerifyView();
                }
            });
        }

    }

    private void doEmailLogin() {
        // Both values are trimmed before validation. The checks run in order (empty email, empty
        // password, email format, password length) and stop at the first failure.
        final String email = loginEmailEditText.getText().toString().trim();
        final String passwd = loginPasswdEditText.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            OMLog.log("用户名不能为空");
            showToast(ResourcesUtil.getStringId(this, "m_account_login_tip1"));
            loginEmailEditText.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(passwd)) {
            OMLog.log("密码不能为空");
            showToast(ResourcesUtil.getStringId(this, "m_account_login_tip2"));
            loginPasswdEditText.requestFocus();
            return;
        }
        if (!RegexUtils.isEmail(email)) {
            OMLog.log("邮箱地址不合法");
            showToast(ResourcesUtil.getStringId(this, "m_account_login_tip3"));
            loginEmailEditText.requestFocus();
            return;
        }
        if (!RegexUtils.checkPasswdLength(passwd)) {
            OMLog.log("密码不合法");
            showToast(ResourcesUtil.getStringId(this, "m_account_login_tip4"));
            // A password that fails the length rule is cleared and focused, while a bad email
            // keeps its text.
            loginPasswdEditText.setText("");
            loginPasswdEditText.requestFocus();
            return;
        }

        // The keyboard is hidden only after all checks pass, so on a validation error it stays up
        // for the correction.
        KeyboardUtils.hideSoftInput(this);

        OMLog.log("验证通过开始登录请求");
        showProgressView();
        String realName = SdkConfig.getInstance().getRealName();
        String realCard = SdkConfig.getInstance().getRealCard();

        OMDataManager.getInstance().loginByEmail(realName, realCard, email, passwd, new OMHttpResponseCallback<OMLoginUserBean>() {
            @Override
            public void onSuccess(OMLoginUserBean omLoginUserBean) {
                // Email login and registration return an OMLoginUserBean wrapper. Its getData() is
                // the user bean passed on under the same "account" type.
                onLoginSuccess("account", omLoginUserBean.getData());
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                onLoginFail("account", errCode, errMsg);
            }
        });

    }

    /**
     * Checks only that the email is non-empty and valid, then requests a reset. Success returns to
     * the login list, and any failure returns to the forgot-password panel.
     */
    private void doFindPasswd() {
        final String email = forgetEmailEditText.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            OMLog.log("邮箱不能为空");
            showToast(ResourcesUtil.getStringId(this, "m_account_login_tip1"));
            forgetEmailEditText.requestFocus();
            return;
        }
        if (!RegexUtils.isEmail(email)) {
            OMLog.log("邮箱地址不合法");
            showToast(ResourcesUtil.getStringId(this, "m_account_login_tip3"));
            forgetEmailEditText.requestFocus();
            return;
        }

        KeyboardUtils.hideSoftInput(this);

        OMLog.log("验证通过开始找回密码请求");
        showProgressView();
        OMDataManager.getInstance().findPasswd(email, new OMHttpResponseCallback<OMCommonBean>() {
            @Override
            public void onSuccess(OMCommonBean omCommonBean) {
                showToast(ResourcesUtil.getStringId(OMAutoDeviceLoginActivity.this, "m_account_find_passwd_tip2"));
                showLoginListView();
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                if (errCode == 20005) {
                    showToast(ResourcesUtil.getStringId(OMAutoDeviceLoginActivity.this, "m_account_find_passwd_tip1"));
                } else if (errCode == 1) {
                    showToast(ResourcesUtil.getStringId(OMAutoDeviceLoginActivity.this, "m_account_find_passwd_tip2"));
                } else {
                    showToast(ResourcesUtil.getStringId(OMAutoDeviceLoginActivity.this, "m_account_find_passwd_tip"));
                }
                showForgetView();
            }
        });
    }

    private void doRegister() {
        final String email = registerEmailEditText.getText().toString().trim();
        final String passwd = registerPasswdEditText.getText().toString().trim();
        // Unlike the email login, the empty-field checks here do not move focus. A password that
        // fails the length rule is cleared and focused as in login.
        if (TextUtils.isEmpty(email)) {
            OMLog.log("用户名不能为空");
            showToast(ResourcesUtil.getStringId(this, "m_account_login_tip1"));
            return;
        }
        if (TextUtils.isEmpty(passwd)) {
            OMLog.log("密码不能为空");
            showToast(ResourcesUtil.getStringId(this, "m_account_login_tip2"));
            return;
        }
        if (!RegexUtils.isEmail(email)) {
            OMLog.log("邮箱地址不合法");
            showToast(ResourcesUtil.getStringId(this, "m_account_login_tip3"));
            registerEmailEditText.requestFocus();
            return;
        }
        if (!RegexUtils.checkPasswdLength(passwd)) {
            OMLog.log("密码不合法");
            showToast(ResourcesUtil.getStringId(this, "m_account_login_tip4"));
            registerPasswdEditText.setText("");
            registerPasswdEditText.requestFocus();
            return;
        }

        OMLog.log("验证通过开始注册请求");

        KeyboardUtils.hideSoftInput(this);

        showProgressView();
        String realName = SdkConfig.getInstance().getRealName();
        String realCard = SdkConfig.getInstance().getRealCard();

        OMDataManager.getInstance().registerByEmail(realName, realCard, email, passwd, new OMHttpResponseCallback<OMLoginUserBean>() {
            @Override
            public void onSuccess(OMLoginUserBean omLoginUserBean) {
                // A successful registration counts as an "account" login, so the new user goes
                // through the same bind, verify and anti-addiction steps.
                onLoginSuccess("account", omLoginUserBean.getData());
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                // Every registration failure shows a toast and returns to the register panel.
                // 20003 has its own string, 10012 shows the server message, and other codes show
                // m_account_register_tip2.
                if (errCode == 20003) {
                    showToast(ResourcesUtil.getStringId(OMAutoDeviceLoginActivity.this, "m_account_register_tip3"));
                    showRegisterView();
                } else if (errCode == 10012) {
                    showToast(errMsg);
                    showRegisterView();
                } else {
                    showToast(ResourcesUtil.getStringId(OMAutoDeviceLoginActivity.this, "m_account_register_tip2"));
                    showRegisterView();
                }
            }
        });
    }

    /**
     * Sends only the stored real name and card. The "yk" type means a failure takes onLoginFail's
     * manual branch, and shouldShowVisitorTip later decides on the bind tip from the stored bean's
     * isYk().
     */
    private void doVisitorLogin() {
        OMLog.log("开始游客登录");
        showProgressView();
        String realName = SdkConfig.getInstance().getRealName();
        String realCard = SdkConfig.getInstance().getRealCard();
        OMDataManager.getInstance().loginByVisitor(realName, realCard, new OMHttpResponseCallback<OMUserBean>() {
            @Override
            public void onSuccess(OMUserBean omUserBean) {
                OMLog.log("游客登录完成");
                onLoginSuccess("yk", omUserBean);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                OMLog.log("游客登录失败");
                onLoginFail("yk", errCode, errMsg);
            }
        });

    }

    /**
     * Sends only getUniqueId(). autoLogin has already checked that the stored user has a non-null
     * token before choosing this path.
     */
    private void doTokenLogin() {
        OMLog.log("开始token自动登录");
        showProgressView();
        final String deviceId = SdkConfig.getInstance().getUniqueId();
        OMDataManager.getInstance().loginByToken(deviceId, new OMHttpResponseCallback<OMUserBean>() {
            @Override
            public void onSuccess(OMUserBean omUserBean) {
                OMLog.log("token自动登录成功");
                onLoginSuccess("auto", omUserBean);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                OMLog.log("token自动登录失败");
                onLoginFail("auto", errCode, errMsg);
            }
        });

    }

    /**
     * Each show method hides the other five stubs and makes its own visible. The init call comes
     * after setVisibility(VISIBLE) because the panel's views exist only once the stub has been
     * inflated.
     */
    private void showLoginListView() {
        progressViewStub.setVisibility(View.GONE);
        verifyViewStub.setVisibility(View.GONE);
        registerViewStub.setVisibility(View.GONE);
        forgetPasswdViewStub.setVisibility(View.GONE);
        loginEmailViewStub.setVisibility(View.GONE);
        loginViewStub.setVisibility(View.VISIBLE);
        if (loginLayout == null) {
            initLoginListView();
        }
    }

    private void showEmailLoginView() {
        progressViewStub.setVisibility(View.GONE);
        verifyViewStub.setVisibility(View.GONE);
        registerViewStub.setVisibility(View.GONE);
        forgetPasswdViewStub.setVisibility(View.GONE);
        loginEmailViewStub.setVisibility(View.GONE);
        loginViewStub.setVisibility(View.GONE);
        // The visible call must come after the stubs are hidden, since it is the one that inflates
        // or reveals the email form.
        loginEmailViewStub.setVisibility(View.VISIBLE);
        if (loginEmailLayout == null) {
            initEmailLoginView();
        }
    }

    private void showRegisterView() {
        progressViewStub.setVisibility(View.GONE);
        loginEmailViewStub.setVisibility(View.GONE);
        verifyViewStub.setVisibility(View.GONE);
        forgetPasswdViewStub.setVisibility(View.GONE);
        loginViewStub.setVisibility(View.GONE);
        registerViewStub.setVisibility(View.VISIBLE);
        if (registerLayout == null) {
            initRegisterView();
        }
    }

    private void showForgetView() {
        progressViewStub.setVisibility(View.GONE);
        loginEmailViewStub.setVisibility(View.GONE);
        verifyViewStub.setVisibility(View.GONE);
        loginViewStub.setVisibility(View.GONE);
        registerViewStub.setVisibility(View.GONE);
        forgetPasswdViewStub.setVisibility(View.VISIBLE);
        if (forgetPasswdLayout == null) {
            initForgetView();
        }
    }

    private void showVerifyView() {
        progressViewStub.setVisibility(View.GONE);
        loginEmailViewStub.setVisibility(View.GONE);
        loginViewStub.setVisibility(View.GONE);
        registerViewStub.setVisibility(View.GONE);
        forgetPasswdViewStub.setVisibility(View.GONE);
        verifyViewStub.setVisibility(View.VISIBLE);
        if (verifiedLayout == null) {
            initVerifyView();
        }
    }

    /**
     * Shown before every network request, so while a request is pending no form buttons are
     * reachable. progressLayout is given this click listener, but no onClick branch matches it, so
     * a tap on it only logs.
     */
    private void showProgressView() {
        progressViewStub.setVisibility(View.VISIBLE);
        loginEmailViewStub.setVisibility(View.GONE);
        loginViewStub.setVisibility(View.GONE);
        verifyViewStub.setVisibility(View.GONE);
        registerViewStub.setVisibility(View.GONE);
        forgetPasswdViewStub.setVisibility(View.GONE);
        if (progressLayout == null) {
            initProgressView();
        }
    }

    /**
     * The intent extras are read here, before loadSystemConfig runs, because checkAppAndStart and
     * initLoginListView depend on isChangeAccount and isHideClose.
     */
    private void initViewStubs() {
        isChangeAccount = getIntent().getBooleanExtra("IS_CHANGE_ACCOUNT", false);
        isHideClose = getIntent().getBooleanExtra("IS_HIDE_CLOSE", false);
        // The stub ids end in "_sub". They are resolved by name through ResourcesUtil like every
        // other view id in this class.
        progressViewStub = (ViewStub) findViewById(ResourcesUtil.getViewId(this, "progress_view_sub"));
        loginViewStub = (ViewStub) findViewById(ResourcesUtil.getViewId(this, "login_view_sub"));
        registerViewStub = (ViewStub) findViewById(ResourcesUtil.getViewId(this, "register_view_sub"));
        forgetPasswdViewStub = (ViewStub) findViewById(ResourcesUtil.getViewId(this, "forget_passwd_view_sub"));
        verifyViewStub = (ViewStub) findViewById(ResourcesUtil.getViewId(this, "verify_view_sub"));
        loginEmailViewStub = (ViewStub) findViewById(ResourcesUtil.getViewId(this, "login_email_view_sub"));
    }

    private void initProgressView() {
        OMLog.log("Progress View 初始化");
        progressLayout = (LinearLayout) findViewById(ResourcesUtil.getViewId(this, "progress_layout"));
        progressLayout.setOnClickListener(this);
    }

    private void initLoginListView() {
        OMLog.log("Login List View 初始化");
        loginLayout = (FrameLayout) findViewById(ResourcesUtil.getViewId(this, "login_layout"));
        visitorLoginButton = (LinearLayout) findViewById(ResourcesUtil.getViewId(this, "visitor_login_button"));
        deviceLoginButton = (LinearLayout) findViewById(ResourcesUtil.getViewId(this, "device_login_button"));
        googleLoginButton = (LinearLayout) findViewById(ResourcesUtil.getViewId(this, "google_login_button"));
        facebookLoginButton = (LinearLayout) findViewById(ResourcesUtil.getViewId(this, "facebook_login_button"));
        twitterLoginButton = (LinearLayout) findViewById(ResourcesUtil.getViewId(this, "twitter_login_button"));
        lineLoginButton = (LinearLayout) findViewById(ResourcesUtil.getViewId(this, "line_login_button"));
        wxLoginButton = (LinearLayout) findViewById(ResourcesUtil.getViewId(this, "wx_login_button"));
        phoneLoginButton = (LinearLayout) findViewById(ResourcesUtil.getViewId(this, "phone_login_button"));
        emailLoginButton = (LinearLayout) findViewById(ResourcesUtil.getViewId(this, "email_login_button"));
        closeImageLayout = (LinearLayout) findViewById(ResourcesUtil.getViewId(this, "close_image_layout"));

        visitorLoginButton.setOnClickListener(this);
        googleLoginButton.setOnClickListener(this);
        facebookLoginButton.setOnClickListener(this);
        twitterLoginButton.setOnClickListener(this);
        lineLoginButton.setOnClickListener(this);
        wxLoginButton.setOnClickListener(this);
        phoneLoginButton.setOnClickListener(this);

        deviceLoginButton.setOnClickListener(this);
        emailLoginButton.setOnClickListener(this);
        // The close button is visible and clickable only in a change-account mode without
        // IS_HIDE_CLOSE. In other cases it is INVISIBLE, which keeps its space in the layout.
        if (isChangeAccount || isVerifyChangeAccount) {
            if (isHideClose) {
                closeImageLayout.setVisibility(View.INVISIBLE);
            } else {
                closeImageLayout.setVisibility(View.VISIBLE);
                closeImageLayout.setOnClickListener(this);
            }
        } else {
            closeImageLayout.setVisibility(View.INVISIBLE);
        }

        // Each third-party button is visible exactly when its service is non-null, which is why
        // onClick's null checks rarely trigger.
        if (facebookService != null) {
            facebookLoginButton.setVisibility(View.VISIBLE);
        } else {
            facebookLoginButton.setVisibility(View.GONE);
        }
        if (googleService != null) {
            googleLoginButton.setVisibility(View.VISIBLE);
        } else {
            googleLoginButton.setVisibility(View.GONE);
        }
        if (lineService != null) {
            lineLoginButton.setVisibility(View.VISIBLE);
        } else {
            lineLoginButton.setVisibility(View.GONE);
        }
        if (twitterService != null) {
            twitterLoginButton.setVisibility(View.VISIBLE);
        } else {
            twitterLoginButton.setVisibility(View.GONE);
        }
        if (wxService != null) {
            wxLoginButton.setVisibility(View.VISIBLE);
        } else {
            wxLoginButton.setVisibility(View.GONE);
        }
        // The phone button shows when the sdkLoginPhoneSwitch flag is on, or when the second auth
        // string read from AppConfig is non-empty.
        if (AppConfig.readBooleanConfig("sdkLoginPhoneSwitch") || !AppConfig.readStringConfig("alibabaLoginAuth").isEmpty()) {
            phoneLoginButton.setVisibility(View.VISIBLE);
        } else {
            phoneLoginButton.setVisibility(View.GONE);
        }

        // The visitor, device and email buttons each depend only on their own boolean config
        // switch.
        if (AppConfig.readBooleanConfig("sdkLoginVisitorSwitch")) {
            visitorLoginButton.setVisibility(View.VISIBLE);
        } else {
            visitorLoginButton.setVisibility(View.GONE);
        }

        if (AppConfig.readBooleanConfig("sdkLoginDeviceSwitch")) {
            deviceLoginButton.setVisibility(View.VISIBLE);
        } else {
            deviceLoginButton.setVisibility(View.GONE);
        }

        if (AppConfig.readBooleanConfig("sdkLoginAccountSwitch")) {
            emailLoginButton.setVisibility(View.VISIBLE);
        } else {
            emailLoginButton.setVisibility(View.GONE);
        }

    }

    private void initEmailLoginView() {
        loginEmailLayout = (FrameLayout) findViewById(ResourcesUtil.getViewId(this, "login_email_layout"));
        toRegisterLayout = (LinearLayout) findViewById(ResourcesUtil.getViewId(this, "to_register_layout"));
        showLoginPasswdCheckBox = (AppCompatCheckBox) findViewById(ResourcesUtil.getViewId(this, "show_login_passwd_checkbox"));
        loginEmailEditText = (EditText) findViewById(ResourcesUtil.getViewId(this, "login_email_edittext"));
        loginPasswdEditText = (EditText) findViewById(ResourcesUtil.getViewId(this, "login_passwd_edittext"));
        forgetPasswdText = (TextView) findViewById(ResourcesUtil.getViewId(this, "forget_passwd_text"));
        loginButton = (Button) findViewById(ResourcesUtil.getViewId(this, "login_button"));

        protocolLoginCheckBox = (AppCompatCheckBox) findViewById(ResourcesUtil.getViewId(this, "cb_protocol_login"));
        protocolLoginLayout = (LinearLayout) findViewById(ResourcesUtil.getViewId(this, "layout_protocol_login"));
        // The protocol text is wired by a direct lookup with no field kept, and its click opens
        // the agreement link in onClick.
        findViewById(ResourcesUtil.getViewId(this, "tv_protocol_login")).setOnClickListener(this);

        emailCloseImageLayout = (LinearLayout) findViewById(ResourcesUtil.getViewId(this, "email_close_image_layout"));
        emailCloseImageLayout.setOnClickListener(this);

        // The input fields get click listeners, so a tap opens showInputDialog with the matching
        // input type and hint instead of relying only on direct typing.
        loginPasswdEditText.setOnClickListener(this);
        loginEmailEditText.setOnClickListener(this);

        showLoginPasswdCheckBox.setOnCheckedChangeListener(this);
        toRegisterLayout.setOnClickListener(this);
        forgetPasswdText.setOnClickListener(this);
        loginButton.setOnClickListener(this);
    }

    private void initRegisterView() {
        OMLog.log("Register View 初始化");
        registerLayout = (LinearLayout) findViewById(ResourcesUtil.getViewId(this, "register_layout"));
        toLoginLayout = (LinearLayout) findViewById(ResourcesUtil.getViewId(this, "to_login_layout"));
        showRegisterPasswdCheckBox = (AppCompatCheckBox) findViewById(ResourcesUtil.getViewId(this, "show_register_passwd_checkbox"));
        registerEmailEditText = (EditText) findViewById(ResourcesUtil.getViewId(this, "register_email_edittext"));
        registerPasswdEditText = (EditText) findViewById(ResourcesUtil.getViewId(this, "register_passwd_edittext"));
        registerButton = (Button) findViewById(ResourcesUtil.getViewId(this, "register_button"));

        protocolRegisterCheckBox = (AppCompatCheckBox) findViewById(ResourcesUtil.getViewId(this, "cb_protocol_register"));
        protocolRegisterLayout = (LinearLayout) findViewById(ResourcesUtil.getViewId(this, "layout_protocol_register"));
        findViewById(ResourcesUtil.getViewId(this, "tv_protocol_register")).setOnClickListener(this);

        registerEmailEditText.setOnClickListener(this);

        registerPasswdEditText.setOnClickListener(this);
        toLoginLayout.setOnClickListener(this);

        registerButton.setOnClickListener(this);
        showRegisterPasswdCheckBox.setOnCheckedChangeListener(this);
        // The register password starts as plain text, and the show-password checkbox switches it
        // between plain and masked.
        registerPasswdEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
    }

    private void initForgetView() {
        OMLog.log("Forget View 初始化");
        forgetPasswdLayout = (LinearLayout) findViewById(ResourcesUtil.getViewId(this, "forget_passwd_layout"));
        findPasswdButton = (Button) findViewById(ResourcesUtil.getViewId(this, "find_passwd_button"));
        backLoginButton = (Button) findViewById(ResourcesUtil.getViewId(this, "back_login_button"));
        forgetEmailEditText = (EditText) findViewById(ResourcesUtil.getViewId(this, "forget_email_edittext"));

        forgetEmailEditText.setOnClickListener(this);
        backLoginButton.setOnClickListener(this);
        findPasswdButton.setOnClickListener(this);
    }

    private void initVerifyView() {
        OMLog.log("Verify View 初始化");
        verifiedLayout = (LinearLayout) findViewById(ResourcesUtil.getViewId(this, "verified_layout"));
        verifyNameEditText = (EditText) findViewById(ResourcesUtil.getViewId(this, "verify_name_edittext"));
        verifyCardNumberEditText = (EditText) findViewById(ResourcesUtil.getViewId(this, "verify_card_number_edittext"));
        verifiedTitleText = (TextView) findViewById(ResourcesUtil.getViewId(this, "verified_title_text"));
        verifiedSubmitButton = (Button) findViewById(ResourcesUtil.getViewId(this, "verified_submit_button"));
        verifyCancelText = (TextView) findViewById(ResourcesUtil.getViewId(this, "verify_cancel_text"));
        verifyCancelLayout = (LinearLayout) findViewById(ResourcesUtil.getViewId(this, "verify_cancel_layout"));
        verifyChangeAccountLayout = (LinearLayout) findViewById(ResourcesUtil.getViewId(this, "verify_change_account_layout"));

        // The title string resource is parsed as HTML, so markup in it is rendered as styled text.
        verifiedTitleText.setText(Html.fromHtml(StringUtils.getString(ResourcesUtil.getStringId(this, "m_user_verify_title"))));
        // The cancel row is always hidden when the panel is built. Change account stays available
        // through verifyChangeAccountLayout.
        verifyCancelLayout.setVisibility(View.GONE);
        verifyChangeAccountLayout.setOnClickListener(this);

        verifyNameEditText.setOnClickListener(this);
        verifyCardNumberEditText.setOnClickListener(this);
        verifiedSubmitButton.setOnClickListener(this);
        verifyCancelText.setOnClickListener(this);
    }

    /**
     * Each getter on OMProvider may return null when that provider is absent, and the rest of the
     * class checks every service field for null before use.
     */
    private void initServices() {
        googleService = OMProvider.getInstance().getGoogleService();
        facebookService = OMProvider.getInstance().getFacebookService();
        twitterService = OMProvider.getInstance().getTwitterService();
        lineService = OMProvider.getInstance().getLineService();
        wxService = OMProvider.getInstance().getWxService();
        firebaseService = OMProvider.getInstance().getFirebaseService();

    }

}
