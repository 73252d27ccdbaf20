package com.a4x.ble

import com.a4x.ble.bean.A4xBleDataBean

/**
 * 读取蓝牙令牌的操作
 * @param a4xBlueDataBean A4x蓝牙数据Bean
 */
internal suspend fun A4xBluetoothManager.readBleTokenAction(a4xBlueDataBean: A4xBleDataBean) =
    readDataByA4xBleAsync(a4xBlueDataBean.bleToken!!)
