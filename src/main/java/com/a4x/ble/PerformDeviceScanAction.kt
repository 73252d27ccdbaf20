package com.a4x.ble

import android.bluetooth.le.BluetoothLeScanner
import kotlinx.coroutines.flow.first

/**
 * 执行设备扫描的操作
 * @param scanner 蓝牙扫描器
 * @param macAddr MAC地址
 * @param userSn 用户序列号
 * @return 扫描Flow发出的第一个结果
 */
internal suspend fun A4xBluetoothManager.performDeviceScanAction(
    scanner: BluetoothLeScanner,
    macAddr: String,
    userSn: String
)= createScanFlow(scanner, macAddr, userSn).first()
