/*
 * Runs the SDK login screen. It first fetches the system configuration, then either shows a
 * failure dialog, logs in with a stored token, asks for real-name verification, or opens the
 * invite-code or account login view. The progress, login, register, forgot-password, verify and
 * invite screens each live in a ViewStub; each show method makes one stub visible and hides the
 * rest, and each stub is inflated and wired the first time it is shown. Server logins, third-party
 * logins and phone login all finish in onLoginSuccess or onLoginFail. A success stores the user in
 * the shared SdkConfig singleton, then passes through the bind prompt, the real-name check and the
 * under-age check to completeLogin, which notifies the game and closes the SDK activities. Because
 * those later steps read the user back from SdkConfig, it must be stored before they run.
 */
package com.meltatec.sdk.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.format.DateUtils;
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
import android.widget.RelativeLayout;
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
import com.meltatec.sdk.helper.ZendeskRegistrar;
import com.meltatec.sdk.open.MeltatecGameSdk;
import com.meltatec.sdk.open.bean.MLoginUIType;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import com.meltatec.sdk.open.callback.OMCallbackManager;
import com.meltatec.sdk.ui.base.OMBaseActivity;
import com.meltatec.sdk.ui.dialog.AceDialogCallback;
import com.meltatec.sdk.ui.dialog.GarnoNorDialog;
import com.meltatec.sdk.ui.person.OMAccountBindActivity;
import com.meltatec.sdk.work.BackgroundTasks;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Serves as its own click, checkbox and login listener. Third-party services report back through
 * serviceLoginSuccess and serviceLoginFail because this activity is passed to their login and
 * result calls.
 */
public class OMLoginActivity extends OMBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, IOMLoginListener {

    /**
     * Set to true when the user taps the switch-account row on the verify view, and reset to false
     * by every showVerifyView. While true, the close button returns to the verify view and
     * completeLogin reports notifyChangeAccountSuccess instead of notifyLoginSuccess.
     */
    private boolean isVerifyChangeAccount;
    /**
     * Each service holds whatever OMProvider returned. A null service hides its login button in
     * initLoginView, and the null checks in onActivityResult and onClick skip it.
     */
    private IGoogleService googleService;
    private IFacebookService facebookService;
    private ITwitterService twitterService;
    private ILineService lineService;
    private IWxService wxService;
    private IFirebaseService firebaseService;
    /**
     * Read from the IS_HIDE_CLOSE extra. It only matters in the two switch-account modes, where
     * true leaves the close button invisible.
     */
    private boolean isHideClose;
    /**
     * Read from the IS_CHANGE_ACCOUNT extra, defaulting to false. When true, decideLoginFlow skips
     * token auto-login and the pre-login verify check, and completeLogin reports a change of
     * account.
     */
    private boolean isChangeAccount;
    /**
     * Each stub holds one screen. The first VISIBLE call inflates it, and later visibility calls
     * on the same stub object apply to the inflated layout, so the show methods can keep toggling
     * the stub fields.
     */
    private ViewStub loginViewStub;
    private FrameLayout contentLayout;
    private ViewStub progressViewStub;
    private ViewStub registerViewStub;
    private ViewStub forgetPasswdViewStub;
    private ViewStub verifyViewStub;
    private ViewStub inviteCodeViewStub;
    /**
     * These root layouts stay null until their stub has been inflated. The show methods test them
     * so that each init method wires its views only on the first show.
     */
    private LinearLayout verifiedLayout;
    private LinearLayout verifyChangeAccountLayout;
    private LinearLayout progressLayout;
    private RelativeLayout loginLayout;
    private LinearLayout registerLayout;
    private LinearLayout forgetPasswdLayout;
    private LinearLayout inviteCodeLayout;
    private LinearLayout googleLoginButton;
    private LinearLayout facebookLoginButton;
    private LinearLayout twitterLoginButton;
    private LinearLayout lineLoginButton;
    private LinearLayout wxLoginButton;
    private LinearLayout phoneLoginButton;
    private LinearLayout registerProtocolLayout;
    private LinearLayout inviteProtocolLayout;
    private View loginLineView;
    private LinearLayout closeImageLayout;
    private LinearLayout verifyCancelLayout;
    private TextView forgetPasswdText;
    private TextView verifiedTitleText;
    private TextView verifyCancelText;
    private Button loginButton;
    private Button registerButton;
    private Button findPasswdButton;
    private Button backLoginButton;
    private Button verifiedSubmitButton;
    private Button inviteCodeSubmitButton;
    private LinearLayout toLoginLayout;
    private LinearLayout toRegisterLayout;
    private LinearLayout visitorLoginButton;
    /**
     * Gate the account, visitor, third-party, register and invite submissions. An unchecked box
     * blocks the action and shakes the surrounding protocol layout.
     */
    private AppCompatCheckBox loginProtocolCheckBox;
    private AppCompatCheckBox registerProtocolCheckBox;
    private AppCompatCheckBox inviteProtocolCheckBox;
    private LinearLayout loginProtocolLayout;
    /**
     * Only these two checkboxes are given this activity as OnCheckedChangeListener;
     * onCheckedChanged tells them apart by resolved view id.
     */
    private AppCompatCheckBox showLoginPasswdCheckBox;
    private AppCompatCheckBox showRegisterPasswdCheckBox;
    /**
     * Tapping any of these fields opens showInputDialog from onClick, seeded with the field's
     * current text.
     */
    private EditText loginEmailEditText;
    private EditText loginPasswdEditText;
    private EditText registerEmailEditText;
    private EditText registerPasswdEditText;
    private EditText forgetEmailEditText;
    private EditText verifyNameEditText;
    private EditText verifyCardNumberEditText;
    private EditText inviteCodeEditText;

    /**
     * The calls run in a fixed order: initViews must fill the stub fields before
     * requestSystemConfig calls showProgressView, which touches all of them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and every view id are resolved by name at runtime through ResourcesUtil, not
        // through generated R constants.
        setContentView(ResourcesUtil.getLayoutId(this, "m_activity_login"));
        initServices();
        initViews();
        requestSystemConfig();
    }

    /**
     * Shows the progress view, then fetches the server config. Success and failure both continue
     * to decideLoginFlow, so a failed request keeps whatever isAntiAddiction value SdkConfig
     * already had.
     */
    private void requestSystemConfig() {
        showProgressView();
        OMDataManager.getInstance().getSystemConfig(new OMHttpResponseCallback<OMSystemConfigBean>() {
            @Override
            public void onSuccess(OMSystemConfigBean bean) {
                // A response with null data skips the update. Only a status of exactly 1 turns
                // anti-addiction on; for example 0 or 2 both store false.
                if (bean.getData() != null) {
                    OMLog.log("系统配置更新完成");
                    boolean realNameOpen = bean.getData().getAutiAddictionStatus() == 1;
                    SdkConfig.getInstance().setAntiAddiction(realNameOpen);
                }
                decideLoginFlow();
            }

            @Override
            public void onFail(int code, String message) {
                decideLoginFlow();
            }
        });
    }

    /**
     * If MBaseUtils.method0 returns false, no login view is shown at all; the dialog's only action
     * is MeltatecGameSdk.getInstance().finishAllActivities(). When the screen was opened to switch accounts, token
     * auto-login is skipped and the login view opens directly. Otherwise, when isAntiAddiction() and
     * shouldSkipCheck() are both true, the verify view comes first unless getRealName() and getRealCard() both
     * return non-empty text.
     */
    private void decideLoginFlow() {
        if (MBaseUtils.method0(this)) {
            if (isChangeAccount) {
                OMAnalyticsHelper.logByLoginOpen();
                showLoginView();
            } else {
                if (SdkConfig.getInstance().isAntiAddiction() && SdkConfig.getInstance().shouldSkipCheck()) {
                    if (!TextUtils.isEmpty(SdkConfig.getInstance().getRealName()) && !TextUtils.isEmpty(SdkConfig.getInstance().getRealCard())) {
                        showStartView();
                    } else {
                        showVerifyView();
                    }
                } else {
                    showStartView();
                }
            }
        } else {
            // Nothing else in this branch changes the screen, so the progress view from
            // requestSystemConfig stays up behind the dialog until its button closes every
            // activity.
            AceDialogHelper.showAppVerifyFailDialog(this, new AceDialogCallback() {
                @Override
                public void onClick(GarnoNorDialog dailog) {
                    MeltatecGameSdk.getInstance().finishAllActivities();
                }
            });
        }
    }

