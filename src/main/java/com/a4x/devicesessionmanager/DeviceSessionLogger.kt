/*
 * Three levels with one method each, and each method takes an already formatted message.
 */
package com.a4x.devicesessionmanager

/**
 * Where the session layer writes its log; [DeviceSessionConfig.logger] holds the one in use.
 */
interface DeviceSessionLogger {
    fun logInfo(message: String)
    fun logError(message: String)
    fun logDebug(message: String)
}
