/*
 * Single process-wide entry point the host's Application and Activity call; it creates the partner
 * plugin lazily by reflection on the first forwarded call and sends every later call to that
 * instance. The plugin's class name comes from settings read through TelvoNixConfig. replacePlugin
 * can swap the held plugin, after which every call goes to the new one.
 */
package com.telvonix.sdk.framework.proxy.plugin;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.telvonix.sdk.TelvoNix;
import com.telvonix.sdk.framework.config.TelvoNixConfig;
import com.telvonix.sdk.framework.model.AcePayParam;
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
        // The lock makes concurrent first calls share one instance.
        synchronized (LOCK) {
            if (instance == null) {
                instance = new PluginProxyImpl();
            }
            return instance;
        }
    }

    /**
     * Synchronized on the instance, as replacePlugin is, so a swap and the lazy load never
     * interleave; a failed load leaves mPlugin null and the next call tries again.
     */
    private synchronized PluginProxy plugin() {
        if (mPlugin == null) {
            mPlugin = load(TelvoNixConfig.readSdkConfig("SDK_PLUGIN_CLASS"));
        }
        return mPlugin;
    }

    private static PluginProxy load(String className) {
        try {
            // A missing class, a null name, a class without a public no-argument constructor or
            // one that is not a PluginProxy all end in the IllegalStateException below.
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
            // plugin() loads the partner plugin here if none is loaded yet, only so its name can
            // be logged.
            AceLogUtil.d("no replacement plugin set, keeping " + plugin().getClass().getName());
            return;
        }
        // mPlugin is assigned only after load returns, so a failing load throws and the old plugin
        // stays in place.
        mPlugin = load(className);
    }

    public void initChannelSDK() {
        plugin().initChannelSDK();
    }

    public void attachBaseContext(Application app) {
        // Must come before plugin(), because the setting that names the plugin is read through the
        // application set here.
        TelvoNix.getInstance().setApplication(app);
        plugin().attachBaseContext(app);
    }

    public void applicationOnCreate(Application app) {
        plugin().applicationOnCreate(app);
    }

    public void onCreate(Bundle savedInstanceState, Activity activity) {
        plugin().onCreate(savedInstanceState, activity);
    }

    public void onDestroy() {
        plugin().onDestroy();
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

    public boolean onBackPressed() {
        return plugin().onBackPressed();
    }
}
