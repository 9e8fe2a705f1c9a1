/*
 * Drives the login screens end to end as the game does, and checks what reaches the game: Unity
 * messages such as OMGLogin, or the registered login callbacks. setUp starts the game and clears
 * Unity messages, so each test reads only its own. tearDown clears the Google account a test may
 * set. openLogin waits for the login view and ticks the protocol box, and verify fills the
 * real-name form that anti-addiction asks for after a login. text resolves a string resource by
 * name, so assertions compare against the app's own wording.
 */
package com.meltatec.sdk.ui.login;

import static hk.garnonor.td.example.GameTestSupport.await;
import static hk.garnonor.td.example.GameTestSupport.id;
import static hk.garnonor.td.example.GameTestSupport.next;
import static hk.garnonor.td.example.GameTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.meltatec.omgbase.config.AppConfig;
import com.meltatec.omggoogle.GoogleServiceImpl;
import com.meltatec.sdk.bean.MCommonOrderBean;
import com.meltatec.sdk.config.SdkConfig;
import com.meltatec.sdk.open.MeltatecSdKApi;
import com.meltatec.sdk.open.bean.MLoginUIType;
import com.meltatec.sdk.open.bean.OMPayResult;
import com.meltatec.sdk.open.bean.OMUser;
import com.meltatec.sdk.open.callback.MCommonApiCallback;
import com.meltatec.sdk.open.callback.MFunTapLoginCallback;
import com.meltatec.sdk.open.callback.MToutiaoLoginCallback;
import com.meltatec.stub.server.StandInServer;
import com.telvonix.sdk.framework.util.ResourcesUtil;
import com.unity3d.player.UnityPlayer;

import hk.garnonor.td.example.ExampleGameActivity;
import hk.garnonor.td.example.GameTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
@Config(application = GameTestSupport.App.class)
public class LoginTest {

    /**
     * An ID number the real-name form accepts as an adult's; the malformed-number test passes a
     * different one.
     */
    static final String ADULT_ID = "110101199001011234";

    private ExampleGameActivity game;

    @Before
    public void setUp() {
        game = GameTestSupport.startGame();
        UnityPlayer.clearMessages();
    }

    @After
    public void tearDown() {
        // Resets the Google account set by the Google login test, so other tests do not inherit
        // it.
        GoogleServiceImpl.setAccount(null);
    }

    /**
     * isShown is true only if the view and all its ancestors are visible, so a hidden panel of the
     * login screen reads false. A missing view reads false too.
     */
    public static boolean shown(Activity activity, String viewName) {
        View view = activity.findViewById(id(viewName));
        return view != null && view.isShown();
    }

    /** Opens the login screen from the game and waits for its login view. */
    public static OMLoginActivity openLogin(Activity game) {
        MeltatecSdKApi.startLogin();
        settle(50);
        OMLoginActivity login = next(game);
        // Waits for the login view before ticking the box, since the screen is not ready for input
        // until that view shows.
        await(() -> shown(login, "login_layout"));
        ((CheckBox) login.findViewById(id("cb_protocol_login"))).setChecked(true);
        return login;
    }

