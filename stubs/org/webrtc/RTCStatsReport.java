// Stand-in for WebRTC (org.webrtc, not served for the JVM by any registry): see README, "Stand-ins".
package org.webrtc;

import java.util.Map;

/** The stats objects of one getStats call, by id. */
public class RTCStatsReport {
    private final Map<String, RTCStats> stats;

    /**
     * Holds no report timestamp, unlike WebRTC's.
     */
    public RTCStatsReport(Map<String, RTCStats> stats) {
        this.stats = stats;
    }

    public Map<String, RTCStats> getStatsMap() {
        return stats;
    }
}
