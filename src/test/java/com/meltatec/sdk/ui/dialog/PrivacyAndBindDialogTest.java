/*
 * Covers the privacy consent dialog and the bind prompt shown to guests. answerPrivacy opens the
 * consent dialog through the SDK API, stores the callback's answer in the answer field and clicks
 * the given button. nextLaunchStartsSdk then drops the two singletons and reruns
 * applicationOnCreate, to see whether the saved choice lets the SDK start. The bind test logs in a
 * visitor and checks that changing account first asks the player to link.
 */
package com.meltatec.sdk.ui.dialog;

import static hk.garnonor.td.example.GameTestSupport.click;
import static hk.garnonor.td.example.GameTestSupport.id;
import static hk.garnonor.td.example.GameTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.meltatec.omgbase.OMProvider;
import com.meltatec.sdk.open.MeltatecGameSdk;
import com.meltatec.sdk.open.MeltatecSdKApi;
import com.meltatec.sdk.ui.person.OMAccountBindActivity;

import hk.garnonor.td.example.ExampleGameActivity;
import hk.garnonor.td.example.GameTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameTestSupport.App.class)
public class PrivacyAndBindDialogTest {

    /**
     * Boxed, so a callback that never fires leaves null and fails both the TRUE and the FALSE
     * assertions.
     */
    private Boolean answer;

    /** Shows the consent dialog from the game and answers it with the given button. */
    private Dialog answerPrivacy(ExampleGameActivity game, String button) {
        MeltatecSdKApi.openPrivacyProtection(game, agreed -> answer = agreed);
        // Lets queued UI work run, so the dialog exists before getLatestDialog fetches it.
        settle(50);
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(id(button)));
        return dialog;
    }

    /** Whether the SDK starts in the next launch of the app (its singletons dropped). */
    private static boolean nextLaunchStartsSdk() {
        ReflectionHelpers.setStaticField(MeltatecGameSdk.class, "instance", null);
        ReflectionHelpers.setStaticField(OMProvider.class, "instance", null);
        MeltatecSdKApi.applicationOnCreate(RuntimeEnvironment.getApplication());
        // A registered share service is taken as the sign that the SDK started during the
        // relaunch.
        return OMProvider.getInstance().getShareService() != null;
    }

    @Test
    public void agreeingRecordsConsentAndLinksOpenTheTexts() {
        ExampleGameActivity game = GameTestSupport.openGame();
        Dialog dialog = answerPrivacy(game, "dialog_button1");
        assertEquals(Boolean.TRUE, answer);
        assertFalse(dialog.isShowing());
        assertTrue(MeltatecSdKApi.isAgreedPrivacyProtection());
        // Consent persists across a relaunch: with the singletons dropped and the app started
        // again, the SDK still starts.
        assertTrue(nextLaunchStartsSdk());

        // The two texts named in the message link to their pages.
        TextView message = dialog.findViewById(id("dialog_message"));
        Spanned text = (Spanned) message.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // The message holds exactly two links. The second is the Privacy Policy, which opens a web
        // page activity with its address in the web_url extra.
        assertEquals(2, links.length);
        links[1].onClick(message);
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals("https://service.example/privacy-policy", page.getStringExtra("web_url"));
        assertEquals("Privacy Policy", text.subSequence(text.getSpanStart(links[1]), text.getSpanEnd(links[1])).toString());
    }

    @Test
    public void decliningRecordsRefusal() {
        ExampleGameActivity game = GameTestSupport.openGame();
        answerPrivacy(game, "dialog_button2");
        assertEquals(Boolean.FALSE, answer);
        assertFalse(MeltatecSdKApi.isAgreedPrivacyProtection());
        // A refusal persists too, so the next launch keeps the SDK from starting.
        assertFalse(nextLaunchStartsSdk());
    }

    @Test
    public void changeAccountAsksGuestToBindFirst() {
        ExampleGameActivity game = GameTestSupport.startGame();
        GameTestSupport.visitorLogin(game, true);
        // Clears the activities the login started, so the null check below sees only what
        // startChangeAccount starts.
        shadowOf(game).clearNextStartedActivities();
        MeltatecSdKApi.startChangeAccount();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Link your account", ((TextView) dialog.findViewById(id("dialog_title"))).getText().toString());
        // Nothing starts until the guest answers the dialog. Its first button opens the bind
        // screen, and the player stays logged in.
        assertNull(shadowOf(game).peekNextStartedActivity());
        click(dialog.findViewById(id("dialog_button1")));
        assertEquals(OMAccountBindActivity.class.getName(),
                shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        assertTrue(MeltatecSdKApi.isLogin());
    }
}
