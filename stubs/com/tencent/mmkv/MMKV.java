// Stand-in for Tencent MMKV (com.tencent.mmkv.MMKV), whose package holds only Android native code
// that can't load here. Each store is a key=value text file <rootDir>/<mmapID>; only the members
// KVUtils' migration calls are here.
package com.tencent.mmkv;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

/**
 * Values are kept as text: numbers and booleans as written by String.valueOf, string sets as
 * their entries one per line, parcelables as the Base64 of their Parcel bytes.
 */
public class MMKV {

    public static final int SINGLE_PROCESS_MODE = 1;

    private static String rootDir;

    private final File file;
    private final Properties values = new Properties();

    private MMKV(File file) {
        this.file = file;
        if (file.isFile()) {
            try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                values.load(in);
            } catch (IOException e) {
                throw new IllegalStateException("MMKV store unreadable: " + file, e);
            }
        }
    }

    /**
     * Sets the folder the stores live in and returns it.
     */
    public static String initialize(String root) {
        // Only records the folder, unlike MMKV, which also loads its native library and sets up
        // its native side here.
        rootDir = root;
        return root;
    }

    public static MMKV mmkvWithID(String mmapID, int mode) {
        if (rootDir == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        // The mode is ignored here, and each call reads the file into a fresh snapshot of its own,
        // whereas MMKV honours single- or multi-process mode and shares one native instance per
        // ID.
        return new MMKV(new File(rootDir, mmapID));
    }

    public String[] allKeys() {
        return values.stringPropertyNames().toArray(new String[0]);
    }

    public String decodeString(String key, String defaultValue) {
        return values.getProperty(key, defaultValue);
    }

    public int decodeInt(String key, int defaultValue) {
        try {
            return Integer.parseInt(values.getProperty(key, "").trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public long decodeLong(String key, long defaultValue) {
        try {
            return Long.parseLong(values.getProperty(key, "").trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public float decodeFloat(String key, float defaultValue) {
        try {
            return Float.parseFloat(values.getProperty(key, "").trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        String value = values.getProperty(key);
        return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
    }

    public Set<String> decodeStringSet(String key, Set<String> defaultValue) {
        String value = values.getProperty(key);
        if (value == null) {
            return defaultValue;
        }
        Set<String> set = new HashSet<>();
        for (String entry : value.split("\n")) {
            if (!entry.isEmpty()) {
                set.add(entry);
            }
        }
        return set;
    }

    /**
     * Rebuilds the value with the class's CREATOR; null when it is missing or unreadable.
     */
    public <T extends Parcelable> T decodeParcelable(String key, Class<T> tClass) {
        String value = values.getProperty(key);
        if (value == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        try {
            byte[] bytes = Base64.decode(value, Base64.DEFAULT);
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            Field creatorField = tClass.getField("CREATOR");
            Parcelable.Creator<?> creator = (Parcelable.Creator<?>) creatorField.get(null);
            return tClass.cast(creator.createFromParcel(parcel));
        } catch (Exception e) {
            return null;
        } finally {
            parcel.recycle();
        }
    }

    /**
     * Removes every value; the store's file stays, empty.
     */
    public void clear() {
        values.clear();
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IllegalStateException("MMKV folder not made: " + dir);
        }
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            values.store(out, null);
        } catch (IOException e) {
            throw new IllegalStateException("MMKV store not written: " + file, e);
        }
    }
}
