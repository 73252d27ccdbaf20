// Stand-in for WebRTC (org.webrtc, not served for the JVM by any registry): see README, "Stand-ins".
package org.webrtc;

/** A sink that also takes the encoded frames of a track (the fork's addEncodeSink). */
public interface EncodeVideoSink extends VideoSink {
    void onEncodedFrame(EncodedImage encodedImage);
}
