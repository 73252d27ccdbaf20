// Stand-in for WebRTC (org.webrtc, not served for the JVM by any registry): see README, "Stand-ins".
package org.webrtc;

/** The encoder factory with its two switches (Intel VP8, H.264 High Profile). */
public class DefaultVideoEncoderFactory implements VideoEncoderFactory {
    private final EglBase.Context eglContext;
    private final boolean enableIntelVp8Encoder;
    private final boolean enableH264HighProfile;

    /**
     * WebRTC uses these to choose its encoders; this stub only stores them.
     */
    public DefaultVideoEncoderFactory(EglBase.Context eglContext, boolean enableIntelVp8Encoder, boolean enableH264HighProfile) {
        this.eglContext = eglContext;
        this.enableIntelVp8Encoder = enableIntelVp8Encoder;
        this.enableH264HighProfile = enableH264HighProfile;
    }
}
