/*
 * Tests the SDK's web pay chooser with H5 pay switched on in StandInServer. payPage logs in and
 * waits for the config's pay items. It then registers a package so the chosen method's app looks
 * installed, starts a pay, clicks the matching row, and returns the WebView once it has loaded a
 * URL. The tests then feed the page's WebViewClient a pay_result URL, or pause and resume the
 * chooser, and read the JSON message sent to Unity under OMGPay. The @After hook switches H5 pay
 * off again so that later tests run with it off.
 */
package com.meltatec.sdk.ui.pay;

import static hk.garnonor.td.example.GameTestSupport.await;
import static hk.garnonor.td.example.GameTestSupport.click;
import static hk.garnonor.td.example.GameTestSupport.id;
import static hk.garnonor.td.example.GameTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.meltatec.sdk.config.SdkConfig;
import com.meltatec.sdk.open.MeltatecSdKApi;
import com.meltatec.stub.server.StandInServer;
import com.unity3d.player.UnityPlayer;

import hk.garnonor.td.example.ExampleGameActivity;
import hk.garnonor.td.example.GameTestSupport;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The web chooser (OMChooseWebActivity) when the user config turns H5 pay on: the pay page reports its result. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameTestSupport.App.class)
public class WebPayTest {

    @After
    public void h5Off() {
        StandInServer.setH5Pay(false);
    }

    /**
     * Set by payPage and used afterwards by tests that drive the chooser's lifecycle directly.
     */
    private OMChooseWebActivity chooser;

    /** Opens the web chooser, picks Alipay (installed) and returns the WebView showing the order's pay page. */
    private WebView payPage() {
        return payPage("com.eg.android.AlipayGphone", "m_pay_ali");
    }

    /** Opens the web chooser, picks the method of this name (its app installed) and returns the WebView showing the order's pay page. */
    private WebView payPage(String appPackage, String methodName) {
        StandInServer.setH5Pay(true);
        ExampleGameActivity game = GameTestSupport.loginAsVisitor(true);
        await(() -> SdkConfig.getInstance().getPayItems() != null);
        PackageInfo app = new PackageInfo();
        app.packageName = appPackage;
        // Registers a bare PackageInfo with Robolectric's package manager so the chosen method's
        // app appears installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
        MeltatecSdKApi.startPay(PaySupport.order());
        GameTestSupport.settle(100);
        chooser = next(game);
        RecyclerView list = chooser.findViewById(id("rv_pay_list"));
        View methodRow = null;
        // Compares each row's visible name with the localized string resource named methodName. If
        // several rows match, the last one wins; if none match, methodRow stays null.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(id("pay_type_name_text"));
            if (name != null && name.getText().toString().equals(chooser.getString(
                    chooser.getResources().getIdentifier(methodName, "string", chooser.getPackageName())))) {
                methodRow = list.getChildAt(i);
            }
        }
        click(methodRow);
        // The WebView is searched for under layout_web because it can sit at any depth inside that
        // layout.
        WebView web = findWebView(chooser.findViewById(id("layout_web")));
        // Robolectric's shadow records loaded URLs, so a non-null last URL means the pay page has
        // started loading.
        await(() -> shadowOf(web).getLastLoadedUrl() != null);
        return web;
    }

    /**
     * Depth-first search that returns the first WebView it finds, or null when the tree holds
     * none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Simulates the page moving to its own URL with pay_result appended and returns the chooser
     * client's decision; true means the client handled the URL itself. With result "cancel", for
     * example, the URL gains &pay_result=cancel.
     */
    private static boolean pageNavigates(WebView web, String result) {
        return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, shadowOf(web).getLastLoadedUrl() + "&pay_result=" + result);
    }

    @Test
    public void paidPageResultIsVerifiedAndDelivered() throws Exception {
        WebView web = payPage();
        // The SDK order number is read from the pay_order_number query parameter of the pay page's
        // URL.
        String order = Uri.parse(shadowOf(web).getLastLoadedUrl()).getQueryParameter("pay_order_number");
        assertTrue(StandInServer.setPaid(order));
        assertTrue(pageNavigates(web, "success"));
        // A visitor is offered binding first; "later" delivers.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        click(ShadowDialog.getLatestDialog().findViewById(id("dialog_button2")));
        await(() -> GameTestSupport.unity("OMGPay") != null);
        JSONObject message = new JSONObject(GameTestSupport.unity("OMGPay"));
        // Status 0 marks a delivered successful pay; the cancel test below expects 1.
        assertEquals(0, message.getInt("status"));
        // The expected data joins four parts with bars: the order id, TX followed by the order id
        // without its first two characters, the user id, and h5_zfb. For order AB123 and user 9
        // this is AB123|TX123|9|h5_zfb.
        assertEquals(order + "|TX" + order.substring(2) + "|" + MeltatecSdKApi.getCurrentUser().getId() + "|h5_zfb",
                message.getString("data"));
    }

    @Test
    public void wechatCheckFromBeforeTheLastReturnIsDroppedSoFailArrivesOnce() throws Exception {
        // Each pause and resume of the chooser starts an order check; this test requires a reply
        // that belongs to an earlier resume to be discarded, so OMGPay fires only once.
        payPage("com.tencent.mm", "m_pay_weixin");
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // The player pays in WeChat and comes back: the order is checked a second later.
        instrumentation.callActivityOnPause(chooser);
        instrumentation.callActivityOnResume(chooser);
        // idleFor advances the paused main looper by one second so the delayed check actually
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // While that reply is on its way, the player leaves and comes back again.
        Thread.sleep(500);
        instrumentation.callActivityOnPause(chooser);
        instrumentation.callActivityOnResume(chooser);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> GameTestSupport.unity("OMGPay") != null);
        // Extra settling gives a second, late message the chance to arrive before the messages are
        // counted.
        GameTestSupport.settle(500);
        // Counts the Unity messages whose third element names OMGPay; a count of exactly one shows
        // that the stale reply was dropped.
        assertEquals(1, UnityPlayer.receivedMessages().stream().filter(m -> m[2].contains("\"OMGPay\"")).count());
    }

    @Test
    public void cancelledPageReachesFail() throws Exception {
        WebView web = payPage();
        // The navigation carrying pay_result=cancel must also be handled by the client itself.
        assertTrue(pageNavigates(web, "cancel"));
        await(() -> GameTestSupport.unity("OMGPay") != null);
        // Status 1 is the failure status that must be delivered for a cancelled page.
        assertEquals(1, new JSONObject(GameTestSupport.unity("OMGPay")).getInt("status"));
    }
}
