/*
 * Runs as a timer task that checks the anti-addiction status while the SDK reports it is in the
 * foreground. Each run sends the last server time it received and lets the reply's code decide the
 * reaction: a real-name verification dialog, a warning toast, or a blocking dialog that either
 * finishes all activities or reopens login. Two flags stop a dialog from being shown again on
 * later ticks while it is still pending. A run in the background sets the stored server time back
 * to 0, so the next foreground query starts again from 0.
 */
package com.meltatec.sdk.work;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.telvonix.sdk.framework.util.ResourcesUtil;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.omgbase.utils.Utils;
import com.meltatec.sdk.bean.OMAddictionTimeBean;
import com.meltatec.sdk.data.OMDataManager;
import com.meltatec.sdk.helper.AceDialogHelper;
import com.meltatec.sdk.helper.SdkNavigator;
import com.meltatec.sdk.open.MeltatecGameSdk;
import com.meltatec.sdk.ui.dialog.AceDialogCallback;
import com.meltatec.sdk.ui.dialog.GarnoNorDialog;
import com.meltatec.sdk.ui.person.OMVerifiedUserActivity;
import com.meltatec.sdk.ui.widget.AceToast;

import java.util.TimerTask;

/**
 * 防沉迷检测
 */
public class AddictionCheckTask extends TimerTask {
    /**
     * Latest reply from the status query; it is replaced on every successful callback.
     */
    private OMAddictionTimeBean addictionTimeBean;
    /**
     * Sent with each query: 0 at first and after any background tick, otherwise the server time
     * from the previous reply.
     */
    private long serverTime = 0;
    /**
     * Set before the bind dialog opens and cleared by either of its buttons, so ticks that arrive
     * while it is open do not stack another dialog.
     */
    private boolean authDialogShowing = false;
    /**
     * This class only ever sets it to true, so one task instance shows the blocking dialog at most
     * once.
     */
    private boolean antiAddictionShowing = false;

    @Override
    public void run() {
        OMLog.log("检查防沉迷");
        if (MeltatecGameSdk.getInstance().isForeground()) {
            // The server is queried only while isForeground() holds. Otherwise the stored server time is
            // cleared.
            OMDataManager.getInstance().addictionTime(serverTime, new com.meltatec.sdk.open.callback.OMSuccessCallback<OMAddictionTimeBean>() {
                @Override
                public void onSuccess(OMAddictionTimeBean bean) {

                    addictionTimeBean = bean;
                    // Kept so that the next tick sends the server's own time back.
                    serverTime = addictionTimeBean.getServerTime();

                    // Falls back to an empty string when the reply has no message; only the
                    // blocking dialog uses it.
                    String msg = addictionTimeBean == null || TextUtils.isEmpty(addictionTimeBean.getMessage()) ? "" : addictionTimeBean.getMessage();

                    // Replies only lead to UI when a user is logged in and anti-addiction is
                    // enabled in the config; otherwise they just update the stored fields.
                    if (com.meltatec.sdk.config.SdkConfig.getInstance().isLoggedIn() && com.meltatec.sdk.config.SdkConfig.getInstance().isAntiAddiction()) {
                        Activity activity = MeltatecGameSdk.getInstance().getCurrentActivity();
                        if (activity != null) {
                            // Code 40010 leads to the real-name verification prompt.
                            if (addictionTimeBean.getCode() == 40010) {
                                OMLog.log("需要打开实名认证");

                                // Returns from the whole callback, so nothing is shown while a
                                // person-center screen is on top.
                                if (isPersonCenterShowing()) {
                                    OMLog.log("当前打开这个人中心，不提示。");
                                    return;
                                }
                                // Shown only for users whose authentication status is 0, and only
                                // when no bind dialog is already pending.
                                if (!authDialogShowing && com.meltatec.sdk.config.SdkConfig.getInstance().getUserBean().getAuthentication_status() == 0) {

                                    authDialogShowing = true;

                                    AceDialogHelper.showBindRealNameDialog(activity, new AceDialogCallback() {
                                        @Override
                                        public void onClick(GarnoNorDialog dialog) {

                                            // The verification screen is opened with canBack
                                            // false.
                                            Intent intent = new Intent(activity, OMVerifiedUserActivity.class);
                                            intent.putExtra("canBack", false);
                                            activity.startActivity(intent);
                                            authDialogShowing = false;
                                        }
                                    }, new AceDialogCallback() {
                                        @Override
                                        public void onClick(GarnoNorDialog dialog) {
                                            // The second button clears the flag and then closes
                                            // every activity.
                                            authDialogShowing = false;
                                            MeltatecGameSdk.getInstance().finishAllActivities();
                                        }
                                    });

                                }
                            } else if (addictionTimeBean.getCode() == 1) {
                                //正常游戏不作处理
                                OMLog.log("可正常游戏");
                            } else if (addictionTimeBean.getCode() == 40013) {
                                OMLog.log("未实名认证玩家剩余10分钟");
                                // Codes 40013 and 40014 each show a toast with a different string
                                // resource, and they do so again on every tick that returns the
                                // same code.
                                AceToast.show(ResourcesUtil.getStringId(Utils.getApp(), "m_verified_tip20"));
                            } else if (addictionTimeBean.getCode() == 40014) {
                                OMLog.log("实名认证玩家剩余10分钟");
                                AceToast.show(ResourcesUtil.getStringId(Utils.getApp(), "m_verified_tip21"));
                            } else if (addictionTimeBean.getCode() == 40011 || addictionTimeBean.getCode() == 40006
                                    || addictionTimeBean.getCode() == 40007 || addictionTimeBean.getCode() == 40008
                                    || addictionTimeBean.getCode() == 40015) {
                                OMLog.log("根据防沉迷系统检测，您今日将无法登录游戏。请合理安排游戏时间，劳逸结合。");

                                // All five blocking codes share one dialog, guarded by the flag.
                                if (!antiAddictionShowing) {
                                    antiAddictionShowing = true;
                                    AceDialogHelper.showAntiAddictionDialog(activity, msg, new AceDialogCallback() {
                                        @Override
                                        public void onClick(GarnoNorDialog dialog) {
                                            MeltatecGameSdk.getInstance().finishAllActivities();
                                        }
                                    }, new AceDialogCallback() {
                                        @Override
                                        public void onClick(GarnoNorDialog dialog) {
                                            // The second button reopens the login screen instead
                                            // of closing the app.
                                            SdkNavigator.openLogin(activity, true, true);
                                        }
                                    });
                                }
                            }
                        }
                    }
                }
            });
        } else {
            // Resets the time sent with the next query; no request is made in the background.
            serverTime = 0;
        }

    }

    /**
     * Checks the activity returned by getTopActivity(), not the one used for dialogs above.
     */
    public boolean isPersonCenterShowing() {
        // Returns true when the top activity's class name from getLocalClassName begins with the
        // person UI package, for example OMVerifiedUserActivity.
        Activity activity = MeltatecGameSdk.getInstance().getTopActivity();
        if (activity != null) {
            String personCls = "com.meltatec.sdk.ui.person";
            String activityCls = activity.getLocalClassName();
            if (activityCls.startsWith(personCls)) {
                return true;
            }
        }
        return false;
    }
}
