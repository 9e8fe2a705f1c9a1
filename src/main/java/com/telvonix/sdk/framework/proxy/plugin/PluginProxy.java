/*
 * Contract for a partner plugin: application hooks, activity lifecycle and input hooks, channel
 * login, logout and pay, role events, and the floating and service-center windows. PluginProxyImpl
 * creates subclasses by reflection through Class.newInstance, so every subclass needs a public
 * no-argument constructor and one instance serves the whole process.
 */
package com.telvonix.sdk.framework.proxy.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.telvonix.sdk.framework.model.AcePayParam;
import com.telvonix.sdk.framework.model.AceRoleParam;

/**
 * The hooks a partner plugin supplies. PluginProxyImpl forwards the host's calls to them.
 */
public abstract class PluginProxy {

    /**
     * Called from PluginProxyImpl.attachBaseContext only after TelvoNix has been handed the
     * application, so the plugin can read settings from here on.
     */
    public abstract void attachBaseContext(Application app);

    public abstract void applicationOnCreate(Application app);

    /**
     * Only this activity hook receives the Activity; onStart and the later lifecycle hooks take
     * none, so a plugin that needs the Activity later must keep it from here.
     */
    public abstract void onCreate(Bundle savedInstanceState, Activity activity);

    public abstract void onStart();

    public abstract void onPause();

    public abstract void onResume();

    public abstract void onStop();

    public abstract void onDestroy();

    public abstract void onRestart();

    public abstract void onNewIntent(Intent intent);

    public abstract void initChannelSDK();

    public abstract void login();

    public abstract void logout();

    public abstract void pay(AcePayParam payParam);

    /**
     * The update and enter-game role hooks take the same AceRoleParam as createRole, carrying only
     * the server id.
     */
    public abstract void CheckUpdateStart(AceRoleParam roleParam);

    public abstract void CheckUpdateFinish(AceRoleParam roleParam);

    public abstract void ClickEnterGameButton(AceRoleParam roleParam);

    public abstract void createRole(AceRoleParam roleParam);

    public abstract void enterGame(AceRoleParam roleParam);

    public abstract void roleUpLevel(AceRoleParam roleParam);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    public abstract void onWindowFocusChanged(boolean hasFocus);

    public abstract boolean dispatchKeyEvent(KeyEvent event);

    /**
     * Like dispatchKeyEvent, returns a boolean that the host can use to decide whether its own
     * handling still runs.
     */
    public abstract boolean onKeyDown(int keyCode, KeyEvent event);

    /**
     * Returns true when the plugin consumed the back press.
     */
    public abstract boolean onBackPressed();

    public abstract void onSaveInstanceState(Bundle outState);

    public abstract void onConfigurationChanged(Configuration newConfig);

    public abstract void showFloat();

    public abstract void closeFloat();

    public abstract void openCustomerServiceCenter();

    public abstract void openKFServiceCenter();
}
