/*
 * Reads and writes single keys in java.util.Properties files, loading the whole file each time.
 * Both public methods are synchronized on the class, so within this process a read never sees a
 * save half done.
 */
package com.telvonix.sdk.framework.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Key=value config files on disk.
 */
public class FileUtil {

    public static synchronized String readConfig(String filePath, String key, String defaultValue) {
        // A missing or unreadable file yields an empty Properties, so defaultValue comes back.
        return load(new File(filePath)).getProperty(key, defaultValue);
    }

    public static synchronized void saveConfig(String filePath, String key, String value) {
        File file = new File(filePath);
        Properties properties = load(file);
        properties.setProperty(key, value);
        // Makes the folders a first save needs.
        file.getParentFile().mkdirs();
        // The whole file is rewritten from the loaded keys plus the new one, so other keys
        // survive; a write failure is only logged and the caller is not told.
        try (OutputStream out = new FileOutputStream(file)) {
            properties.store(out, null);
        } catch (IOException e) {
            AceLogUtil.e("FileUtil", "cannot write " + filePath + ": " + e);
        }
    }

    private static Properties load(File file) {
        Properties properties = new Properties();
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                properties.load(in);
            } catch (IOException e) {
                AceLogUtil.e("FileUtil", "cannot read " + file + ": " + e);
            }
        }
        return properties;
    }
}
