// Stand-in for WebRTC (org.webrtc, not served for the JVM by any registry): see README, "Stand-ins".
package org.webrtc;

/** The source of a local audio track, made with its constraints. */
public class AudioSource {
    final MediaConstraints constraints;

    AudioSource(MediaConstraints constraints) {
        this.constraints = constraints;
    }
}
