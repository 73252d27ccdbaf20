/*
 * Routes device session logging to LogUtils under one fixed tag, with info, error and debug
 * messages each mapped to the matching log level.
 */
package com.ai.addxbase.frp

import com.a4x.devicesessionmanager.DeviceSessionLogger
import com.belvovia.common.utils.LogUtils

/**
 * Android 端日志桥接：DeviceSessionLogger → LogUtils (common 模块现有日志框架)
 */
class G0DeviceSessionLogger : DeviceSessionLogger {
    companion object {
        /**
         * Shared tag for every message this logger writes.
         */
        private const val LOG_TAG = "DeviceSession"
    }

    override fun logInfo(message: String) {
        LogUtils.i(LOG_TAG, message)
    }

    override fun logError(message: String) {
        LogUtils.e(LOG_TAG, message)
    }

    override fun logDebug(message: String) {
        LogUtils.d(LOG_TAG, message)
    }
}
