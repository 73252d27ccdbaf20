/*
 * Logs BLE connection state changes under the BindCore tag while the Wi-Fi list is fetched. It is
 * installed on A4xBluetoothManager before the connection attempt.
 */
package com.ai.addxbind.devicebind

import com.a4x.ble.ConnectionState
import com.a4x.ble.ConnectionStateCallback

/** [ConnectionStateCallback] that logs BLE connection changes while fetching the scanned Wi-Fi list. */
class ScanBleStateLogger : ConnectionStateCallback {
    override fun onConnectionStateChange(state: ConnectionState) {
        // Connected and connecting are logged at info level and disconnected at warning level,
        // while other states are ignored. The "5" separates these lines from the SIM logger's "4".
        when (state) {
            ConnectionState.CONNECTED -> BindLogger.instance.i("BindCore", "BLE connected 5")
            ConnectionState.CONNECTING -> BindLogger.instance.i("BindCore", "BLE connecting")
            ConnectionState.DISCONNECTED -> BindLogger.instance.w("BindCore", "BLE disconnected")
            else -> {}
        }
    }
}
