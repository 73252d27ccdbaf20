/*
 * Sends the session manager's info, error and debug messages to Android Log under one shared tag.
 */
package com.a4x.devicesessionmanager

import android.util.Log

class DefaultDeviceSessionLogger : DeviceSessionLogger {

    companion object {
        private const val TAG = "DeviceSessionManager"
    }

    override fun logInfo(message: String) {
        Log.i(TAG, message)
    }

    override fun logError(message: String) {
        Log.e(TAG, message)
    }

    override fun logDebug(message: String) {
        Log.d(TAG, message)
    }
}
