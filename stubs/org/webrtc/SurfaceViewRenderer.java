// Stand-in for WebRTC (org.webrtc, not served for the JVM by any registry): see README, "Stand-ins".
package org.webrtc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/** A SurfaceView that renders the frames it is given through a SurfaceEglRenderer. */
public class SurfaceViewRenderer extends SurfaceView implements VideoSink, RendererCommon.RendererEvents {
    private final SurfaceEglRenderer eglRenderer;
    private RendererCommon.RendererEvents rendererEvents;

    public SurfaceViewRenderer(Context context) {
        // Registers no SurfaceHolder callback, unlike WebRTC, where the renderer draws into the
        // holder's surface.
        super(context);
        eglRenderer = new SurfaceEglRenderer(getClass().getSimpleName());
    }

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
        eglRenderer = new SurfaceEglRenderer(getClass().getSimpleName());
    }

    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents) {
        init(sharedContext, rendererEvents, EglBase.CONFIG_PLAIN, new GlRectDrawer());
    }

    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents,
                     int[] configAttributes, RendererCommon.GlDrawer drawer) {
        // No main-thread check here, unlike WebRTC's init, which calls
        // ThreadUtils.checkIsOnMainThread.
        this.rendererEvents = rendererEvents;
        eglRenderer.init(sharedContext, this, configAttributes, drawer);
    }

    public void release() {
        eglRenderer.release();
    }

    public void enableFirstFrameRendered(Boolean enable) {
        eglRenderer.enableFirstFrameRendered(enable);
    }

    public void addFrameListener(EglRenderer.FrameListener listener, float scale) {
        eglRenderer.addFrameListener(listener, scale);
    }

    public void removeFrameListener(EglRenderer.FrameListener listener) {
        eglRenderer.removeFrameListener(listener);
    }

    @Override
    public void onFrame(VideoFrame frame) {
        eglRenderer.onFrame(frame);
    }

    @Override
    public void onFirstFrameRendered() {
        if (rendererEvents != null) {
            rendererEvents.onFirstFrameRendered();
        }
    }

    @Override
    public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {
        if (rendererEvents != null) {
            rendererEvents.onFrameResolutionChanged(videoWidth, videoHeight, rotation);
        }
    }
}
