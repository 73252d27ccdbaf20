/*
 * Higher-level network checks built on NetworkUtil.activeNetworkInfo, plus Wi-Fi and VPN queries
 * that go to WifiManager and ConnectivityManager directly. getSimpleNetworkType uses its own 0/1/2
 * scale, the one NetStateChangeHelper hands to its listeners; unlike NetworkUtil's -1, here 0
 * means no usable network.
 */
package com.belvovia.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Network state for reports and connection choices.
 */
public final class NetworkUtils {
    /**
     * These codes differ from NetworkUtil.NETWORK_NONE (-1) and from the ConnectivityManager
     * types, so values from the two classes must not be mixed.
     */
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 2;

    private NetworkUtils() {
    }

    /** 1 for Wi-Fi or Ethernet, 2 for mobile data, 0 for none or anything else. */
    public static int getSimpleNetworkType(Context context) {
        NetworkInfo info = NetworkUtil.activeNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
            // Ethernet reports 1, the same as Wi-Fi, so callers cannot tell the two apart.
            case ConnectivityManager.TYPE_ETHERNET:
                return NETWORK_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NETWORK_MOBILE;
            // Other types such as Bluetooth or VPN give 0 even when connected, so callers treat
            // them like no network.
            default:
                return NETWORK_NONE;
        }
    }

    public static boolean isConnected(Context context) {
        return NetworkUtil.isConnected(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = NetworkUtil.activeNetworkInfo(context);
        // Needs both available and connected; a network that is available but has not connected
        // yet gives false.
        return info != null && info.isAvailable() && info.isConnected();
    }

    /** True when the active network is Wi-Fi and connected. */
    public static boolean isWifiAvailable(Context context) {
        NetworkInfo info = NetworkUtil.activeNetworkInfo(context);
        // Ethernet does not count here, unlike in getSimpleNetworkType.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** The current Wi-Fi connection, or null when Wi-Fi is off or unavailable. */
    public static WifiInfo getWifiInfo(Context context) {
        if (context == null) {
            return null;
        }
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // A disabled Wi-Fi radio returns null without asking the manager for connection info.
        if (manager == null || !manager.isWifiEnabled()) {
            return null;
        }
        return manager.getConnectionInfo();
    }

    /** True when any network carries the VPN transport. */
    public static boolean isVPNConnect(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // Scans every network rather than only the active one, so a VPN running beside another
        // network is still found; a network whose capabilities come back null is skipped.
        for (Network network : manager.getAllNetworks()) {
            NetworkCapabilities capabilities = manager.getNetworkCapabilities(network);
            if (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                return true;
            }
        }
        return false;
    }
}
