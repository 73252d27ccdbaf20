/*
 * Connects over BLE to the device with the given user serial number, then starts the SIM/4G
 * network check with the given APN. The two BooleanRef flags are shared with the caller: the
 * internal check sets dataTransferComplete and bindSuccess through its callbacks, and the
 * connection-state callback reads bindSuccess to decide whether a disconnect is an error.
 */
package com.ai.addxbind.devicebind

import com.a4x.ble.A4xBluetoothManager
import com.a4x.ble.ConnectionState
import com.a4x.ble.ConnectionStateCallback
import com.a4x.ble.bean.ApnInfoBean
import kotlin.jvm.internal.Ref

internal suspend fun BindCore.startCheckSim4GNet(
    userSn: String,
    apn: ApnInfoBean,
    listener: StartBindCallback,
    bindSuccess: Ref.BooleanRef,
    dataTransferComplete: Ref.BooleanRef,
) {
    val a4xBluetoothManager = A4xBluetoothManager.getInstance()
    // The callback is registered before connecting, so state changes from the connection attempt
    // reach it. Any disconnect before bindSuccess is set reports -404, even after data transfer
    // has completed.
    a4xBluetoothManager.setConnectionStateCallback(object : ConnectionStateCallback {
        override fun onConnectionStateChange(state: ConnectionState) {
            when (state) {
                ConnectionState.CONNECTING -> {
                    BindLogger.instance.i("BindCore", "BLE connecting")
                }
                ConnectionState.CONNECTED -> {
                    BindLogger.instance.i("BindCore", "BLE connected 3")
                }
                ConnectionState.DISCONNECTED -> {
                    BindLogger.instance.w("BindCore", "BLE disconnected")
                    // 检查是否在数据传输阶段断连
                    if (!bindSuccess.element) {
                        callbackError(listener, -404, "BLE connection lost during data transfer")
                    }
                }
                else -> {}
            }
        }
    })
    
    // If auto-connect fails, the network check never starts and only the error callback fires.
    val success = a4xBluetoothManager.autoConnectA4xGattByUser(userSn)
    if (!success) {
        callbackError(listener, -404, "scan and auto select device error")
        return
    }
    startCheckSim4GNetInternal(apn, listener, { dataTransferComplete.element = true }, {
        bindSuccess.element = true
    })
}
