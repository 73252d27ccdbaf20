// Stand-in for WebRTC (org.webrtc, not served for the JVM by any registry): see README, "Stand-ins".
package org.webrtc;

import java.nio.ByteBuffer;

/** One encoded frame as received, before decoding. */
public class EncodedImage {
    public enum FrameType { VideoFrameKey, VideoFrameDelta }

    public final ByteBuffer buffer;
    public final int encodedWidth;
    public final int encodedHeight;
    public final long captureTimeMs;
    public final FrameType frameType;

    /**
     * WebRTC makes these through EncodedImage.builder() rather than a public constructor.
     */
    public EncodedImage(ByteBuffer buffer, int encodedWidth, int encodedHeight, long captureTimeMs, FrameType frameType) {
        this.buffer = buffer;
        this.encodedWidth = encodedWidth;
        this.encodedHeight = encodedHeight;
        this.captureTimeMs = captureTimeMs;
        this.frameType = frameType;
    }
}
