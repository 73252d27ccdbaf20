// Stand-in for WebRTC (org.webrtc, not served for the JVM by any registry): see README, "Stand-ins".
package org.webrtc;

/** Severities, and the injected logger that the stand-in writes its own events to. */
public class Logging {
    /**
     * Lacks WebRTC's LS_WARNING and LS_ERROR, which sit between LS_INFO and LS_NONE.
     */
    public enum Severity { LS_VERBOSE, LS_INFO, LS_NONE }

    private static volatile Loggable loggable;
    private static volatile Severity minSeverity = Severity.LS_NONE;

    static void inject(Loggable injected, Severity severity) {
        loggable = injected;
        minSeverity = severity;
    }

    static void log(Severity severity, String tag, String message) {
        Loggable target = loggable;
        if (target != null && severity.ordinal() >= minSeverity.ordinal() && severity != Severity.LS_NONE) {
            target.onLogMessage(message, severity, tag);
        }
    }
}
