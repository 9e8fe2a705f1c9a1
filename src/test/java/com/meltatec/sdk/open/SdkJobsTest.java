package com.meltatec.sdk.open;

import static hk.garnonor.td.example.GameTestSupport.await;
import static hk.garnonor.td.example.GameTestSupport.click;
import static hk.garnonor.td.example.GameTestSupport.id;
import static hk.garnonor.td.example.GameTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;

import androidx.work.WorkManager;

import com.adjust.sdk.Adjust;
import com.meltatec.omgbase.OMProvider;
import com.meltatec.omgbase.utils.AppUtils;
import com.meltatec.omgthinkingdata.ThinkingDataServiceImpl;
import com.meltatec.sdk.config.SdkConfig;
import com.meltatec.sdk.work.BackgroundTasks;
import com.meltatec.sdk.work.MUploadTokenWorker;
import com.meltatec.stub.server.StandInServer;
import com.sun.net.httpserver.HttpContext;

import hk.garnonor.td.example.ExampleGameActivity;
import hk.garnonor.td.example.GameTestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Clock;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.List;
import java.util.Map;

/**
 * The SDK's non-screen jobs, called as the game calls them, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameTestSupport.App.class)
public class SdkJobsTest {

    /**
     * Returns the id of the visitor account just created, so the test can look up what the server
     * recorded for it.
     */
    private static String login(ExampleGameActivity game) {
        GameTestSupport.visitorLogin(game, false);
        return MeltatecSdKApi.getCurrentUser().getId();
    }

    /**
     * Queuing is detected from log text: an event counts as queued once a message tagged "Adjust"
     * contains the token in this form.
     */
    private static boolean adjustQueued(String eventToken) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Adjust")) {
            if (item.msg.contains("(event'" + eventToken + "')")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the run attempt count of the first work entry tagged with the worker's class name. Any
     * failure of the lookup, including no entry at all, fails the test through the wrapped
     * exception.
     */
    private static int tokenWorkerRuns() {
        try {
            return WorkManager.getInstance(RuntimeEnvironment.getApplication())
                    .getWorkInfosByTag(MUploadTokenWorker.class.getName()).get().get(0).getRunAttemptCount();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A share logged before the SDK starts is kept, then sent with res/raw/omgsdk_event's Adjust name. */
    private static void shareLoggedBeforeStartReachesAdjust() {
        // A fresh Adjust that may start (INTERNET granted) but queues for its server, sending nothing.
        ReflectionHelpers.setStaticField(Adjust.class, "defaultInstance", null);
        // Offline mode keeps the queued event from being sent, so the log check is the only sign
        // it reached Adjust.
        Adjust.setOfflineMode(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        try {
            GameTestSupport.openGame();
            Bundle share = new Bundle();
            share.putString("share_platform", "wx");
            MeltatecSdKApi.logCommon("sdk_share", share);
            // Agreeing to the privacy dialog is what starts the SDK, so the share above was logged
            // before start and can only be sent after this tap.
            click(ShadowDialog.getLatestDialog().findViewById(id("dialog_button1")));
            await(() -> adjustQueued("sh0001"));
        } finally {
            // Tearing down and clearing the static instance keeps this Adjust from carrying over
            // into the next test.
            Adjust.getDefaultInstance().teardown();
            ReflectionHelpers.setStaticField(Adjust.class, "defaultInstance", null);
        }
    }

    @Test
    public void eventLoggedBeforeStartIsSentWhenTheEventUpdateFails() {
        // Makes the server's options request fail with status 500 and no body; the share must
        // still reach Adjust under its bundled event name.
        HttpContext failing = StandInServer.server().createContext("/option/game_app/options/v2", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        try {
            shareLoggedBeforeStartReachesAdjust();
        } finally {
            // Removing the route in finally keeps the failing handler from reaching later tests.
            StandInServer.server().removeContext(failing);
        }
    }

    @Test
    public void eventReachesAdjustUnderItsConfiguredNameAndThinkingDataKeepsIt() throws Exception {
        shareLoggedBeforeStartReachesAdjust();

        // The properties arrive as a JSON string; the last recorded ThinkingData event must carry
        // them, plus the package name the SDK adds.
        MeltatecSdKApi.thinkingEvent("level_up", "{\"level\":\"5\"}");
        List<JSONObject> events = ((ThinkingDataServiceImpl) OMProvider.getInstance().getThinkingDataService()).getEvents();
        JSONObject event = events.get(events.size() - 1);
        assertEquals("level_up", event.getString("event"));
        assertEquals("5", event.getJSONObject("properties").getString("level"));
        assertEquals("hk.garnonor.td", event.getJSONObject("properties").getString("omgsdk_package_name"));
    }

    @Test
    public void roleInfoIsStoredAndEnterGameAndUploadUserInfoSendIt() {
        String userId = login(GameTestSupport.startGame());
        MeltatecSdKApi.createRole("s1", "r1", "1", "0", "Hero");
        MeltatecSdKApi.roleLevelUp("s1", "r1", "2", "0", "Hero");
        // A level-up with an empty server id is not stored, so the level stays "2" from the call
        // above.
        MeltatecSdKApi.roleLevelUp("", "r1", "9", "0", "Hero");
        assertEquals("2", SdkConfig.getInstance().getGameUserInfo().getPlayerLevel());
        settle(300);
        // createRole and roleLevelUp only store the role locally, so after 300 ms the server still
        // has no level for this user.
        assertNull(StandInServer.reported(userId).get("player_level"));

        // enterGame both stores the account id and reports the role, so the server's level becomes
        // "3".
        MeltatecSdKApi.enterGame("s1", "r1", "3", "1", "Hero", "100", "10", "a1");
        assertEquals("a1", SdkConfig.getInstance().getGameUserInfo().getAccountId());
        await(() -> "3".equals(StandInServer.reported(userId).get("player_level")));
        // uploadUserInfo reports again: level "4" and the role name must both reach the server.
        MeltatecSdKApi.uploadUserInfo("s1", "r1", "4", "1", "Hero");
        await(() -> "4".equals(StandInServer.reported(userId).get("player_level")));
        assertEquals("Hero", StandInServer.reported(userId).get("player_name"));
    }

    @Test
    public void tokenWorkerWaitsForAdjustThenUploadsPushTokensAndServerDeviceGrades() {
        // No GPU or CPU entry matches here: the level is the memory's, "Max" in the bundled grades.
        ExampleGameActivity game = GameTestSupport.startGame();
        assertEquals(3, MeltatecSdKApi.getDeviceLevel("Mali-T720"));
        String userId = login(game);

        // The login enqueued the worker; Adjust has no id yet, so it is retried and sends nothing.
        await(() -> tokenWorkerRuns() == 1);
        assertFalse(StandInServer.reported(userId).containsKey("push_token_2"));

        // A game built without the Adjust module: the push tokens go up at once.
        OMProvider.getInstance().register("adjust_service", null);
        // A null context makes the upload fall back to the application context.
        BackgroundTasks.getInstance().enqueueTokenUpload(null);
        await(() -> StandInServer.reported(userId).containsKey("push_token_1")
                && StandInServer.reported(userId).containsKey("push_token_2"));
        Map<String, String> reported = StandInServer.reported(userId);
        // push_token_2 must hold the token from getJiguangService, and push_token_1 the one from
        // getFirebaseService.
        assertEquals(OMProvider.getInstance().getJiguangService().getPushToken(RuntimeEnvironment.getApplication()),
                reported.get("push_token_2"));
        String[] firebase = new String[1];
        OMProvider.getInstance().getFirebaseService().getPushToken(token -> firebase[0] = token);
        assertEquals(firebase[0], reported.get("push_token_1"));
        // The worker also fetched the server's grades ("Max" 2).
        await(() -> MeltatecSdKApi.getDeviceLevel("Mali-T720") == 2);
    }

    @Test
    public void addictionCheckAsksAToutiaoPlayerWithoutRealNameToVerify() {
        ExampleGameActivity game = GameTestSupport.startGame();
        // A Toutiao login has no real-name form; its screen starts the periodic check, and the server answers 40010.
        MeltatecSdKApi.startToutiaoLogin("tt-open-unverified");
        // The login screen the call requests is started from the game by next(game) once the call
        // has had 50 ms to ask for it.
        settle(50);
        GameTestSupport.next(game);
        String prompt = game.getString(game.getResources().getIdentifier("m_dialog_real_name_message", "string", game.getPackageName()));
        // Polls until the newest dialog has a message view showing the real-name prompt; a missing
        // dialog or message view just means another round.
        await(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView message = dialog == null ? null : dialog.findViewById(id("dialog_message"));
            return message != null && prompt.equals(message.getText().toString());
        });
    }

    @Test
    public void addictionCheckTellsAMinorThatTenMinutesAreLeft() {
        // Friday 20:55 Beijing time: the last ten minutes of a minor's play hour (40014).
        StandInServer.setClock(Clock.fixed(Instant.parse("2026-12-18T12:55:00Z"), ZoneOffset.UTC));
        try {
            ExampleGameActivity game = GameTestSupport.startGame();
            // The visitor passes the real-name form with this number, and the play-time dialog
            // that follows shows the account is treated as a minor's.
            GameTestSupport.realName(GameTestSupport.visitorLogin(game, false), "110101201501011234");
            // The login tells a minor of the play-time rules first.
            await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            click(ShadowDialog.getLatestDialog().findViewById(id("dialog_button1")));
            String tip = game.getString(game.getResources().getIdentifier("m_verified_tip21", "string", game.getPackageName()));
            // The ten-minute warning arrives as a toast, not a dialog.
            await(() -> tip.equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            StandInServer.setClock(null);
        }
    }

    @Test
    public void gameOptionsComeFromTheServerAndTheChannelFromTheSettings() {
        GameTestSupport.startGame();
        // The options load asynchronously after start, so the test waits for a non-empty object
        // first.
        await(() -> MeltatecSdKApi.getGameOptions().length() > 0);
        assertEquals(AppUtils.getAppVersionName(), MeltatecSdKApi.getGameOptions().optString("game_version"));
        // The channel is read from the local settings, not from the server's options.
        assertEquals("official", MeltatecSdKApi.getAppChannel());
    }
}
