package com.telvonix.sdk.framework.proxy.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.telvonix.sdk.TelvoNix;
import com.telvonix.sdk.framework.config.TelvoNixConfig;
import com.telvonix.sdk.framework.model.AcePayParam;
import com.telvonix.sdk.framework.model.AceRoleParam;
import com.telvonix.sdk.framework.util.AceLogUtil;

/**
 * Holds the partner plugin named by the setting SDK_PLUGIN_CLASS and forwards the host's calls to
 * it. The host calls attachBaseContext first: it hands TelvoNix the application the settings are
 * read through.
 */
public class PluginProxyImpl {

    private static PluginProxyImpl instance;
    private static final Object LOCK = new Object();

    private PluginProxy mPlugin;

    public static PluginProxyImpl getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new PluginProxyImpl();
            }
            return instance;
        }
    }

    private synchronized PluginProxy plugin() {
        if (mPlugin == null) {
            mPlugin = load(TelvoNixConfig.readSdkConfig("SDK_PLUGIN_CLASS"));
        }
        return mPlugin;
    }

    private static PluginProxy load(String className) {
        try {
            return (PluginProxy) Class.forName(className).newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("partner plugin not loadable: " + className, e);
        }
    }

    /**
     * Used when the server sends partner_out=1: the plugin named by SDK_OUT_PLUGIN_CLASS takes
     * over. Without that setting the partner plugin stays.
     */
    public synchronized void replacePlugin() {
        String className = TelvoNixConfig.readSdkConfig("SDK_OUT_PLUGIN_CLASS");
        if (TextUtils.isEmpty(className)) {
            AceLogUtil.d("no replacement plugin set, keeping " + plugin().getClass().getName());
            return;
        }
        mPlugin = load(className);
    }

    public void initChannelSDK() {
        plugin().initChannelSDK();
    }

    public void attachBaseContext(Application app) {
        TelvoNix.getInstance().setApplication(app);
        plugin().attachBaseContext(app);
    }

    public void applicationOnCreate(Application app) {
        plugin().applicationOnCreate(app);
    }

    public void onCreate(Bundle savedInstanceState, Activity activity) {
        plugin().onCreate(savedInstanceState, activity);
    }

    public void onStart() {
        plugin().onStart();
    }

    public void onPause() {
        plugin().onPause();
    }

    public void onResume() {
        plugin().onResume();
    }

    public void onStop() {
        plugin().onStop();
    }

    public void onDestroy() {
        plugin().onDestroy();
    }

    public void onRestart() {
        plugin().onRestart();
    }

    public void onNewIntent(Intent intent) {
        plugin().onNewIntent(intent);
    }

    public void login() {
        plugin().login();
    }

    public void logout() {
        plugin().logout();
    }

    public void pay(AcePayParam payParam) {
        plugin().pay(payParam);
    }

    public void CheckUpdateStart(AceRoleParam roleParam) {
        plugin().CheckUpdateStart(roleParam);
    }

    public void CheckUpdateFinish(AceRoleParam roleParam) {
        plugin().CheckUpdateFinish(roleParam);
    }

    public void ClickEnterGameButton(AceRoleParam roleParam) {
        plugin().ClickEnterGameButton(roleParam);
    }

    public void createRole(AceRoleParam roleParam) {
        plugin().createRole(roleParam);
    }

    public void enterGame(AceRoleParam roleParam) {
        plugin().enterGame(roleParam);
    }

    public void roleUpLevel(AceRoleParam roleParam) {
        plugin().roleUpLevel(roleParam);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        plugin().onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        plugin().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        plugin().onWindowFocusChanged(hasFocus);
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        return plugin().dispatchKeyEvent(event);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return plugin().onKeyDown(keyCode, event);
    }

    public boolean onBackPressed() {
        return plugin().onBackPressed();
    }

    public void onSaveInstanceState(Bundle outState) {
        plugin().onSaveInstanceState(outState);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        plugin().onConfigurationChanged(newConfig);
    }

    public void showFloat() {
        plugin().showFloat();
    }

    public void closeFloat() {
        plugin().closeFloat();
    }

    public void openCustomerServiceCenter() {
        plugin().openCustomerServiceCenter();
    }

    public void openKFServiceCenter() {
        plugin().openKFServiceCenter();
    }
}
