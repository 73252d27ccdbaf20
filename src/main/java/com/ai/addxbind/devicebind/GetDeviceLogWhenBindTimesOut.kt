/*
 * Same delegation as the other log hooks; being suspend, it needs a coroutine.
 */
package com.ai.addxbind.devicebind

/**
 * Reads the device log over A4x BLE once the bind check times out.
 */
internal suspend fun BindCore.getDeviceLogWhenBindTimesOut() {
    getDeviceLogOverA4xBLE()
}
