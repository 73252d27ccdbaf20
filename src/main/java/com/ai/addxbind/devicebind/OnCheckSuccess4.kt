package com.ai.addxbind.devicebind

/**
 * Suspends until the device log has been read over A4x BLE.
 */
internal suspend fun BindCore.onCheckSuccess4() {
    getDeviceLogOverA4xBLE()
}
