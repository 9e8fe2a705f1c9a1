/*
 * Checks the game's start-up. Before privacy consent the SDK does not start its share service, and
 * after consent a visitor login sends the login message to Unity. The SDK tracks the current and
 * top activities and whether the app is in the foreground. Exiting through the SDK closes its own
 * screens and then the game through the exit callback the game registered.
 */
package hk.garnonor.td.example;

import static hk.garnonor.td.example.GameTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.os.Looper;

import androidx.test.platform.app.InstrumentationRegistry;

import com.meltatec.omgbase.OMProvider;
import com.meltatec.sdk.open.MeltatecGameSdk;
import com.meltatec.sdk.open.MeltatecSdKApi;
import com.meltatec.sdk.open.bean.OMUser;
import com.meltatec.sdk.ui.login.OMLoginActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameTestSupport.App.class)
public class GameStartTest {

    @Test
    public void startsBehindConsent() {
        // openGame stops before the privacy answer, so the SDK has not started its share service.
        GameTestSupport.openGame();
        assertFalse(MeltatecSdKApi.isAgreedPrivacyProtection());
        assertTrue(OMProvider.getInstance().getShareService() == null);
    }

    @Test
    public void startsAfterConsentAndVisitorLoginReachesUnity() throws Exception {
        ExampleGameActivity game = GameTestSupport.startGame();
        assertTrue(MeltatecSdKApi.isAgreedPrivacyProtection());
        assertTrue(OMProvider.getInstance().getShareService() != null);

        GameTestSupport.visitorLogin(game, true);
        // visitorLogin clears Unity's messages first, so the first message is this login's.
        String[] message = UnityPlayer.receivedMessages().get(0);
        JSONObject json = new JSONObject(message[2]);
        OMUser user = MeltatecSdKApi.getCurrentUser();
        assertEquals("OnOMGAndroidCallback", message[1]);
        assertEquals("OMGLogin", json.getString("callbackType"));
        assertEquals(0, json.getInt("status"));
        // The data joins the user id, token, a fixed game value and the bind state with "|".
        assertEquals(user.getId() + "|" + user.getToken() + "|1001|" + user.getIsBind(), json.getString("data"));
    }

    @Test
    public void tracksScreensAndForegroundAndExitsThroughTheCallback() {
        ExampleGameActivity game = GameTestSupport.startGame();
        assertSame(game, MeltatecGameSdk.getInstance().getCurrentActivity());
        MeltatecSdKApi.startLogin();
        settle(50);
        // The login activity is built from the recorded intent here, rather than through
        // GameTestSupport.start. The controller is kept so the test can pause, stop and resume it.
        ActivityController<OMLoginActivity> login = Robolectric.buildActivity(OMLoginActivity.class,
                shadowOf(game).getNextStartedActivity()).setup();
        // The newest resumed screen becomes the top activity while the game stays the current one.
        assertSame(login.get(), MeltatecGameSdk.getInstance().getTopActivity());

        // The player leaves the app and comes back to the login screen.
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(game);
        instrumentation.callActivityOnStop(game);
        login.pause().stop();
        // The clock is moved a second on before the check. With both screens stopped, the SDK then
        // reports the app as in the background.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(MeltatecGameSdk.getInstance().isForeground());
        // Bringing one screen back is enough to report the foreground again.
        login.start().resume();
        assertTrue(MeltatecGameSdk.getInstance().isForeground());

        // The game was open before the SDK started; the exit callback it registered closes it.
        MeltatecSdKApi.exitApp();
        assertTrue(login.get().isFinishing());
        assertNull(MeltatecGameSdk.getInstance().getTopActivity());
        assertTrue(game.isFinishing());
    }
}
