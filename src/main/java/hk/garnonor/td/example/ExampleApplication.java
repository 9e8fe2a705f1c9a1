package hk.garnonor.td.example;

import android.app.Application;
import android.content.Context;

import com.meltatec.sdk.open.MeltatecSdKApi;

/**
 * The example game's Application: the two lifecycle calls a game makes into the SDK.
 */
public class ExampleApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MeltatecSdKApi.attachBaseContext(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MeltatecSdKApi.applicationOnCreate(this);
    }
}
