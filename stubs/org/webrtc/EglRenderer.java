// Stand-in for WebRTC (org.webrtc, not served for the JVM by any registry): see README, "Stand-ins".
package org.webrtc;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Renders frames on the caller's thread: with no GL here, a frame counts as drawn once it passes
 * the frame rate limit; the renderer keeps it as the last frame and hands each frame listener a
 * bitmap of it once, as WebRTC does.
 */
public class EglRenderer implements VideoSink {
    public interface FrameListener {
        void onFrame(Bitmap frame);
    }

    private static class ListenerAndScale {
        final FrameListener listener;
        final float scale;

        ListenerAndScale(FrameListener listener, float scale) {
            this.listener = listener;
            this.scale = scale;
        }
    }

    protected final String name;
    private final CopyOnWriteArrayList<ListenerAndScale> frameListeners = new CopyOnWriteArrayList<>();
    private final Object frameLock = new Object();
    private volatile boolean initialized;
    private Surface surface;
    private VideoFrame lastFrame;
    private volatile boolean mirror;
    private volatile float layoutAspectRatio;
    private long minRenderPeriodNs;
    private long nextFrameTimeNs;

    public EglRenderer(String name) {
        this.name = name;
    }

    void initRenderer() {
        initialized = true;
    }

    public void createEglSurface(Surface surface) {
        // WebRTC creates an EGL surface on this; the stub only keeps it, and nothing is drawn to
        // it.
        this.surface = surface;
    }

    public void release() {
        initialized = false;
        surface = null;
        frameListeners.clear();
        clearImage();
    }

    public void setLayoutAspectRatio(float layoutAspectRatio) {
        this.layoutAspectRatio = layoutAspectRatio;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public void setFpsReduction(float fps) {
        synchronized (frameLock) {
            minRenderPeriodNs = fps <= 0 ? Long.MAX_VALUE : (long) (1e9 / fps);
            nextFrameTimeNs = System.nanoTime();
        }
    }

    public void disableFpsReduction() {
        setFpsReduction(Float.POSITIVE_INFINITY);
    }

    public void pauseVideo() {
        setFpsReduction(0);
    }

    public void addFrameListener(FrameListener listener, float scale) {
        frameListeners.add(new ListenerAndScale(listener, scale));
    }

    public void addFrameListener(FrameListener listener, float scale, RendererCommon.GlDrawer drawer) {
        // WebRTC draws the listener's bitmap with this drawer; this stub ignores it.
        addFrameListener(listener, scale);
    }

    public void removeFrameListener(FrameListener listener) {
        for (ListenerAndScale entry : frameListeners) {
            if (entry.listener == listener) {
                frameListeners.remove(entry);
            }
        }
    }

    /** Forgets the last frame, as drawing black would. */
    public void clearImage() {
        synchronized (frameLock) {
            if (lastFrame != null) {
                lastFrame.release();
                lastFrame = null;
            }
        }
    }

    @Override
    public void onFrame(VideoFrame frame) {
        renderFrame(frame);
    }

    /** Returns whether the frame was drawn: the renderer is initialised and the frame rate allows it. */
    boolean renderFrame(VideoFrame frame) {
        if (!initialized || frame == null) {
            return false;
        }
        synchronized (frameLock) {
            if (minRenderPeriodNs > 0) {
                long now = System.nanoTime();
                if (minRenderPeriodNs == Long.MAX_VALUE || now < nextFrameTimeNs) {
                    // WebRTC still hands a skipped frame to frame listeners that were added
                    // without fps reduction, as the two-argument ones are; here a skipped frame
                    // reaches no listener.
                    return false;
                }
                nextFrameTimeNs = Math.max(nextFrameTimeNs + minRenderPeriodNs, now);
            }
            frame.retain();
            if (lastFrame != null) {
                lastFrame.release();
            }
            lastFrame = frame;
        }
        for (ListenerAndScale entry : frameListeners) {
            frameListeners.remove(entry);
            int width = (int) (entry.scale * frame.getRotatedWidth());
            int height = (int) (entry.scale * frame.getRotatedHeight());
            entry.listener.onFrame(width == 0 || height == 0 ? null : toBitmap(frame, entry.scale, mirror));
        }
        return true;
    }

    /** A bitmap of the last drawn frame at its rotated size, or null before the first frame. */
    public Bitmap getLastRenderFrameBitmap() {
        synchronized (frameLock) {
            return lastFrame == null ? null : toBitmap(lastFrame, 1f, mirror);
        }
    }

    private static Bitmap toBitmap(VideoFrame frame, float scale, boolean mirror) {
        VideoFrame.I420Buffer i420 = frame.getBuffer().toI420();
        int width = i420.getWidth();
        int height = i420.getHeight();
        ByteBuffer y = i420.getDataY();
        ByteBuffer u = i420.getDataU();
        ByteBuffer v = i420.getDataV();
        int[] argb = new int[width * height];
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int luma = (y.get(row * i420.getStrideY() + col) & 0xff) - 16;
                int cb = (u.get(row / 2 * i420.getStrideU() + col / 2) & 0xff) - 128;
                int cr = (v.get(row / 2 * i420.getStrideV() + col / 2) & 0xff) - 128;
                int r = clamp((298 * luma + 409 * cr + 128) >> 8);
                int g = clamp((298 * luma - 100 * cb - 208 * cr + 128) >> 8);
                int b = clamp((298 * luma + 516 * cb + 128) >> 8);
                argb[row * width + col] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        i420.release();
        Bitmap bitmap = Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
        Matrix matrix = new Matrix();
        matrix.postRotate(frame.getRotation());
        matrix.postScale(mirror ? -scale : scale, scale);
        return matrix.isIdentity() ? bitmap : Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : Math.min(value, 255);
    }
}