    /**
     * Each getter may return null. The rest of the class checks these fields for null rather than
     * asking OMProvider again.
     */
    private void initServices() {
        googleService = OMProvider.getInstance().getGoogleService();
        facebookService = OMProvider.getInstance().getFacebookService();
        twitterService = OMProvider.getInstance().getTwitterService();
        lineService = OMProvider.getInstance().getLineService();
        wxService = OMProvider.getInstance().getWxService();
        firebaseService = OMProvider.getInstance().getFirebaseService();
    }

    /**
     * Only contentLayout and the stubs can be found here. Views inside a stub do not exist in the
     * hierarchy until that stub is inflated, which is why they are looked up in the init methods
     * instead.
     */
    private void initViews() {
        // Both extras default to false when the launching intent does not carry them.
        isChangeAccount = getIntent().getBooleanExtra("IS_CHANGE_ACCOUNT", false);
        isHideClose = getIntent().getBooleanExtra("IS_HIDE_CLOSE", false);
        contentLayout = findViewById(ResourcesUtil.getViewId(this, "content_layout"));
        progressViewStub = findViewById(ResourcesUtil.getViewId(this, "progress_view_sub"));
        loginViewStub = findViewById(ResourcesUtil.getViewId(this, "login_view_sub"));
        registerViewStub = findViewById(ResourcesUtil.getViewId(this, "register_view_sub"));
        forgetPasswdViewStub = findViewById(ResourcesUtil.getViewId(this, "forget_passwd_view_sub"));
        verifyViewStub = findViewById(ResourcesUtil.getViewId(this, "verify_view_sub"));
        inviteCodeViewStub = findViewById(ResourcesUtil.getViewId(this, "invite_code_view_sub"));
    }

    /**
     * Called from showStartView only when a stored user has a non-null token. The "auto" type
     * makes onLoginFail take its auto-login branches instead of the manual-login messages.
     */
    private void loginByToken() {
        OMLog.log("开始token自动登录");
        showProgressView();
        OMDataManager.getInstance().loginByToken(new OMHttpResponseCallback<OMUserBean>() {
            @Override
            public void onSuccess(OMUserBean bean) {
                OMLog.log("token自动登录成功");
                onLoginSuccess("auto", bean);
            }

            @Override
            public void onFail(int code, String message) {
                OMLog.log("token自动登录失败");
                onLoginFail("auto", code, message);
            }
        });
    }

    /**
     * Sends the real name and card stored by a pre-login submitVerify. These can be empty when
     * verification was skipped. Failures go through onLoginFail with the "yk" type.
     */
    private void loginAsVisitor() {
        OMLog.log("开始游客登录");
        showProgressView();
        String realName = SdkConfig.getInstance().getRealName();
        String realCard = SdkConfig.getInstance().getRealCard();
        OMDataManager.getInstance().loginByVisitor(realName, realCard, new OMHttpResponseCallback<OMUserBean>() {
            @Override
            public void onSuccess(OMUserBean bean) {
                OMLog.log("游客登录完成");
                onLoginSuccess("yk", bean);
            }

            @Override
            public void onFail(int code, String message) {
                OMLog.log("游客登录失败");
                onLoginFail("yk", code, message);
            }
        });
    }

    /**
     * The code is not trimmed, so only a truly empty field is rejected without a request. A value
     * of " " passes the check and is sent.
     */
    private void loginByInviteCode() {
        String inviteCode = inviteCodeEditText.getText().toString();
        if (TextUtils.isEmpty(inviteCode)) {
            showToast(ResourcesUtil.getStringId(this, "m_invite_code_tip1"));
            return;
        }
        showProgressView();
        OMDataManager.getInstance().loginByInviteCode(inviteCode, new OMHttpResponseCallback<OMUserBean>() {
            @Override
            public void onSuccess(OMUserBean bean) {
                OMLog.log("邀请码登录完成");
                onLoginSuccess("ver_code", bean);
            }

            @Override
            public void onFail(int code, String message) {
                OMLog.log("邀请码登录失败");
                onLoginFail("ver_code", code, message);
            }
        });
    }

    /**
     * Hides contentLayout and every other stub so that the progress screen stands alone. Every
     * network request in this class calls this first, and the callback later shows another view in
     * its place.
     */
    private void showProgressView() {
        contentLayout.setVisibility(View.GONE);
        progressViewStub.setVisibility(View.VISIBLE);
        loginViewStub.setVisibility(View.GONE);
        verifyViewStub.setVisibility(View.GONE);
        registerViewStub.setVisibility(View.GONE);
        forgetPasswdViewStub.setVisibility(View.GONE);
        inviteCodeViewStub.setVisibility(View.GONE);
        if (progressLayout == null) {
            initProgressView();
        }
    }

    /**
     * The activity is registered as the click listener, but onClick has no branch for this id, so
     * a tap on the progress layout only produces the log lines.
     */
    private void initProgressView() {
        OMLog.log("Progress View 初始化");
        progressLayout = findViewById(ResourcesUtil.getViewId(this, "progress_layout"));
        progressLayout.setOnClickListener(this);
    }

    /**
     * Makes contentLayout visible again and shows the login stub only after every other stub has
     * been hidden. It does not touch isVerifyChangeAccount, so switch mode survives a round trip
     * through register or forgot-password.
     */
    private void showLoginView() {
        contentLayout.setVisibility(View.VISIBLE);
        progressViewStub.setVisibility(View.GONE);
        verifyViewStub.setVisibility(View.GONE);
        registerViewStub.setVisibility(View.GONE);
        forgetPasswdViewStub.setVisibility(View.GONE);
        inviteCodeViewStub.setVisibility(View.GONE);
        loginViewStub.setVisibility(View.VISIBLE);
        if (loginLayout == null) {
            initLoginView();
        }
    }

