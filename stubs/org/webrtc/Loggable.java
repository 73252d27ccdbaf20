// Stand-in for WebRTC (org.webrtc, not served for the JVM by any registry): see README, "Stand-ins".
package org.webrtc;

/** Receives WebRTC's log lines once injected through InitializationOptions. */
public interface Loggable {
    void onLogMessage(String message, Logging.Severity severity, String tag);
}
