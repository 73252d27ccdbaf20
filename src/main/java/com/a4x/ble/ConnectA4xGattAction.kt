package com.a4x.ble

import android.bluetooth.BluetoothDevice

/**
 * 连接GATT设备的操作
 * @param bleDevice 蓝牙设备
 * @return 连接结果
 */
internal suspend fun A4xBluetoothManager.connectA4xGattAction(bleDevice: BluetoothDevice) =
    executeGattConnection(bleDevice)
