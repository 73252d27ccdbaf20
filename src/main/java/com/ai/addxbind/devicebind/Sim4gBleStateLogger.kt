/*
 * Logs BLE connection state changes under the BindCore tag while 4G SIM info is read. It is
 * installed on A4xBluetoothManager before the connection attempt.
 */
package com.ai.addxbind.devicebind

import com.a4x.ble.ConnectionState
import com.a4x.ble.ConnectionStateCallback

/** [ConnectionStateCallback] that logs BLE connection changes while reading the 4G SIM info. */
class Sim4gBleStateLogger : ConnectionStateCallback {
    override fun onConnectionStateChange(state: ConnectionState) {
        // Connected and connecting are logged at info level and disconnected at warning level,
        // while other states are ignored. The "4" separates these lines from the Wi-Fi logger's
        // "5".
        when (state) {
            ConnectionState.CONNECTED -> BindLogger.instance.i("BindCore", "BLE connected 4")
            ConnectionState.CONNECTING -> BindLogger.instance.i("BindCore", "BLE connecting")
            ConnectionState.DISCONNECTED -> BindLogger.instance.w("BindCore", "BLE disconnected")
            else -> {}
        }
    }
}