    /**
     * isChangeAccount, isVerifyChangeAccount and isHideClose are read here only when the login
     * view is first built. The visibility of each provider button follows from whether its service
     * is null or from app config.
     */
    private void initLoginView() {
        OMLog.log("Login View 初始化");
        loginLayout = findViewById(ResourcesUtil.getViewId(this, "login_layout"));
        LinearLayout thirdLoginLayout = findViewById(ResourcesUtil.getViewId(this, "third_login_layout"));
        toRegisterLayout = findViewById(ResourcesUtil.getViewId(this, "to_register_layout"));
        showLoginPasswdCheckBox = findViewById(ResourcesUtil.getViewId(this, "show_login_passwd_checkbox"));
        loginEmailEditText = findViewById(ResourcesUtil.getViewId(this, "login_email_edittext"));
        loginPasswdEditText = findViewById(ResourcesUtil.getViewId(this, "login_passwd_edittext"));
        forgetPasswdText = findViewById(ResourcesUtil.getViewId(this, "forget_passwd_text"));
        loginButton = findViewById(ResourcesUtil.getViewId(this, "login_button"));
        visitorLoginButton = findViewById(ResourcesUtil.getViewId(this, "visitor_login_button"));
        googleLoginButton = findViewById(ResourcesUtil.getViewId(this, "google_login_button"));
        facebookLoginButton = findViewById(ResourcesUtil.getViewId(this, "facebook_login_button"));
        twitterLoginButton = findViewById(ResourcesUtil.getViewId(this, "twitter_login_button"));
        lineLoginButton = findViewById(ResourcesUtil.getViewId(this, "line_login_button"));
        wxLoginButton = findViewById(ResourcesUtil.getViewId(this, "wx_login_button"));
        phoneLoginButton = findViewById(ResourcesUtil.getViewId(this, "phone_login_button"));
        closeImageLayout = findViewById(ResourcesUtil.getViewId(this, "close_image_layout"));
        loginLineView = findViewById(ResourcesUtil.getViewId(this, "login_line_view"));
        loginProtocolCheckBox = findViewById(ResourcesUtil.getViewId(this, "cb_protocol_login"));
        loginProtocolLayout = findViewById(ResourcesUtil.getViewId(this, "layout_protocol_login"));
        loginPasswdEditText.setOnClickListener(this);
        loginEmailEditText.setOnClickListener(this);
        // 点击服务协议
        View serviceAgreementTv = findViewById(ResourcesUtil.getViewId(this, "tv_protocol_login"));
        serviceAgreementTv.setOnClickListener(this);
        toRegisterLayout.setOnClickListener(this);
        forgetPasswdText.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        visitorLoginButton.setOnClickListener(this);
        googleLoginButton.setOnClickListener(this);
        facebookLoginButton.setOnClickListener(this);
        twitterLoginButton.setOnClickListener(this);
        lineLoginButton.setOnClickListener(this);
        wxLoginButton.setOnClickListener(this);
        phoneLoginButton.setOnClickListener(this);
        showLoginPasswdCheckBox.setOnCheckedChangeListener(this);
        // This VISIBLE is overwritten further down by the sdkLoginVisitorSwitch config, so that
        // switch alone decides the final state.
        visitorLoginButton.setVisibility(View.VISIBLE);
        // The close button appears only in a switch-account mode without IS_HIDE_CLOSE, and only
        // then gets a click listener. A normal start offers no way to close the screen from here.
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
        // Becomes true when any alternative login button is shown, which includes the phone and
        // visitor buttons as well as the social providers. It decides whether the divider
        // loginLineView is shown.
        boolean hasThirdLogin = false;

        // Facebook 登陆状态
        if (facebookService != null) {
            facebookLoginButton.setVisibility(View.VISIBLE);
            hasThirdLogin = true;
        } else {
            facebookLoginButton.setVisibility(View.GONE);
        }
        // Google 登陆状态
        if (googleService != null) {
            googleLoginButton.setVisibility(View.VISIBLE);
            hasThirdLogin = true;
        } else {
            googleLoginButton.setVisibility(View.GONE);
        }
        // Line 登陆状态
        if (lineService != null) {
            lineLoginButton.setVisibility(View.VISIBLE);
            hasThirdLogin = true;
        } else {
            lineLoginButton.setVisibility(View.GONE);
        }
        // Twitter 登陆状态
        if (twitterService != null) {
            twitterLoginButton.setVisibility(View.VISIBLE);
            hasThirdLogin = true;
        } else {
            twitterLoginButton.setVisibility(View.GONE);
        }
        // WeChat 登陆状态
        if (wxService != null) {
            wxLoginButton.setVisibility(View.VISIBLE);
            hasThirdLogin = true;
        } else {
            wxLoginButton.setVisibility(View.GONE);
        }
        // 手机号 登陆状态
        boolean isOpenPhoneLogin = AppConfig.readBooleanConfig("sdkLoginPhoneSwitch");
        // The phone button shows when the switch is on or when the second config string is
        // non-empty. For example, a switch of false and an empty string hide it.
        if (isOpenPhoneLogin || !AppConfig.readStringConfig("alibabaLoginAuth").isEmpty()) {
            phoneLoginButton.setVisibility(View.VISIBLE);
            hasThirdLogin = true;
        } else {
            phoneLoginButton.setVisibility(View.GONE);
        }
        // 游客登陆 登陆状态
        boolean isOpenGuestAccount = AppConfig.readBooleanConfig("sdkLoginVisitorSwitch");
        if (isOpenGuestAccount) {
            visitorLoginButton.setVisibility(View.VISIBLE);
            hasThirdLogin = true;
        } else {
            visitorLoginButton.setVisibility(View.GONE);
        }
        if (hasThirdLogin) {
            loginLineView.setVisibility(View.VISIBLE);
        } else {
            loginLineView.setVisibility(View.GONE);
        }
    }

    /**
     * Follows the same pattern as showLoginView: hide every other stub, reveal this one, and
     * inflate and wire it on first use.
     */
    private void showRegisterView() {
        contentLayout.setVisibility(View.VISIBLE);
        progressViewStub.setVisibility(View.GONE);
        verifyViewStub.setVisibility(View.GONE);
        forgetPasswdViewStub.setVisibility(View.GONE);
        inviteCodeViewStub.setVisibility(View.GONE);
        loginViewStub.setVisibility(View.GONE);
        registerViewStub.setVisibility(View.VISIBLE);
        if (registerLayout == null) {
            initRegisterView();
        }
    }

    private void initRegisterView() {
        OMLog.log("Register View 初始化");
        registerLayout = findViewById(ResourcesUtil.getViewId(this, "register_layout"));
        toLoginLayout = findViewById(ResourcesUtil.getViewId(this, "to_login_layout"));
        showRegisterPasswdCheckBox = findViewById(ResourcesUtil.getViewId(this, "show_register_passwd_checkbox"));
        registerEmailEditText = findViewById(ResourcesUtil.getViewId(this, "register_email_edittext"));
        registerPasswdEditText = findViewById(ResourcesUtil.getViewId(this, "register_passwd_edittext"));
        registerButton = findViewById(ResourcesUtil.getViewId(this, "register_button"));
        registerProtocolCheckBox = findViewById(ResourcesUtil.getViewId(this, "cb_protocol_register"));
        registerProtocolLayout = findViewById(ResourcesUtil.getViewId(this, "layout_protocol_register"));
        // 点击服务协议
        View serviceAgreementTv = findViewById(ResourcesUtil.getViewId(this, "tv_protocol_register"));
        serviceAgreementTv.setOnClickListener(this);
        registerEmailEditText.setOnClickListener(this);
        registerPasswdEditText.setOnClickListener(this);
        toLoginLayout.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        showRegisterPasswdCheckBox.setOnCheckedChangeListener(this);
        // The register password starts with HideReturnsTransformationMethod, so it is shown
        // unmasked until the show-password checkbox fires a change and onCheckedChanged swaps the
        // method.
        registerPasswdEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
    }

    /**
     * Reached from the forget-password link, and again from findPassword's failure callback to
     * restore the form after the progress view hid it.
     */
    private void showForgetView() {
        contentLayout.setVisibility(View.VISIBLE);
        progressViewStub.setVisibility(View.GONE);
        verifyViewStub.setVisibility(View.GONE);
        inviteCodeViewStub.setVisibility(View.GONE);
        loginViewStub.setVisibility(View.GONE);
        registerViewStub.setVisibility(View.GONE);
        forgetPasswdViewStub.setVisibility(View.VISIBLE);
        if (forgetPasswdLayout == null) {
            initForgetView();
        }
    }

    private void initForgetView() {
        OMLog.log("Forget View 初始化");
        forgetPasswdLayout = findViewById(ResourcesUtil.getViewId(this, "forget_passwd_layout"));
        findPasswdButton = findViewById(ResourcesUtil.getViewId(this, "find_passwd_button"));
        backLoginButton = findViewById(ResourcesUtil.getViewId(this, "back_login_button"));
        forgetEmailEditText = findViewById(ResourcesUtil.getViewId(this, "forget_email_edittext"));
        forgetEmailEditText.setOnClickListener(this);
        backLoginButton.setOnClickListener(this);
        findPasswdButton.setOnClickListener(this);
    }

