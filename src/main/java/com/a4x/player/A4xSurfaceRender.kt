/*
 * Renders WebRTC video frames onto a Surface supplied from outside, using a SurfaceEglRenderer,
 * and can pass each frame through A4xAIProcessor first. init prepares the EGL renderer, and setup
 * attaches the surface and starts the frame timeout timer. onFrame restarts that timer for every
 * accepted frame, then either renders the frame directly or lets the AI processor render its
 * output through the frame handler. When frames stop arriving, the timer reports freezes and
 * finally a timeout to renderListener. Resolution changes choose between cropping to the frame's
 * own ratio and no cropping; stopRender and release stop frame delivery, and release also tears
 * the EGL renderer down on a separate thread.
 */
package com.a4x.player

import android.graphics.Bitmap
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Surface
import com.a4x.player.internal.EglSurfaceViewRenderer
import com.a4x.player.internal.Logger
import com.a4x.player.internal.PeerConnectionFactoryProxy
import org.webrtc.EglBase
import org.webrtc.EglRenderer
import org.webrtc.GlRectDrawer
import org.webrtc.RendererCommon
import org.webrtc.SurfaceEglRenderer
import org.webrtc.ThreadUtils
import org.webrtc.VideoFrame
import org.webrtc.VideoSink

/**
 * 渲染类，此类不创建surface，surface由setup传入
 */
