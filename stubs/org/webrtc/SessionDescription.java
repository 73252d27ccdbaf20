// Stand-in for WebRTC (org.webrtc, not served for the JVM by any registry): see README, "Stand-ins".
package org.webrtc;

/** An offer or answer: its type and its SDP text. */
public class SessionDescription {
    /**
     * Lacks WebRTC's PRANSWER and ROLLBACK types.
     */
    public enum Type { OFFER, ANSWER }

    public final Type type;
    public final String description;

    public SessionDescription(Type type, String description) {
        this.type = type;
        this.description = description;
    }
}
