/*
 * Logs a user in through the "fun_tap" channel. The token goes to OMDataManager, and the
 * asynchronous result is stored in SdkConfig, recorded in analytics and passed to
 * OMCallbackManager listeners. On success the user bean is stored before listeners are notified.
 * On failure the logged-in flag is cleared before the fail callback runs.
 */
package com.meltatec.sdk.helper;

import com.meltatec.omgbase.log.OMLog;
import com.meltatec.sdk.analytics.OMAnalyticsHelper;
import com.meltatec.sdk.bean.OMUserBean;
import com.meltatec.sdk.config.SdkConfig;
import com.meltatec.sdk.data.OMDataManager;
import com.meltatec.sdk.open.callback.OMCallbackManager;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;

/**
 * funtap渠道
 */
public class FunTapHelper {

    public static void login(String userToken) {
        OMLog.log("FunTap login by api");
        OMDataManager.getInstance().loginByFunTap(userToken, new OMHttpResponseCallback<OMUserBean>() {
            @Override
            public void onSuccess(OMUserBean omUserBean) {

                OMLog.log("FunTap login by api success");

                OMLog.log("用户登录成功id:" + omUserBean.getUser_id());
                // init user
                SdkConfig.getInstance().setUserBean(omUserBean);
                OMAnalyticsHelper.logByLoginSuccess("fun_tap", "success", omUserBean.isRegister());
                // These steps run only on success, so a failed login leaves the recorded request
                // time and the setFirst flag untouched.
                RequestTimeRecorder.recordRequestTime();
                SdkConfig.getInstance().setFirst(false);
                OMCallbackManager.getInstance().notifyFunTapLoginSuccess(OMBeanConverter.toOMUser(omUserBean));
            }

            @Override
            public void onFail(int code, String errorMsg) {

                OMLog.log("FunTap login by api fail");
                OMAnalyticsHelper.logByLoginFail("fun_tap", "failure", code);

                SdkConfig.getInstance().setLoggedIn(false);
                OMCallbackManager.getInstance().notifyFunTapLoginFail(code, errorMsg);
            }
        });
    }
}
