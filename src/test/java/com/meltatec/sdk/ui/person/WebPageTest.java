/*
 * Checks the SDK's web page screen. The title and the loaded URL are read, and a page is imitated
 * calling the JavaScript bridge registered as "androidobj" to fetch player data, take over the
 * back key and close the screen. A load error swaps the WebView for an error view, and tapping
 * that view brings the page back. webView digs the WebView out of the screen's container, and
 * pageCalls drives the bridge and then lets the main looper run.
 */
package com.meltatec.sdk.ui.person;

import static hk.garnonor.td.example.GameTestSupport.id;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.meltatec.sdk.open.MeltatecSdKApi;
import com.meltatec.stub.server.StandInServer;

import hk.garnonor.td.example.ExampleGameActivity;
import hk.garnonor.td.example.GameTestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameTestSupport.App.class)
public class WebPageTest {

    /**
     * Searches depth first and returns the first WebView found, which may be the view itself. It
     * returns null when no view in the tree is a WebView.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The page calls the bridge as its script would: androidobj.doAppAction(json). */
    private static void pageCalls(ShadowWebView web, String json) {
        ((OMWebViewActivity.JsBridge) web.getJavascriptInterface("androidobj")).doAppAction(json);
        // Bridge calls may post their work to the main looper, so 50 ms of settling lets that work
        // run before the test reads the evaluated script.
        GameTestSupport.settle(50);
    }

    @Test
    public void pageOpensWithTitleAndBridge() throws Exception {
        ExampleGameActivity game = GameTestSupport.loginAsVisitor(false);
        // StandInServer.start returns the server's base address, and the page path is appended to
        // it.
        String url = StandInServer.start() + "/faq/page?type_id=1&id=2";
        OMWebViewActivity page = GameTestSupport.open(game, () -> MeltatecSdKApi.startBrowser(url, "Survey", true));
        assertEquals("Survey", ((TextView) page.findViewById(id("title_text"))).getText().toString());
        // The container holds the WebView, possibly nested, so it is found by a tree search rather
        // than by id.
        ShadowWebView web = shadowOf(webView(page.findViewById(id("container"))));
        assertEquals(url, web.getLastLoadedUrl());

        // The page asks for the player's data and gets it through its callback.
        pageCalls(web, "{\"action\":\"getToken\",\"callback\":\"onToken\"}");
        String js = web.getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("onToken(") && js.endsWith(")"));
        // The callback argument sits between "onToken(" (8 characters) and the final ")". Wrapping
        // it as {"v":…} parses it as a JSON string literal, which unescapes it, and that string is
        // then parsed as the user object.
        JSONObject user = new JSONObject(new JSONObject("{\"v\":" + js.substring(8, js.length() - 1) + "}").getString("v"));
        assertEquals(MeltatecSdKApi.getCurrentUser().getId(), user.getString("sdk_open_id"));
        assertEquals("Android", user.getString("platform"));

        // Once the page takes over the back key, back calls the page instead of closing.
        pageCalls(web, "{\"action\":\"handleBackPressed\",\"callback\":\"onBack\"}");
        // Keys other than back are not consumed and return false.
        assertFalse(page.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // With the handler taken over, back is consumed and the page's callback is evaluated with
        // no arguments instead of the screen closing.
        assertEquals("onBack()", web.getLastEvaluatedJavascript());
        assertFalse(page.isFinishing());

        // The exitWebView action needs no callback and finishes the screen.
        pageCalls(web, "{\"action\":\"exitWebView\"}");
        assertTrue(page.isFinishing());
    }

    @Test
    public void failedPageShowsErrorViewAndTappingItShowsThePageAgain() {
        ExampleGameActivity game = GameTestSupport.startGame();
        String url = StandInServer.start() + "/faq/page?type_id=1&id=2";
        OMWebViewActivity page = GameTestSupport.open(game, () -> MeltatecSdKApi.startBrowser(url, "Survey", true));
        WebView web = webView(page.findViewById(id("container")));
        // The error is delivered straight to the WebViewClient the screen installed, as if the
        // host lookup had failed.
        shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "offline", url);
        ViewGroup parent = (ViewGroup) web.getParent();
        // The error view is read as the last child of the WebView's parent, which is where this
        // check expects it.
        View error = parent.getChildAt(parent.getChildCount() - 1);
        // The WebView is made INVISIBLE rather than GONE, so it keeps its place while the error
        // view covers it.
        assertEquals(View.INVISIBLE, web.getVisibility());

        // Tapping the error view hides it completely (GONE) and shows the WebView again.
        GameTestSupport.click(error);
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());
    }
}
