// Stand-in for the NetEase YoFun partner SDK's callback type; code 0 means success.
package com.netease.yofun.external;

import com.netease.yofun.external.data.PayInfo;
import com.netease.yofun.external.data.UserInfo;

public abstract class HubAction {

    public abstract void onInit(int code, String msg);

    public abstract void onLogin(int code, String msg, UserInfo userInfo);

    public abstract void onLogout();

    public abstract void onPay(int code, String msg, PayInfo payInfo);

    public abstract void onQuit(boolean isGameQuit);

    public abstract void onSplash();
}
