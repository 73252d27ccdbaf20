/*
 * Has no logic beyond calling getDeviceLogOverA4xBLE; as a suspend function it needs a coroutine.
 */
package com.ai.addxbind.devicebind

/**
 * Reads the device log over A4x BLE once the bind check reports that the bind is location-restricted.
 */
internal suspend fun BindCore.getDeviceLogWhenLocationRestricted() {
    getDeviceLogOverA4xBLE()
}
