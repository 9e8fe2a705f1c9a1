/*
 * Serves the SDK's settings from two sources: a Properties set parsed from the raw resource
 * omgsdk_config, and the SharedPreferences file OM_APP_CONFIG written by saveSdkConfig. The
 * Properties set is loaded by init or lazily on the first read. Every read looks in the saved file
 * first and uses the shipped file only when the key was never saved. Reading the shipped file
 * needs the Application from Utils. A missing or unreadable resource throws IllegalStateException
 * on the first read rather than giving empty settings.
 */
package com.meltatec.omgbase.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.meltatec.omgbase.log.OMLog;
import com.meltatec.omgbase.utils.ResourceUtils;
import com.meltatec.omgbase.utils.Utils;
import com.telvonix.sdk.framework.util.ResourcesUtil;

import java.io.IOException;
import java.io.StringReader;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * The SDK's settings: the file shipped in res/raw/omgsdk_config (key=value lines, keys as in
 * AppConstants) plus the values saved with saveSdkConfig, which are kept in the app's local
 * storage and win over the shipped ones.
 */
public class AppConfig {

    private static final String CONFIG_RAW_NAME = "omgsdk_config";
    private static final String SAVED_CONFIG = "OM_APP_CONFIG";

    /**
     * Guards shipped, so init and a lazy first read cannot load it twice at once.
     */
    private static final Object LOCK = new Object();
    private static Properties shipped;

    private AppConfig() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * Reads the shipped file. Needs Utils.init first.
     */
    public static void init() {
        // Calling init again reloads the file and replaces the set that readers see.
        synchronized (LOCK) {
            shipped = load();
        }
    }

    /**
     * The value of key, or "" when it is not set.
     */
    public static String readStringConfig(String key) {
        return readStringConfig(key, "");
    }

    /**
     * The value of key, or defaultValue when it is not set or empty. Never null.
     */
    public static String readStringConfig(String key, String defaultValue) {
        Object saved = saved().getAll().get(key);
        // A saved key wins even when its value is empty: a saved appChannel "" over a shipped "gp"
        // returns the default, not "gp". Saved values that are not strings are turned into text
        // with String.valueOf.
        String value = saved != null ? String.valueOf(saved) : shipped().getProperty(key);
        if (value == null || value.isEmpty()) {
            return defaultValue == null ? "" : defaultValue;
        }
        return value;
    }

    /**
     * True when the value is "true", in any case.
     */
    public static boolean readBooleanConfig(String key) {
        // trim lets " TRUE " count as true; anything else, such as "yes" or "1", is false.
        return Boolean.parseBoolean(readStringConfig(key).trim());
    }

    public static void saveSdkConfig(String key, String value) {
        // apply updates the in-memory values at once, so a following read sees the new value while
        // the disk write finishes in the background.
        saved().edit().putString(key, value).apply();
    }

    /**
     * Logs every setting, the saved values in place of the shipped ones.
     */
    public static void printConfig() {
        // TreeMap prints the keys in sorted order; saved entries are put second so they replace
        // shipped ones with the same key.
        Map<String, String> all = new TreeMap<>();
        for (String key : shipped().stringPropertyNames()) {
            all.put(key, shipped().getProperty(key));
        }
        for (Map.Entry<String, ?> entry : saved().getAll().entrySet()) {
            all.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        for (Map.Entry<String, String> entry : all.entrySet()) {
            OMLog.log("[AppConfig] " + entry.getKey() + " = " + entry.getValue());
        }
    }

    private static SharedPreferences saved() {
        return Utils.getApp().getSharedPreferences(SAVED_CONFIG, Context.MODE_PRIVATE);
    }

    private static Properties shipped() {
        synchronized (LOCK) {
            if (shipped == null) {
                shipped = load();
            }
            return shipped;
        }
    }

    private static Properties load() {
        // An id of 0 means the resource is absent; that case and a null read both end in the
        // exception below.
        int id = ResourcesUtil.getRawIdByName(Utils.getApp(), CONFIG_RAW_NAME);
        String text = id == 0 ? null : ResourceUtils.readRaw2String(id);
        if (text == null) {
            throw new IllegalStateException("settings file res/raw/" + CONFIG_RAW_NAME + " unreadable");
        }
        Properties properties = new Properties();
        try {
            properties.load(new StringReader(text));
        } catch (IOException e) {
            throw new IllegalStateException("settings file res/raw/" + CONFIG_RAW_NAME + " unreadable", e);
        }
        return properties;
    }
}
