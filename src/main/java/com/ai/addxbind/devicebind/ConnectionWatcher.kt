/*
 * A connection-state listener that logs each Bluetooth state and, on a disconnect before
 * bindSuccess is set, reports error -404 through the given BindCore.
 */
package com.ai.addxbind.devicebind

import com.a4x.ble.ConnectionState
import com.a4x.ble.ConnectionStateCallback
import kotlin.jvm.internal.Ref

/**
 * 设备蓝牙连接状态监听
 */
class ConnectionWatcher(
    private val bindSuccess: Ref.BooleanRef,
    private val bindCore: BindCore,
    private val callback: StartBindCallback
) : ConnectionStateCallback {
    override fun onConnectionStateChange(state: ConnectionState) {
        when (state) {
            ConnectionState.CONNECTED -> {
                BindLogger.instance.i("BindCore", "BLE connected 2")
            }
            ConnectionState.DISCONNECTED -> {
                BindLogger.instance.w("BindCore", "BLE disconnected")
                // No retry count or transfer flag is checked here, so every disconnect before
                // success is reported, while a disconnect after success is only logged.
                if (!bindSuccess.element) {
                    bindCore.callbackError(callback, -404, "BLE connection lost during data transfer")
                }
            }
            ConnectionState.CONNECTING -> {
                BindLogger.instance.i("BindCore", "BLE connecting")
            }
            else -> {}
        }
    }
}
