/*
 * Answers connectivity questions from the ConnectivityManager's active network and finds a local
 * IPv4 address. getActiveNetworkInfo is the one guarded entry point: a null context, a missing
 * service or a missing permission all become null there. Every public query treats that null as
 * not connected. isWebUrl only checks text and never touches the network.
 */
package com.galnovex.cysatec.base.esn.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Locale;

/**
 * Network state and address helpers.
 */
public class NetWorkUtils {

    /** Returned by {@link #getCurrentActiveNetworkType(Context)} when there is no active network. */
    public static final int NETWORK_TYPE_NONE = -1;

    private NetWorkUtils() {
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return null;
        }
        // getActiveNetworkInfo needs ACCESS_NETWORK_STATE; without it the SecurityException is
        // caught and callers simply see no network.
        try {
            return cm.getActiveNetworkInfo();
        } catch (SecurityException e) {
            return null;
        }
    }

    /**
     * @return true if there is an active network that is connected
     */
    public static boolean isConnectivity(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * @return the ConnectivityManager type of the connected active network
     * (ConnectivityManager.TYPE_WIFI = 1, TYPE_MOBILE = 0, ...), or {@link #NETWORK_TYPE_NONE}
     */
    public static int getCurrentActiveNetworkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return NETWORK_TYPE_NONE;
        }
        // Reached only for a connected network, so an active network that is still connecting
        // reports NETWORK_TYPE_NONE.
        return info.getType();
    }

    /**
     * The device's IPv4 address: the Wi-Fi address when on Wi-Fi, otherwise the first
     * non-loopback IPv4 address of the network interfaces.
     *
     * @return dotted address, or "" when none is found
     */
    public static String getIpAddress(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI) {
            // The Wi-Fi service is taken from the application context rather than the passed
            // context.
            WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();
            // An address of 0 means Wi-Fi has no address yet, so the interface scan below is used
            // instead.
            if (wifiInfo != null && wifiInfo.getIpAddress() != 0) {
                return intToIp(wifiInfo.getIpAddress());
            }
        }
        try {
            // Interfaces and addresses are read in enumeration order, so with several IPv4
            // interfaces the first one listed wins, whatever its kind.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    // IPv6 addresses are skipped, so a device with only IPv6 addresses gets "".
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException | RuntimeException e) {
            return "";
        }
        return "";
    }

    /** WifiInfo keeps the address little-endian: 0x0100A8C0 is 192.168.0.1. */
    private static String intToIp(int ip) {
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
    }

    /**
     * @return true if the text is an http or https URL (not a local path)
     */
    public static boolean isWebUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String lower = url.trim().toLowerCase(Locale.ROOT);
        return lower.startsWith("http://") || lower.startsWith("https://");
    }
}
