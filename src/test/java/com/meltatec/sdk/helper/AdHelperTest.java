/*
 * Drives rewarded video, and the service from getIronSourceService, through the public
 * MeltatecSdKApi inside the example game. Both stay off until a visitor has logged in. A reward
 * video is shown by showRewardVideo, and its outcome arrives on the registered MAdCallback, which
 * show() waits for. One loaded ad gives one reward, and the next show fails.
 */
package com.meltatec.sdk.helper;

import static hk.garnonor.td.example.GameTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.meltatec.omgapplovin.ApplovinServiceImpl;
import com.meltatec.omgbase.OMProvider;
import com.meltatec.sdk.open.MeltatecSdKApi;
import com.meltatec.sdk.open.bean.MRewardRequestBean;
import com.meltatec.sdk.open.bean.MRewardResultBean;
import com.meltatec.sdk.open.callback.MAdCallback;

import hk.garnonor.td.example.ExampleGameActivity;
import hk.garnonor.td.example.GameTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameTestSupport.App.class)
public class AdHelperTest {

    /** What the game's ad callback heard: "reward", or the fail result's code. */
    private String heard;

    private String show(MRewardRequestBean request) {
        // heard is cleared first so that await waits for this show's callback, not a value left by
        // the previous one.
        heard = null;
        MeltatecSdKApi.showRewardVideo(request);
        await(() -> heard != null);
        return heard;
    }

    @Test
    public void rewardedVideoRewardsOnceLoaded() {
        ExampleGameActivity game = GameTestSupport.startGame();
        MRewardRequestBean request = new MRewardRequestBean();
        MeltatecSdKApi.registerAdCallback(new MAdCallback() {
            @Override
            public void onRewardSuccess(MRewardRequestBean r) {
                // The identity comparison checks that the callback gets back the very request
                // object that was shown.
                heard = r == request ? "reward" : "other request";
            }

            @Override
            public void onRewardFail(MRewardRequestBean r, MRewardResultBean result) {
                heard = r == request ? "fail " + result.getCode() : "other request";
            }
        });
        MeltatecSdKApi.initAdmob();
        ApplovinServiceImpl.loadAd(10, "gold");
        // no player yet: no video
        assertFalse(MeltatecSdKApi.isRewardedVideoAvailable());
        // Without a logged-in player the show fails with result code 1. After the one reward, a
        // further show fails with code 2.
        assertEquals("fail 1", show(request));

        GameTestSupport.visitorLogin(game, true);
        // initAdmob is called again after login, because the call made before login left no video
        // available.
        MeltatecSdKApi.initAdmob();
        assertTrue(MeltatecSdKApi.isRewardedVideoAvailable());
        assertEquals("reward", show(request));
        // the ad was used up
        assertFalse(MeltatecSdKApi.isRewardedVideoAvailable());
        assertEquals("fail 2", show(request));
    }

    @Test
    public void ironSourceStartsForLoggedInPlayer() {
        ExampleGameActivity game = GameTestSupport.startGame();
        MeltatecSdKApi.initIronSource();
        // Init before login leaves the service not initialized; the same call after visitorLogin
        // starts it.
        assertFalse(OMProvider.getInstance().getIronSourceService().isInit());
        GameTestSupport.visitorLogin(game, true);
        MeltatecSdKApi.initIronSource();
        assertTrue(OMProvider.getInstance().getIronSourceService().isInit());
    }
}
