/*
 * Drives the upgrade check with a saved latest version code and records what the game's callback
 * hears. check resets the shared heard string, stores the code and starts the check. It then lets
 * queued work run for 50 ms before reading the result, so each call's answer does not depend on
 * the one before it.
 */
package com.meltatec.sdk.helper;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;

import com.meltatec.omgbase.config.AppConfig;
import com.meltatec.omgbase.upgrade.OMUpgradeCallback;
import com.meltatec.sdk.open.MeltatecSdKApi;

import hk.garnonor.td.example.GameTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameTestSupport.App.class)
public class UpgradeHelperTest {

    /** What the game's callback heard: "not new", "failed <code>", or nothing. */
    private String heard = "";
    private final OMUpgradeCallback callback = new OMUpgradeCallback() {
        @Override
        public void onUpgradeFailed(int code, String msg) {
            // Appends rather than assigns, so if one check fired both callbacks the two texts
            // would show up joined.
            heard += "failed " + code;
        }

        @Override
        public void onUpgradeNotNew() {
            heard += "not new";
        }
    };

    private String check(FragmentActivity activity, String latestVersionCode) {
        heard = "";
        AppConfig.saveSdkConfig("upgradeVersionCode", latestVersionCode);
        MeltatecSdKApi.checkUpgrade(activity, callback);
        GameTestSupport.settle(50);
        return heard;
    }

    @Test
    public void gameHearsWhetherNewerVersionExists() {
        GameTestSupport.startGame();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // the app's versionCode is 1
        assertEquals("not new", check(activity, "1"));
        // a newer version: the upgrade module takes over, the game hears nothing
        assertEquals("", check(activity, "2"));
        // A null activity makes the check report failure code -1, even though a newer version
        // exists.
        assertEquals("failed -1", check(null, "2"));
    }
}
