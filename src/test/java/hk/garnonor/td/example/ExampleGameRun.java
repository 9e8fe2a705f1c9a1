package hk.garnonor.td.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.arch.lifecycle.ProcessLifecycleOwnerInitializer;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Checkable;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.meltatec.omgbase.config.AppConfig;
import com.meltatec.sdk.open.MeltatecSdKApi;
import com.meltatec.stub.server.StandInServer;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the example game under Robolectric against the stand-in server, plays it as a player would
 * (privacy answer, visitor login) and prints what the game receives:
 * mvn -B test -Dtest=ExampleGameRun
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleGameRun.RunApplication.class)
public class ExampleGameRun {

    /**
     * The example game with the SDK pointed at the stand-in server before the SDK starts.
     */
    public static class RunApplication extends ExampleApplication {
        @Override
        public void onCreate() {
            AppConfig.saveSdkConfig("sdkHost", StandInServer.start());
            super.onCreate();
        }
    }

    @Test
    public void run() {
        // What a device's manifest providers do at start: WorkManager and the process lifecycle.
        WorkManager.initialize(RuntimeEnvironment.getApplication(), new Configuration.Builder().build());
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        try {
            Activity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
            settle(1000);
            print("sdkHost", AppConfig.readStringConfig("sdkHost"));

            // The privacy dialog, if the settings ask for consent: the player agrees.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                print("dialog", "privacy consent asked; the player agrees");
                click(dialog.findViewById(id("dialog_button1")));
                settle(2000);
            }
            print("privacy agreed", String.valueOf(MeltatecSdKApi.isAgreedPrivacyProtection()));

            print("app channel", MeltatecSdKApi.getAppChannel());
            print("game options", String.valueOf(MeltatecSdKApi.getGameOptions()));
            print("unique id", MeltatecSdKApi.getUniqueID());
            print("device name", MeltatecSdKApi.getDeviceName());
            print("cpu", MeltatecSdKApi.getDeviceCpuName());
            print("memory", MeltatecSdKApi.getDeviceMemory());
            print("device level", String.valueOf(MeltatecSdKApi.getDeviceLevel("Adreno (TM) 640")));
            print("notch", MeltatecSdKApi.getDeviceNotchInfo());

            // Login: the SDK opens its login screen from the game activity; run it as Android
            // would and tap visitor login if the screen offers it.
            MeltatecSdKApi.startLogin();
            settle(500);
            Intent screen = shadowOf(game).getNextStartedActivity();
            print("login screen", screen == null ? "none" : screen.getComponent().getClassName());
            if (screen != null) {
                Activity login = Robolectric.buildActivity(activityClass(screen), screen).setup().get();
                settle(2000);
                View visitor = login.findViewById(id("visitor_login_button"));
                if (visitor != null && visitor.isShown()) {
                    print("login", "the player ticks the user agreement and taps visitor login");
                    View agreement = login.findViewById(id("cb_protocol_login"));
                    if (agreement instanceof Checkable && !((Checkable) agreement).isChecked()) {
                        click(agreement);
                    }
                    click(visitor);
                    settle(5000);
                }
            }
            print("logged in", String.valueOf(MeltatecSdKApi.isLogin()));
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

    private static int id(String name) {
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
    }

    private static void click(View view) {
        if (view != null) {
            view.performClick();
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Lets server replies and posted work run on the main looper for the given time.
     */
    private static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
