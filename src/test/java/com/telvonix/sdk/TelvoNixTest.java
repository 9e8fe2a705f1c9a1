package com.telvonix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.TextView;

import com.meltatec.sdk.open.MeltatecSdKApi;
import com.meltatec.sdk.open.codenine.AceSplashActivity;
import com.netease.yofun.external.Api;
import com.netease.yofun.plugin.SplashActivity;
import com.telvonix.partners.yofun.SDKPlugin;
import com.telvonix.sdk.framework.config.TelvoNixConfig;
import com.telvonix.sdk.framework.controller.SdkCallback;
import com.telvonix.sdk.framework.controller.SdkController;
import com.telvonix.sdk.framework.model.AcePayParam;
import com.telvonix.sdk.framework.proxy.plugin.PluginProxyImpl;
import com.telvonix.sdk.framework.sql.DbHelper;
import com.telvonix.sdk.framework.ui.dialog.AceTipExitDialog;
import com.telvonix.sdk.framework.util.SharedPreferencesUtil;
import com.telvonix.stub.TelvonixRoutes;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The Telvonix framework and its YoFun plugin, driven through PluginProxyImpl as a host game
 * does, against the stand-in Telvonix server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TelvoNixTest.HostApp.class)
public class TelvoNixTest {

    /** A host game's Application. Each one stands for a new process, so the kept statics are reset. */
    public static class HostApp extends Application {
        @Override
        protected void attachBaseContext(Context base) {
            super.attachBaseContext(base);
            DbHelper db = ReflectionHelpers.getStaticField(DbHelper.class, "instance");
            if (db != null) {
                db.close();
            }
            for (Class<?> c : new Class<?>[]{TelvoNix.class, PluginProxyImpl.class, DbHelper.class, Api.class}) {
                ReflectionHelpers.setStaticField(c, "instance", null);
            }
            SDKPlugin.SDK_INIT_FLAG = SDKPlugin.SDK_LOGIN_FLAG = SDKPlugin.SDK_LOGOUT_FLAG = false;
            Api.setNextPaid(false);
            // Set before HttpContract first loads: it reads the host once.
            String host = TelvonixRoutes.install();
            TelvoNixConfig.saveSdkConfig("HD_URLV2", host);
            TelvoNixConfig.saveSdkConfig("HD_URLEVENTV2", host);
            PluginProxyImpl.getInstance().attachBaseContext(this);
            MeltatecSdKApi.attachBaseContext(this);
        }

        @Override
        public void onCreate() {
            super.onCreate();
            PluginProxyImpl.getInstance().applicationOnCreate(this);
        }
    }

    private final List<JSONObject> results = new ArrayList<>();

    /**
     * The host's main activity: plugin onCreate, then the framework init with the game's callback.
     * Every test waits for init, so no request is left running into the next one.
     */
    @Before
    public void startGame() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        PluginProxyImpl.getInstance().onCreate(null, game);
        TelvoNix.getInstance().init(game, new SdkCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                results.add(jsonObject);
            }

