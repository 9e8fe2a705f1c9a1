/*
 * Declares an ad service that is set up with a context and debug flag, given an activity and event
 * listener, and then shows reward videos.
 */
package com.meltatec.omgbase.applovin;

import android.app.Activity;
import android.content.Context;

import com.meltatec.omgbase.base.IService;

public interface IApplovinService extends IService {

    void init(Context context, boolean isDebug);

    void initActivity(Activity activity, IApplovinEventListener eventListener);

    boolean isRewardVideoAvailable();

    void showRewardVideo(IApplovinRewardListener rewardListener);

    void openAdTest(Activity activity);
}
