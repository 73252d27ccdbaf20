// Stand-in for WebRTC (org.webrtc, not served for the JVM by any registry): see README, "Stand-ins".
package org.webrtc;

/** Makes video decoders for a factory. */
public interface VideoDecoderFactory {
}
