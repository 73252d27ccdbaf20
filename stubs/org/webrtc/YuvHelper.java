// Stand-in for WebRTC (org.webrtc, not served for the JVM by any registry): see README, "Stand-ins".
package org.webrtc;

import java.nio.ByteBuffer;

/** Plane copies between buffers of different strides. */
public class YuvHelper {
    public static void copyPlane(ByteBuffer src, int srcStride, ByteBuffer dst, int dstStride, int width, int height) {
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                dst.put(row * dstStride + col, src.get(row * srcStride + col));
            }
        }
    }
}
