/*
 * Settings are looked up in the saved map first, then in the shipped properties, then the caller's
 * default is used. The public read and save methods both synchronize on the class, and shipped()
 * relies on that lock for its one-time load.
 */
package com.telvonix.sdk.framework.config;

import android.content.Context;

import com.telvonix.sdk.TelvoNix;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Framework settings: the shipped file res/raw/telvonix_config (key=value lines) plus values saved
 * while the process runs. A saved value wins over the shipped one. The file is read on first use
 * through TelvoNix's application.
 */
public class TelvoNixConfig {

    /**
     * Signing secret that Http appends before hashing. It comes from the setting HD_APP_KEY and is
     * set when the file loads, which every request does first through readSdkConfig.
     */
    public static String KEY = "";

    private static Properties shipped;
    /**
     * Kept only in memory and lost when the process ends. A key saved with a null value returns
     * null instead of falling back.
     */
    private static final Map<String, String> saved = new HashMap<>();

    public static String readSdkConfig(String key) {
        // Returns an empty string when the key is in neither place.
        return readSdkConfig(key, "");
    }

    public static synchronized String readSdkConfig(String key, String defaultValue) {
        if (saved.containsKey(key)) {
            return saved.get(key);
        }
        return shipped().getProperty(key, defaultValue);
    }

    public static synchronized void saveSdkConfig(String key, String value) {
        saved.put(key, value);
    }

    private static Properties shipped() {
        if (shipped == null) {
            Properties properties = new Properties();
            Context context = TelvoNix.getInstance().getApplication();
            // Looked up by name in the host app's package rather than through an R constant.
            int id = context.getResources().getIdentifier("telvonix_config", "raw", context.getPackageName());
            try (InputStream in = context.getResources().openRawResource(id)) {
                properties.load(new InputStreamReader(in, "UTF-8"));
            } catch (IOException e) {
                // A read failure surfaces as an unchecked exception from the read call. shipped
                // stays null, so the next call tries again.
                throw new IllegalStateException("telvonix_config unreadable", e);
            }
            // shipped is assigned only after a complete load, and KEY is taken from those same
            // properties on that one load.
            shipped = properties;
            KEY = properties.getProperty("HD_APP_KEY", "");
        }
        return shipped;
    }
}
