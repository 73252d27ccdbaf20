/*
 * Reports error -404 to the callback when the BLE connection drops.
 */
package com.ai.addxbind.devicebind

internal suspend fun notifyConnectionLostError(core: BindCore, callback: StartBindCallback) {
    core.callbackError(callback, -404, "BLE connection lost during data transfer")
}
