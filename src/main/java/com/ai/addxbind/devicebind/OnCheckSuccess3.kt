package com.ai.addxbind.devicebind

/**
 * Reading the device log over A4x BLE is the whole success path.
 */
internal suspend fun BindCore.onCheckSuccess3() {
    getDeviceLogOverA4xBLE()
}
