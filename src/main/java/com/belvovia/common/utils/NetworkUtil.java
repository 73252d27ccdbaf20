/*
 * Low-level connectivity queries shared with NetworkUtils; activeNetworkInfo is the one place that
 * fetches the active NetworkInfo, tolerating a null context or a missing service. Types here are
 * ConnectivityManager's own numbers, with -1 for no network.
 */
package com.belvovia.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

/**
 * Connectivity state read from ConnectivityManager and WifiManager.
 */
public final class NetworkUtil {
    /**
     * -1 rather than 0 because ConnectivityManager.TYPE_MOBILE is 0.
     */
    public static final int NETWORK_NONE = -1;

    private NetworkUtil() {
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = activeNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /** The ConnectivityManager.TYPE_* of the active network, or NETWORK_NONE (-1). */
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeNetworkInfo(context);
        // A network that exists but is still connecting also counts as none.
        return info == null || !info.isConnected() ? NETWORK_NONE : info.getType();
    }

    public static boolean getWifiEnabled(Context context) {
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return manager != null && manager.isWifiEnabled();
    }

    /**
     * Package-private so NetworkUtils reuses it; returns null for a null context, a missing
     * service or no active network.
     */
    static NetworkInfo activeNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
