/*
 * Static readers of device facts. Each reads through Utils.getApp() or Build and falls back to a
 * default value instead of failing on common errors. The facts are total RAM from ActivityManager,
 * the CPU name from /proc/cpuinfo, an id from the secure Android id, the wlan0 hardware address,
 * model, maker, first ABI, and locale. The class also checks whether the packages named by two
 * constants are installed. Nothing is cached, so every call reads again. As a result, getUniqueID
 * returns a new random value on each call when the device has no Android id.
 */
package com.meltatec.omgbase.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;
import java.util.UUID;

/**
 * Facts about the device.
 */
public class DeviceUtils {

    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";

    private DeviceUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * Total RAM in bytes.
     */
    public static long getTotalMemory() {
        ActivityManager am = (ActivityManager) Utils.getApp().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // With a null service, info is never filled and totalMem stays 0.
        if (am != null) {
            am.getMemoryInfo(info);
        }
        return info.totalMem;
    }

    /**
     * The CPU's name: the "Hardware" line of /proc/cpuinfo, else the build's hardware name.
     */
    public static String getCpuName() {
        // try-with-resources closes the reader on every path, including the early return from
        // inside the loop.
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Only lines starting with Hardware count. The first one with a non-blank value
                // after its colon wins. A blank one is skipped, so later lines can still match.
                if (line.startsWith("Hardware")) {
                    int colon = line.indexOf(':');
                    if (colon >= 0 && !line.substring(colon + 1).trim().isEmpty()) {
                        return line.substring(colon + 1).trim();
                    }
                }
            }
        } catch (IOException e) {
            // no /proc/cpuinfo: the build's name is used
        }
        // This line is also reached when the file reads fine but has no usable Hardware line.
        return Build.HARDWARE == null ? "" : Build.HARDWARE;
    }

    public static String getSystemVersionName() {
        return Build.VERSION.RELEASE;
    }

    /**
     * An id for this device: its Android id, or a random one where it has none.
     */
    @SuppressLint("HardwareIds")
    public static String getUniqueID() {
        String androidId = Settings.Secure.getString(Utils.getApp().getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        // The fallback is a UUID with its dashes removed, which is 32 hex characters. It is not
        // stored anywhere, so it differs per call.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * The wlan0 hardware address as "aa:bb:cc:dd:ee:ff", or "" when it can't be read.
     */
    public static String getMacAddress() {
        try {
            // Only the interface named wlan0 is used, compared ignoring case. The first such
            // interface decides the result, even when it has no address.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(ni.getName())) {
                    continue;
                }
                byte[] address = ni.getHardwareAddress();
                if (address == null || address.length == 0) {
                    return "";
                }
                StringBuilder mac = new StringBuilder();
                for (byte b : address) {
                    if (mac.length() > 0) {
                        mac.append(':');
                    }
                    // Formatter renders a negative byte as unsigned with two lower-case digits.
                    // For example, byte -1 becomes ff and byte 10 becomes 0a.
                    mac.append(String.format(Locale.US, "%02x", b));
                }
                return mac.toString();
            }
        } catch (Exception e) {
            // no interface list: no address
        }
        return "";
    }

    public static String getModel() {
        // Trims the model and turns null into "". getManufacturer, by contrast, returns
        // Build.MANUFACTURER unchanged.
        return Build.MODEL == null ? "" : Build.MODEL.trim();
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getFirstABI() {
        // SUPPORTED_ABIS lists the device's preferred ABI first. An empty array gives "".
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    public static boolean checkWechatInstalled() {
        return isInstalled(WECHAT_PACKAGE);
    }

    public static boolean checkAliPayInstalled() {
        return isInstalled(ALIPAY_PACKAGE);
    }

    /**
     * The language of the device's locale, e.g. "en".
     */
    public static String getLanguageId() {
        // Read from the default locale on each call, so the result follows a locale change.
        return Locale.getDefault().getLanguage();
    }

    /**
     * The country of the device's locale, e.g. "US".
     */
    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    /**
     * Asks the package manager for the package's info with flags 0, meaning no extra data.
     * NameNotFoundException means the package is not installed.
     */
    private static boolean isInstalled(String packageName) {
        try {
            Utils.getApp().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
