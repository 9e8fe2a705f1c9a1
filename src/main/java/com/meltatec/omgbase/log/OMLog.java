/*
 * Static logger whose output init controls; with both flags off, as before init, nothing is
 * written or kept. Each write method checks debug and writes to Logcat under one of three tags. It
 * then hands the line to keep, which stores it with a timestamp and level only while keepLogs is
 * on. Kept lines stay in memory until takeLogs returns and clears them.
 */
package com.meltatec.omgbase.log;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The SDK's logger. Lines are written while the app's or the user's debug flag is on; while the
 * user's flag is on they are also kept until takeLogs hands them over for upload.
 */
public class OMLog {

    private static final String TAG = "[ACE-SDK]";
    private static final String TAG_HTTP = "[ACE-HTTP]";
    private static final String TAG_GAME = "[ACE-GAME]";

    /**
     * volatile, so flags set by init on one thread are seen by loggers on other threads.
     */
    private static volatile boolean debug;
    private static volatile boolean keepLogs;
    private static final StringBuilder kept = new StringBuilder();

    private OMLog() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static void init(boolean appDebug, boolean userDebug) {
        // e.g. appDebug false and userDebug true: lines are written and kept; appDebug true and
        // userDebug false: lines are written only.
        debug = appDebug || userDebug;
        keepLogs = userDebug;
    }

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        if (debug) {
            // String.valueOf turns a null message into "null" before it reaches Logcat.
            Log.d(tag, String.valueOf(msg));
            keep("D", tag, msg);
        }
    }

    public static void error(String msg) {
        if (debug) {
            Log.e(TAG, String.valueOf(msg));
            keep("E", TAG, msg);
        }
    }

    public static void error(String msg, Throwable t) {
        if (debug) {
            Log.e(TAG, String.valueOf(msg), t);
            keep("E", TAG, msg + " " + Log.getStackTraceString(t));
        }
    }

    public static void http(String msg) {
        log(TAG_HTTP, msg);
    }

    public static void http(String msg, Throwable t) {
        if (debug) {
            Log.e(TAG_HTTP, String.valueOf(msg), t);
            keep("E", TAG_HTTP, msg + " " + Log.getStackTraceString(t));
        }
    }

    /**
     * Logs JSON text indented; other text as it is.
     */
    public static void json(String json) {
        if (!debug) {
            return;
        }
        String text = String.valueOf(json);
        try {
            String trimmed = text.trim();
            if (trimmed.startsWith("{")) {
                // toString(2) indents by two spaces; text that starts like JSON but does not parse
                // falls to the catch and is logged as it came.
                text = new JSONObject(trimmed).toString(2);
            } else if (trimmed.startsWith("[")) {
                text = new JSONArray(trimmed).toString(2);
            }
        } catch (Exception e) {
            // not JSON: logged as it is
        }
        log(TAG, text);
    }

    /**
     * A log line from the game.
     */
    public static void gameLog(String msg) {
        log(TAG_GAME, msg);
    }

    /**
     * Returns the kept lines and forgets them; empty when none are kept.
     */
    public static String takeLogs() {
        // Uses the same lock as keep, so no line can be added between the read and the clear and
        // then lost.
        synchronized (kept) {
            String logs = kept.toString();
            kept.setLength(0);
            return logs;
        }
    }

    private static void keep(String level, String tag, String msg) {
        if (!keepLogs) {
            return;
        }
        // A new formatter is made per call, since SimpleDateFormat is not thread-safe. The time is
        // taken before the lock, so lines from racing threads may appear slightly out of time
        // order.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        synchronized (kept) {
            // Line layout: time, level D or E, tag, message, then a newline.
            kept.append(time).append(' ').append(level).append(' ').append(tag).append(' ').append(msg).append('\n');
        }
    }
}