class A4xSurfaceRender
    : VideoSink, RendererCommon.RendererEvents, A4xRenderEventObserverHolder {

    // Includes the identity hash so that log lines and the EGL renderer's name can tell instances
    // apart.
    private val resourceName = "A4xSurfaceRender@${hashCode()} "
    private var videoLayoutMeasure = RendererCommon.VideoLayoutMeasure()
    private val eglRenderer = SurfaceEglRenderer(resourceName)
    private var surface: Surface? = null
    private var rotatedFrameWidth = 0
    private var rotatedFrameHeight = 0
    // 0 means unset; applyLayoutAspectRatio ignores values that are not positive.
    private var layoutAspectRatio = 0f
    private var enableFixedSize = false
    private var disableCropFrame = false
    // released is never cleared, while renderStop, set by stopRender and release, is cleared again
    // by enableFirstFrameRenderEvent.
    private var released = false
    private var renderStop = false
    var firstFrameRenderObserver: EglSurfaceViewRenderer.IFirstFrameRenderObserver? = null
    var renderListener: RenderListener? = null

    private val aiProcessor = A4xAIProcessor()
    private var renderEventObserver: RendererCommon.RendererEvents? = null
    private var streamName = ""
    private var trackId = ""

    val aiResult
        get() = aiProcessor.aiResult

    val aiState: Boolean
        get() = aiProcessor.aiEnable

    fun enableAI(enable: Boolean) {
        aiProcessor.aiEnable = enable
    }

    /**
     * Standard render event observer interface from WebRTC usually.
     */
    override fun setA4xRenderEventObserver(o: Any?) {
        // An object that is not a RendererEvents clears the observer to null.
        renderEventObserver = o as? RendererCommon.RendererEvents
    }

    fun enableFirstFrameRenderEvent(enable: Boolean?) {
        eglRenderer.enableFirstFrameRendered(enable)
        // Clearing renderStop lets frames flow again after stopRender, though not after release,
        // since released stays true.
        renderStop = false
    }

    fun disableFpsReduction() {
        eglRenderer.disableFpsReduction()
    }

    fun setDisableCropFrame(disableCropFrame: Boolean) {
        this.disableCropFrame = disableCropFrame
        applyLayoutAspectRatio()
    }

    /**
     * Initialize this class, sharing resources with `sharedContext`. The custom `drawer` will be used for drawing frames on the EGLSurface.
     */
    fun init(sharedContext: EglBase.Context?, eglEvents: RendererCommon.RendererEvents?, configAttributes: IntArray?, drawer: RendererCommon.GlDrawer?) {
        ThreadUtils.checkIsOnMainThread()
        rotatedFrameWidth = 0
        rotatedFrameHeight = 0
        // Passing this as the events target routes first-frame and resolution callbacks through
        // this class, which forwards them to renderEventObserver.
        eglRenderer.init(sharedContext, this, configAttributes, drawer)
        // If setup already supplied a surface, the EGL surface is created here, so init and setup
        // work in either order.
        surface?.let { eglRenderer.createEglSurface(it) }
        applyLayoutAspectRatio()
    }

    private fun applyLayoutAspectRatio() {
        if (disableCropFrame) {
            // A ratio of 0 tells the EGL renderer not to crop, so the frame's own aspect ratio is
            // used.
            eglRenderer.setLayoutAspectRatio(0f)
            return
        }

        val ratio = layoutAspectRatio
        // With no ratio set, the renderer keeps whatever ratio it already had.
        if (ratio > 0) {
            eglRenderer.setLayoutAspectRatio(ratio)
        }
    }

    /**
     * Same as above with the shared EGL context of the peer connection factory.
     */
    fun init(eglEvents: RendererCommon.RendererEvents) {
        logD("init")
        init(PeerConnectionFactoryProxy.instance().eglContext, eglEvents, EglBase.CONFIG_PLAIN, GlRectDrawer())
    }

    /**
     * Specify render callbacks.
     * Same with [SurfaceEglRenderer.addFrameListener]
     */
    fun addFrameListener(listener: EglRenderer.FrameListener?, scale: Float, drawer: RendererCommon.GlDrawer?) {
        eglRenderer.addFrameListener(listener, scale, drawer)
    }

    /**
     * Attaches the given surface to the renderer and starts the frame timeout timer.
     */
    fun setup(surface: Surface) {
        // Must run on the main thread; it attaches the surface and starts the timeout countdown
        // before any frame arrives.
        ThreadUtils.checkIsOnMainThread()
        this.surface = surface
        eglRenderer.createEglSurface(surface)
        countDownTimer.start()
        Log.d(TAG, "setup: surface $surface")
    }

    /**
     * Same as above without a custom drawer.
     */
    fun addFrameListener(listener: EglRenderer.FrameListener?, scale: Float) {
        eglRenderer.addFrameListener(listener, scale)
    }

    /**
     * Remove any registered frame listener.
     * Same with [SurfaceEglRenderer.removeFrameListener]
     */
    fun removeFrameListener(listener: EglRenderer.FrameListener?) {
        eglRenderer.removeFrameListener(listener)
    }

    fun clearImage() {
        eglRenderer.clearImage()
    }

    fun setMirror(mirror: Boolean) {
        eglRenderer.setMirror(mirror)
    }

    fun setEnableHardwareScaler(enableFixedSize: Boolean) {
        ThreadUtils.checkIsOnMainThread()
        this.enableFixedSize = enableFixedSize
    }

    fun setFpsReduction(fps: Float) {
        eglRenderer.setFpsReduction(fps)
    }

    fun setLayoutAspectRatio(layoutAspectRatio: Float) {
        // A ratio that is not positive is logged and ignored, and the previous ratio stays in
        // effect.
        if (layoutAspectRatio <= 0) {
            Logger.w(TAG, "setLayoutAspectRatio invalid ratio:$layoutAspectRatio")
            return
        }
        this.layoutAspectRatio = layoutAspectRatio
        applyLayoutAspectRatio()
    }

    fun setLayoutAspectRatio(layoutWidth: Int, layoutHeight: Int) {
        if (layoutWidth <= 0 || layoutHeight <= 0) {
            Logger.w(TAG, "setLayoutAspectRatio invalid size:${layoutWidth}x$layoutHeight")
            return
        }
        // For example, 1920x1080 gives a ratio of about 1.778.
        setLayoutAspectRatio(layoutWidth.toFloat() / layoutHeight)
    }

    fun setScalingType(scalingType: RendererCommon.ScalingType?) {
        ThreadUtils.checkIsOnMainThread()
        videoLayoutMeasure.setScalingType(scalingType)
    }

    fun setScalingType(scalingTypeMatchOrientation: RendererCommon.ScalingType?, scalingTypeMismatchOrientation: RendererCommon.ScalingType?) {
        ThreadUtils.checkIsOnMainThread()
        videoLayoutMeasure.setScalingType(scalingTypeMatchOrientation, scalingTypeMismatchOrientation)
    }

    fun pauseVideo() {
        eglRenderer.pauseVideo()
    }

    /**
     * Update stream name and trackId for this render
     */
    fun setStreamTrackId(streamName: String, trackId: String) {
        Logger.d(TAG, "setStreamTrackId track:$trackId this:$this")
        this.streamName = streamName
        this.trackId = trackId
    }

    override fun onFirstFrameRendered() {
        logD("onFirstFrameRendered, streamName:$streamName, trackId:$trackId, this:$this")
        renderEventObserver?.onFirstFrameRendered()
    }

    // VideoSink interface.
    override fun onFrame(frame: VideoFrame?) {
        // Once stopped or released, frames are dropped without restarting the timer, which
        // stopRender and release have already cancelled.
        if (released || renderStop) {
            Logger.d(TAG, "onFrame, released $released renderStop $renderStop, this:$this")
            return
        }

        renderListener?.onFrame(frame)
        // Restarting the timer on every frame means onFreeze and onFrameTimeout only fire after a
        // gap with no frames.
        resetTimer()

        // A null frame counts as 0x0, which is supported. A large frame switches AI off, which
        // also resets aiResult, until enableAI turns it back on.
        if (isAiUnsupportedResolution(frame?.rotatedWidth ?: 0, frame?.rotatedHeight ?: 0)) {
            aiProcessor.aiEnable = false
        }
        if (aiProcessor.aiEnable) {
            // The handler is set again on every frame, so the AI output is always drawn by this
            // renderer's eglRenderer.
            aiProcessor.setFrameHandler {
                eglRenderer.onFrame(it)
            }
            frame?.apply {
                aiProcessor.onFrame(this)
            }
        } else {
            eglRenderer.onFrame(frame)
        }
    }

    // RendererCommon.RendererEvents interface.
    override fun onFrameResolutionChanged(videoWidth: Int, videoHeight: Int, rotation: Int) {
        logD("onFrameResolutionChanged videoWidth $videoWidth videoHeight $videoHeight rotation $rotation")
        // Only this exact size keeps cropping, with the layout ratio set to the frame's own ratio
        // (3280/2460 ≈ 1.333); every other size turns cropping off.
        if (videoWidth == 3280 && videoHeight == 2460) {
            setDisableCropFrame(false)
            setLayoutAspectRatio(videoWidth, videoHeight)
        } else {
            setDisableCropFrame(true)
        }
        renderEventObserver?.onFrameResolutionChanged(videoWidth, videoHeight, rotation)
        // For rotation 90 or 270 the sides swap: 1280x720 at rotation 90 gives 720x1280.
        val rotatedWidth = if (rotation == 0 || rotation == 180) videoWidth else videoHeight
        val rotatedHeight = if (rotation == 0 || rotation == 180) videoHeight else videoWidth
        // The rotated size fields are written only on the main thread.
        postOrRun(Runnable {
            rotatedFrameWidth = rotatedWidth
            rotatedFrameHeight = rotatedHeight
        })
    }

    private fun postOrRun(runnable: Runnable) {
        // Runs the task inline on the main thread; from any other thread, it posts the task to the
        // main looper through a new Handler.
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            runnable.run()
        } else {
            val handler = Handler(Looper.getMainLooper())
            handler.post(runnable)
        }
    }

    private fun logD(msg: String) {
        Logger.d(TAG, "$resourceName : $msg")
    }

    fun release() {
        // The flags are set first, so frames arriving during teardown are dropped; release returns
        // without waiting for the EGL renderer to finish releasing.
        released = true
        renderStop = true
        renderListener = null
        countDownTimer.cancel()
        logD("release")
        val releaseRunnable = Runnable { eglRenderer.release() }
        Thread(releaseRunnable).start()
    }

    override fun toString(): String {
        return "A4xSurfaceRender#" + hashCode() + "(surface=" + surface + ")"
    }

    val lastRenderFrameBitmap: Bitmap
        get() = eglRenderer.lastRenderFrameBitmap

    // Unlike release, this can be undone with enableFirstFrameRenderEvent.
    fun stopRender() {
        logD("stopRender")
        renderStop = true
        countDownTimer.cancel()
    }

    private fun resetTimer() {
        countDownTimer.cancel()
        countDownTimer.start()
    }

    // Counts down 40 s and ticks every 4 s. Every accepted frame restarts it, so onFinish means no
    // frame has arrived for 40 s.
    private val countDownTimer = object : CountDownTimer(RENDER_TIME_OUT, FRAME_TICK_INTERVAL) {
        override fun onFinish() {
            logD("Receive frame timeout.")
            renderListener?.onFrameTimeout()
        }

        override fun onTick(millisUntilFinished: Long) {
            // The first tick fires right at start, with about 40000 ms left, so it is skipped.
            // Later ticks, starting about 4 s without a frame, report a freeze each time.
            if (millisUntilFinished < 37000L)
                renderListener?.onFreeze()
        }

    }

    companion object {
        const val TAG = "A4xSurfaceRender"
        const val RENDER_TIME_OUT = 40 * 1000L
        const val FRAME_TICK_INTERVAL = 4 * 1000L
        private const val AI_UNSUPPORTED_MIN_WIDTH = 2304
        private const val AI_UNSUPPORTED_MIN_HEIGHT = 1296

        @JvmStatic
        fun isAiUnsupportedResolution(w: Int, h: Int): Boolean {
            return w >= AI_UNSUPPORTED_MIN_WIDTH && h >= AI_UNSUPPORTED_MIN_HEIGHT
        }
    }
}
