/*
 * Holds only a private log tag constant; the class declares no methods.
 */
package com.ai.addxbase.frp;

public final class DeviceSessionBridgeKt {
    private static final String TAG = "DeviceSessionBridge";
}
