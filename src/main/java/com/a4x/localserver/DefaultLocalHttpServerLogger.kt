/*
 * Writes log lines to standard output, each prefixed with a millisecond timestamp, the level and
 * the source file and line.
 */
package com.a4x.localserver

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DefaultLocalHttpServerLogger : A4xLocalHttpServerLogger {
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)

    override fun log(level: String, message: String, file: String, line: Int) {
        // SimpleDateFormat is not thread-safe, so formatting is synchronized on the shared
        // instance.
        val ts = synchronized(dateFormat) { dateFormat.format(Date()) }
        println("[$ts][LocalServer][$level] $file:$line - $message")
    }
}
