/*
 * Runs a Toutiao token login inside an activity: onCreate reads the token and login type from the
 * launching intent and calls doLogin, which sends them through OMDataManager and routes the
 * callback to onLoginSuccess or onLoginFail. The loginInProgress flag is shared state: it stops a
 * second request while one is pending and makes onKeyDown swallow the back key. Both result
 * handlers clear the flag, log analytics, notify OMCallbackManager and then close the SDK
 * activities.
 */
package com.meltatec.sdk.ui.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.telvonix.sdk.framework.util.ResourcesUtil;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.sdk.analytics.OMAnalyticsHelper;
import com.meltatec.sdk.bean.OMUserBean;
import com.meltatec.sdk.config.SdkConfig;
import com.meltatec.sdk.data.OMDataManager;
import com.meltatec.sdk.helper.OMBeanConverter;
import com.meltatec.sdk.helper.RequestTimeRecorder;
import com.meltatec.sdk.open.MeltatecGameSdk;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import com.meltatec.sdk.open.callback.OMCallbackManager;
import com.meltatec.sdk.ui.base.OMBaseActivity;
import com.meltatec.sdk.work.BackgroundTasks;

/**
 * 头条平台授权登录的activity
 */
public class OMTouTiaoLoginActivity extends OMBaseActivity {

    /**
     * Set just before the request and cleared at the start of both result handlers.
     */
    boolean loginInProgress = false;

    private String token;
    private String loginType;

    private void doLogin() {
        OMLog.log("开始头条登录");
        // A null or empty token is reported as a failure with code 400 and no request is made,
        // then this activity is closed.
        if (TextUtils.isEmpty(token)) {
            onLoginFail(loginType, 400, "未知错误");
            finish();
            return;
        }
        //该lock锁防止doLogin()被频繁调用
        if (loginInProgress) {
            return;
        }
        // Set before the asynchronous call, so a repeated doLogin while the request is pending
        // returns at the check above.
        loginInProgress = true;
        OMDataManager.getInstance().loginByToutiao(token, loginType, new OMHttpResponseCallback<OMUserBean>() {
            @Override
            public void onSuccess(OMUserBean response) {
                onLoginSuccess(loginType, response);
            }

            @Override
            public void onFail(int code, String errorMsg) {
                onLoginFail(loginType, code, errorMsg);
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayoutId(this, "m_activity_toutiao_login"));
        LinearLayout loadingLayout = (LinearLayout) findViewById(ResourcesUtil.getViewId(this, "loading_layout"));

        // A missing extra leaves token null, which the empty check in doLogin turns into a
        // failure.
        token = getIntent().getStringExtra("toutiaoToken");
        loginType = getIntent().getStringExtra("toutiaoType");
        doLogin();
    }

    /**
     * 登录进行中时拦截返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            OMLog.log("点击返回按键");
            // Returns true, consuming the press, only while a request is pending; otherwise it
            // returns false without calling super.
            return loginInProgress;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void onLoginSuccess(String loginType, OMUserBean userBean) {
        loginInProgress = false;
        OMLog.log("用户登录成功id:" + userBean.getUser_id());
        // The user is stored before the analytics, token upload and callback steps that follow.
        SdkConfig.getInstance().setUserBean(userBean);
        //登录成功上传打点
        OMAnalyticsHelper.logByLoginSuccess(loginType, "success", userBean.isRegister());
        RequestTimeRecorder.recordRequestTime();
        BackgroundTasks.getInstance().enqueueTokenUpload(getApplicationContext());
        SdkConfig.getInstance().setFirst(false);
        //返回登录成功。
        OMCallbackManager.getInstance().notifyToutiaoLoginSuccess(OMBeanConverter.toOMUser(userBean));
        BackgroundTasks.getInstance().startAddictionCheck();
        MeltatecGameSdk.getInstance().finishSdkActivities();
    }

    private void onLoginFail(String loginType, int errorCode, String errorMsg) {
        loginInProgress = false;
        OMAnalyticsHelper.logByLoginFail(loginType, "failure", errorCode);
        // Marks the SDK logged out before notifying listeners of the failure code and message.
        SdkConfig.getInstance().setLoggedIn(false);
        showToast(ResourcesUtil.getStringId(this, "m_login_fail_tip"));
        OMCallbackManager.getInstance().notifyToutiaoLoginFail(errorCode, errorMsg);
        MeltatecGameSdk.getInstance().finishSdkActivities();
    }


}
