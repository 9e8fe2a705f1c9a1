/*
 * Checks the bind screen that a visitor reaches from the person center: binding and unbinding
 * Google, binding a phone with an SMS code, and setting an email account. Each test logs in as a
 * visitor, opens the person center, taps the bind row, and waits for bind_list_layout to become
 * visible before using the list. The helpers read status labels, fetch the localized unbound text,
 * and report whether Unity has received an OMGBindAccount message. Tests that rely on that message
 * clear Unity's messages first, so messages from the login cannot satisfy the check.
 */
package com.meltatec.sdk.ui.person;

import static hk.garnonor.td.example.GameTestSupport.click;
import static hk.garnonor.td.example.GameTestSupport.await;
import static hk.garnonor.td.example.GameTestSupport.id;
import static hk.garnonor.td.example.GameTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.meltatec.omggoogle.GoogleServiceImpl;
import com.meltatec.sdk.config.SdkConfig;
import com.meltatec.sdk.open.MeltatecSdKApi;
import com.meltatec.sdk.ui.login.OMAccountModifyPasswdActivity;
import com.meltatec.sdk.ui.login.OMPhoneLoginActivity;
import com.meltatec.sdk.ui.login.OMSetAccountActivity;
import com.meltatec.stub.server.StandInServer;
import com.telvonix.sdk.framework.util.ResourcesUtil;
import com.unity3d.player.UnityPlayer;

import hk.garnonor.td.example.ExampleGameActivity;
import hk.garnonor.td.example.GameTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameTestSupport.App.class)
public class AccountBindTest {

    /**
     * Reads a TextView's current text by its resource name; a missing view ends in a
     * NullPointerException and a view of another type in a ClassCastException.
     */
    private static String text(Activity activity, String viewId) {
        return ((TextView) activity.findViewById(id(viewId))).getText().toString();
    }

    /**
     * Status labels show this localized string while a type is unbound, so tests compare against
     * it rather than a literal.
     */
    private static String unbound(Activity activity) {
        return activity.getString(ResourcesUtil.getStringId(activity, "m_unbind_status"));
    }

