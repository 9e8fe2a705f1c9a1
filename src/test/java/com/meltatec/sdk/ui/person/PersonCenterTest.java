package com.meltatec.sdk.ui.person;

import static hk.garnonor.td.example.GameTestSupport.await;
import static hk.garnonor.td.example.GameTestSupport.click;
import static hk.garnonor.td.example.GameTestSupport.id;
import static hk.garnonor.td.example.GameTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Checkable;
import android.widget.TextView;

import com.meltatec.sdk.open.MeltatecSdKApi;

import hk.garnonor.td.example.ExampleGameActivity;
import hk.garnonor.td.example.GameTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameTestSupport.App.class)
public class PersonCenterTest {

    /** Starts the game and logs in as a visitor through the SDK's login screen. */
    static ExampleGameActivity loggedInGame() {
        ExampleGameActivity game = GameTestSupport.startGame();
        MeltatecSdKApi.startLogin();
        GameTestSupport.settle(100);
        Activity login = next(game);
        Checkable agreement = login.findViewById(id("cb_protocol_login"));
        if (!agreement.isChecked()) {
            agreement.toggle();
        }
        click(login.findViewById(id("visitor_login_button")));
        await(MeltatecSdKApi::isLogin);
        return game;
    }

    @Test
    public void entriesOpenTheirScreens() {
        ExampleGameActivity game = loggedInGame();
        MeltatecSdKApi.startPersonCenter();
        GameTestSupport.settle(100);
        OMPersonActivity person = next(game);
        assertEquals(MeltatecSdKApi.getCurrentUser().getId(),
                ((TextView) person.findViewById(id("user_id_text"))).getText().toString());
        click(person.findViewById(id("account_band_layout")));
        assertTrue(next(person) instanceof OMAccountBindActivity);
    }
}
