/*
 * Plays the example game from its launcher entry as a player would, printing each step and value
 * the game or SDK returns. The player agrees to privacy, device queries run, then a visitor login
 * with real-name form, a partner login and back to quit. Each step waits on the state the previous
 * one leaves behind. Whatever happens, it ends by listing every message handed to Unity.
 */
package hk.garnonor.td.example;

import static hk.garnonor.td.example.GameTestSupport.click;
import static hk.garnonor.td.example.GameTestSupport.id;

import android.app.Activity;

import com.meltatec.omgbase.config.AppConfig;
import com.meltatec.sdk.open.MeltatecSdKApi;
import com.telvonix.sdk.TelvoNix;
import com.telvonix.sdk.framework.proxy.plugin.PluginProxyImpl;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the example game under Robolectric against the stand-in server, launched from its launcher
 * entry, plays it as a player would (privacy answer, visitor login, real-name form, a YoFun partner
 * login, back to quit) and prints what the game receives:
 * mvn -B test -Dtest=ExampleGameRun
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameTestSupport.App.class)
public class ExampleGameRun {

    @Test
    public void run() {
        // The finally block prints Unity's messages even when a step fails, so a broken run still
        // shows how far it got.
        try {
            ExampleGameActivity game = GameTestSupport.openGame();
            print("launched", "YoFun splash -> AceSplashActivity -> " + game.getClass().getName());
            print("sdkHost", AppConfig.readStringConfig("sdkHost"));
            print("telvonix init", "INIT_SUCCESS " + GameTestSupport.telvoNixResult(TelvoNix.INIT_SUCCESS));
            print("dialog", "privacy consent asked; the player agrees");
            // openGame leaves the privacy dialog open, and dialog_button1 is the agreement.
            click(ShadowDialog.getLatestDialog().findViewById(id("dialog_button1")));
            // A full second lets the SDK start-up that follows consent finish before the device
            // queries run.
            GameTestSupport.settle(1000);
            print("privacy agreed", String.valueOf(MeltatecSdKApi.isAgreedPrivacyProtection()));

            print("app channel", MeltatecSdKApi.getAppChannel());
            print("game options", String.valueOf(MeltatecSdKApi.getGameOptions()));
            print("unique id", MeltatecSdKApi.getUniqueID());
            print("device name", MeltatecSdKApi.getDeviceName());
            print("cpu", MeltatecSdKApi.getDeviceCpuName());
            print("memory", MeltatecSdKApi.getDeviceMemory());
            // The device level is computed from the GPU name given here.
            print("device level", String.valueOf(MeltatecSdKApi.getDeviceLevel("Adreno (TM) 640")));
            print("notch", MeltatecSdKApi.getDeviceNotchInfo());

            print("login", "the player ticks the user agreement, taps visitor login and fills the real-name form");
            // Passing true also submits the real-name form and waits for the login message to
            // Unity.
            Activity login = GameTestSupport.visitorLogin(game, true);
            print("login screen", login.getClass().getName());
            print("logged in", String.valueOf(MeltatecSdKApi.isLogin()));

            print("telvonix", "the game asks for a YoFun partner login");
            // The partner login goes through the same proxy a host game calls. Its result is read
            // from the game's log.
            PluginProxyImpl.getInstance().login();
            GameTestSupport.await(() -> GameTestSupport.telvoNixResult(TelvoNix.LOGIN_SUCCESS) != null);
            print("telvonix login", String.valueOf(GameTestSupport.telvoNixResult(TelvoNix.LOGIN_SUCCESS)));

            print("back", "the player presses back; YoFun quits");
            // Back is handed to the partner's quit flow. The EXIT_GAME result then finishes the
            // game.
            game.onBackPressed();
            GameTestSupport.await(() -> GameTestSupport.telvoNixResult(TelvoNix.EXIT_GAME) != null);
            print("telvonix EXIT_GAME; game finishing", String.valueOf(game.isFinishing()));
        } finally {
            System.out.println("== Unity received " + UnityPlayer.receivedMessages().size() + " message(s)");
            for (String[] m : UnityPlayer.receivedMessages()) {
                System.out.println("   " + m[0] + "." + m[1] + ": " + m[2]);
            }
        }
    }

    private static void print(String what, String value) {
        System.out.println("== " + what + ": " + value);
    }
}
