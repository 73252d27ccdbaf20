/*
 * Holds only a private log tag constant and declares no methods.
 */
package com.a4x.ble;

public final class BleFoundManagerKt {
    private static final String TAG = "BleFoundManager";
}
