// Stand-in for the AppLovin MAX module (rewarded video), loaded by name by OMProvider.
package com.meltatec.omgapplovin;

import android.app.Activity;
import android.content.Context;

import com.meltatec.omgbase.applovin.IApplovinEventListener;
import com.meltatec.omgbase.applovin.IApplovinRewardListener;
import com.meltatec.omgbase.applovin.IApplovinService;

public class ApplovinServiceImpl implements IApplovinService {

    private static boolean loaded;
    private static int rewardAmount;
    private static String rewardLabel;
    private boolean initialized;

    /**
     * Test hook: an ad is loaded; watching it gives rewardAmount of rewardLabel, or fails when
     * rewardLabel is null. The ad is used up when shown.
     */
    public static void loadAd(int amount, String label) {
        loaded = true;
        rewardAmount = amount;
        rewardLabel = label;
    }

    @Override
    public void init(Context context, boolean isDebug) {
    }

    @Override
    public void initActivity(Activity activity, IApplovinEventListener eventListener) {
        initialized = activity != null;
    }

    @Override
    public boolean isRewardVideoAvailable() {
        return initialized && loaded;
    }

    @Override
    public void showRewardVideo(IApplovinRewardListener rewardListener) {
        // No AppLovin ad plays and eventListener is never called; the result comes at once from
        // loadAd, and the ad is spent even when not ready.
        boolean ready = isRewardVideoAvailable();
        loaded = false;
        if (ready && rewardLabel != null) {
            rewardListener.onRewardVideoSuccess(rewardAmount, rewardLabel);
        } else {
            rewardListener.onRewardVideoFail();
        }
    }

    @Override
    public void openAdTest(Activity activity) {
    }
}
