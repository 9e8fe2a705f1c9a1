/*
 * Wires both SDKs into one Activity in onCreate: the game Activity and the plugin come first, then
 * TelvoNix init, then MeltatecSdKApi callbacks that each hand one result to UnityHelper. A
 * TelvoNix result whose code is TelvoNix.EXIT_GAME and the SDK's exit callback both finish the
 * Activity. The back key falls through to the default handling only when the plugin declines it.
 */
package hk.garnonor.td.example;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.meltatec.omgbase.config.AppConfig;
import com.meltatec.sdk.open.MeltatecSdKApi;
import com.meltatec.sdk.open.bean.OMPayResult;
import com.meltatec.sdk.open.bean.OMUser;
import com.meltatec.sdk.open.callback.OMBindAccountCallback;
import com.meltatec.sdk.open.callback.OMChangeAccountCallback;
import com.meltatec.sdk.open.callback.OMExitGameCallback;
import com.meltatec.sdk.open.callback.OMLoginCallback;
import com.meltatec.sdk.open.callback.OMLogoutCallback;
import com.meltatec.sdk.open.callback.OMPayCallback;
import com.meltatec.sdk.open.callback.OMPrivacyCallback;

import com.telvonix.sdk.TelvoNix;
import com.telvonix.sdk.framework.controller.SdkCallback;
import com.telvonix.sdk.framework.proxy.plugin.PluginProxyImpl;

import org.json.JSONObject;

import hk.garnonor.td.UnityHelper;

/**
 * The example game's main Activity, as a Unity game's Android layer: hands the SDK the game
 * Activity and passes every result to Unity through UnityHelper; starts the Telvonix framework and
 * forwards its lifecycle and back key to the partner plugin. Either one's exit closes the game.
 */
public class ExampleGameActivity extends Activity {

    static final String TAG = "ExampleGame";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MeltatecSdKApi.setGameActivity(this);
        // The plugin receives the Activity before init starts and before any callback is
        // registered.
        PluginProxyImpl.getInstance().onCreate(savedInstanceState, this);
        // Success and failure take the same path, because only the code inside the result decides
        // whether the game closes.
        TelvoNix.getInstance().init(this, new SdkCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                onTelvoNixResult(result);
            }

            @Override
            public void onFail(JSONObject result) {
                onTelvoNixResult(result);
            }
        });
        // All callbacks are registered before the privacy check below, so they are in place before
        // initSdk can run.
        MeltatecSdKApi.registerExitGameCallback(new OMExitGameCallback() {
            @Override
            public void onExitGame() {
                finish();
            }
        });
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
                // The failure message is dropped; Unity learns only that the payment failed.
                UnityHelper.payFail();
            }
        });
        // With privacy consent asked for, the SDK starts only once the player has agreed.
        if (AppConfig.readBooleanConfig("sdkShowPrivacyProtection") && !MeltatecSdKApi.isAgreedPrivacyProtection()) {
            // When consent is not asked for or was already given, nothing here calls initSdk; a
            // refusal also leaves it uncalled.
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

    private void onTelvoNixResult(JSONObject result) {
        Log.i(TAG, "telvonix result: " + result);
        // Only this code closes the game; every other result is only logged.
        if (result.optInt("code") == TelvoNix.EXIT_GAME) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // A true from the plugin means it handled the key, so the default back action, which
        // finishes the Activity, is skipped.
        if (!PluginProxyImpl.getInstance().onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The plugin is told before super.onDestroy, while the Activity has not yet been torn
        // down.
        PluginProxyImpl.getInstance().onDestroy();
        super.onDestroy();
    }
}
