/*
 * Declares a rewarded-video ad service: it is set up with a context and debug flag, initialised
 * for an activity with a token, shown with a reward listener, and told of the activity's resume
 * and pause.
 */
package com.meltatec.omgbase.ironsource;

import android.app.Activity;
import android.content.Context;

import com.meltatec.omgbase.base.IService;

public interface IIronSourceService extends IService {

    void init(Context context, boolean isDebug);

    /**
     * ironSource 初始化
     */
    void initIronSource(Activity activity, String token);

    /**
     * 展示激励视频
     */
    void showIronSource(IIronSourceRewardListener rewardListener);

    /**
     * 激励视频是否可用
     *
     * @return 是否可用
     */
    boolean isRewardedVideoAvailable();

    /**
     * ironSource 恢复
     */
    void onResume(Activity activity);

    /**
     * ironSource 暂停
     */
    void onPause(Activity activity);

    boolean isInit();
}
