// Stand-in for the NetEase YoFun partner SDK's logger.
package com.netease.yofun.external;

import android.util.Log;

public class Lgs {

    public static void e(String msg) {
        Log.e("YoFun", msg);
    }
}
