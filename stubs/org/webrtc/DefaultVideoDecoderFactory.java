// Stand-in for WebRTC (org.webrtc, not served for the JVM by any registry): see README, "Stand-ins".
package org.webrtc;

/**
 * The decoder factory with the fork's hardware switch. Frames cross the stand-in already decoded,
 * so no decoder is made and flush has no queued frames to drop.
 */
public class DefaultVideoDecoderFactory implements VideoDecoderFactory {
    public volatile Boolean enableHardwareDecode = true;
    private final EglBase.Context eglContext;

    public DefaultVideoDecoderFactory(EglBase.Context eglContext) {
        this.eglContext = eglContext;
    }

    public void flush() {
    }
}
