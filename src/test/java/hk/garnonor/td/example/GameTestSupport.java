package hk.garnonor.td.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.arch.lifecycle.ProcessLifecycleOwnerInitializer;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Checkable;
import android.widget.EditText;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.meltatec.omgbase.config.AppConfig;
import com.meltatec.omgbase.utils.ClickUtils;
import com.meltatec.omgbase.utils.KVUtils;
import com.meltatec.sdk.helper.ShareHelper;
import com.meltatec.sdk.open.MeltatecSdKApi;
import com.meltatec.stub.server.StandInServer;
import com.netease.yofun.external.Api;
import com.telvonix.partners.yofun.SDKPlugin;
import com.telvonix.sdk.TelvoNix;
import com.telvonix.sdk.framework.config.TelvoNixConfig;
import com.telvonix.sdk.framework.proxy.plugin.PluginProxyImpl;
import com.telvonix.sdk.framework.sql.DbHelper;
import com.telvonix.stub.TelvonixRoutes;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

/**
 * Starts the example game as a fresh process would, against the stand-in server, and drives it.
 * Tests use it with @Config(application = GameTestSupport.App.class).
 */
public final class GameTestSupport {

    private GameTestSupport() {
    }

    /**
     * The example game's Application, with the SDK's and the Telvonix framework's singletons of an
     * earlier test dropped first, and the Telvonix hosts pointed at the stand-in server.
     */
    public static class App extends ExampleApplication {
        @Override
        protected void attachBaseContext(Context base) {
            // The settings store and the last tap an earlier test left.
            ((Map<?, ?>) ReflectionHelpers.getStaticField(KVUtils.class, "instances")).clear();
            ReflectionHelpers.setStaticField(ClickUtils.class, "lastClickTime", Long.MIN_VALUE / 2);
            ReflectionHelpers.setStaticField(ShareHelper.class, "initialized", false);
            ReflectionHelpers.setStaticField(com.meltatec.sdk.config.GameConfig.class, "gameOptions", null);
            Object work = ReflectionHelpers.getStaticField(com.meltatec.sdk.work.BackgroundTasks.class, "instance");
            Timer timer = work == null ? null : ReflectionHelpers.getField(work, "timer");
            if (timer != null) {
                timer.cancel();
            }
            for (String name : new String[]{"com.meltatec.sdk.open.MeltatecGameSdk", "com.meltatec.sdk.config.SdkConfig",
                    "com.meltatec.sdk.data.OMDataManager", "com.meltatec.omgbase.OMProvider",
                    "com.meltatec.omgbase.http.HttpManager", "com.meltatec.sdk.analytics.AnalyticsManager",
                    "com.meltatec.sdk.open.callback.OMCallbackManager", "com.meltatec.sdk.work.BackgroundTasks"}) {
                try {
                    ReflectionHelpers.setStaticField(Class.forName(name), "instance", null);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
            DbHelper db = ReflectionHelpers.getStaticField(DbHelper.class, "instance");
            if (db != null) {
                db.close();
            }
            for (Class<?> c : new Class<?>[]{TelvoNix.class, PluginProxyImpl.class, DbHelper.class, Api.class}) {
                ReflectionHelpers.setStaticField(c, "instance", null);
            }
            SDKPlugin.SDK_INIT_FLAG = SDKPlugin.SDK_LOGIN_FLAG = SDKPlugin.SDK_LOGOUT_FLAG = false;
            Api.setNextPaid(false);
            // Set before HttpContract first loads: it reads the hosts once.
            String host = TelvonixRoutes.install();
            TelvoNixConfig.saveSdkConfig("HD_URLV2", host);
            TelvoNixConfig.saveSdkConfig("HD_URLEVENTV2", host);
            super.attachBaseContext(base);
        }

        @Override
        public void onCreate() {
            String host = StandInServer.start();
            AppConfig.saveSdkConfig("sdkHost", host);
            AppConfig.saveSdkConfig("crmHost", host);
            super.onCreate();
        }
    }

    /** Opens the game's activity; the player agrees to the privacy dialog, which starts the SDK. */
    public static ExampleGameActivity startGame() {
        ExampleGameActivity game = openGame();
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(id("dialog_button1")));
        settle(300);
        return game;
    }

