/*
 * A one-line suspend wrapper around getDeviceLogOverA4xBLE, called on its BindCore receiver.
 */
package com.ai.addxbind.devicebind

/**
 * Reads the device log over A4x BLE once the bind check reports that the device is bound by others.
 */
internal suspend fun BindCore.getDeviceLogWhenBoundByOthers() {
    getDeviceLogOverA4xBLE()
}