    /**
     * Scans every message Unity has received so far for OMGBindAccount in the third element; it
     * cannot tell which bind produced the message.
     */
    private static boolean bindCallbackReached() {
        for (String[] message : UnityPlayer.receivedMessages()) {
            if (message[2].contains("OMGBindAccount")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void guestBindsGoogleAndTheGameIsTold() {
        ExampleGameActivity game = GameTestSupport.loginAsVisitor(false);
        // Clearing first ensures bindCallbackReached only sees messages produced during this test.
        UnityPlayer.clearMessages();
        OMPersonActivity person = GameTestSupport.open(game, MeltatecSdKApi::startPersonCenter);
        click(person, "account_band_layout");
        OMAccountBindActivity bind = next(person);
        await(() -> bind.findViewById(id("bind_list_layout")).getVisibility() == View.VISIBLE);
        assertEquals(unbound(bind), text(bind, "google_bind_status_text"));

        // A cancelled sign-in binds nothing.
        GoogleServiceImpl.cancelNextLogin();
        click(bind, "google_bind_item_layout");
        assertEquals(bind.getString(ResourcesUtil.getStringId(bind, "m_bind_fail")), ShadowToast.getTextOfLatestToast());
        // The list stays visible after a failed bind, so the same screen can be used for the
        // retry.
        assertEquals(View.VISIBLE, bind.findViewById(id("bind_list_layout")).getVisibility());

        click(bind, "google_bind_item_layout");
        await(AccountBindTest::bindCallbackReached);
        // Any label other than the unbound text counts as bound; the exact label is not checked.
        await(() -> !text(bind, "google_bind_status_text").equals(unbound(bind)));
        // Once Google is bound, the stored user must no longer be flagged isYk.
        assertFalse(SdkConfig.getInstance().getUserBean().isYk());

        // A bound type is unbound after the player confirms.
        click(bind, "google_bind_item_layout");
        // dialog_button1 confirms the unbind; the status only returns to unbound after this tap.
        click(ShadowDialog.getLatestDialog().findViewById(id("dialog_button1")));
        await(() -> text(bind, "google_bind_status_text").equals(unbound(bind)));
        assertEquals(bind.getString(ResourcesUtil.getStringId(bind, "m_unbind_success")), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void guestBindsAPhoneThatThenShowsAsBound() {
        ExampleGameActivity game = GameTestSupport.loginAsVisitor(false);
        OMPersonActivity person = GameTestSupport.open(game, MeltatecSdKApi::startPersonCenter);
        click(person, "account_band_layout");
        OMAccountBindActivity bind = next(person);
        await(() -> bind.findViewById(id("bind_list_layout")).getVisibility() == View.VISIBLE);
        click(bind, "phone_item_layout");
        OMPhoneLoginActivity phone = next(bind);
        // Derived from the clock so each run uses a fresh number: a nanoTime ending in 12345678
        // gives 13712345678, and a smaller remainder gives a shorter number.
        String number = "137" + (System.nanoTime() % 100000000);
        ((EditText) phone.findViewById(id("phone_edittext"))).setText(number);
        click(phone, "send_code_button");
        // Waits until StandInServer has recorded a code for this number, then types that code back
        // in as the player would.
        await(() -> StandInServer.sentSmsCode(number) != null);
        ((EditText) phone.findViewById(id("phone_code_edittext"))).setText(StandInServer.sentSmsCode(number));
        click(phone, "phone_submit_button");
        await(phone::isFinishing);
        // The finished phone screen's result code is handed to bind by hand, so bind reacts as it
        // would after a real return.
        shadowOf(bind).receiveResult(phone.getIntent(), shadowOf(phone).getResultCode(), null);

        // The server lists the phone (phone_code) as bound, then the one-tap phone sign-in (ali_phone) as not.
        await(() -> text(bind, "aliyun_phone_bind_status_text").equals(number));
        click(bind, "phone_item_layout");
        // Once the phone is bound, tapping its row shows the unbind tip as the latest toast.
        assertEquals(bind.getString(ResourcesUtil.getStringId(bind, "m_phone_unbind_tip")), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void guestSetsAnEmailAccountThenMayChangeItsPassword() {
        ExampleGameActivity game = GameTestSupport.loginAsVisitor(false);
        UnityPlayer.clearMessages();
        OMPersonActivity person = GameTestSupport.open(game, MeltatecSdKApi::startPersonCenter);
        // Before an account is set, the change-password row is hidden.
        assertEquals(View.GONE, person.findViewById(id("modify_passwd_layout")).getVisibility());
        click(person, "account_band_layout");
        OMAccountBindActivity bind = next(person);
        await(() -> bind.findViewById(id("bind_list_layout")).getVisibility() == View.VISIBLE);

        click(bind, "account_bind_item_layout");
        OMSetAccountActivity setAccount = next(bind);
        ((EditText) setAccount.findViewById(id("set_account_email_edittext"))).setText("guest@mail.example");
        ((EditText) setAccount.findViewById(id("set_account_passwd_edittext"))).setText("secret123");
        click(setAccount, "set_account_submit_button");
        await(setAccount::isFinishing);
        // The set-account screen must finish with result code 2004, which the next line delivers
        // to bind as if bind had started it with request code 2003.
        assertEquals(2004, shadowOf(setAccount).getResultCode());
        shadowOf(bind).callOnActivityResult(2003, 2004, null);
        // Asserted without waiting, so the OMGBindAccount message must already have been sent by
        // the time onActivityResult returns.
        assertTrue(bindCallbackReached());
        await(() -> text(bind, "account_bind_status_text").equals("guest@mail.example"));

        // The person center, opened again, lets an account user change the password.
        OMPersonActivity again = GameTestSupport.open(game, MeltatecSdKApi::startPersonCenter);
        // A freshly opened person center must now show the change-password row that was hidden at
        // the start.
        assertEquals(View.VISIBLE, again.findViewById(id("modify_passwd_layout")).getVisibility());
        click(again, "modify_passwd_layout");
        assertTrue(next(again) instanceof OMAccountModifyPasswdActivity);
    }
}
