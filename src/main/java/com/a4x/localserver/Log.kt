/*
 * The four level helpers funnel into one private log function, and that fixed call depth is what
 * lets the frame index find the caller.
 */
package com.a4x.localserver

/**
 * The local server's log: each line goes to [A4xLocalHttpServer.logger] with the caller's file
 * and line.
 */
object Log {
    fun d(message: String) = log("DEBUG", message)

    fun i(message: String) = log("INFO", message)

    fun w(message: String) = log("WARN", message)

    fun e(message: String) = log("ERROR", message)

    private fun log(level: String, message: String) {
        // Frame 0 is this function, 1 the level function, 2 the caller.
        val caller = Throwable().stackTrace.getOrNull(2)
        // Without that frame, the file is empty and the line is 0.
        A4xLocalHttpServer.instance.logger.log(level, message, caller?.fileName ?: "", caller?.lineNumber ?: 0)
    }
}
