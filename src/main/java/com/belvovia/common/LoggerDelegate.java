package com.belvovia.common;

/**
 * Passes a tag and message to one of five severity-level methods an implementer supplies.
 */
public interface LoggerDelegate {
    void verbose(String tag, String message);
    void debug(String tag, String message);
    void error(String tag, String message);
    void info(String tag, String message);
    void warning(String tag, String message);
}
