// Stand-in for WebRTC (org.webrtc, not served for the JVM by any registry): see README, "Stand-ins".
package org.webrtc;

/** Takes decoded frames. */
public interface VideoSink {
    void onFrame(VideoFrame frame);
}
