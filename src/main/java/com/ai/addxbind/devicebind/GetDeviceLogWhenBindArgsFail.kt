/*
 * Only calls getDeviceLogOverA4xBLE on the BindCore it extends, and must run inside a coroutine.
 */
package com.ai.addxbind.devicebind

/**
 * Reads the device log over A4x BLE once the bind check reports that the bind arguments failed.
 */
internal suspend fun BindCore.getDeviceLogWhenBindArgsFail() {
    getDeviceLogOverA4xBLE()
}
