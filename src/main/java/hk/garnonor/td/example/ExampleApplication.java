/*
 * Application subclass showing the order of SDK calls: PluginProxyImpl first and then
 * MeltatecSdKApi, in attachBaseContext and again in onCreate.
 */
package hk.garnonor.td.example;

import android.app.Application;
import android.content.Context;

import com.meltatec.sdk.open.MeltatecSdKApi;
import com.telvonix.sdk.framework.proxy.plugin.PluginProxyImpl;

/**
 * The example game's Application: the two lifecycle calls a game makes into the SDK and into the
 * Telvonix framework's partner plugin.
 */
public class ExampleApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super.attachBaseContext, so the Application already has its base context when
        // the framework receives it.
        PluginProxyImpl.getInstance().attachBaseContext(this);
        MeltatecSdKApi.attachBaseContext(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        PluginProxyImpl.getInstance().applicationOnCreate(this);
        MeltatecSdKApi.applicationOnCreate(this);
    }
}
