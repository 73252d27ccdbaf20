package com.a4x.ble

import android.bluetooth.BluetoothDevice
import com.ai.addxbase.contentprovider.MyApp

/**
 * 执行GATT连接的操作
 * @param bleDevice 蓝牙设备
 * @return 连接结果
 */
internal suspend fun A4xBluetoothManager.executeGattConnectionAction(bleDevice: BluetoothDevice) =
    connectToDevice(MyApp.instance, bleDevice)
