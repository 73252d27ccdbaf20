// Stand-in for WebRTC (org.webrtc, not served for the JVM by any registry): see README, "Stand-ins".
package org.webrtc;

/** Gets the report of PeerConnection.getStats. */
public interface RTCStatsCollectorCallback {
    void onStatsDelivered(RTCStatsReport report);
}
