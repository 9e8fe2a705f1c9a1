package hk.garnonor.td.example;

import android.app.Activity;
import android.os.Bundle;

import com.meltatec.omgbase.config.AppConfig;
import com.meltatec.sdk.open.MeltatecSdKApi;
import com.meltatec.sdk.open.bean.OMPayResult;
import com.meltatec.sdk.open.bean.OMUser;
import com.meltatec.sdk.open.callback.OMBindAccountCallback;
import com.meltatec.sdk.open.callback.OMChangeAccountCallback;
import com.meltatec.sdk.open.callback.OMLoginCallback;
import com.meltatec.sdk.open.callback.OMLogoutCallback;
import com.meltatec.sdk.open.callback.OMPayCallback;
import com.meltatec.sdk.open.callback.OMPrivacyCallback;

import hk.garnonor.td.UnityHelper;

/**
 * The example game's main Activity, as a Unity game's Android layer: hands the SDK the game
 * Activity and passes every result to Unity through UnityHelper.
 */
public class ExampleGameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MeltatecSdKApi.setGameActivity(this);
        MeltatecSdKApi.registerLoginCallback(new OMLoginCallback() {
            @Override
            public void onLoginSuccess(OMUser user) {
                UnityHelper.loginSuccess();
            }
        });
        MeltatecSdKApi.registerChangeAccountCallback(new OMChangeAccountCallback() {
            @Override
            public void onChangeAccountSuccess(OMUser user) {
                UnityHelper.switchLogin();
            }
        });
        MeltatecSdKApi.registerLogoutCallback(new OMLogoutCallback() {
            @Override
            public void onLogoutSuccess() {
                UnityHelper.logoutSuccess();
            }
        });
        MeltatecSdKApi.registerBindAccountCallback(new OMBindAccountCallback() {
            @Override
            public void onBindSuccess(OMUser user) {
                UnityHelper.bindAccountSuccess();
            }
        });
        MeltatecSdKApi.registerPayCallback(new OMPayCallback() {
            @Override
            public void onPaySuccess(OMPayResult result) {
                UnityHelper.paySuccess(result);
            }

            @Override
            public void onPayFail(String msg) {
                UnityHelper.payFail();
            }
        });
        // With privacy consent asked for, the SDK starts only once the player has agreed.
        if (AppConfig.readBooleanConfig("sdkShowPrivacyProtection") && !MeltatecSdKApi.isAgreedPrivacyProtection()) {
            MeltatecSdKApi.openPrivacyProtection(this, new OMPrivacyCallback() {
                @Override
                public void onResult(boolean agreed) {
                    if (agreed) {
                        MeltatecSdKApi.initSdk(getApplication());
                    }
                }
            });
        }
    }
}
