/*
 * Checks the personal center screen that the SDK opens over the game. It shows the current user's
 * id, and each entry opens its own screen. A guest who asks to switch accounts is offered binding
 * first. Customer service opens mail and then closes the SDK screens, and a social page link is
 * opened either in the browser form or in the installed app's form.
 */
package com.meltatec.sdk.ui.person;

import static hk.garnonor.td.example.GameTestSupport.click;
import static hk.garnonor.td.example.GameTestSupport.id;
import static hk.garnonor.td.example.GameTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import com.meltatec.omgbase.config.AppConfig;
import com.meltatec.sdk.helper.SdkNavigator;
import com.meltatec.sdk.open.MeltatecSdKApi;
import com.meltatec.sdk.ui.dialog.GarnoNorDialog;

import hk.garnonor.td.example.ExampleGameActivity;
import hk.garnonor.td.example.GameTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameTestSupport.App.class)
public class PersonCenterTest {

    @Test
    public void entriesOpenTheirScreens() {
        // Passing false leaves the visitor without the real-name check, so the verification entry
        // below still has a screen to open.
        ExampleGameActivity game = GameTestSupport.loginAsVisitor(false);
        // GameTestSupport.open runs the SDK call and then starts the activity it asked for. The
        // screen is a real OMPersonActivity whose views can be read.
        OMPersonActivity person = GameTestSupport.open(game, MeltatecSdKApi::startPersonCenter);
        assertEquals(MeltatecSdKApi.getCurrentUser().getId(),
                ((TextView) person.findViewById(id("user_id_text"))).getText().toString());

        click(person, "account_band_layout");
        assertTrue(next(person) instanceof OMAccountBindActivity);
        click(person, "player_feedback_layout");
        assertTrue(next(person) instanceof OMQuestionActivity);
        // Anti-addiction is on and a visitor is not verified yet.
        click(person, "verified_user_layout");
        assertTrue(next(person) instanceof OMVerifiedUserActivity);

        // A guest asked to switch accounts is offered to bind the account first.
        click(person, "account_change_layout");
        // The prompt is the latest dialog Robolectric saw, and dialog_button1 is its option that
        // leads to account binding.
        GarnoNorDialog dialog = (GarnoNorDialog) ShadowDialog.getLatestDialog();
        click(dialog.findViewById(id("dialog_button1")));
        assertTrue(next(person) instanceof OMAccountBindActivity);
    }

    @Test
    public void customerServiceOpensMailThenTheSdkScreensClose() {
        ExampleGameActivity game = GameTestSupport.startGame();
        OMPersonActivity person = GameTestSupport.open(game, MeltatecSdKApi::startPersonCenter);
        // The second argument is the config key that names the contact channel. The mail intent is
        // recorded by the shadow rather than delivered.
        SdkNavigator.openCustomerService(person, "emailCustomerService");
        Intent mail = shadowOf(person).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@service.example", mail.getDataString());
        // The person screen is still open right after the mail intent. It only finishes once the
        // main looper's clock has moved a full second.
        assertFalse(person.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(person.isFinishing());
    }

    @Test
    public void facebookPageOpensInTheFacebookApp() {
        ExampleGameActivity game = GameTestSupport.startGame();
        // The page address is saved under the same key that openCustomerService reads, before the
        // call.
        AppConfig.saveSdkConfig("facebookCustomerService", "https://www.facebook.com/examplegame");
        SdkNavigator.openCustomerService(game, "facebookCustomerService");
        // With no app package installed, the plain page address is started as the intent data.
        assertEquals("https://www.facebook.com/examplegame", shadowOf(game).getNextStartedActivity().getDataString());

        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        // After the shadow package manager reports the app as installed, the same call wraps the
        // page address in the app's own link form, sent as an ACTION_VIEW.
        shadowOf(game.getPackageManager()).installPackage(facebook);
        SdkNavigator.openCustomerService(game, "facebookCustomerService");
        Intent view = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("fb://facewebmodal/f?href=https://www.facebook.com/examplegame", view.getDataString());
    }
}
