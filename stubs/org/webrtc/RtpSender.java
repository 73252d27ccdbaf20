// Stand-in for WebRTC (org.webrtc, not served for the JVM by any registry): see README, "Stand-ins".
package org.webrtc;

/** Sends one local track. */
public class RtpSender {
    final MediaStreamTrack track;

    RtpSender(MediaStreamTrack track) {
        this.track = track;
    }
}
