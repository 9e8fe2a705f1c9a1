/*
 * Exercises the TelvoNix framework and its partner plugin as a host game drives them. Calls go
 * through PluginProxyImpl's forwarders, and replies come from TelvonixRoutes on the StandInServer.
 * Each test starts from a freshly launched game, waits for init, then calls the proxy and waits
 * for the matching result code. It reads that code's data from the game's log with
 * GameTestSupport.telvoNixResult. Partner behaviour is steered through Api: the next user and
 * token, and whether the next payment is paid.
 */
package com.telvonix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static hk.garnonor.td.example.GameTestSupport.settle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.meltatec.sdk.open.codenine.AceSplashActivity;
import com.netease.yofun.external.Api;
import com.netease.yofun.plugin.SplashActivity;
import com.telvonix.partners.yofun.SDKPlugin;
import com.telvonix.sdk.framework.config.TelvoNixConfig;
import com.telvonix.sdk.framework.controller.SdkController;
import com.telvonix.sdk.framework.model.AcePayParam;
import com.telvonix.sdk.framework.net.Http;
import com.telvonix.sdk.framework.net.HttpContract;
import com.telvonix.sdk.framework.proxy.plugin.PluginProxyImpl;
import com.telvonix.sdk.framework.sql.DbHelper;
import com.telvonix.sdk.framework.ui.dialog.AceTipExitDialog;
import com.telvonix.sdk.framework.util.SharedPreferencesUtil;
import com.meltatec.stub.server.StandInServer;
import com.sun.net.httpserver.HttpContext;
import com.telvonix.stub.TelvonixRoutes;

