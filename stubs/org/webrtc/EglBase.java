// Stand-in for WebRTC (org.webrtc, not served for the JVM by any registry): see README, "Stand-ins".
package org.webrtc;

/** An EGL context holder; the stand-in has no GL, so a context is only an identity to share. */
public interface EglBase {
    /**
     * Empty here; WebRTC's holds EGL config attributes.
     */
    int[] CONFIG_PLAIN = {};

    interface Context {
    }

    Context getEglBaseContext();

    static EglBase create() {
        Context context = new Context() {
        };
        return () -> context;
    }
}
