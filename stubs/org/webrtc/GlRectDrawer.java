// Stand-in for WebRTC (org.webrtc, not served for the JVM by any registry): see README, "Stand-ins".
package org.webrtc;

/** The default drawer. */
public class GlRectDrawer implements RendererCommon.GlDrawer {
}
