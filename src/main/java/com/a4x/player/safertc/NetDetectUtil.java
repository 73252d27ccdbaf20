/*
 * Holds one watcher of the default network. init takes a snapshot of the active network, then
 * registers a default-network callback whose capability changes are mapped through typeOf. update
 * compares each new type with the stored state and tells listeners only about what changed,
 * connection and type separately. isNetworkConnected queries the system each time rather than
 * reading the stored flag.
 */
package com.a4x.player.safertc;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.a4x.player.internal.Logger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches the default network: whether it is connected and of which type, and tells the
 * listeners when either changes.
 */
public class NetDetectUtil {
    private static final String TAG = "NetDetectUtil";
    private static final NetDetectUtil sInstance = new NetDetectUtil();

    public enum NetEnum {
        TYPE_NONE,
        TYPE_WIFI,
        TYPE_MOBILE,
        TYPE_ETHERNET,
        TYPE_OTHER
    }

    public abstract static class NetworkStateCallback {
        public abstract void onNetworkConnectedChange(boolean isConnected);

        public abstract void onNetworkTypeChange(NetEnum netType);
    }

    private final List<NetworkStateCallback> mListeners = new CopyOnWriteArrayList<>();
    private Context mContext;
    private volatile boolean mConnected;
    private volatile NetEnum mNetType = NetEnum.TYPE_NONE;

    public static NetDetectUtil getInstance() {
        return sInstance;
    }

    /** Starts watching once; later calls do nothing. */
    public synchronized void init(Context context) {
        // A null context leaves the watcher uninitialized, so a later call with a real context
        // still starts it.
        if (mContext != null || context == null) {
            return;
        }
        // Using the application context avoids holding on to an activity for the life of the
        // singleton.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mNetType = getNetType(mContext);
        mConnected = mNetType != NetEnum.TYPE_NONE;
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a connectivity service the initial snapshot is never updated and listeners are
        // never called.
        if (cm == null) {
            return;
        }
        cm.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
            @Override
            public void onCapabilitiesChanged(Network network, NetworkCapabilities caps) {
                // Capabilities can change many times on one network; update then logs but calls no
                // listener unless the type differs.
                update(typeOf(caps));
            }

            @Override
            public void onLost(Network network) {
                update(NetEnum.TYPE_NONE);
            }
        });
    }

    private void update(NetEnum type) {
        boolean connected = type != NetEnum.TYPE_NONE;
        // Compared before the fields are overwritten. Wi-Fi to mobile changes only the type. Wi-Fi
        // to lost changes both, so both callbacks fire.
        boolean connectedChanged = connected != mConnected;
        boolean typeChanged = type != mNetType;
        mConnected = connected;
        mNetType = type;
        Logger.d(TAG, "network connected:" + connected + ", type:" + type);
        for (NetworkStateCallback listener : mListeners) {
            if (connectedChanged) {
                listener.onNetworkConnectedChange(connected);
            }
            if (typeChanged) {
                listener.onNetworkTypeChange(type);
            }
        }
    }

    public void addNetworkListener(NetworkStateCallback callback) {
        // Each listener is held once, so it is not notified twice.
        if (callback != null && !mListeners.contains(callback)) {
            mListeners.add(callback);
        }
    }

    public void removeNetworkListener(NetworkStateCallback callback) {
        if (callback != null) {
            mListeners.remove(callback);
        }
    }

    /** Whether the default network is up; false before init. */
    public boolean isNetworkConnected() {
        Context context = mContext;
        return context != null && getNetType(context) != NetEnum.TYPE_NONE;
    }

    public NetEnum getNetType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return NetEnum.TYPE_NONE;
        }
        Network network = cm.getActiveNetwork();
        return network == null ? NetEnum.TYPE_NONE : typeOf(cm.getNetworkCapabilities(network));
    }

    private static NetEnum typeOf(NetworkCapabilities caps) {
        if (caps == null) {
            return NetEnum.TYPE_NONE;
        }
        // The checks run in order: a network with both Wi-Fi and cellular transport counts as
        // Wi-Fi, and any other transport gives TYPE_OTHER.
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return NetEnum.TYPE_WIFI;
        }
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return NetEnum.TYPE_MOBILE;
        }
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            return NetEnum.TYPE_ETHERNET;
        }
        return NetEnum.TYPE_OTHER;
    }
}
