/*
 * Static string helpers; getString needs Utils.init to have run first.
 */
package com.meltatec.omgbase.utils;

/**
 * String checks and string resources.
 */
public class StringUtils {

    private StringUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * True for null, empty or whitespace-only text.
     */
    public static boolean isSpace(String s) {
        if (s == null) {
            return true;
        }
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Unlike isSpace, this never looks at the characters: for " \t" isSpace is true but isEmpty is
     * false.
     */
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static String getString(int resId) {
        return Utils.getApp().getString(resId);
    }
}
