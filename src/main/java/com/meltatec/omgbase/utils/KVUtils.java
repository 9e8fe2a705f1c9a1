/*
 * Keeps one SharedPreferences-backed store per name and moves any old MMKV data into those stores
 * once. Callers get a store through getInstance, which caches one KVUtils per name, and then read
 * or write typed values on it. The init method should run before values are read: if an MMKV
 * CONFIG file exists, it initializes MMKV, copies the CONFIG and USER MMKV entries into
 * preferences through migrate, and then empties those MMKV stores. Parcelables are kept as JSON
 * strings via GsonUtils and are read back with getParcelable.
 */
package com.meltatec.omgbase.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.meltatec.omgbase.log.OMLog;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class KVUtils {

    public static KVUtils getInstance() {
        return getInstance("CONFIG");
    }

    /**
     * A name that StringUtils.isSpace rejects falls back to "CONFIG". The first lookup runs
     * without a lock. The second lookup inside the synchronized block makes two threads asking for
     * the same new name share one instance.
     */
    public static KVUtils getInstance(String spName) {
        if (StringUtils.isSpace(spName)) spName = "CONFIG";
        KVUtils spUtils = instances.get(spName);
        if (spUtils == null) {
            synchronized (KVUtils.class) {
                spUtils = instances.get(spName);
                if (spUtils == null) {
                    spUtils = new KVUtils(spName);
                    instances.put(spName, spUtils);
                }
            }
        }
        return spUtils;
    }

    /**
     * Migration runs only if a CONFIG file exists in either the internal "mmkv" folder or the
     * external documents folder. The USER store has no file of its own to check, so it is migrated
     * only when CONFIG's file is present.
     */
    public static <T extends Parcelable> void init(Class<T> tClass) {
        File configSpFile = new File(Utils.getApp().getFilesDir().getAbsoluteFile() + "/mmkv/" + "CONFIG");
        File externalConfigSpFile = new File(Utils.getApp().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "CONFIG");
        boolean useMmkv = configSpFile.exists() || externalConfigSpFile.exists();
        if (useMmkv) {
            Log.d("[ACE-SDK]", "开始处理 MMKV 迁移");
            String path = Utils.getMmkvPath();
            String initialize = MMKV.initialize(path);
            OMLog.log("MMKV 执行---->> 初始化完成: " + initialize);
            int migrateCountConfig = migrate(MMKV.mmkvWithID("CONFIG", MMKV.SINGLE_PROCESS_MODE), tClass);
            int migrateCountUser = migrate(MMKV.mmkvWithID("USER", MMKV.SINGLE_PROCESS_MODE), tClass);
            Log.d("[ACE-SDK]", "Config 迁移数量：" + migrateCountConfig);
            Log.d("[ACE-SDK]", "User 迁移数量：" + migrateCountUser);
        } else {
            Log.d("[ACE-SDK]", "无需处理 MMKV 迁移");
        }
    }

    /**
     * Keys take the form "name@Type": the text before the first "@" becomes the key, and the text
     * after the last "@" picks the decoder. For example, "a@b@Integer" stores decodeInt under "a".
     * Every typed value goes to the CONFIG preferences, whichever MMKV store it came from.
     */
    private static <T extends Parcelable> int migrate(MMKV mmkv, Class<T> tClass) {
        String[] allKeys = mmkv.allKeys();
        if (allKeys != null && allKeys.length > 0) {
            // 迁移 keys to SharedPreferences
            for (String key : allKeys) {
                if (key == null)  {
                    continue;
                }
                // Unknown type suffixes are skipped but still count in the returned total. A key
                // like "x@" splits into just ["x"] because trailing empty parts are dropped, so
                // its type is read as "x" and the key is skipped.
                if (key.contains("@")) {
                    String[] split = key.split("@");
                    String sKey = split[0];
                    String type = split[split.length - 1];
                    if (type.equals(String.class.getSimpleName())) {
                        getInstance("CONFIG").put(sKey, mmkv.decodeString(key, ""));
                    } else if (type.equals(Integer.class.getSimpleName())) {
                        getInstance("CONFIG").put(sKey, mmkv.decodeInt(key, 0));
                    } else if (type.equals(Long.class.getSimpleName())) {
                        getInstance("CONFIG").put(sKey, mmkv.decodeLong(key, 0));
                    } else if (type.equals(Float.class.getSimpleName())) {
                        getInstance("CONFIG").put(sKey, mmkv.decodeFloat(key, 0));
                    } else if (type.equals(Set.class.getSimpleName())) {
                        getInstance("CONFIG").put(sKey, mmkv.decodeStringSet(key, new HashSet<String>()));
                    } else if (type.equals(Boolean.class.getSimpleName())) {
                        getInstance("CONFIG").put(sKey, mmkv.decodeBool(key, false));
                    }
                } else {
                    // The only key without "@" that is kept is "M_USER_INFO". It is decoded as the
                    // given Parcelable class and written to the USER preferences as JSON, which
                    // getParcelable can read back.
                    if (key.equals("M_USER_INFO")) {
                        getInstance("USER").put(key, GsonUtils.toJson(mmkv.decodeParcelable(key, tClass)));
                    }
                }
            }
            // The store is cleared after every key has been read, so skipped keys are lost as
            // well. The returned count is the number of keys found, not the number copied.
            mmkv.clear();
            return allKeys.length;
        } else {
            return 0;
        }
    }

    /**
     * ConcurrentHashMap allows the unlocked first read in getInstance.
     */
    private static final Map<String, KVUtils> instances = new ConcurrentHashMap<String, KVUtils>();

    private final SharedPreferences preferences;

    private KVUtils(String spName) {
        preferences = Utils.getApp().getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }

    public void remove(String key) {
        // The apply calls write to disk in the background, while later reads on the same
        // preferences already see the change in memory.
        preferences.edit().remove(key).apply();
    }

    public void clear() {
        preferences.edit().clear().apply();
    }

    public Map<String, ?> getAll() {
        return preferences.getAll();
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public Long getLong(String key) {
        return getLong(key, 0L);
    }

    /**
     * The boxed default is unboxed for SharedPreferences, so a null default throws
     * NullPointerException. The same holds for getFloat and for put with a null Long or Float.
     */
    public Long getLong(String key, Long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public Float getFloat(String key) {
        return getFloat(key, 0f);
    }

    public Float getFloat(String key, Float defaultValue) {
        return preferences.getFloat(key, defaultValue);
    }

    public Set<String> getStringSet(String key) {
        return getStringSet(key, Collections.<String>emptySet());
    }

    public Set<String> getStringSet(String key, Set<String> defaultValue) {
        return preferences.getStringSet(key, defaultValue);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public <T extends Parcelable> T getParcelable(String key, Class<T> clz) {
        return getParcelable(key, clz, null);
    }

    /**
     * A missing or empty string returns defaultValue. A key stored under a non-string type makes
     * getString throw ClassCastException instead of falling back to the default.
     */
    public <T extends Parcelable> T getParcelable(String key, Class<T> clz, T defaultValue) {
        String parcelable = preferences.getString(key, "");
        if (TextUtils.isEmpty(parcelable)) return defaultValue;
        return GsonUtils.fromJson(parcelable, clz);
    }


    // put | string set | 可parcelable
    public void put(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void put(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void put(String key, Long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void put(String key, Float value) {
        preferences.edit().putFloat(key, value).apply();
    }

    public void put(String key, Set<String> value) {
        preferences.edit().putStringSet(key, value).apply();
    }


    /**
     * The value is stored as a JSON string, so it must be read with getParcelable, or with
     * getString to get the raw JSON.
     */
    public void put(String key, Parcelable value) {
        preferences.edit().putString(key, GsonUtils.toJson(value)).apply();
    }

}
