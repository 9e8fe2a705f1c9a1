// Stand-in for the NetEase YoFun partner SDK's splash screen: the splash ends as soon as it opens.
package com.netease.yofun.external;

import android.app.Activity;
import android.os.Bundle;

public abstract class BaseSplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onSplashEnd();
        finish();
    }

    public abstract void onSplashEnd();
}
