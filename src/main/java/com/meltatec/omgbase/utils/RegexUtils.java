/*
 * Validates form input with precompiled patterns and a length range. Every check returns false for
 * null instead of throwing, the pattern checks through the shared matches helper.
 */
package com.meltatec.omgbase.utils;

import java.util.regex.Pattern;

/**
 * Input checks of the login and feedback forms.
 */
public class RegexUtils {

    /**
     * The local part allows word characters, dots, plus and minus. The domain needs at least one
     * dot and a final label of two or more letters, so an address on a bare host name does not
     * match.
     */
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    /** 15-digit ID card: area (6), yymmdd, sequence (3). */
    private static final Pattern ID_CARD_15 = Pattern.compile("^[1-9]\\d{7}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}$");
    /** 18-digit ID card: area (6), yyyymmdd, sequence (3), check digit or X. */
    private static final Pattern ID_CARD_18 = Pattern.compile("^[1-9]\\d{5}(18|19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}[0-9Xx]$");

    private static final int PASSWD_MIN_LENGTH = 6;
    private static final int PASSWD_MAX_LENGTH = 20;

    private RegexUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static boolean isEmail(CharSequence input) {
        return matches(EMAIL, input);
    }

    public static boolean isIDCard15(CharSequence input) {
        return matches(ID_CARD_15, input);
    }

    public static boolean isIDCard18(CharSequence input) {
        return matches(ID_CARD_18, input);
    }

    /**
     * True for 6 to 20 characters.
     */
    public static boolean checkPasswdLength(String passwd) {
        // Length counts UTF-16 chars. Only the length is checked, not the content.
        return passwd != null && passwd.length() >= PASSWD_MIN_LENGTH && passwd.length() <= PASSWD_MAX_LENGTH;
    }

    private static boolean matches(Pattern pattern, CharSequence input) {
        // matches() requires the whole input to match, not just a part of it.
        return input != null && pattern.matcher(input).matches();
    }
}
