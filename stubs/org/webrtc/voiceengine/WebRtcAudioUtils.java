// Stand-in for WebRTC (org.webrtc, not served for the JVM by any registry): see README, "Stand-ins".
package org.webrtc.voiceengine;

/** Whether WebRTC's own echo canceller, gain control and noise suppressor are used. */
public final class WebRtcAudioUtils {
    /**
     * These flags are only stored, and nothing here reads them, whereas WebRTC's audio effects
     * code checks them.
     */
    private static volatile boolean webRtcBasedAcousticEchoCanceler;
    private static volatile boolean webRtcBasedAutomaticGainControl;
    private static volatile boolean webRtcBasedNoiseSuppressor;

    public static void setWebRtcBasedAcousticEchoCanceler(boolean enable) {
        webRtcBasedAcousticEchoCanceler = enable;
    }

    public static void setWebRtcBasedAutomaticGainControl(boolean enable) {
        webRtcBasedAutomaticGainControl = enable;
    }

    public static void setWebRtcBasedNoiseSuppressor(boolean enable) {
        webRtcBasedNoiseSuppressor = enable;
    }
}
