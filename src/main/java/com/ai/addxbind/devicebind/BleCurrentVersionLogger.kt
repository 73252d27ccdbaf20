/*
 * Logs BLE connection changes under "BindCore" while the current version is read: connected and
 * connecting at info level, disconnected as a warning, and other states not at all.
 */
package com.ai.addxbind.devicebind

import com.a4x.ble.ConnectionState
import com.a4x.ble.ConnectionStateCallback

class BleCurrentVersionLogger : ConnectionStateCallback {
    override fun onConnectionStateChange(state: ConnectionState) {
        when (state) {
            ConnectionState.CONNECTED -> {
                BindLogger.i("BindCore", "getCurrVersionA4xBLE BLE connected")
            }
            ConnectionState.DISCONNECTED -> {
                BindLogger.w("BindCore", "BLE disconnected")
            }
            ConnectionState.CONNECTING -> {
                BindLogger.i("BindCore", "BLE connecting")
            }
            else -> {}
        }
    }
}
