/*
 * Pulls the first http or https link out of free text with one precompiled regular expression.
 */
package com.telvonix.sdk.framework.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds a web link in a text.
 */
public class LinkUtils {

    private static final Pattern LINK = Pattern.compile("https?://[^\\s\"'<>]+");

    /**
     * Returns the first http(s) link in the text, or "" when there is none.
     */
    public static String getLinkFromString(String htmlText) {
        if (htmlText == null) {
            return "";
        }
        Matcher matcher = LINK.matcher(htmlText);
        return matcher.find() ? matcher.group() : "";
    }
}
