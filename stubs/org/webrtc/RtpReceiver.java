// Stand-in for WebRTC (org.webrtc, not served for the JVM by any registry): see README, "Stand-ins".
package org.webrtc;

/** Receives one remote track. */
public class RtpReceiver {
    private final MediaStreamTrack track;

    RtpReceiver(MediaStreamTrack track) {
        this.track = track;
    }

    public MediaStreamTrack track() {
        return track;
    }

    /** The fork's key frame request: true when a video track still linked to its sender took it. */
    public boolean requestKeyFrame() {
        return track instanceof VideoTrack && ((VideoTrack) track).requestKeyFrame();
    }
}
