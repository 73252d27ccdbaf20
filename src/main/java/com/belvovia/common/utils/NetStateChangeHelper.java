/*
 * Process-wide singleton that keeps a listener list and registers one connectivity
 * BroadcastReceiver on the Application only while that list is non-empty. Each CONNECTIVITY_ACTION
 * broadcast goes through NetStateReceiver to notifyState, which takes a snapshot of the listeners
 * and calls either onNetConnected with NetworkUtils' 0/1/2 type or onNetDisconnected. Utils.init
 * must have run before the first addListener, because registration goes through Utils.getApp.
 */
package com.belvovia.common.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells its listeners when the network connects (with NetworkUtils' simple type) or drops. The
 * connectivity receiver is registered on the Application while any listener is present.
 */
public final class NetStateChangeHelper {
    /**
     * volatile is needed for the double-checked locking in getInstance to publish a fully built
     * instance.
     */
    private static volatile NetStateChangeHelper sInstance;
    private final List<NetStateChangeListener> listeners = new ArrayList<>();
    /**
     * Non-null exactly while registered; guarded by the instance lock together with listeners.
     */
    private NetStateReceiver receiver;

    private NetStateChangeHelper() {
    }

    public static NetStateChangeHelper getInstance() {
        if (sInstance == null) {
            synchronized (NetStateChangeHelper.class) {
                if (sInstance == null) {
                    sInstance = new NetStateChangeHelper();
                }
            }
        }
        return sInstance;
    }

    public synchronized void addListener(NetStateChangeListener listener) {
        // Duplicates are ignored, so a single remove always fully detaches a listener.
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        // Only the first listener registers, so one broadcast never reaches the helper twice.
        if (receiver == null) {
            receiver = new NetStateReceiver();
            Utils.getApp().registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public synchronized void removeListener(NetStateChangeListener listener) {
        listeners.remove(listener);
        // Unregisters when the last listener leaves; the null check keeps a remove on an already
        // empty list from unregistering twice, which Android rejects with an exception.
        if (listeners.isEmpty() && receiver != null) {
            Utils.getApp().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    void notifyState(Context context) {
        NetStateChangeListener[] current;
        synchronized (this) {
            // Copying under the lock lets callbacks run outside it, so a listener may add or
            // remove listeners during a callback without a ConcurrentModificationException.
            current = listeners.toArray(new NetStateChangeListener[0]);
        }
        // NetworkUtil decides whether the network is connected and NetworkUtils gives its type; a
        // connected network of an unlisted type is still reported as connected with type 0.
        if (NetworkUtil.isConnected(context)) {
            int type = NetworkUtils.getSimpleNetworkType(context);
            for (NetStateChangeListener listener : current) {
                listener.onNetConnected(type);
            }
        } else {
            for (NetStateChangeListener listener : current) {
                listener.onNetDisconnected();
            }
        }
    }

    public interface NetStateChangeListener {
        void onNetConnected(int type);

        void onNetDisconnected();
    }

    public static class NetStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                runOnReceive(this, context);
            }
        }

        public static void runOnReceive(NetStateReceiver receiver, Context context) {
            NetStateChangeHelper.getInstance().notifyState(context);
        }
    }
}
