/*
 * Copies the content behind a Uri into the app cache so later code can work with a plain File.
 * copyUri2Cache opens the stream through the application's content resolver and names the copy
 * with a timestamp plus the suffix that extension derives. Both methods depend on Utils.init
 * having run.
 */
package com.meltatec.omgbase.utils;

import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.meltatec.omgbase.log.OMLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Content Uris as files.
 */
public class UriUtils {

    private UriUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * Copies what the Uri points at into a new file in the app's cache, keeping its file type's
     * extension; null when it can't be read.
     */
    public static File copyUri2Cache(Uri uri) {
        if (uri == null) {
            return null;
        }
        // try-with-resources skips close for a null resource, so the null check inside covers a
        // resolver that returns no stream.
        try (InputStream in = Utils.getApp().getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return null;
            }
            File file = new File(Utils.getApp().getCacheDir(), "uri_" + System.currentTimeMillis() + extension(uri));
            try (OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            return file;
        } catch (IOException | SecurityException e) {
            OMLog.error("copy " + uri + " failed", e);
            return null;
        }
    }

    /**
     * ".ext" from the content's MIME type, else from the Uri's last segment; "" when neither has one.
     */
    private static String extension(Uri uri) {
        String type = Utils.getApp().getContentResolver().getType(uri);
        String ext = type == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
        // Example: the type image/png gives .png; with no known type, a last segment photo.jpeg
        // gives .jpeg, and a segment with no dot or ending in a dot gives the empty string.
        if (ext == null) {
            String name = uri.getLastPathSegment();
            int dot = name == null ? -1 : name.lastIndexOf('.');
            ext = dot < 0 ? null : name.substring(dot + 1);
        }
        return ext == null || ext.isEmpty() ? "" : "." + ext;
    }
}
