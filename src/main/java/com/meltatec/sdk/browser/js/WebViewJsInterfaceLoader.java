/*
 * Wraps a single WebView for the JavaScript bridge. `addJavaObjects` registers each map value as a
 * global object named by its key. `quickCallJs` builds a call expression from a function name and
 * string arguments and evaluates it in the page.
 */
package com.meltatec.sdk.browser.js;

import android.webkit.WebView;

import com.meltatec.omgbase.log.OMLog;

import org.json.JSONObject;

import java.util.Map;

/**
 * JsInterfaceLoader of one WebView, made by create(WebView).
 */
public class WebViewJsInterfaceLoader implements JsInterfaceLoader {

    private final WebView webView;

    private WebViewJsInterfaceLoader(WebView webView) {
        this.webView = webView;
    }

    public static JsInterfaceLoader create(WebView webView) {
        return new WebViewJsInterfaceLoader(webView);
    }

    @Override
    public void addJavaObjects(Map<String, Object> javaObjects) {
        for (Map.Entry<String, Object> entry : javaObjects.entrySet()) {
            // The map key is the global name that page scripts use to reach the object.
            webView.addJavascriptInterface(entry.getValue(), entry.getKey());
        }
    }

    /**
     * Each parameter reaches the page as a JavaScript string, e.g. method("a","b"). Must run on
     * the main thread.
     */
    @Override
    public void quickCallJs(String method, String... params) {
        StringBuilder js = new StringBuilder(method).append('(');
        for (int i = 0; i < params.length; i++) {
            if (i > 0) {
                js.append(',');
            }
            // `quote` escapes quotes and backslashes, so an argument such as `a"b` stays one
            // string literal.
            js.append(JSONObject.quote(params[i]));
        }
        js.append(')');
        OMLog.log("browser call js: " + js);
        // No result callback is passed, so whatever the call returns is discarded.
        webView.evaluateJavascript(js.toString(), null);
    }
}
