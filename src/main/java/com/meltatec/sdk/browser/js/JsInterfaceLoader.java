/*
 * Two-way bridge between Java and the page: one method exposes Java objects to scripts, and the
 * other runs a script function.
 */
package com.meltatec.sdk.browser.js;

import java.util.Map;

/**
 * Java objects the page can call, and calls from Java into the page.
 */
public interface JsInterfaceLoader {

    void addJavaObjects(Map<String, Object> javaObjects);

    /**
     * Calls the page's function method with the given strings as its arguments.
     */
    void quickCallJs(String method, String... params);
}
