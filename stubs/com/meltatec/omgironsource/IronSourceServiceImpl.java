// Stand-in for the ironSource module (rewarded video), loaded by name by OMProvider.
package com.meltatec.omgironsource;

import android.app.Activity;
import android.content.Context;

import com.meltatec.omgbase.ironsource.IIronSourceRewardListener;
import com.meltatec.omgbase.ironsource.IIronSourceService;

public class IronSourceServiceImpl implements IIronSourceService {

    private static boolean loaded;
    private String userId;

    /** Test hook: an ad is loaded (or not); it is used up when shown. */
    public static void setLoaded(boolean isLoaded) {
        loaded = isLoaded;
    }

    @Override
    public void init(Context context, boolean isDebug) {
    }

    /** The token is the user id the ads are shown for. */
    @Override
    public void initIronSource(Activity activity, String token) {
        userId = token;
    }

    /** The listener has no members yet, so the outcome is only that the ad is used up. */
    @Override
    public void showIronSource(IIronSourceRewardListener mrListener) {
        loaded = false;
    }

    @Override
    public boolean isRewardedVideoAvailable() {
        return isInit() && loaded;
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
