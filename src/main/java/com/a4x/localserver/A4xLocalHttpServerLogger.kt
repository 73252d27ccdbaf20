/*
 * The level arrives as text, such as "DEBUG" from Log.d; the line is 0 when the caller's frame is
 * unknown.
 */
package com.a4x.localserver

/**
 * Receives the local server's log lines with the source file and line that wrote them.
 */
interface A4xLocalHttpServerLogger {
    fun log(level: String, message: String, file: String, line: Int)
}
