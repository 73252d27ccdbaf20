/*
 * Lazily created, process-wide singleton that uses double-checked locking on the class; the
 * volatile field makes a fully built instance visible to other threads. getLiveSignalConnection
 * returns a new adapter built from the options on every call and caches nothing.
 */
package com.a4x.player;

import com.a4x.player.internal.signaling.A4xLiveSignalConnectionAdapter;

public class A4xGlobalSignalManager {
    private static volatile A4xGlobalSignalManager sInstance;

    private A4xGlobalSignalManager() {}
    
    public static A4xGlobalSignalManager getInstance() {
        if (sInstance == null) {
            synchronized (A4xGlobalSignalManager.class) {
                if (sInstance == null) {
                    sInstance = new A4xGlobalSignalManager();
                }
            }
        }
        return sInstance;
    }

    public A4xLiveSignalConnection getLiveSignalConnection(A4xLiveSignalOptions paramOptions) {
        return new A4xLiveSignalConnectionAdapter(paramOptions);
    }
}
