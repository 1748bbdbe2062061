/*
 * Reads device and app facts from Build constants, the package manager, the connectivity service
 * and the network interfaces. Each method reads fresh on every call and turns a failure into a
 * fixed fallback: an empty version name, "unknown" when the network state cannot be read, or the
 * hidden MAC placeholder.
 */
package com.galnovex.cysatec.base.esn.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * Facts about the device: maker, model, OS version, app version, network type and MAC address.
 */
public class DeviceInfoUtils {

    /**
     * The exact strings that getNetworkType returns, in the case written here.
     */
    private static final String NETWORK_NONE = "none";
    private static final String NETWORK_WIFI = "WIFI";
    private static final String NETWORK_2G = "2G";
    private static final String NETWORK_3G = "3G";
    private static final String NETWORK_4G = "4G";
    private static final String NETWORK_UNKNOWN = "unknown";

    /** What Android reports when the real MAC address is hidden from apps. */
    private static final String HIDDEN_MAC = "02:00:00:00:00:00";

    private DeviceInfoUtils() {
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /** The device model, e.g. "Pixel 7". */
    public static String getPhoneName() {
        return Build.MODEL;
    }

    /** The Android release, e.g. "14". */
    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /** versionName of the app's package, or "" when it cannot be read. */
    public static String getVersionName(Context context) {
        try {
            // Flags of 0 ask for basic package info only. A missing package throws
            // NameNotFoundException, which is caught below.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The active connection: "WIFI", "2G", "3G", "4G", "unknown" (connected some other way or
     * an unknown mobile generation) or "none" (not connected).
     */
    @SuppressWarnings("deprecation")
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated as not connected.
        if (cm == null) {
            return NETWORK_NONE;
        }
        NetworkInfo info;
        try {
            info = cm.getActiveNetworkInfo();
        } catch (SecurityException e) {
            return NETWORK_UNKNOWN;
        }
        // A network that exists but is still connecting counts as none.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        // Ethernet, Bluetooth tethering and every other non-mobile type end here as unknown.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NETWORK_UNKNOWN;
        }
        // The subtype is the radio technology of a mobile connection. Known technologies map
        // directly, so HSPAP gives 3G and LTE gives 4G.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return NETWORK_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            // IWLAN, which is mobile service carried over Wi-Fi, is grouped with LTE.
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return NETWORK_4G;
            default:
                // Unlisted subtypes, 5G NR among them, fall back to the subtype name. The three
                // named 3G standards give 3G, compared case-insensitively, so a name of "wcdma"
                // gives 3G; any other name is unknown.
                String name = info.getSubtypeName();
                if (!TextUtils.isEmpty(name) && (name.equalsIgnoreCase("TD-SCDMA")
                        || name.equalsIgnoreCase("WCDMA") || name.equalsIgnoreCase("CDMA2000"))) {
                    return NETWORK_3G;
                }
                return NETWORK_UNKNOWN;
        }
    }

    /**
     * MAC address of the wlan0 interface as "aa:bb:cc:dd:ee:ff", or "02:00:00:00:00:00" when
     * the system does not expose it.
     */
    public static String getMacAddress(Context context) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : interfaces) {
                // Only the interface named wlan0 is considered, compared case-insensitively, and
                // the first match decides the result.
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                // A null or empty hardware address is reported as the placeholder rather than as
                // an empty string.
                if (mac == null || mac.length == 0) {
                    return HIDDEN_MAC;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // %02x prints each signed byte as two lowercase hex digits, so byte -1 gives
                    // "ff" and byte 10 gives "0a".
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when there is no wlan0 interface or listing the interfaces threw.
        return HIDDEN_MAC;
    }
}