import hk.garnonor.td.example.ExampleGameActivity;
import hk.garnonor.td.example.GameTestSupport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The Telvonix framework and its YoFun plugin, started by the example game as a host game starts
 * them (PluginProxyImpl's forwarders, TelvoNix.init), against the stand-in Telvonix server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameTestSupport.App.class)
public class TelvoNixTest {

    /**
     * The game activity opened by startGame. Only the tests that need the activity itself, or its
     * system services, read it.
     */
    private ExampleGameActivity game;

    /** Every test starts from the launcher entry and waits for init, so no request runs into the next. */
    @Before
    public void startGame() {
        game = GameTestSupport.openGame();
    }

    @Test
    public void initSavesSettingsAndStartsPartner() {
        // This value comes from the server's init reply and is stored, which shows init reached
        // the server and saved its settings.
        assertEquals("game 1001", TelvoNixConfig.readSdkConfig("game_group_name"));
        assertEquals("0", SharedPreferencesUtil.getString(RuntimeEnvironment.getApplication(), "is_install"));
        assertTrue(TelvoNix.getInstance().getInitStatus());
        // The plugin's static flags are reset to false by GameTestSupport.App, so true here comes
        // from this test's init.
        assertTrue(SDKPlugin.SDK_INIT_FLAG);
    }

    @Test
    public void partnerLoginVerifiedByServerStoresUser() {
        // Api.tokenFor gives the token the server accepts for this uid. The server answers with
        // the framework's user id "tx_" plus the uid, as asserted.
        JSONObject data = loggedIn("u1");
        assertEquals("tx_u1", data.optString("user_id"));
        assertEquals("tx_u1", TelvoNix.getInstance().getUserInfo().getUserId());
        assertTrue(SDKPlugin.SDK_LOGIN_FLAG);
        // The logged-in user is also written to the user_data table, with the partner's user name.
        try (Cursor row = DbHelper.getInstance().getReadableDatabase().rawQuery(
                "SELECT user_name FROM user_data WHERE user_id = ?", new String[]{"tx_u1"})) {
            assertTrue(row.moveToFirst());
            assertEquals("yofun_u1", row.getString(0));
        }
    }

    @Test
    public void refusedTokenGivesLoginFail() {
        // A token other than Api.tokenFor(uid) is refused by the server. That gives LOGIN_FAIL and
        // leaves no user or login flag behind.
        login("u2", "forged");
        await(TelvoNix.LOGIN_FAIL);
        assertNull(TelvoNix.getInstance().getUserInfo());
        assertFalse(SDKPlugin.SDK_LOGIN_FLAG);
    }

    @Test
    public void code109OpensExitDialogOnlyAndCopiesTheUpdateLink() {
        String notice = "Server closed, update at https://game.example/update";
        // The route is set to refuse this uid's login with the notice text. The test then expects
        // the exit dialog rather than a login result.
        TelvonixRoutes.refuseLogin("u3", notice);
        login("u3", Api.tokenFor("u3"));
        // The dialog appears after a server round trip, so the test polls the main looper until it
        // is the latest dialog.
        GameTestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof AceTipExitDialog);
        AceTipExitDialog dialog = (AceTipExitDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(notice, ((TextView) dialog.findViewById("message_text")).getText().toString());
        // Waiting 200 ms more checks that no LOGIN_FAIL or LOGIN_SUCCESS is reported alongside the
        // dialog.
        settle(200);
        assertNull(GameTestSupport.telvoNixResult(TelvoNix.LOGIN_FAIL));
        assertNull(GameTestSupport.telvoNixResult(TelvoNix.LOGIN_SUCCESS));

        // The link goes to the clipboard before the toast; the process ends a second later (not run here).
        GameTestSupport.click((View) dialog.findViewById("ok_button"));
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        // Only the link part of the notice is copied, not the whole message.
        assertEquals("https://game.example/update", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("更新链接已复制到剪贴板", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payOrdersThenPartnerPaysOnlyWhenPaid() throws Exception {
        loggedIn("u4");
        // The route count is read first because other tests in the same JVM may already have
        // ordered.
        int orders = TelvonixRoutes.count("partner/order");
        // GameTestSupport.App calls Api.setNextPaid(false), so this first payment comes back
        // unpaid. It is reported as PAY_FAIL with Api.PAY_UNPAID and the order id.
        PluginProxyImpl.getInstance().pay(payParam("o1"));
        JSONObject unpaid = await(TelvoNix.PAY_FAIL);
        assertEquals("o1", unpaid.getString("order_id"));
        assertEquals(Api.PAY_UNPAID, unpaid.getInt("error_code"));

        Api.setNextPaid(true);
        AcePayParam cents = payParam("o2");
        cents.setPrice(4.99f);
        PluginProxyImpl.getInstance().pay(cents);
        assertEquals("o2", await(TelvoNix.PAY_SUCCESS).getString("order_id"));
        // Both payments, unpaid and paid, first placed an order with the server, so the count
        // grows by two.
        assertEquals(orders + 2, TelvonixRoutes.count("partner/order"));
        // The partner is charged in whole fen: 4.99 is 499.
        String paid = ShadowLog.getLogs().stream().filter(l -> l.msg.startsWith("支付成功!")).reduce((a, b) -> b).get().msg;
        assertTrue(paid, paid.contains("goodsPrice=499,") && paid.contains("orderPrice=499,") && paid.contains("actualPrice=499,"));
    }

    @Test
    public void initReplyWithoutDataStillInitialises() {
        // An extra context on the same server answers every request with code 1 and a message but
        // no data field.
        HttpContext bare = StandInServer.server().createContext("/telvonix-bare/", exchange -> {
            byte[] body = "{\"code\":1,\"msg\":\"ok\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        String initUrl = HttpContract.SDK_INIT_URL;
        // The init URL is a static field, so it is saved and restored in finally, and the extra
        // context is removed there too. Other tests then keep the normal route.
        HttpContract.SDK_INIT_URL = StandInServer.start() + "/telvonix-bare/?method=user.init";
        try {
            // Init status is cleared first so the wait below can only pass through this second
            // init.
            TelvoNix.getInstance().setInitStatus(false);
            SdkController.init(RuntimeEnvironment.getApplication(), game);
            GameTestSupport.await(() -> TelvoNix.getInstance().getInitStatus());
        } finally {
            HttpContract.SDK_INIT_URL = initUrl;
            StandInServer.server().removeContext(bare);
        }
    }

    @Test
    public void builtUrlEncodesItsValues() {
        String url = Http.url(HttpContract.SDK_INIT_URL).param("role_name", "Li Lei&Co=1").buildUrl();
        // Space, & and = become %20, %26 and %3D, so the value cannot split into extra parameters.
        // The surrounding & shows role_name sits between other parameters.
        assertTrue(url, url.contains("&role_name=Li%20Lei%26Co%3D1&"));
    }

    @Test
    public void logoutEndsSession() {
        loggedIn("u5");
        // Logout through the proxy reports LOGOUT_SUCCESS and clears both the stored user and the
        // plugin's login flag.
        PluginProxyImpl.getInstance().logout();
        await(TelvoNix.LOGOUT_SUCCESS);
        assertNull(TelvoNix.getInstance().getUserInfo());
        assertFalse(SDKPlugin.SDK_LOGIN_FLAG);
    }

    @Test
    public void backKeyQuitsThroughYofunAndClosesTheGame() {
        // Back on the game is handed to the partner's quit flow. Its EXIT_GAME result finishes the
        // game activity.
        game.onBackPressed();
        await(TelvoNix.EXIT_GAME);
        assertTrue(game.isFinishing());
    }

    @Test
    public void oaidUploadedOncePerInstall() {
        Application app = RuntimeEnvironment.getApplication();
        int before = TelvonixRoutes.count("user.oaid");
        SdkController.uploadOaid("oaid-1");
        // The second upload with the same id and the later upload with a new id must not reach the
        // server again. After the flag is set, the count stays at one more than before.
        SdkController.uploadOaid("oaid-1");
        // hasUpdateOaid is set once the first upload completes, and it is what blocks later
        // uploads.
        GameTestSupport.await(() -> SharedPreferencesUtil.getBoolean(app, "hasUpdateOaid"));
        SdkController.uploadOaid("oaid-2");
        settle(300);
        assertEquals(before + 1, TelvonixRoutes.count("user.oaid"));
        // The newest id is still stored locally even though it is never sent.
        assertEquals("oaid-2", SharedPreferencesUtil.getString(app, "telvoNixOaid"));
    }

    @Test
    public void launcherEntryIsTheYofunSplashThatEndsInTheGame() {
        Application app = RuntimeEnvironment.getApplication();
        // GameTestSupport.start finishes and destroys a screen that finishes itself during setup.
        // So the splash is returned already finishing.
        Activity splash = GameTestSupport.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        assertTrue(splash instanceof SplashActivity && splash.isFinishing());
        Activity ace = GameTestSupport.next(splash);
        assertTrue(ace instanceof AceSplashActivity && ace.isFinishing());
        // The last hop is only read from the intent and not started, since openGame already covers
        // starting the game.
        assertEquals(ExampleGameActivity.class.getName(),
                shadowOf(ace).getNextStartedActivity().getComponent().getClassName());
    }

    /** The partner login after init, with the account the YoFun stand-in answers with. */
    private void login(String uid, String token) {
        // Api answers the next partner login with this uid and token, so it must be set before
        // login is called.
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

    /**
     * Polls until the game has logged a result with this code, then returns that result's data
     * object. Data from an earlier result with the same code would satisfy it at once.
     */
    private JSONObject await(int code) {
        GameTestSupport.await(() -> GameTestSupport.telvoNixResult(code) != null);
        return GameTestSupport.telvoNixResult(code);
    }
}