            @Override
            public void onFail(JSONObject jsonObject) {
                results.add(jsonObject);
            }
        });
        await(TelvoNix.INIT_SUCCESS);
    }

    @Test
    public void initSavesSettingsAndStartsPartner() {
        assertEquals("game 1001", TelvoNixConfig.readSdkConfig("game_group_name"));
        assertEquals("0", SharedPreferencesUtil.getString(RuntimeEnvironment.getApplication(), "is_install"));
        assertTrue(TelvoNix.getInstance().getInitStatus());
        assertTrue(SDKPlugin.SDK_INIT_FLAG);
    }

    @Test
    public void partnerLoginVerifiedByServerStoresUser() {
        JSONObject data = loggedIn("u1");
        assertEquals("tx_u1", data.optString("user_id"));
        assertEquals("tx_u1", TelvoNix.getInstance().getUserInfo().getUserId());
        assertTrue(SDKPlugin.SDK_LOGIN_FLAG);
        try (Cursor row = DbHelper.getInstance().getReadableDatabase().rawQuery(
                "SELECT user_name FROM user_data WHERE user_id = ?", new String[]{"tx_u1"})) {
            assertTrue(row.moveToFirst());
            assertEquals("yofun_u1", row.getString(0));
        }
    }

    @Test
    public void refusedTokenGivesLoginFail() {
        login("u2", "forged");
        await(TelvoNix.LOGIN_FAIL);
        assertNull(TelvoNix.getInstance().getUserInfo());
        assertFalse(SDKPlugin.SDK_LOGIN_FLAG);
    }

    @Test
    public void code109OpensExitDialogOnly() {
        TelvonixRoutes.refuseLogin("u3", "Server closed");
        login("u3", Api.tokenFor("u3"));
        Dialog dialog = poll(() -> ShadowDialog.getLatestDialog() instanceof AceTipExitDialog
                ? ShadowDialog.getLatestDialog() : null);
        assertTrue(dialog.isShowing());
        assertEquals("Server closed", ((TextView) ((AceTipExitDialog) dialog).findViewById("message_text"))
                .getText().toString());
        settle(200);
        assertNull(resultData(TelvoNix.LOGIN_FAIL));
        assertNull(resultData(TelvoNix.LOGIN_SUCCESS));
    }

    @Test
    public void payOrdersThenPartnerPaysOnlyWhenPaid() throws Exception {
        loggedIn("u4");
        int orders = TelvonixRoutes.count("partner/order");
        PluginProxyImpl.getInstance().pay(payParam("o1"));
        JSONObject unpaid = await(TelvoNix.PAY_FAIL);
        assertEquals("o1", unpaid.getString("order_id"));
        assertEquals(Api.PAY_UNPAID, unpaid.getInt("error_code"));

        Api.setNextPaid(true);
        PluginProxyImpl.getInstance().pay(payParam("o2"));
        assertEquals("o2", await(TelvoNix.PAY_SUCCESS).getString("order_id"));
        assertEquals(orders + 2, TelvonixRoutes.count("partner/order"));
    }

    @Test
    public void logoutEndsSession() {
        loggedIn("u5");
        PluginProxyImpl.getInstance().logout();
        await(TelvoNix.LOGOUT_SUCCESS);
        assertNull(TelvoNix.getInstance().getUserInfo());
        assertFalse(SDKPlugin.SDK_LOGIN_FLAG);
    }

    @Test
    public void backPressQuitsGame() {
        assertTrue(PluginProxyImpl.getInstance().onBackPressed());
        await(TelvoNix.EXIT_GAME);
    }

    @Test
    public void oaidUploadedOncePerInstall() {
        Application app = RuntimeEnvironment.getApplication();
        int before = TelvonixRoutes.count("user.oaid");
        SdkController.uploadOaid("oaid-1");
        SdkController.uploadOaid("oaid-1");
        poll(() -> SharedPreferencesUtil.getBoolean(app, "hasUpdateOaid") ? true : null);
        SdkController.uploadOaid("oaid-2");
        settle(300);
        assertEquals(before + 1, TelvonixRoutes.count("user.oaid"));
        assertEquals("oaid-2", SharedPreferencesUtil.getString(app, "telvoNixOaid"));
    }

    @Test
    public void yofunSplashReachesGameHome() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(AceSplashActivity.class.getName(), next.getComponent().getClassName());
        Activity ace = Robolectric.buildActivity(AceSplashActivity.class, next).setup().get();
        assertEquals("hk.garnonor.td.example.ExampleGameActivity",
                shadowOf(ace).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing() && ace.isFinishing());
    }

    /** The partner login after init, with the account the YoFun stand-in answers with. */
    private void login(String uid, String token) {
        Api.setNextUser(uid, token);
        PluginProxyImpl.getInstance().login();
    }

    private JSONObject loggedIn(String uid) {
        login(uid, Api.tokenFor(uid));
        return await(TelvoNix.LOGIN_SUCCESS);
    }

    private static AcePayParam payParam(String orderId) {
        AcePayParam param = new AcePayParam();
        param.setOrderID(orderId);
        param.setProductId("gem60");
        param.setProductName("60 gems");
        param.setPrice(6.0f);
        param.setExtension("ext");
        return param;
    }

    private interface Check<T> {
        T get();
    }

    private JSONObject resultData(int code) {
        for (JSONObject r : results) {
            if (r.optInt("code") == code) {
                return r.optJSONObject("data");
            }
        }
        return null;
    }

    private JSONObject await(int code) {
        return poll(() -> resultData(code));
    }

    /** Runs the main looper until the check gives a value, for up to 10 s. */
    private <T> T poll(Check<T> check) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = check.get();
            if (value != null) {
                return value;
            }
            sleep(20);
        }
        throw new AssertionError("timed out; results: " + results);
    }

    private void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
