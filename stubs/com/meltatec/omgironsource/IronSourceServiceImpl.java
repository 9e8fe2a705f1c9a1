// Stand-in for the ironSource module (rewarded video), loaded by name by OMProvider.
package com.meltatec.omgironsource;

import android.app.Activity;
import android.content.Context;

import com.meltatec.omgbase.ironsource.IIronSourceRewardListener;
import com.meltatec.omgbase.ironsource.IIronSourceService;

public class IronSourceServiceImpl implements IIronSourceService {

    private String userId;

    @Override
    public void init(Context context, boolean isDebug) {
    }

    /** The token is the user id the ads are shown for. */
    @Override
    public void initIronSource(Activity activity, String token) {
        userId = token;
    }

    /** No ad network stands behind the stand-in, so no ad is ever loaded and nothing is shown. */
    @Override
    public void showIronSource(IIronSourceRewardListener rewardListener) {
    }

    @Override
    public boolean isRewardedVideoAvailable() {
        return false;
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public boolean isInit() {
        return userId != null;
    }
}