    /**
     * The email is trimmed and must be non-empty and match RegexUtils.isEmail before any request
     * is made. Each rejection shows a toast and puts focus back on the field.
     */
    private void findPassword() {
        String email = forgetEmailEditText.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            // 邮箱为空，提示，并将邮箱输入框获取焦点
            OMLog.log("邮箱不能为空");
            showToast(ResourcesUtil.getStringId(this, "m_account_login_tip1"));
            forgetEmailEditText.requestFocus();
            return;
        } else {
            if (!RegexUtils.isEmail(email)) {
                // 邮箱地址不合法，提示，并将邮箱输入框获取焦点
                OMLog.log("邮箱地址不合法");
                showToast(ResourcesUtil.getStringId(this, "m_account_login_tip3"));
                forgetEmailEditText.requestFocus();
                return;
            }
        }
        // 通过验证，请求找回密码接口
        KeyboardUtils.hideSoftInput(this);
        OMLog.log("验证通过开始找回密码请求");
        showProgressView();
        // On success the tip2 message is shown and the user returns to the login view.
        OMDataManager.getInstance().findPasswd(email, new OMHttpResponseCallback<OMCommonBean>() {
            @Override
            public void onSuccess(OMCommonBean bean) {
                showToast(ResourcesUtil.getStringId(OMLoginActivity.this, "m_account_find_passwd_tip2"));
                showLoginView();
            }

            @Override
            public void onFail(int code, String message) {
                // A failure code of 1 shows the same tip2 text as success but stays on the forget
                // view, 20005 shows tip1, and any other code shows the generic tip. Every failure
                // re-shows the forget view.
                if (code == 20005) {
                    showToast(ResourcesUtil.getStringId(OMLoginActivity.this, "m_account_find_passwd_tip1"));
                } else if (code == 1) {
                    showToast(ResourcesUtil.getStringId(OMLoginActivity.this, "m_account_find_passwd_tip2"));
                } else {
                    showToast(ResourcesUtil.getStringId(OMLoginActivity.this, "m_account_find_passwd_tip"));
                }
                showForgetView();
            }
        });
    }

    /**
     * Resetting isVerifyChangeAccount here means that any return to the verify view, whether from
     * the close button or a failed check, leaves switch-account mode.
     */
    private void showVerifyView() {
        isVerifyChangeAccount = false;
        contentLayout.setVisibility(View.VISIBLE);
        progressViewStub.setVisibility(View.GONE);
        forgetPasswdViewStub.setVisibility(View.GONE);
        inviteCodeViewStub.setVisibility(View.GONE);
        loginViewStub.setVisibility(View.GONE);
        registerViewStub.setVisibility(View.GONE);
        verifyViewStub.setVisibility(View.VISIBLE);
        if (verifiedLayout == null) {
            initVerifyView();
        }
    }

    /**
     * Wires the switch-account row, both input fields, the submit button and the cancel text to
     * onClick.
     */
    private void initVerifyView() {
        OMLog.log("Verify View 初始化");
        verifiedLayout = findViewById(ResourcesUtil.getViewId(this, "verified_layout"));
        verifyNameEditText = findViewById(ResourcesUtil.getViewId(this, "verify_name_edittext"));
        verifyCardNumberEditText = findViewById(ResourcesUtil.getViewId(this, "verify_card_number_edittext"));
        verifiedTitleText = findViewById(ResourcesUtil.getViewId(this, "verified_title_text"));
        verifiedSubmitButton = findViewById(ResourcesUtil.getViewId(this, "verified_submit_button"));
        verifyCancelText = findViewById(ResourcesUtil.getViewId(this, "verify_cancel_text"));
        verifyCancelLayout = findViewById(ResourcesUtil.getViewId(this, "verify_cancel_layout"));
        verifyChangeAccountLayout = findViewById(ResourcesUtil.getViewId(this, "verify_change_account_layout"));
        // The title comes from a string resource rendered as HTML, so markup in that resource
        // shows as styled text.
        verifiedTitleText.setText(Html.fromHtml(StringUtils.getString(ResourcesUtil.getStringId(this, "m_user_verify_title"))));
        // The cancel row starts hidden when the view is first built.
        verifyCancelLayout.setVisibility(View.GONE);
        verifyChangeAccountLayout.setOnClickListener(this);
        verifyNameEditText.setOnClickListener(this);
        verifyCardNumberEditText.setOnClickListener(this);
        verifiedSubmitButton.setOnClickListener(this);
        verifyCancelText.setOnClickListener(this);
    }

    /**
     * Validates the input locally before any request: the name must be non-empty and is not
     * trimmed, and the card must be non-empty and exactly 15 or 18 characters long and then pass
     * the regex for that length. Each rejection shows a toast and stays on the verify view.
     */
    private void submitVerify() {
        String name = verifyNameEditText.getText().toString();
        String cardNumber = verifyCardNumberEditText.getText().toString();
        if (TextUtils.isEmpty(name)) {
            showToast(ResourcesUtil.getStringId(this, "m_verified_tip1"));
            return;
        }
        if (TextUtils.isEmpty(cardNumber)) {
            showToast(ResourcesUtil.getStringId(this, "m_verified_tip2"));
            return;
        }
        // The empty then-branch lets only lengths 15 and 18 fall through. A 5-character card, for
        // example, stops here with m_verified_tip16.
        if (cardNumber.length() == 15 || cardNumber.length() == 18) {
            // 是15位或者18位
        } else {
            showToast(ResourcesUtil.getStringId(this, "m_verified_tip16"));
            return;
        }
        // After the length check only 15 or 18 remain, so one of these two regex checks always
        // runs.
        if (cardNumber.length() == 15) {
            if (!RegexUtils.isIDCard15(cardNumber)) {
                showToast(ResourcesUtil.getStringId(this, "m_verified_tip16"));
                return;
            }
        } else if (cardNumber.length() == 18) {
            if (!RegexUtils.isIDCard18(cardNumber)) {
                showToast(ResourcesUtil.getStringId(this, "m_verified_tip16"));
                return;
            }
        }
        showProgressView();
        // isLoggedIn() chooses between two flows. When it is true, getUserBean() must return a user,
        // because the result is written into it: authentication_status becomes 1, the age status
        // is stored and checkAntiAddiction follows. Otherwise verifyPersonInfo is called with
        // getUniqueId(), and on success the name and card number are saved before showStartView
        // resumes the start flow. A failure, or a response code other than 1, returns to the
        // verify view.
        if (SdkConfig.getInstance().isLoggedIn()) {
            // The card number comes before the name here, and in verifyPersonInfo as well.
            OMDataManager.getInstance().verifyPerson(cardNumber, name, new OMHttpResponseCallback<OMVerifiedBean>() {
                @Override
                public void onSuccess(OMVerifiedBean bean) {
                    if (bean.getCode() == 1) {
                        OMLog.log("实名认证成功");
                        SdkConfig.getInstance().getUserBean().setAuthentication_status(1);
                        // The age status is copied into the stored user so that
                        // checkAntiAddiction, which runs next, can decide on the under-age dialog.
                        SdkConfig.getInstance().getUserBean().setAge_status(bean.getData().isAgeStatus());
                        checkAntiAddiction();
                    } else {
                        showToast(ResourcesUtil.getStringId(OMLoginActivity.this, "m_verified_tip6"));
                        OMLog.log("实名认证失败");
                        showVerifyView();
                    }
                }

                @Override
                public void onFail(int code, String message) {
                    OMLog.log("实名认证失败");
                    showToast(message);
                    showVerifyView();
                }
            });
        } else {
            OMDataManager.getInstance().verifyPersonInfo(cardNumber, name, SdkConfig.getInstance().getUniqueId(), new OMHttpResponseCallback<OMVerifiedBean>() {
                @Override
                public void onSuccess(OMVerifiedBean bean) {
                    if (bean.getCode() == 1) {
                        OMLog.log("实名认证成功");
                        // Saving these makes the later visitor, email, register and third-party
                        // logins send the verified name and card, and it lets decideLoginFlow skip
                        // the verify view on the next start.
                        SdkConfig.getInstance().setRealName(name);// 保存用户名称
                        SdkConfig.getInstance().setRealCard(cardNumber);// 保存证件号码
                        showStartView();
                    } else {
                        showToast(ResourcesUtil.getStringId(OMLoginActivity.this, "m_verified_tip6"));
                        OMLog.log("实名认证失败");
                        showVerifyView();
                    }
                }

                @Override
                public void onFail(int code, String message) {
                    OMLog.log("实名认证失败");
                    showToast(message);
                    showVerifyView();
                }
            });
        }
    }

    /**
     * Shown instead of the login view when getLoginUIType() is INVITECODE, both at start and after
     * a failed manual login.
     */
    private void showInviteView() {
        contentLayout.setVisibility(View.VISIBLE);
        progressViewStub.setVisibility(View.GONE);
        forgetPasswdViewStub.setVisibility(View.GONE);
        loginViewStub.setVisibility(View.GONE);
        registerViewStub.setVisibility(View.GONE);
        verifyViewStub.setVisibility(View.GONE);
        inviteCodeViewStub.setVisibility(View.VISIBLE);
        if (inviteCodeLayout == null) {
            initInviteView();
        }
    }

    /**
     * No checked-change listener is attached here; isInviteProtocolChecked reads the box only when
     * submit is tapped.
     */
    private void initInviteView() {
        OMLog.log("Invite View 初始化");
        inviteCodeLayout = findViewById(ResourcesUtil.getViewId(this, "invite_code_layout"));
        inviteCodeEditText = findViewById(ResourcesUtil.getViewId(this, "invite_code_edittext"));
        inviteCodeSubmitButton = findViewById(ResourcesUtil.getViewId(this, "invite_code_submit_button"));
        inviteProtocolCheckBox = findViewById(ResourcesUtil.getViewId(this, "cb_protocol_invite"));
        inviteProtocolLayout = findViewById(ResourcesUtil.getViewId(this, "layout_protocol_invite"));
        // 点击服务协议
        View serviceAgreementTv = findViewById(ResourcesUtil.getViewId(this, "tv_protocol_invite"));
        serviceAgreementTv.setOnClickListener(this);
        inviteCodeEditText.setOnClickListener(this);
        inviteCodeSubmitButton.setOnClickListener(this);
    }

    /**
     * A stored user with a non-null token is logged in automatically. Without one, getLoginUIType() picks
     * the invite-code view or the normal login view; only the login view logs the login-open
     * analytics event.
     */
    private void showStartView() {
        if (SdkConfig.getInstance().getUserBean() != null && SdkConfig.getInstance().getUserBean().getUser_token() != null) {
            loginByToken();
        } else {
            MLoginUIType loginUIType = SdkConfig.getInstance().getLoginUIType();
            // Any value other than INVITECODE, including null, falls through to the login view.
            if (loginUIType == MLoginUIType.INVITECODE) {
                showInviteView();
            } else {
                OMAnalyticsHelper.logByLoginOpen();
                showLoginView();
            }
        }
    }

    /**
     * Every result is forwarded to each non-null service whatever the request code. Google and
     * Line also receive the type tag and this activity as listener, so their outcome arrives in
     * serviceLoginSuccess or serviceLoginFail.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // google 返回值
        if (googleService != null) {
            googleService.onActivityResult(requestCode, resultCode, data, "gp", this);
        }
        // facebook 返回值
        if (facebookService != null) {
            facebookService.onActivityResult(requestCode, resultCode, data);
        }
        // Twitter 返回值
        if (twitterService != null) {
            twitterService.onActivityResult(requestCode, resultCode, data);
        }
        // Line 返回值
        if (lineService != null) {
            lineService.onActivityResult(requestCode, resultCode, data, "ln", this);
        }
        // 在绑定账号后调用
        if (requestCode == 2000) {
            OMLog.log("绑定页面完成，检查实名认证");
            checkRealName();
        }
        // 进入实名认证页面弹出，关闭登录页面
        if (requestCode == 2001) {
            OMLog.log("实名认证完成，关闭登录页面");
            checkAntiAddiction();
        }
        // With result code 2008 the phone login counts as successful, and the user passed on comes
        // from getUserBean(), not from data. Any other result code restores the login view in place
        // of the progress view shown when the phone button was tapped.
        if (requestCode == 2007) {
            if (resultCode == 2008) {
                OMLog.log("手机账户登录成功");
                onLoginSuccess("phone_code", SdkConfig.getInstance().getUserBean());
            } else {
                showLoginView();
            }
        }
    }

    /**
     * HideReturnsTransformationMethod shows the password as typed, and
     * PasswordTransformationMethod masks it again. Each checkbox controls only its own screen's
     * password field.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (compoundButton.getId() == ResourcesUtil.getViewId(this, "show_login_passwd_checkbox")) {
            OMLog.log("显示关闭登录密码");
            // 显示或者关闭密码
            if (isChecked) {
                // 显示密码
                loginPasswdEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                // 关闭密码
                loginPasswdEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        } else if (compoundButton.getId() == ResourcesUtil.getViewId(this, "show_register_passwd_checkbox")) {
            OMLog.log("显示关闭注册密码");
            // 显示或者关闭密码
            if (isChecked) {
                // 显示密码
                registerPasswdEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                // 关闭密码
                registerPasswdEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        }
    }

    /**
     * Every click, including taps on input fields, must pass isNetworkAvailable() and the fast-double-click
     * guard first. When isNetworkAvailable() returns false the tap is dropped after a log line.
     */
    @Override
    public void onClick(View v) {
        OMLog.log("onClick id:" + v.getId());
        if (!isNetworkAvailable()) {
            OMLog.log("net has error");
            return;
        }
        if (ClickUtils.isFastDoubleClick()) {
            OMLog.log("fast double click");
            return;
        }
        // Each branch compares against an id resolved by name on every click. The ids are
        // distinct, so the order of the branches does not change which one runs.
        if (v.getId() == ResourcesUtil.getViewId(this, "to_register_layout")) {
            // 点击跳转到注册页面
            OMLog.log("to register view");
            showRegisterView();
        } else if (v.getId() == ResourcesUtil.getViewId(this, "close_image_layout")) {
            // 点击关闭当前activity
            OMLog.log("close page");
            // In switch mode from the verify view, closing returns to verification. Otherwise
            // finish() closes the screen and no login callback is sent.
            if (isVerifyChangeAccount) {
                showVerifyView();
            } else {
                finish();
            }
        } else if (v.getId() == ResourcesUtil.getViewId(this, "tv_protocol_login") ||//服务协议
                v.getId() == ResourcesUtil.getViewId(this, "tv_protocol_register") ||//服务协议
                v.getId() == ResourcesUtil.getViewId(this, "tv_protocol_invite")) {//服务协议
            OMLog.log("open url");
            // Opens the userAgreementLink config value in the SDK web view, titled with
            // m_user_protocol_text.
            SdkNavigator.openWebView(this, AppConfig.readStringConfig("userAgreementLink"), StringUtils.getString(ResourcesUtil.getStringId(this, "m_user_protocol_text")), true);
        } else if (v.getId() == ResourcesUtil.getViewId(this, "to_login_layout")) {
            // 点击跳转到登录页面
            OMLog.log("to login view");
            showLoginView();
        } else if (v.getId() == ResourcesUtil.getViewId(this, "forget_passwd_text")) {
            // 点击跳转到找回密码
            showForgetView();
        } else if (v.getId() == ResourcesUtil.getViewId(this, "back_login_button")) {
            // 点击跳转到登录页面
            showLoginView();
        } else if (v.getId() == ResourcesUtil.getViewId(this, "verify_change_account_layout")) {
            // 验证页面切换账号
            isVerifyChangeAccount = true;
            // The flag is set before showLoginView, so an initLoginView run on first inflation
            // shows the close button and a later completeLogin reports a change of account.
            showLoginView();
        } else if (v.getId() == ResourcesUtil.getViewId(this, "find_passwd_button")) {
            // 点击找回密码
            findPassword();
        } else if (v.getId() == ResourcesUtil.getViewId(this, "register_button")) {
            // 点击提交注册
            if (isRegisterProtocolChecked()) {
                submitRegister();
            }
        } else if (v.getId() == ResourcesUtil.getViewId(this, "login_button")) {
            // 点击提交登录
            if (isLoginProtocolChecked()) {
                // The analytics click event is logged only after the protocol box passes, so
                // blocked taps are not counted.
                OMAnalyticsHelper.logByLoginClick("account");
                submitLogin();
            }
        } else if (v.getId() == ResourcesUtil.getViewId(this, "visitor_login_button")) {
            // 点击提交游客登录
            if (isLoginProtocolChecked()) {
                OMAnalyticsHelper.logByLoginClick("yk");
                loginAsVisitor();
            }
        } else if (v.getId() == ResourcesUtil.getViewId(this, "google_login_button")) {
            // 点击提交Google登录
            if (isLoginProtocolChecked()) {
                OMAnalyticsHelper.logByLoginClick("gp");
                // The button is hidden when the service is null, but the null check still guards
                // the call because onDestroy clears these fields.
                if (googleService != null) {
                    googleService.login(this, "gp", this);
                }
            }
        } else if (v.getId() == ResourcesUtil.getViewId(this, "facebook_login_button")) {
            // 点击提交Facebook登录
            if (isLoginProtocolChecked()) {
                OMAnalyticsHelper.logByLoginClick("fc");
                if (facebookService != null) {
                    facebookService.login(this, "fc", this);
                }
            }
        } else if (v.getId() == ResourcesUtil.getViewId(this, "twitter_login_button")) {
            // 点击提交Twitter登录
            if (isLoginProtocolChecked()) {
                OMAnalyticsHelper.logByLoginClick("tw");
                if (twitterService != null) {
                    twitterService.login(this, "tw", this);
                }
            }
        } else if (v.getId() == ResourcesUtil.getViewId(this, "line_login_button")) {
            // 点击提交Line登录
            if (isLoginProtocolChecked()) {
                OMAnalyticsHelper.logByLoginClick("ln");
                if (lineService != null) {
                    lineService.login(this, "ln", this);
                }
            }
        } else if (v.getId() == ResourcesUtil.getViewId(this, "wx_login_button")) {
            // 点击提交WeChat登录
            if (isLoginProtocolChecked()) {
                OMAnalyticsHelper.logByLoginClick("wx");
                if (wxService != null) {
                    wxService.login(this, "wx", this);
                }
            }
        } else if (v.getId() == ResourcesUtil.getViewId(this, "phone_login_button")) {
            // 点击提交手机号登录
            OMLog.log("点击手机号登录");
            // This button does not go through isLoginProtocolChecked. The progress view is shown
            // before SdkNavigator.openPhoneLogin starts the phone flow.
            showProgressView();
            // "phone_code" is the same type tag onActivityResult later passes to onLoginSuccess
            // for a phone login.
            OMAnalyticsHelper.logByLoginClick("phone_code");
            SdkNavigator.openPhoneLogin(this);
        } else if (v.getId() == ResourcesUtil.getViewId(this, "verified_submit_button")) {
            // 点击提交验证
            submitVerify();
        } else if (v.getId() == ResourcesUtil.getViewId(this, "invite_code_submit_button")) {
            // 点击提交邀请码
            if (isInviteProtocolChecked()) {
                // The protocol box is checked before the code is read, so an unchecked box shakes
                // even when the field is empty.
                loginByInviteCode();
            }
        } else if (v.getId() == ResourcesUtil.getViewId(this, "verify_cancel_text")) {
            // 点击取消验证
            if (SdkConfig.getInstance().isLoggedIn()) {
                // Cancelling follows the same split as a successful submitVerify:
                // checkAntiAddiction when isLoggedIn() is true, otherwise the start flow.
                checkAntiAddiction();
            } else {
                showStartView();
            }
        } else if (v.getId() == ResourcesUtil.getViewId(this, "login_email_edittext")) {
            // Each field tap opens showInputDialog with the view id, an input type, a localized
            // hint and the field's current text. The branches below differ only in which field and
            // hint they use.
            String text = loginEmailEditText.getText().toString();
            showInputDialog(this, v.getId(), InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
                    StringUtils.getString(ResourcesUtil.getStringId(this, "m_account_login_input_user_hint")), text);
        } else if (v.getId() == ResourcesUtil.getViewId(this, "login_passwd_edittext")) {
            String passwdText = loginPasswdEditText.getText().toString();
            showInputDialog(this, v.getId(), InputType.TYPE_TEXT_VARIATION_PASSWORD,
                    StringUtils.getString(ResourcesUtil.getStringId(this, "m_account_login_input_passwd_hint")), passwdText);
        } else if (v.getId() == ResourcesUtil.getViewId(this, "verify_name_edittext")) {
            String nameText = verifyNameEditText.getText().toString();
            showInputDialog(this, v.getId(), InputType.TYPE_CLASS_TEXT,
                    StringUtils.getString(ResourcesUtil.getStringId(this, "m_verified_card_name_hint")), nameText);
        } else if (v.getId() == ResourcesUtil.getViewId(this, "verify_card_number_edittext")) {
            String cardText = verifyCardNumberEditText.getText().toString();
            showInputDialog(this, v.getId(), InputType.TYPE_CLASS_TEXT,
                    StringUtils.getString(ResourcesUtil.getStringId(this, "m_verified_card_number_hint")), cardText);
        } else if (v.getId() == ResourcesUtil.getViewId(this, "register_email_edittext")) {
            String emailText = registerEmailEditText.getText().toString();
            showInputDialog(this, v.getId(), InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
                    StringUtils.getString(ResourcesUtil.getStringId(this, "m_account_login_input_user_hint")), emailText);
        } else if (v.getId() == ResourcesUtil.getViewId(this, "register_passwd_edittext")) {
            String passwdText = registerPasswdEditText.getText().toString();
            showInputDialog(this, v.getId(), InputType.TYPE_TEXT_VARIATION_PASSWORD,
                    StringUtils.getString(ResourcesUtil.getStringId(this, "m_account_login_input_passwd_hint")), passwdText);
        } else if (v.getId() == ResourcesUtil.getViewId(this, "forget_email_edittext")) {
            String emailText = forgetEmailEditText.getText().toString();
            showInputDialog(this, v.getId(), InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
                    StringUtils.getString(ResourcesUtil.getStringId(this, "m_account_login_input_user_hint")), emailText);
        } else if (v.getId() == ResourcesUtil.getViewId(this, "invite_code_edittext")) {
            String inviteCode = inviteCodeEditText.getText().toString();
            showInputDialog(this, v.getId(), InputType.TYPE_CLASS_TEXT,
                    StringUtils.getString(ResourcesUtil.getStringId(this, "m_invite_code_hint")), inviteCode);
        }
    }

    /**
     * Shared by the account, visitor and every third-party login button. It returns the checkbox
     * state unchanged and shakes loginProtocolLayout only when the box is unchecked.
     */
    private boolean isLoginProtocolChecked() {
        boolean isChecked = loginProtocolCheckBox.isChecked();
        if (!isChecked) {
            shakeView(loginProtocolLayout);
        }
        return isChecked;
    }

    /**
     * Same contract as isLoginProtocolChecked, applied to the register screen's box and layout.
     */
    private boolean isRegisterProtocolChecked() {
        boolean isChecked = registerProtocolCheckBox.isChecked();
        if (!isChecked) {
            shakeView(registerProtocolLayout);
        }
        return isChecked;
    }

    /**
     * Same contract again, applied to the invite screen's box and layout.
     */
    private boolean isInviteProtocolChecked() {
        boolean isChecked = inviteProtocolCheckBox.isChecked();
        if (!isChecked) {
            shakeView(inviteProtocolLayout);
        }
        return isChecked;
    }

    /**
     * Slides the view horizontally by up to 30 px over 300 ms. CycleInterpolator(2) runs two sine
     * cycles, so the offset swings both ways, reaching +30 px at about 37 ms and -30 px at about
     * 112 ms before ending back at 0.
     */
    private void shakeView(View view) {
        TranslateAnimation shake = new TranslateAnimation(0f, 30f, 0f, 0f);
        shake.setDuration(300);
        shake.setInterpolator(new CycleInterpolator(2f));
        view.startAnimation(shake);
    }

    /**
     * Registration follows the same checks as submitLogin, except that the two empty checks do not
     * move focus. On success the returned user goes through onLoginSuccess with type "account", so
     * registering also logs the user in.
     */
    private void submitRegister() {
        String email = registerEmailEditText.getText().toString().trim();
        String passwd = registerPasswdEditText.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            // 用户名为空，提示
            OMLog.log("用户名不能为空");
            showToast(ResourcesUtil.getStringId(this, "m_account_login_tip1"));
            return;
        }
        if (TextUtils.isEmpty(passwd)) {
            // 密码为空，提示
            OMLog.log("密码不能为空");
            showToast(ResourcesUtil.getStringId(this, "m_account_login_tip2"));
            return;
        }
        if (!RegexUtils.isEmail(email)) {
            // 邮箱地址不合法，提示，并将用户名输入框获取焦点
            OMLog.log("邮箱地址不合法");
            showToast(ResourcesUtil.getStringId(this, "m_account_login_tip3"));
            registerEmailEditText.requestFocus();
            return;
        }
        if (!RegexUtils.checkPasswdLength(passwd)) {
            // 密码不合法，提示，并将密码输入框获取焦点
            OMLog.log("密码不合法");
            showToast(ResourcesUtil.getStringId(this, "m_account_login_tip4"));
            // A password that fails the length rule is cleared as well as focused, so the user
            // retypes it in full.
            registerPasswdEditText.setText("");
            registerPasswdEditText.requestFocus();
            return;
        }
        // 通过验证，请求注册接口
        OMLog.log("验证通过开始注册请求");
        KeyboardUtils.hideSoftInput(this);
        showProgressView();
        // 注册
        String realName = SdkConfig.getInstance().getRealName();
        String realCard = SdkConfig.getInstance().getRealCard();
        // The real name and card come from a pre-login verification and may be empty when none was
        // done.
        OMDataManager.getInstance().registerByEmail(realName, realCard, email, passwd, new OMHttpResponseCallback<OMLoginUserBean>() {
            @Override
            public void onSuccess(OMLoginUserBean bean) {
                onLoginSuccess("account", bean.getData());
            }

            @Override
            public void onFail(int code, String message) {
                // 20003 shows register_tip3, 10012 shows the server's own message, and any other
                // code shows register_tip2. Every failure restores the register view that
                // showProgressView hid.
                if (code == 20003) {
                    showToast(ResourcesUtil.getStringId(OMLoginActivity.this, "m_account_register_tip3"));
                    showRegisterView();
                } else if (code == 10012) {
                    showToast(message);
                    showRegisterView();
                } else {
                    showToast(ResourcesUtil.getStringId(OMLoginActivity.this, "m_account_register_tip2"));
                    showRegisterView();
                }
            }
        });
    }

    /**
     * Server failures go through onLoginFail with type "account". The message therefore depends on
     * the server code, and the user lands on the login or invite view chosen by getLoginUIType().
     */
    private void submitLogin() {
        String email = loginEmailEditText.getText().toString().trim();
        String passwd = loginPasswdEditText.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            // 用户名为空，提示，并将用户名输入框获取焦点
            OMLog.log("用户名不能为空");
            showToast(ResourcesUtil.getStringId(this, "m_account_login_tip1"));
            loginEmailEditText.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(passwd)) {
            // 密码为空，提示，并将密码输入框获取焦点
            OMLog.log("密码不能为空");
            showToast(ResourcesUtil.getStringId(this, "m_account_login_tip2"));
            loginPasswdEditText.requestFocus();
            return;
        }
        if (!RegexUtils.isEmail(email)) {
            // 邮箱地址不合法，提示，并将用户名输入框获取焦点
            OMLog.log("邮箱地址不合法");
            showToast(ResourcesUtil.getStringId(this, "m_account_login_tip3"));
            loginEmailEditText.requestFocus();
            return;
        }
        if (!RegexUtils.checkPasswdLength(passwd)) {
            // 密码不合法，提示，并将密码输入框获取焦点
            OMLog.log("密码不合法");
            showToast(ResourcesUtil.getStringId(this, "m_account_login_tip4"));
            // As on the register screen, a password that fails the length rule is cleared before
            // focus returns to the field.
            loginPasswdEditText.setText("");
            loginPasswdEditText.requestFocus();
            return;
        }
        // 通过验证，请求登录接口
        KeyboardUtils.hideSoftInput(this);
        OMLog.log("验证通过开始登录请求");
        showProgressView();
        // 登录
        String realName = SdkConfig.getInstance().getRealName();
        String realCard = SdkConfig.getInstance().getRealCard();
        OMDataManager.getInstance().loginByEmail(realName, realCard, email, passwd, new OMHttpResponseCallback<OMLoginUserBean>() {
            @Override
            public void onSuccess(OMLoginUserBean bean) {
                // The response wrapper's data becomes the stored user, and its isRegister() value
                // is later reported to analytics.
                onLoginSuccess("account", bean.getData());
            }

            @Override
            public void onFail(int code, String message) {
                onLoginFail("account", code, message);
            }
        });
    }

    /**
     * This is the post-login real-name check, and it needs isAntiAddiction() true and shouldSkipCheck() false.
     * decideLoginFlow asks for both to be true before login, so the two verify paths never apply
     * to the same configuration. Only an authentication_status of exactly 1 counts as verified.
     * The user from getUserBean() is dereferenced only inside the first branch.
     */
    private void checkRealName() {
        OMUserBean bean = SdkConfig.getInstance().getUserBean();

        if (SdkConfig.getInstance().isAntiAddiction() && !SdkConfig.getInstance().shouldSkipCheck()) {
            // Only this branch reads the user, and it requires a stored user. A status other than
            // 1, such as 0, shows the verify view, where a successful submit continues to
            // checkAntiAddiction.
            if (bean.getAuthentication_status() == 1) {
                // 已经完成实名认证
                checkAntiAddiction();
            } else {
                OMLog.log("当前未完成实名认证，提示将打开实名认证页面");
                showVerifyView();
            }
        } else {
            OMLog.log("实名认证系统关闭");
            checkAntiAddiction();
        }
    }

    /**
     * The under-age dialog appears only when isAntiAddiction() is true, authentication_status is 1 and
     * isAge_status() is false. Its button continues to completeLogin, so login finishes either
     * way. Because && short-circuits, the user bean is not dereferenced when isAntiAddiction() is false.
     */
    private void checkAntiAddiction() {
        OMLog.log("检查未成年提示");
        OMUserBean mBean = SdkConfig.getInstance().getUserBean();
        boolean isOpenRealName = SdkConfig.getInstance().isAntiAddiction();
        // Example: with anti-addiction on, status 1 and an age status of false, the tip dialog
        // opens. A status of 0 skips it and goes straight to completeLogin.
        if (isOpenRealName && mBean.getAuthentication_status() == 1 && !mBean.isAge_status()) {
            AceDialogHelper.showAntiAddictionTipDialog(this, new AceDialogCallback() {
                @Override
                public void onClick(GarnoNorDialog dailog) {
                    completeLogin();
                }
            });
        } else {
            completeLogin();
        }
    }

    /**
     * The first-login time is recorded here for every account type whenever getFirstLoginTime() is not
     * positive. It is the same value shouldShowBindPrompt reads for its seven-day window. The
     * result is passed to notifyLoginSuccess for a normal start and to notifyChangeAccountSuccess when the screen was opened to
     * switch accounts or the user switched from the verify view.
     */
    private void completeLogin() {
        // Only a time of zero or below is replaced, so an earlier stored first-login time is never
        // moved forward.
        if (SdkConfig.getInstance().getFirstLoginTime() <= 0) {
            SdkConfig.getInstance().setFirstLoginTime(System.currentTimeMillis());
        }
        OMUserBean bean = SdkConfig.getInstance().getUserBean();
        // Both flags are false on a normal start, which sends notifyLoginSuccess. Either flag
        // being true sends notifyChangeAccountSuccess with the same converted user.
        if (!isChangeAccount && !isVerifyChangeAccount) {
            OMCallbackManager.getInstance().notifyLoginSuccess(OMBeanConverter.toOMUser(bean));
        } else {
            OMCallbackManager.getInstance().notifyChangeAccountSuccess(OMBeanConverter.toOMUser(bean));
        }
        // The background addiction check and support registration start only after the game has
        // been notified. Closing the SDK activities comes last.
        BackgroundTasks.getInstance().startAddictionCheck();
        ZendeskRegistrar.registerUserToZendesk(bean);
        MeltatecGameSdk.getInstance().finishSdkActivities();
    }

    /**
     * Only facebookService gets an onDestroy call; the other service references are simply
     * dropped. After this point the provider branches in onClick find null and do nothing.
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
    }

    /**
     * Returning true consumes the back key, so back never closes this screen. It can only be left
     * through the close button, completeLogin or a dialog that finishes all activities.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            OMLog.log("点击返回按键");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Reports code 3000, so for any third-party type onLoginFail shows m_login_fail_tip3 instead
     * of the fixed text passed here, and returns to the login or invite view.
     */
    @Override
    public void serviceLoginFail(String type) {
        OMLog.log("登录失败:" + type);
        onLoginFail(type, 3000, "获取授权失败");
    }

    /**
     * Sends the provider's user token to the server with the type tag. That same tag is then
     * reused for analytics and for failure handling in onLoginFail.
     */
    @Override
    public void serviceLoginSuccess(String type, OMAccountBean accountBean) {
        OMLog.log("登录成功:" + type);
        showProgressView();
        String realName = SdkConfig.getInstance().getRealName();
        String realCard = SdkConfig.getInstance().getRealCard();
        OMDataManager.getInstance().loginByThrid(realName, realCard, accountBean.getUserToken(), type, new OMHttpResponseCallback<OMUserBean>() {
            @Override
            public void onSuccess(OMUserBean bean) {
                onLoginSuccess(type, bean);
            }

            @Override
            public void onFail(int code, String message) {
                onLoginFail(type, code, message);
            }
        });
    }

    /**
     * Order matters here. The user is stored with setUserBean(bean) before handleBindPrompt runs, and
     * that path, checkRealName and completeLogin read the current user through getUserBean().
     * Firebase gets the user id only when that service is available. The type string ("auto",
     * "yk", "account", "ver_code", "phone_code" or a third-party tag) goes to analytics unchanged.
     */
    private void onLoginSuccess(String type, OMUserBean bean) {
        if (firebaseService != null) {
            firebaseService.setUserId(bean.getUser_id());
        }
        OMLog.log("用户登录成功id:" + bean.getUser_id());
        // 保存用户信息
        SdkConfig.getInstance().setUserBean(bean);
        OMAnalyticsHelper.logByLoginSuccess(type, "success", bean.isRegister());

        // The application context is passed because it outlives this activity, which completeLogin
        // closes soon after.
        BackgroundTasks.getInstance().enqueueTokenUpload(getApplicationContext());
        handleBindPrompt(bean);

        // handleBindPrompt may only open a dialog and return, so loadUserConfig runs before the
        // user answers it and before completeLogin.
        UserConfigLoader.loadUserConfig();
    }

    /**
     * Both dialog buttons eventually reach checkRealName: the bind button through
     * OMAccountBindActivity and the request-code-2000 branch of onActivityResult, and the other
     * button directly. With no prompt due, checkRealName runs immediately.
     */
    private void handleBindPrompt(OMUserBean bean) {
        if (shouldShowBindPrompt()) {
            AceDialogHelper.showAccountBindDialog(this, new AceDialogCallback() {
                @Override
                public void onClick(GarnoNorDialog dailog) {
                    OMLog.log("提示绑定信息，点击立即绑定，打开绑定页面");
                    Intent intent = new Intent(OMLoginActivity.this, OMAccountBindActivity.class);
                    startActivityForResult(intent, 2000);
                }
            }, new AceDialogCallback() {
                @Override
                public void onClick(GarnoNorDialog dailog) {
                    checkRealName();
                }
            });
        } else {
            checkRealName();
        }
    }

    /**
     * The bind prompt is shown only to visitor accounts and never on the first successful login.
     * It also waits until more than 7 days have passed since the first-login time stored through
     * setFirstLoginTime(long). After that it is limited to once per calendar day and three times in total.
     * Example: with tipTimes at 0, 1 and 2 on three different days, the prompt shows each time and
     * the count becomes 1, 2 and 3; from the fourth day on this returns false.
     */
    private boolean shouldShowBindPrompt() {
        // This dereferences the stored user without a null check; onLoginSuccess has just stored
        // it.
        if (SdkConfig.getInstance().getUserBean().isYk()) {
            OMLog.log("当前用户是游客，提示绑定账户");
            long firstTime = SdkConfig.getInstance().getFirstLoginTime();
            // An unset time means no first login has been recorded yet. It is stored here and the
            // prompt is skipped, and completeLogin then finds it positive and leaves it alone.
            if (firstTime <= 0) {
                SdkConfig.getInstance().setFirstLoginTime(System.currentTimeMillis());
                OMLog.log("首次登录成功,不提示");
                OMLog.log("当前用户是游客，检查实名认证");
                return false;
            } else {
                OMLog.log("当前用户是游客，不是首次登录");
                // WEEK_IN_MILLIS is the seven days named in the log. The
                // comparison is strict, so exactly seven days does not yet qualify.
                if (System.currentTimeMillis() - firstTime > DateUtils.WEEK_IN_MILLIS) {
                    OMLog.log("当前用户是游客，距离首次登录大于7天");
                    // Days are compared as yyyy-MM-dd strings in the device's default time zone. A
                    // last tip at 23:50 and a login at 00:10 the next day count as different days.
                    // A last tip time of 0 formats to a 1970 date, which never matches today.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    long lastTipTime = SdkConfig.getInstance().getYkTipLastTime();
                    Date lastTipDate = new Date(lastTipTime);
                    Date currentDate = new Date(System.currentTimeMillis());
                    String lastTipDateStr = simpleDateFormat.format(lastTipDate);
                    String currentDateStr = simpleDateFormat.format(currentDate);
                    OMLog.log("lastTipDateStr:" + lastTipDateStr);
                    OMLog.log("currentDateStr:" + currentDateStr);
                    if (!currentDateStr.equals(lastTipDateStr)) {
                        int tipTimes = SdkConfig.getInstance().getYkTipTime();
                        if (tipTimes < 3) {
                            // The count and the date are updated before the dialog is shown, so a
                            // prompt counts toward the limit of three even if the user dismisses
                            // it.
                            SdkConfig.getInstance().setYkTipTime(tipTimes + 1);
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
                    OMLog.log("当前用户是游客，距离首次登录小于7天");
                    return false;
                }
            }
        } else {
            OMLog.log("当前用户是不是游客，检查实名认证");
            return false;
        }
    }

    private void onLoginFail(String type, int code, String message) {
        // Analytics records every failure first, including auto-login ones, with the same type tag
        // used at login.
        OMAnalyticsHelper.logByLoginFail(type, "failure", code);
        // Manual login types always return to the invite or login view, as chosen by getLoginUIType().
        // The message then depends on the code: 20005, 20006 and 3000 use fixed resource strings,
        // 10012, 10013 and 150005 show the server message, and 10015 opens a dialog whose button
        // calls MeltatecGameSdk.getInstance().finishAllActivities(). Any other code shows m_login_fail_tip.
        if (!type.equals("auto")) {
            MLoginUIType loginUIType = SdkConfig.getInstance().getLoginUIType();
            if (loginUIType == MLoginUIType.INVITECODE) {
                showInviteView();
            } else {
                showLoginView();
            }
            if (code == 20005) {
                showToast(ResourcesUtil.getStringId(this, "m_login_fail_tip1"));
            } else if (code == 20006) {
                showToast(ResourcesUtil.getStringId(this, "m_login_fail_tip2"));
            } else if (code == 10012) {
                showToast(message);
            } else if (code == 10013) {
                showToast(message);
            } else if (code == 3000) {
                showToast(ResourcesUtil.getStringId(this, "m_login_fail_tip3"));
            } else if (code == 10015) {
                AceDialogHelper.showAccountErrorDialog(this, new AceDialogCallback() {
                    @Override
                    public void onClick(GarnoNorDialog dailog) {
                        MeltatecGameSdk.getInstance().finishAllActivities();
                    }
                });
            } else if (code == 150005) {
                showToast(message);
            } else {
                showToast(ResourcesUtil.getStringId(this, "m_login_fail_tip"));
            }
        } else if (code == 402) {
            // 自动登录失效，清除当前用户
            SdkConfig.getInstance().setUserBean(null);
            // Clearing the stored user means a later showStartView no longer tries a token login.
            // The toast is skipped when the m_token_error_tip resource resolves to empty text.
            String msg = StringUtils.getString(ResourcesUtil.getStringId(this, "m_token_error_tip"));
            if (!TextUtils.isEmpty(msg)) {
                showToast(msg);
            }
            MLoginUIType loginUIType = SdkConfig.getInstance().getLoginUIType();
            if (loginUIType == MLoginUIType.INVITECODE) {
                showInviteView();
            } else {
                showLoginView();
            }
        } else if (code == 150005) {
            // For auto-login, 150005 shows the server message and falls back to a manual view, but
            // the stored user is kept, unlike with 402.
            showToast(message);
            MLoginUIType loginUIType = SdkConfig.getInstance().getLoginUIType();
            if (loginUIType == MLoginUIType.INVITECODE) {
                showInviteView();
            } else {
                showLoginView();
            }
        } else {
            // Any other auto-login failure, for example 20005, opens a dialog carrying the code
            // instead of a toast. Its button reruns showStartView, which tries the token login
            // again while the user is still stored.
            AceDialogHelper.showAccountLoginFailDialog(this, code, new AceDialogCallback() {
                @Override
                public void onClick(GarnoNorDialog dailog) {
                    showStartView();
                }
            });
        }
    }
}
