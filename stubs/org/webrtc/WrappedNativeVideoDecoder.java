// Stand-in for WebRTC (org.webrtc, not served for the JVM by any registry): see README, "Stand-ins".
package org.webrtc;

/** A decoder that lives in native code; the subclass makes the native handle. */
public abstract class WrappedNativeVideoDecoder {
    public abstract long createNativeVideoDecoder();
}
