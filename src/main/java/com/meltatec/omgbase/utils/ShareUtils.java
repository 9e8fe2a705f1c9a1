/*
 * Turns an image file into a content Uri that a share target can read, in three calls made in
 * order: toByte reads the file, byteToFile writes the bytes to a new file under the cache's share
 * folder, and file2Uri maps that file to a FileProvider Uri. The application context given to the
 * constructor is the only state; its cache folder and package name decide where the copy goes and
 * which authority is used. toByte and byteToFile return null on failure, so the caller checks the
 * result before the next step.
 */
package com.meltatec.omgbase.utils;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.meltatec.omgbase.log.OMLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files for the system share: copies an image into the app's cache and hands it out through the
 * app's FileProvider (authority "<package>.omgbase.fileprovider", paths res/xml/omgbase_file_paths).
 */
public class ShareUtils {

    private static final String SHARE_DIR = "share";
    private static final String AUTHORITY_SUFFIX = ".omgbase.fileprovider";

    private final Context appContext;

    public ShareUtils(Context appContext) {
        this.appContext = appContext;
    }

    /**
     * The bytes of the file at imagePath; null when it can't be read.
     */
    public byte[] toByte(String imagePath) {
        File file = new File(imagePath);
        if (!file.isFile()) {
            return null;
        }
        // The loop keeps reading because one read may return fewer bytes than it was asked for.
        byte[] data = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return data;
        } catch (IOException e) {
            OMLog.error("share image unreadable: " + imagePath, e);
            return null;
        }
    }

    /**
     * Writes the bytes to a new file in the cache's share folder; null for no data or when the
     * write fails.
     */
    public File byteToFile(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        File dir = new File(appContext.getCacheDir(), SHARE_DIR);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, "share_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return file;
        } catch (IOException e) {
            OMLog.error("share image not written", e);
            return null;
        }
    }

    /**
     * A content Uri other apps may read.
     */
    public Uri file2Uri(File file) {
        // For the package com.example.app the authority becomes
        // com.example.app.omgbase.fileprovider; getUriForFile throws IllegalArgumentException for
        // a file outside the provider's configured paths.
        return FileProvider.getUriForFile(appContext, appContext.getPackageName() + AUTHORITY_SUFFIX, file);
    }
}