    /**
     * Launches the app from its launcher entry (the YoFun splash, then AceSplashActivity) with
     * what a device's manifest providers start, up to the game's activity; waits for the Telvonix
     * framework's init; no privacy answer yet.
     */
    public static ExampleGameActivity openGame() {
        // LifecycleDispatcher hooks only the first Application of the JVM: clear its flag.
        try {
            ((AtomicBoolean) ReflectionHelpers.getStaticField(
                    Class.forName("android.arch.lifecycle.LifecycleDispatcher"), "sInitialized")).set(false);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        ReflectionHelpers.setStaticField(androidx.work.impl.WorkManagerImpl.class, "sDelegatedInstance", null);
        ReflectionHelpers.setStaticField(androidx.work.impl.WorkManagerImpl.class, "sDefaultInstance", null);
        WorkManager.initialize(RuntimeEnvironment.getApplication(), new Configuration.Builder().build());
        Context app = RuntimeEnvironment.getApplication();
        ExampleGameActivity game = next(next(start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()))));
        await(() -> telvoNixResult(TelvoNix.INIT_SUCCESS) != null);
        return game;
    }

    /** Starts, as Android would, the next activity the given one asked for. */
    public static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("no activity started from " + from);
        }
        return start(intent);
    }

    /** Starts the activity the intent names, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            // A screen that finished itself at once (a splash) goes on to be destroyed.
            if (controller.get().isFinishing()) {
                controller.pause().stop().destroy();
            }
            settle(100);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the game and logs in as a visitor; verified: the player also passes the real-name check (an adult). */
    public static ExampleGameActivity loginAsVisitor(boolean verified) {
        ExampleGameActivity game = startGame();
        visitorLogin(game, verified);
        return game;
    }

    /** Logs in as a visitor on the login screen the game opens; returns that screen. */
    public static Activity visitorLogin(Activity game, boolean verified) {
        UnityPlayer.clearMessages();
        Activity login = open(game, MeltatecSdKApi::startLogin);
        Checkable agreement = login.findViewById(id("cb_protocol_login"));
        if (!agreement.isChecked()) {
            agreement.toggle();
        }
        click(login, "visitor_login_button");
        await(MeltatecSdKApi::isLogin);
        if (verified) {
            realName(login, "110101199001011234");
            await(() -> unity("OMGLogin") != null);
        }
        return login;
    }

    /** Fills and sends the real-name form the login screen shows, with this identity number. */
    public static void realName(Activity login, String idCard) {
        await(() -> login.findViewById(id("verified_submit_button")) != null);
        ((EditText) login.findViewById(id("verify_name_edittext"))).setText("Li Lei");
        ((EditText) login.findViewById(id("verify_card_number_edittext"))).setText(idCard);
        click(login, "verified_submit_button");
    }

    /** Runs an SDK call and starts, from the game, the activity it opens. */
    public static <T extends Activity> T open(Activity game, Runnable call) {
        call.run();
        settle(50);
        return next(game);
    }

    /** The last message of this callback type the game handed to Unity, or null. */
    public static String unity(String callbackType) {
        String found = null;
        for (String[] m : UnityPlayer.receivedMessages()) {
            if (m[2].contains("\"callbackType\":\"" + callbackType + "\"")) {
                found = m[2];
            }
        }
        return found;
    }

    public static int id(String name) {
        Context app = RuntimeEnvironment.getApplication();
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    /** The data of the last Telvonix result of this code that the game logged, or null. */
    public static JSONObject telvoNixResult(int code) {
        JSONObject found = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(ExampleGameActivity.TAG)) {
            try {
                JSONObject result = new JSONObject(item.msg.substring(item.msg.indexOf('{')));
                if (result.getInt("code") == code) {
                    found = result.getJSONObject("data");
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return found;
    }

    /** A tap half a second after the last one, past the screens' double-click guard; only on a shown view. */
    public static void click(Activity activity, String viewId) {
        click(activity.findViewById(id(viewId)));
    }

    public static void click(View view) {
        if (!view.isShown()) {
            throw new AssertionError("not shown, no player can tap it: " + view);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        view.performClick();
        settle(50);
    }

    /** Runs the main looper until the condition holds (server replies arrive on other threads). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            settle(20);
        }
    }

    /** Lets server replies and posted work run on the main looper for the given time. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
    }
}
