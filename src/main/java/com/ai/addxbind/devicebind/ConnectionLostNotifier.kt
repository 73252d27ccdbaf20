/*
 * Reports a lost Bluetooth connection through callbackError with code -404.
 */
package com.ai.addxbind.devicebind

fun BindCore.notifyConnectionLost(listener: StartBindCallback){
    callbackError(listener, -404, "BLE connection lost during data transfer")
}