    /** Fills and sends the real-name form the login asks for (anti-addiction is on). */
    public static void verify(Activity login, String name, String card) {
        await(() -> shown(login, "verified_layout"));
        ((TextView) login.findViewById(id("verify_name_edittext"))).setText(name);
        ((TextView) login.findViewById(id("verify_card_number_edittext"))).setText(card);
        GameTestSupport.click(login.findViewById(id("verified_submit_button")));
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String text(String name) {
        // Looks the resource id up by name at run time, then reads the application's string for
        // it.
        return RuntimeEnvironment.getApplication().getString(
                ResourcesUtil.getStringId(RuntimeEnvironment.getApplication(), name));
    }

    /** Records what a login callback of the game was told. */
    static class Result implements MToutiaoLoginCallback, MFunTapLoginCallback, MCommonApiCallback {
        OMUser user;
        Integer code;

        @Override
        public void onLoginSuccess(OMUser user) {
            this.user = user;
        }

        @Override
        public void onLoginFail(int code, String message) {
            this.code = code;
        }

        @Override
        public void onOrderSuccess(MCommonOrderBean order) {
        }

        @Override
        public void onOrderFail(int code, String message) {
        }

        @Override
        public void onPayVerify(OMPayResult result) {
        }
    }

    @Test
    public void visitorLoginReachesGame() {
        GameTestSupport.visitorLogin(game, true);
        OMUser user = MeltatecSdKApi.getCurrentUser();
        // The expected message joins the user id, token, 1001 and the bind flag with bars, with
        // status and code 0, so a change in any field or in their order breaks the match.
        assertEquals("{\"callbackType\":\"OMGLogin\",\"status\":0,\"code\":0,\"data\":\"" + user.getId() + "|"
                + user.getToken() + "|1001|" + user.getIsBind() + "\"}", GameTestSupport.unity("OMGLogin"));
        assertTrue(SdkConfig.getInstance().getUserBean().isYk());

        // The stored user logs in again by its token, with no tap.
        UnityPlayer.clearMessages();
        MeltatecSdKApi.startLogin();
        settle(50);
        next(game);
        await(() -> GameTestSupport.unity("OMGLogin") != null);
        // The same user id shows the stored account came back, not a new visitor.
        assertTrue(GameTestSupport.unity("OMGLogin").contains("\"data\":\"" + user.getId() + "|"));
    }

    @Test
    public void deviceAutoLoginScreenLogsInWithoutTap() {
        // DEVICEIDAUTO opens the device auto-login screen, which logs in a visitor by itself, so
        // only the real-name form is filled.
        MeltatecSdKApi.startLogin(MLoginUIType.DEVICEIDAUTO);
        settle(50);
        OMAutoDeviceLoginActivity login = next(game);
        verify(login, "Li Lei", ADULT_ID);
        await(() -> GameTestSupport.unity("OMGLogin") != null);
        assertTrue(SdkConfig.getInstance().getUserBean().isYk());
    }

    @Test
    public void registeredAccountRefusesWrongPasswordWithoutCallback() {
        // The nanoTime suffix keeps the address unregistered on every run.
        String email = "han" + System.nanoTime() + "@mail.example";
        OMLoginActivity login = openLogin(game);
        GameTestSupport.click(login.findViewById(id("to_register_layout")));
        ((TextView) login.findViewById(id("register_email_edittext"))).setText(email);
        ((TextView) login.findViewById(id("register_passwd_edittext"))).setText("secret1");
        ((CheckBox) login.findViewById(id("cb_protocol_register"))).setChecked(true);
        GameTestSupport.click(login.findViewById(id("register_button")));
        verify(login, "Han Meimei", ADULT_ID);
        await(() -> GameTestSupport.unity("OMGLogin") != null);
        // Logging out and clearing messages makes the later null OMGLogin check mean that the
        // wrong password sent nothing.
        MeltatecSdKApi.startLogout();
        settle(100);
        UnityPlayer.clearMessages();

        login = openLogin(game);
        ((TextView) login.findViewById(id("login_email_edittext"))).setText(email);
        ((TextView) login.findViewById(id("login_passwd_edittext"))).setText("secret2");
        GameTestSupport.click(login.findViewById(id("login_button")));
        await(() -> text("m_login_fail_tip2").equals(toast()));
        // After the failure toast, a further 200 ms shows nothing else follows: the login view
        // stays, no one is logged in, and the game gets no OMGLogin.
        settle(200);
        assertTrue(shown(login, "login_layout"));
        assertFalse(MeltatecSdKApi.isLogin());
        assertNull(GameTestSupport.unity("OMGLogin"));
        // The right password logs in; the account is verified already, so no form comes.
        ((TextView) login.findViewById(id("login_passwd_edittext"))).setText("secret1");
        GameTestSupport.click(login.findViewById(id("login_button")));
        await(() -> GameTestSupport.unity("OMGLogin") != null);
        assertFalse(SdkConfig.getInstance().getUserBean().isYk());
    }

    @Test
    public void googleLoginThenChangeAccountThenLogout() {
        // A Google account no earlier test has verified.
        GoogleServiceImpl.setAccount("g" + System.nanoTime());
        OMLoginActivity login = openLogin(game);
        GameTestSupport.click(login.findViewById(id("google_login_button")));
        verify(login, "Li Lei", ADULT_ID);
        await(() -> GameTestSupport.unity("OMGLogin") != null);
        String googleUser = MeltatecSdKApi.getCurrentUser().getId();
        assertFalse(SdkConfig.getInstance().getUserBean().isYk());

        // A registered user goes straight to the login view, which may be closed.
        MeltatecSdKApi.startChangeAccount();
        OMLoginActivity change = next(game);
        // The change-account screen carries the IS_CHANGE_ACCOUNT extra and, unlike a first login,
        // shows a close button.
        assertTrue(change.getIntent().getBooleanExtra("IS_CHANGE_ACCOUNT", false));
        await(() -> shown(change, "login_layout"));
        assertTrue(shown(change, "close_image_layout"));
        ((CheckBox) change.findViewById(id("cb_protocol_login"))).setChecked(true);
        // A visitor login on the change screen produces OMGSwitchAccount rather than OMGLogin, for
        // a user different from the Google one.
        GameTestSupport.click(change.findViewById(id("visitor_login_button")));
        verify(change, "Li Lei", ADULT_ID);
        await(() -> GameTestSupport.unity("OMGSwitchAccount") != null);
        assertTrue(GameTestSupport.unity("OMGSwitchAccount").contains("\"data\":\"" + MeltatecSdKApi.getCurrentUser().getId() + "|"));
        assertFalse(googleUser.equals(MeltatecSdKApi.getCurrentUser().getId()));

        // enterGame stores game user info first, so the nulls below show that logout clears it
        // along with the user.
        MeltatecSdKApi.enterGame("s1", "p1", "3", "0", "Hero", "0", "0", "a1");
        MeltatecSdKApi.startLogout();
        await(() -> GameTestSupport.unity("OMGLogoutAccount") != null);
        assertFalse(MeltatecSdKApi.isLogin());
        assertNull(MeltatecSdKApi.getCurrentUser());
        assertNull(SdkConfig.getInstance().getUserBean());
        assertNull(SdkConfig.getInstance().getGameUserInfo());
    }

    @Test
    public void toutiaoFunTapAndCommonApiLoginsAnswerTheirCallbacks() {
        Result toutiao = new Result();
        Result funTap = new Result();
        Result common = new Result();
        MeltatecSdKApi.registerToutiaoLoginCallback(toutiao);
        MeltatecSdKApi.registerFunTapLoginCallback(funTap);
        MeltatecSdKApi.registerCommonApiCallback(common);

        // The Toutiao login opens a screen that has to be brought up with next. The Gsdk and
        // FunTap logins below answer without one.
        MeltatecSdKApi.startToutiaoLogin("tt-open-1");
        settle(50);
        next(game);
        await(() -> toutiao.user != null);
        String first = toutiao.user.getId();
        assertEquals(first, MeltatecSdKApi.getCurrentUser().getId());
        // The same Toutiao account through the Gsdk login is another login type: another user.
        toutiao.user = null;
        MeltatecSdKApi.startToutiaoGsdkLogin("tt-open-1");
        await(() -> toutiao.user != null);
        assertFalse(first.equals(toutiao.user.getId()));
        // No token: refused before any request.
        MeltatecSdKApi.startToutiaoLogin("");
        settle(50);
        next(game);
        await(() -> toutiao.code != null);
        // The empty token reports code 400 to the Toutiao callback, and isLogin is false
        // afterwards.
        assertEquals(400, (int) toutiao.code);
        assertFalse(MeltatecSdKApi.isLogin());

        MeltatecSdKApi.startFuntapLogin("ft-uuid-1");
        await(() -> funTap.user != null);
        assertEquals(funTap.user.getId(), MeltatecSdKApi.getCurrentUser().getId());

        // Login type first, then its data: the same FunTap account.
        MeltatecSdKApi.startCommonApiLogin("fun_tap", "ft-uuid-1");
        await(() -> common.user != null);
        assertEquals(funTap.user.getId(), common.user.getId());
        assertEquals(common.user.getId(), MeltatecSdKApi.getCurrentUser().getId());
        MeltatecSdKApi.startCommonApiLogin("", "");
        await(() -> common.code != null);
        // An empty type and empty data are refused with 10012 on the common callback.
        assertEquals(10012, (int) common.code);
    }

    @Test
    public void appCheckRefusesAnotherApp() {
        // Saving another package name makes the app check fail. The login screen shows the
        // verify-fail dialog instead of its login view, and the dialog's button finishes both the
        // login screen and the game.
        AppConfig.saveSdkConfig("packageName", "com.other.game");
        MeltatecSdKApi.startLogin();
        settle(50);
        OMLoginActivity login = next(game);
        await(() -> text("m_dialog_app_verify_fail").equals(((TextView) ShadowDialog.getLatestDialog()
                .findViewById(id("dialog_message"))).getText().toString()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(shown(login, "login_layout"));
        GameTestSupport.click(dialog.findViewById(id("dialog_button1")));
        assertTrue(login.isFinishing());
        assertTrue(game.isFinishing());
        assertFalse(MeltatecSdKApi.isLogin());
    }

    @Test
    public void realNameFormRefusesMalformedIdNumber() {
        OMLoginActivity login = openLogin(game);
        GameTestSupport.click(login.findViewById(id("visitor_login_button")));
        // The form refuses this number by its own check: the tip16 toast is read at once, with no
        // await. After 200 ms the form is still up and no login has reached the game.
        verify(login, "Li Lei", "110101199013011234");
        assertEquals(text("m_verified_tip16"), toast());
        settle(200);
        assertTrue(shown(login, "verified_layout"));
        assertNull(GameTestSupport.unity("OMGLogin"));
    }

    @Test
    public void phoneLoginWithSmsCode() {
        OMLoginActivity login = openLogin(game);
        GameTestSupport.click(login.findViewById(id("phone_login_button")));
        OMPhoneLoginActivity phone = next(login);
        // A nanoTime-based number keeps the phone new on each run. The server records the code it
        // sends, and the test reads it back and types it in.
        String number = "139" + (System.nanoTime() % 100000000);
        ((TextView) phone.findViewById(id("phone_edittext"))).setText(number);
        GameTestSupport.click(phone.findViewById(id("send_code_button")));
        await(() -> StandInServer.sentSmsCode(number) != null);
        ((TextView) phone.findViewById(id("phone_code_edittext"))).setText(StandInServer.sentSmsCode(number));
        GameTestSupport.click(phone.findViewById(id("phone_submit_button")));
        await(phone::isFinishing);
        // The phone screen finishes with result 2008. The test hands that result to the login
        // screen itself, and then the real-name form follows.
        assertEquals(2008, shadowOf(phone).getResultCode());
        shadowOf(login).receiveResult(phone.getIntent(), 2008, null);
        verify(login, "Li Lei", ADULT_ID);
        await(() -> GameTestSupport.unity("OMGLogin") != null);
        assertFalse(SdkConfig.getInstance().getUserBean().isYk());
    }
}
