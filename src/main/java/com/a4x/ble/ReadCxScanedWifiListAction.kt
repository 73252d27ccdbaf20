package com.a4x.ble

/**
 * 读取CX扫描的WiFi列表的操作
 */
internal suspend fun A4xBluetoothManager.readCxScanedWifiListAction() =
    readDataByA4xBleAsync(bleToken!!)
