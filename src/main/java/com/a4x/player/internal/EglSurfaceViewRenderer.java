/*
 * Extends the WebRTC SurfaceViewRenderer so that frames can be dropped while a stop flag is set.
 * First-frame and resolution events are forwarded to a weakly held RendererEvents and to an
 * optional first-frame observer. release hands the actual renderer release to a background thread.
 * The four-argument init waits for that thread before initializing again, so release followed by
 * init on the same view runs in order.
 */
package com.a4x.player.internal;

import android.content.Context;
import android.util.AttributeSet;

import java.lang.ref.WeakReference;

import org.webrtc.EglBase;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoFrame;

public class EglSurfaceViewRenderer extends SurfaceViewRenderer {
    public String TAG = "EglSurfaceViewRenderer";

    /**
     * Set by release and stopRender and cleared by init and enableFirstFrameRenderEvent; while it
     * is true, onFrame drops every frame.
     */
    private boolean mRenderStop;
    public IFirstFrameRenderObserver mFirstFrameRenderObserver;

    private WeakReference<RendererCommon.RendererEvents> mRenderEvents;

    /**
     * Volatile so that an init on another thread sees the latest release thread.
     */
    private volatile Thread mReleaseThread;

    public interface IFirstFrameRenderObserver {
        void onFirstFrameRender(String peerId,String streamId);
    }

    public EglSurfaceViewRenderer(Context context) {
        super(context);
    }

    public EglSurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void releaseInternal() {
        super.release();
    }

    public void enableFirstFrameRenderEvent(Boolean enable) {
        super.enableFirstFrameRendered(enable);
        mRenderStop = false;
    }

    /**
     * Uses the shared EGL context from PeerConnectionFactoryProxy and passes no events to the
     * superclass; events reach the caller through the overrides below. A RuntimeException is
     * logged and swallowed, and the stop flag keeps its previous value.
     */
    public void init(RendererCommon.RendererEvents events) {
        Logger.d(TAG,"EglSurfaceViewRender, init, " + this);
        try {
            mRenderEvents = new WeakReference<RendererCommon.RendererEvents>(events);
            super.init(PeerConnectionFactoryProxy.instance().getEglContext(), null);
            mRenderStop = false;
        }
        catch (RuntimeException e) {
            Logger.e(TAG, "EglSurfaceViewRender, failed,e=" +e);
        }
    }

    @Override
    public void init(EglBase.Context eglContext,
                     RendererCommon.RendererEvents rendererEvents,
                     int[] configAttributes,
                     RendererCommon.GlDrawer drawer) {
        // When interrupted while joining, the flag is restored and init goes ahead without
        // waiting.
        Thread releaseThread = mReleaseThread;
        if (releaseThread != null) {
            try {
                releaseThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        super.init(eglContext, rendererEvents, configAttributes, drawer);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onFirstFrameRendered() {
        super.onFirstFrameRendered();
        Logger.d(TAG, "onFirstFrameRendered");
        if(mFirstFrameRenderObserver != null) {
            // This observer is always given null peer and stream ids.
            mFirstFrameRenderObserver.onFirstFrameRender(null, null);
        }
        if ((null != mRenderEvents) && (null != mRenderEvents.get()))
        {
            mRenderEvents.get().onFirstFrameRendered();
        }
    }

    @Override
    public void onFrame(VideoFrame frame) {
      if (mRenderStop) {
        return;
      }
        super.onFrame(frame);
    }

    @Override
    public void onFrameResolutionChanged(int i, int i1, int i2) {
        super.onFrameResolutionChanged(i, i1, i2);
        if ((null != mRenderEvents) && (null != mRenderEvents.get()))
        {
            mRenderEvents.get().onFrameResolutionChanged(i, i1, i2);
        }
    }

    @Override
    public void release() {
        // The flag is set before the thread starts, so frames that arrive during the asynchronous
        // release are dropped. Each call starts a new thread and overwrites mReleaseThread.
        mRenderStop = true;
        Logger.d(TAG,"EglSurfaceViewRender, release, " + this);
        mReleaseThread = new Thread(new Runnable() {
            @Override
            public void run() {
                releaseInternal();
            }
        });
        mReleaseThread.start();
    }

    /**
     * Stops drawing without releasing anything; init or enableFirstFrameRenderEvent resumes
     * rendering.
     */
    public void stopRender() {
        Logger.d(TAG,"stopRender");
        mRenderStop = true;
    }
    /**
     * Both are no-ops.
     */
    public void start() {}
    public void stop() {}
}
