/*
 * Delegates straight to getDeviceLogOverA4xBLE and adds no handling of its own; run it from a
 * coroutine.
 */
package com.ai.addxbind.devicebind

/**
 * Reads the device log over A4x BLE once the bind check reports that the account reached its device limit.
 */
internal suspend fun BindCore.getDeviceLogWhenDeviceLimitReached() {
    getDeviceLogOverA4xBLE()
}
