/*
 * Pays through the native chooser and Google Play screens and checks the OMGPay message the game
 * receives. openChooser starts a payment for the shared test order, opens the chooser and waits
 * until its content is visible. Each test then picks a method by its layout and presses pay.
 * OMGPay status is 0 on delivery and 1 on every failure path here: a back press, an unpaid Google
 * Play purchase, WeChat not installed, and an order refused for an unverified user.
 */
package com.meltatec.sdk.ui.pay;

import static hk.garnonor.td.example.GameTestSupport.await;
import static hk.garnonor.td.example.GameTestSupport.click;
import static hk.garnonor.td.example.GameTestSupport.id;
import static hk.garnonor.td.example.GameTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.meltatec.omgalipay.AliServiceImpl;
import com.meltatec.sdk.open.MeltatecSdKApi;
import com.meltatec.sdk.ui.person.OMPersonActivity;
import com.unity3d.player.UnityPlayer;

import hk.garnonor.td.example.ExampleGameActivity;
import hk.garnonor.td.example.GameTestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The native chooser (OMChoseActivity) and Google Play (OMGooglePlayPayActivity). */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameTestSupport.App.class)
public class NativePayTest {

    private static OMChoseActivity openChooser(ExampleGameActivity game) {
        MeltatecSdKApi.startPay(PaySupport.order());
        GameTestSupport.settle(100);
        OMChoseActivity chooser = next(game);
        await(() -> chooser.findViewById(id("content_layout")).getVisibility() == View.VISIBLE);
        return chooser;
    }

    @Test
    public void paidAlipayOrderIsVerifiedAndDelivered() throws Exception {
        ExampleGameActivity game = GameTestSupport.loginAsVisitor(true);
        OMChoseActivity chooser = openChooser(game);
        // The Alipay service is set so the next payment counts as paid, which lets the order go on
        // to verification.
        AliServiceImpl.setNextPaid(true);
        GameTestSupport.click(chooser.findViewById(id("ali_pay_layout")));
        GameTestSupport.click(chooser.findViewById(id("pay_button")));
        // A visitor is offered binding first; "later" delivers.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The second button is "later" on the bind offer, and delivery follows once it is pressed.
        click(ShadowDialog.getLatestDialog().findViewById(id("dialog_button2")));
        await(() -> GameTestSupport.unity("OMGPay") != null);
        JSONObject message = new JSONObject(GameTestSupport.unity("OMGPay"));
        assertEquals(0, message.getInt("status"));
        // data holds the order id, transaction id, user id and channel joined by bars. The
        // transaction id is the order id with its OM prefix replaced by TX, for example OM123
        // gives TX123, and zfb is the channel for the Alipay choice.
        String[] ids = message.getString("data").split("\\|");
        assertTrue(ids[0].startsWith("OM"));
        assertEquals("TX" + ids[0].substring(2), ids[1]);
        assertEquals(MeltatecSdKApi.getCurrentUser().getId(), ids[2]);
        assertEquals("zfb", ids[3]);
    }

    @Test
    public void backBeforePayingClosesTheChooserWithFail() throws Exception {
        ExampleGameActivity game = GameTestSupport.loginAsVisitor(true);
        OMChoseActivity chooser = openChooser(game);
        // Back is sent as a down event followed by an up event, the pair the activity needs to
        // handle it as a back press.
        chooser.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        chooser.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        await(() -> GameTestSupport.unity("OMGPay") != null);
        assertEquals(1, new JSONObject(GameTestSupport.unity("OMGPay")).getInt("status"));
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void unpaidGooglePlayPurchaseReachesFail() throws Exception {
        ExampleGameActivity game = GameTestSupport.loginAsVisitor(true);
        OMChoseActivity chooser = openChooser(game);
        assertEquals(View.VISIBLE, chooser.findViewById(id("google_pay_layout")).getVisibility());
        GameTestSupport.click(chooser.findViewById(id("google_pay_layout")));
        GameTestSupport.click(chooser.findViewById(id("pay_button")));
        // Choosing Google Play opens its own activity, and with no paid purchase it reports status
        // 1.
        assertTrue(next(chooser) instanceof OMGooglePlayPayActivity);
        await(() -> GameTestSupport.unity("OMGPay") != null);
        assertEquals(1, new JSONObject(GameTestSupport.unity("OMGPay")).getInt("status"));
    }

    @Test
    public void wechatNotInstalledFailsOnce() {
        ExampleGameActivity game = GameTestSupport.loginAsVisitor(true);
        OMChoseActivity chooser = openChooser(game);
        GameTestSupport.click(chooser.findViewById(id("weixin_pay_layout")));
        GameTestSupport.click(chooser.findViewById(id("pay_button")));
        await(() -> GameTestSupport.unity("OMGPay") != null);
        // Waits 500 ms more and counts the messages whose body names OMGPay, so a second failure
        // sent by a later step would show up as a count of 2.
        GameTestSupport.settle(500);
        assertEquals(1, UnityPlayer.receivedMessages().stream().filter(m -> m[2].contains("\"OMGPay\"")).count());
    }

    @Test
    public void orderRefusedForUnverifiedUserShowsDialog() throws Exception {
        // false here leaves the visitor without real-name verification, so the order is refused.
        ExampleGameActivity game = GameTestSupport.loginAsVisitor(false);
        OMChoseActivity chooser = openChooser(game);
        GameTestSupport.click(chooser.findViewById(id("ali_pay_layout")));
        GameTestSupport.click(chooser.findViewById(id("pay_button")));
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("real-name verification is required before paying",
                ((TextView) dialog.findViewById(id("dialog_message"))).getText().toString());
        // The first button reports the failure to the game and opens the person screen.
        click(dialog.findViewById(id("dialog_button1")));
        await(() -> GameTestSupport.unity("OMGPay") != null);
        assertEquals(1, new JSONObject(GameTestSupport.unity("OMGPay")).getInt("status"));
        assertTrue(next(chooser) instanceof OMPersonActivity);
    }
}
