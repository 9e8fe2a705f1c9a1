/*
 * Converts dp to pixels using the system display density, and formats byte counts. A count is
 * shown either in the largest 1024-based unit that fits, or as whole gigabytes rounded up.
 */
package com.meltatec.omgbase.utils;

import android.content.res.Resources;

import java.util.Locale;

/**
 * Unit conversions.
 */
public class ConvertUtils {

    private static final long KB = 1024;
    private static final long MB = 1024 * KB;
    private static final long GB = 1024 * MB;

    private ConvertUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static int dp2px(float dpValue) {
        float scale = Resources.getSystem().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel. For example, 10 dp at density
        // 2.75 gives 27.5 + 0.5, which truncates to 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * The size in the largest fitting unit, e.g. "3.62GB" or "512.00MB".
     */
    public static String byte2FitMemorySize(long byteSize) {
        // Negative sizes get a fixed message string instead of an exception.
        if (byteSize < 0) {
            return "shouldn't be less than zero!";
        } else if (byteSize < KB) {
            // Locale.US keeps the digits and the decimal point the same whatever the device's
            // locale is.
            return String.format(Locale.US, "%dB", byteSize);
        } else if (byteSize < MB) {
            return String.format(Locale.US, "%.2fKB", (double) byteSize / KB);
        } else if (byteSize < GB) {
            return String.format(Locale.US, "%.2fMB", (double) byteSize / MB);
        } else {
            return String.format(Locale.US, "%.2fGB", (double) byteSize / GB);
        }
    }

    /**
     * The size in whole gigabytes, rounded up, e.g. "4GB" for 3.6 GB: the size a device is sold with.
     */
    public static String byte2MemorySize(long byteSize) {
        // Ceiling division with GB = 1073741824. For example, 1 byte gives 1GB, exactly GB gives
        // 1GB, GB + 1 gives 2GB, and 0 gives 0GB.
        long gigabytes = (byteSize + GB - 1) / GB;
        return gigabytes + "GB";
    }
}
