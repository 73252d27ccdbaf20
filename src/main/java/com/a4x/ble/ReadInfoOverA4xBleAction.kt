package com.a4x.ble

/**
 * 读取信息的操作
 */
internal suspend fun A4xBluetoothManager.readInfoOverA4xBleAction() =
    readDataByA4xBleAsync(bleToken!!)
