/*
 * Each check compares one lower-case maker name with Build.MANUFACTURER and Build.BRAND, ignoring
 * case. A check is true when either value matches.
 */
package com.meltatec.omgbase.utils;

import android.os.Build;

/**
 * Which maker's ROM the device runs, from the build's manufacturer and brand.
 */
public class RomUtils {

    private RomUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static boolean isLenovo() {
        return is("lenovo");
    }

    public static boolean isXiaomi() {
        return is("xiaomi");
    }

    public static boolean isOppo() {
        return is("oppo");
    }

    public static boolean isVivo() {
        return is("vivo");
    }

    public static boolean isHuawei() {
        return is("huawei");
    }

    private static boolean is(String maker) {
        // maker is the receiver, so a null manufacturer or brand is simply unequal instead of
        // throwing.
        return maker.equalsIgnoreCase(Build.MANUFACTURER) || maker.equalsIgnoreCase(Build.BRAND);
    }
}
