// Stand-in for WebRTC (org.webrtc, not served for the JVM by any registry): see README, "Stand-ins".
package org.webrtc.audio;

/** Audio capture and playout for a PeerConnectionFactory. */
public interface AudioDeviceModule {
}
