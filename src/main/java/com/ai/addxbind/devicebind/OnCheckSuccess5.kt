package com.ai.addxbind.devicebind

/**
 * Reading the device log over A4x BLE is the whole success path.
 */
internal suspend fun BindCore.onCheckSuccess5() {
    getDeviceLogOverA4xBLE()
}
