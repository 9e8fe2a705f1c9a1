/*
 * Drives three pay flows that the game starts itself through MeltatecSdKApi. Each test logs in as
 * a visitor and registers a callback that only records what it receives. It then starts an order,
 * waits for the order callback, has the order paid, and starts verification, checking the
 * OMPayResult fields. The screen flow gets the order paid by fetching the order's callback URL,
 * while the Gsdk and common API flows use StandInServer.setPaid. Callbacks are registered before
 * the order starts because results arrive asynchronously and are polled with await.
 */
package com.meltatec.sdk.ui.pay;

import static hk.garnonor.td.example.GameTestSupport.await;
import static hk.garnonor.td.example.GameTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.meltatec.sdk.bean.MCommonOrderBean;
import com.meltatec.sdk.open.MeltatecSdKApi;
import com.meltatec.sdk.open.bean.MToutiaoOrderBean;
import com.meltatec.sdk.open.bean.OMPayResult;
import com.meltatec.sdk.open.bean.OMUser;
import com.meltatec.sdk.open.callback.MCommonApiCallback;
import com.meltatec.sdk.open.callback.OMToutiaoPayCallback;
import com.meltatec.stub.server.StandInServer;

import hk.garnonor.td.example.ExampleGameActivity;
import hk.garnonor.td.example.GameTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;

/** Orders the game pays itself: Toutiao (screens and Gsdk API) and the common API, each created then verified. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameTestSupport.App.class)
public class ToutiaoAndApiPayTest {

    /** What the game's Toutiao callback received. */
    private static class Toutiao implements OMToutiaoPayCallback {
        /**
         * These fields are written by the SDK callbacks and polled by await in the tests; each
         * stays null until its callback fires, so a non-null value signals that the step has
         * finished.
         */
        MToutiaoOrderBean order;
        String fail;
        OMPayResult verified;

        @Override
        public void onOrderSuccess(MToutiaoOrderBean order) {
            this.order = order;
        }

        @Override
        public void onOrderFail(int code, String message) {
            // Joins code and message with one space, so a test can check the code alone with a
            // prefix match such as startsWith("30034 ").
            fail = code + " " + message;
        }

        @Override
        public void onPayVerify(OMPayResult result) {
            verified = result;
        }
    }

    @Test
    public void toutiaoScreensCreateAndVerifyAPaidOrder() throws Exception {
        ExampleGameActivity game = GameTestSupport.loginAsVisitor(true);
        Toutiao callback = new Toutiao();
        MeltatecSdKApi.registerToutiaoPayCallback(callback);
        MeltatecSdKApi.startTouTiaoPay(PaySupport.order());
        GameTestSupport.settle(100);
        assertTrue(next(game) instanceof OMToutiaoCreateOrderActivity);
        await(() -> callback.order != null);
        MToutiaoOrderBean order = callback.order;
        // The created order's open id must be "tt" followed by the logged-in user's id; for user
        // 42 this is tt42.
        assertEquals("tt" + MeltatecSdKApi.getCurrentUser().getId(), order.getSdkOpenId());

        // Unpaid, the verify screen reports the server's refusal.
        MeltatecSdKApi.startTouTiaoPayVerify(order);
        GameTestSupport.settle(100);
        assertTrue(next(game) instanceof OMToutiaoPayAcvity);
        await(() -> callback.fail != null);
        // Only the leading code is checked, so the message wording may change without breaking the
        // test.
        assertTrue(callback.fail.startsWith("30034 "));

        // Toutiao calls the order's callback URL once paid; then it verifies.
        try (InputStream in = new URL(order.getCallbackUrl()).openStream()) {
            // Reading to the end of the stream makes sure the request has completed before
            // verification is started again; the body itself is ignored.
            in.readAllBytes();
        }
        // The pay order id set here is the one the verify result must echo back through
        // getPayOrderId.
        order.setToutiaoOrderId("TT-1");
        MeltatecSdKApi.startTouTiaoPayVerify(order);
        GameTestSupport.settle(100);
        // The verify screen is taken from the game but not checked; only the callback result
        // matters on this pass.
        next(game);
        await(() -> callback.verified != null);
        assertEquals(order.getSdkOrderId(), callback.verified.getOmOrderId());
        assertEquals("TT-1", callback.verified.getPayOrderId());
        // The screen flow reports pay type tou_tiao, while the Gsdk flow below must report
        // tou_tiao_v3.
        assertEquals("tou_tiao", callback.verified.getPayType());
    }

    @Test
    public void toutiaoGsdkCreatesAndVerifiesAnOrder() {
        GameTestSupport.loginAsVisitor(true);
        Toutiao callback = new Toutiao();
        MeltatecSdKApi.registerToutiaoPayCallback(callback);
        // This flow opens no screen, so there is no settle or next step and the test only waits on
        // the callback.
        MeltatecSdKApi.startTouTiaoGsdkPay(PaySupport.order());
        await(() -> callback.order != null);
        // setPaid must report true for the newly created order id before verification is
        // attempted.
        assertTrue(StandInServer.setPaid(callback.order.getSdkOrderId()));
        callback.order.setToutiaoOrderId("TT-2");
        MeltatecSdKApi.startTouTiaoGsdkPayVerify(callback.order);
        await(() -> callback.verified != null);
        assertEquals(callback.order.getSdkOrderId(), callback.verified.getOmOrderId());
        assertEquals("TT-2", callback.verified.getPayOrderId());
        assertEquals("tou_tiao_v3", callback.verified.getPayType());
    }

    @Test
    public void commonApiCreatesAndVerifiesAnOrder() {
        GameTestSupport.loginAsVisitor(true);
        // One-element arrays let the anonymous callback store results, because an inner class can
        // only capture effectively final locals.
        MCommonOrderBean[] order = new MCommonOrderBean[1];
        OMPayResult[] verified = new OMPayResult[1];
        // The login callbacks are left empty; only the order and verify results are recorded.
        MeltatecSdKApi.registerCommonApiCallback(new MCommonApiCallback() {
            @Override
            public void onLoginSuccess(OMUser user) {
            }

            @Override
            public void onLoginFail(int code, String message) {
            }

            @Override
            public void onOrderSuccess(MCommonOrderBean created) {
                order[0] = created;
            }

            @Override
            public void onOrderFail(int code, String message) {
            }

            @Override
            public void onPayVerify(OMPayResult result) {
                verified[0] = result;
            }
        });
        // The second argument selects the pay type, and the created order must carry that type
        // back.
        MeltatecSdKApi.startCommonApiPay(PaySupport.order(), "huawei");
        await(() -> order[0] != null);
        assertEquals("huawei", order[0].getPayType());
        // Unlike in the Gsdk test, setPaid's result is not asserted here.
        StandInServer.setPaid(order[0].getSdkOrderId());
        order[0].setThirdOrderId("HW-1");
        MeltatecSdKApi.startCommonApiPayVerify(order[0]);
        await(() -> verified[0] != null);
        assertEquals(order[0].getSdkOrderId(), verified[0].getOmOrderId());
        assertEquals("HW-1", verified[0].getPayOrderId());
        // In this flow the verify result names the paying user, which must be the current user's
        // id.
        assertEquals(MeltatecSdKApi.getCurrentUser().getId(), verified[0].getPayUserId());
    }
}
