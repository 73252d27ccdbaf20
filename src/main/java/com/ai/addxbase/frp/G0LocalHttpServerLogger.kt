/*
 * Adapts the local HTTP server's logger to LogUtils, prefixing each message with its source file
 * and line and picking the log level from a level string.
 */
package com.ai.addxbase.frp

import com.a4x.localserver.A4xLocalHttpServerLogger
import com.belvovia.common.utils.LogUtils

/**
 * Android 端日志桥接：A4xLocalHttpServerLogger → LogUtils (common 模块现有日志框架)
 */
class G0LocalHttpServerLogger : A4xLocalHttpServerLogger {
    companion object {
        private const val LOG_TAG = "LocalServer"
    }

    override fun log(level: String, message: String, file: String, line: Int) {
        val logMessage = "$file:$line - $message"
        // Matching is case-sensitive; any other string, e.g. "warn" or "TRACE", falls back to
        // info.
        when (level) {
            "DEBUG" -> LogUtils.d(LOG_TAG, logMessage)
            "WARN" -> LogUtils.w(LOG_TAG, logMessage)
            "ERROR" -> LogUtils.e(LOG_TAG, logMessage)
            else -> LogUtils.i(LOG_TAG, logMessage)
        }
    }
}
