/*
 * Implementations supply only log(message, severity). The default methods map LogD, LogI, LogW and
 * LogE to severities 1, 2, 3 and 4, and the tagged overloads prefix the message as tag:message.
 */
package org.minotec;

public interface ILogger {
    void log(String message, int severity);

    default void LogD(String message) {
        log(message, 1);
    }
    default void LogE(String message) {
        log(message, 4);
    }
    default void LogI(String message) {
        log(message, 2);
    }
    default void LogW(String message) {
        log(message, 3);
    }

    default void LogD(final String tag, final String message) {
        LogD(tag + ":" + message);
    }

    default void LogE(final String tag, final String message) {
        LogE(tag + ":" + message);
    }

    default void LogI(final String tag, final String message) {
        LogI(tag + ":" + message);
    }

    default void LogW(final String tag, final String message) {
        LogW(tag + ":" + message);
    }

    default void LogE(final String tag, final Throwable ex) {
        // With an exception, the tag, " exception:" and the exception text are joined by
        // joinMessage; with a null ex, only the tag is logged.
        LogE((ex != null) ? common.ErrorReporter.joinMessage(
                tag,
                " exception:",
                Logger.ExceptionToString(ex)
        ) : tag);
    }

    default void LogE(final String tag, final String message, final Throwable ex) {
        // Folds message into the tag first: for example, tag Net and message timeout become
        // Net:timeout before the exception text is added.
        LogE(tag + ":" + message, ex);
    }
}
