// Stand-in for WebRTC (org.webrtc, not served for the JVM by any registry): see README, "Stand-ins".
package org.webrtc;

/** An EglRenderer that reports the first drawn frame and each change of frame size or rotation. */
public class SurfaceEglRenderer extends EglRenderer {
    private RendererCommon.RendererEvents rendererEvents;
    private volatile boolean reportFirstFrame;
    private int frameWidth;
    private int frameHeight;
    private int frameRotation;

    public SurfaceEglRenderer(String name) {
        super(name);
    }

    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents,
                     int[] configAttributes, RendererCommon.GlDrawer drawer) {
        // sharedContext, configAttributes and drawer are ignored here, unlike WebRTC, which passes
        // them on to EglRenderer.init.
        this.rendererEvents = rendererEvents;
        frameWidth = 0;
        frameHeight = 0;
        frameRotation = 0;
        reportFirstFrame = true;
        initRenderer();
    }

    /** The fork's switch: true reports the next drawn frame as the first one, false reports none. */
    public void enableFirstFrameRendered(Boolean enable) {
        reportFirstFrame = Boolean.TRUE.equals(enable);
    }

    @Override
    public void onFrame(VideoFrame frame) {
        if (frame == null || !renderFrame(frame)) {
            return;
        }
        RendererCommon.RendererEvents events = rendererEvents;
        int width = frame.getBuffer().getWidth();
        int height = frame.getBuffer().getHeight();
        if (width != frameWidth || height != frameHeight || frame.getRotation() != frameRotation) {
            frameWidth = width;
            frameHeight = height;
            frameRotation = frame.getRotation();
            if (events != null) {
                events.onFrameResolutionChanged(width, height, frameRotation);
            }
        }
        if (reportFirstFrame) {
            reportFirstFrame = false;
            if (events != null) {
                events.onFirstFrameRendered();
            }
        }
    }
}
