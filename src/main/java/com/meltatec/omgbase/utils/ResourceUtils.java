/*
 * Reads app resources through Utils.getApp(). A raw resource is copied into memory in 8 KB chunks
 * and decoded as UTF-8. A color is resolved with ContextCompat, which handles older API levels.
 */
package com.meltatec.omgbase.utils;

import android.support.v4.content.ContextCompat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads the app's resources.
 */
public class ResourceUtils {

    private ResourceUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * The raw resource as UTF-8 text; null when it can't be read.
     */
    public static String readRaw2String(int resId) {
        // try-with-resources closes the stream on every path, including failures.
        try (InputStream in = Utils.getApp().getResources().openRawResource(resId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Decoding only after all bytes are collected keeps a multi-byte character intact when
            // it is split across two reads.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    public static int getColor(int colorResId) {
        return ContextCompat.getColor(Utils.getApp(), colorResId);
    }
}
