package com.netease.yofun.plugin;

import android.content.Intent;

import com.netease.yofun.external.BaseSplashActivity;
import com.netease.yofun.external.Lgs;

public class SplashActivity extends BaseSplashActivity {
    @Override
    public void onSplashEnd() {
        // the next activity is looked up by name, it lives outside this plugin
        try {
            // When this class is not on the classpath, the splash ends without starting any
            // activity and only the log records why.
            Intent intent = new Intent(this, Class.forName("com.meltatec.sdk.open.codenine.AceSplashActivity"));
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            Lgs.e("Please check main activity name");
            e.printStackTrace();
        }
    }
}
