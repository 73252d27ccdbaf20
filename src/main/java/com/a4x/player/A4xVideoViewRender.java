/*
 * Displays WebRTC video frames on an EGL surface view and can pass each frame through a
 * lightness-adjustment algorithm before it is shown. When AI is off, onFrame hands frames straight
 * to the base renderer. When AI is on, onFrame copies the frame's I420 planes into one packed
 * buffer, queues the frame's timestamp and rotation, and submits the bytes to the algorithm. The
 * algorithm's callback takes queue entries in FIFO order, rebuilds a VideoFrame from the packed
 * output through copyI420Buffer, and renders it. setAIEnable(true) must run first so the buffers
 * and queue exist. Renderer events are passed on to an observer.
 */
package com.a4x.player;

import app.util.CommonUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.util.AttributeSet;
import android.util.Log;

import com.a4x.ai.VisionAlgorithm;
import com.a4x.ai.callback.VideoStreamAlgorithmCallback;
import com.a4x.ai.common.AlgoImageFormat;
import com.a4x.player.internal.EglSurfaceViewRenderer;
import com.a4x.player.internal.Logger;
import com.ai.addxbase.util.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.Queue;

import org.webrtc.ContextUtils;
import org.webrtc.JavaI420Buffer;
import org.webrtc.RendererCommon;
import org.webrtc.VideoFrame;
import org.webrtc.YuvHelper;

public class A4xVideoViewRender extends EglSurfaceViewRenderer {
    private static final String TAG = "A4xVideoViewRender";
    private final boolean debug_save_bitmap = false;
    private final boolean debug_save_yuv = false;
    private static final int AI_UNSUPPORTED_MIN_WIDTH = 2304;
    private static final int AI_UNSUPPORTED_MIN_HEIGHT = 1296;

    /**
     * Volatile so that writes from setAIEnable, or from onFrame on large frames, are visible to
     * every thread that reads the flag, including the algorithm callback.
     */
    private volatile boolean ai_enable = false;
    /**
     * Set by the first setAIEnable(true) and never cleared, so the buffers and the queue are
     * created at most once per instance.
     */
    private boolean ai_inited = false;
    /**
     * Packed I420 copy of the current input frame: the Y plane, then U, then V, with no row
     * padding. It is overwritten for each submitted frame.
     */
    private byte[] _input_buf;
    /**
     * Direct buffer that holds the algorithm's output until copyI420Buffer splits it into planes.
     * Its size is 1920*1440*2 = 5,529,600 bytes.
     */
    private ByteBuffer _output_buf;
    private int ai_input_count = 0;
    private int ai_output_count = 0;
    /**
     * Holds the last status passed to the callback while AI was on. setAIEnable resets it to 0,
     * and getAIResult returns it.
     */
    private int ai_result = 0;

    private Object lock = new Object();
    /**
     * Pairs each submitted frame with its callback by order alone, guarded by lock. It stays null
     * until the first setAIEnable(true).
     */
    private Queue<frameInfo> timestamps = null;

    private int last_frame_width = 0;
    private int last_frame_height = 0;
    private long last_timestamp = 0;

    private RendererCommon.RendererEvents mRenderEventObserver = null;

    /**
     * Both rotated dimensions must reach their limits. A 2304x1296 frame matches, while 2304x1080
     * does not.
     */
    public static boolean isAiUnsupportedResolution(int w, int h) {
        return (w >= AI_UNSUPPORTED_MIN_WIDTH && h >= AI_UNSUPPORTED_MIN_HEIGHT);
    }

    /**
     * Metadata taken when a frame is submitted, so the algorithm's output can be rebuilt with the
     * source frame's rotation and timestamp. handle_time is the wall-clock submission time in
     * milliseconds.
     */
    public class frameInfo {
        public long timestamp;
        public int rotation;
        public long handle_time;
        public frameInfo(long timestamp, int rotation, long time) {
            this.timestamp = timestamp;
            this.rotation = rotation;
            this.handle_time = time;
        }
    }

    /**
     * Redeclares the two RendererEvents callbacks without adding any new ones. It serves as the
     * parameter type of init.
     */
    public interface IVideoRenderEvent extends RendererCommon.RendererEvents {
        @Override
        void onFirstFrameRendered();
        @Override
        void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation);
    }

    public A4xVideoViewRender(Context context) {
        super(context);
    }

    public A4xVideoViewRender(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Resets ai_result on every call. Disabling keeps the buffers and the queue, so entries
     * already queued stay matched to callbacks that are still pending.
     */
    public void setAIEnable(boolean enable) {
        Logger.d(TAG,"setAIEnable----->" +enable);
        ai_result = 0;
        // Each instance has its own buffers, and they are allocated only once.
        // The timestamp queue is created only on the first enable, before AI is switched on.
        if (enable && !ai_inited) {
            if (_output_buf == null) {
                _output_buf = ByteBuffer.allocateDirect(1920*1440*2);
            }
            if (_input_buf == null) {
                _input_buf = new byte[1920*1440*2];
            }
            timestamps = new LinkedList<>();
            ai_inited = true;
        }
        if(ai_enable != enable){
            ai_enable = enable;
        }
    }

    /**
     * A null listener stops the forwarding, because each callback in mRendererEvents checks for
     * null.
     */
    public void setRenderEventObserver(RendererCommon.RendererEvents listener){
        mRenderEventObserver = listener;
    }

    /**
     * Adapter that init registers with the base renderer. It logs each event and forwards it to
     * mRenderEventObserver when one is set.
     */
    private RendererCommon.RendererEvents mRendererEvents = new RendererCommon.RendererEvents() {
        @Override
        public void onFirstFrameRendered() {
            Logger.d(TAG,"onFirstFrameRendered");
            if(mRenderEventObserver != null){
                mRenderEventObserver.onFirstFrameRendered();
            }

        }

        @Override
        public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {
            CommonUtils.logDebugWithInt(rotation,TAG,new StringBuilder("onFrameResolutionChanged " +
                    videoWidth + "x" + videoHeight + " rotation: "));
            if(mRenderEventObserver != null){
                mRenderEventObserver.onFrameResolutionChanged(videoWidth, videoHeight, rotation);
            }

        }
    };



    /**
     * Registers mRendererEvents with the base renderer. Callers receive events through the
     * observer set with setRenderEventObserver.
     */
    public void init(IVideoRenderEvent listener) {
        Logger.d(TAG,"init");
        super.init(mRendererEvents);
    }

    @Override
    public void onFrame(VideoFrame frame) {
        long start = System.currentTimeMillis();

        // The stored size changes only when the stored width matches neither new dimension. A swap
        // from 1280x720 to 720x1280 is therefore not logged, because 1280 equals the new height.
        if (last_frame_width != frame.getRotatedWidth() && last_frame_width != frame.getRotatedHeight()) {
            Logger.d(TAG, "change resolution "
                    + last_frame_width + "x" + last_frame_height + " => "
                    + frame.getRotatedWidth() + "x" + frame.getRotatedHeight());
            last_frame_width = frame.getRotatedWidth();
            last_frame_height = frame.getRotatedHeight();
        }

        // Checked on every frame. A large frame turns AI off until setAIEnable(true) is called
        // again, so this frame and later ones take the direct path.
        if (isAiUnsupportedResolution(frame.getRotatedWidth(), frame.getRotatedHeight())) {
            ai_enable = false;
        }


        if (!ai_enable) {
            super.onFrame(frame);
        } else {
            ai_input_count++;
            // The queue entry is added before submission, so it is already in place if the
            // callback runs before processVideoStream returns.
            frameInfo info = new frameInfo(frame.getTimestampNs(), frame.getRotation(), System.currentTimeMillis());

            synchronized (lock) {
                timestamps.offer(info);
            }


            // toI420 gives a buffer that this method must release once its planes have been
            // copied.
            VideoFrame.I420Buffer i420 = frame.getBuffer().toI420();
            final int width = i420.getWidth();
            final int height = i420.getHeight();

            int size = width * height;

            ByteBuffer y = i420.getDataY();
            ByteBuffer u = i420.getDataU();
            ByteBuffer v = i420.getDataV();

            // The instance buffer is reused for every frame. width*height*3/2 must fit in
            // 1920*1440*2 bytes.
            byte[] yuvBytes = _input_buf;


            int strideY = i420.getStrideY();
            // Copies row by row because strideY can be larger than width, while packed rows are
            // exactly width bytes.
            for (int i = 0; i < height; i++) {
                y.position(i * strideY);
                y.get(yuvBytes, i * width, width);
            }

            int u_pos = size;
            // U starts at width*height and V at five quarters of that. For 640x480, U starts at
            // 307200, V at 384000, and the total is 460800 bytes.
            int v_pos = u_pos * 5 / 4;

            int strideU = i420.getStrideU();
            int strideV = i420.getStrideV();
            int count = 0;
            // Absolute get leaves the plane positions unchanged. Each chroma plane is packed as
            // (width/2)x(height/2) with no padding.
            for(int i=0; i<height/2;i++) {
                for(int j=0;j<width/2;j++) {
                    yuvBytes[u_pos + count] = u.get(i * strideU + j);
                    yuvBytes[v_pos + count] = v.get(i * strideV + j);
                    count ++;
                }
            }
            i420.release();


            // Each call uses up exactly one queue entry. Outputs are matched to inputs only by
            // arrival order.
            VideoStreamAlgorithmCallback ai_callback =
                    new VideoStreamAlgorithmCallback() {
                        @Override
                        public void onVideoStreamProcessed(byte[] venhanced, int vwidth, int vheight, int result) {
                            long start = System.currentTimeMillis();
                            ai_output_count++;
                            frameInfo info = null;
                            synchronized (lock) {
                                info = timestamps.poll();
                            }
                            // Results that arrive after AI is disabled are dropped, but still use
                            // up their queue entry so later outputs stay aligned.
                            if(!ai_enable){
                                Log.e(TAG,"ai_enable is false");
                                return;
                            }
                            ai_result = result;

                            if (info == null) {
                                Logger.e(TAG,"timestamps queue poll null "+ai_output_count+" queue: " + timestamps.size());
                                return;
                            }

                            // A negative status renders nothing, but its queue entry has already
                            // been used.
                            if (result >= 0) {
                                // clear, put and flip leave position 0 and the limit at
                                // venhanced.length. copyI420Buffer then narrows this window for
                                // each plane.
                                _output_buf.clear();
                                _output_buf.put(venhanced);
                                _output_buf.flip();
                                // The output is treated as tightly packed, with stride equal to
                                // vwidth and slice height equal to vheight.
                                VideoFrame.Buffer buffer = copyI420Buffer(_output_buf, vwidth, vheight, vwidth, vheight);
                                VideoFrame videoFrame = new VideoFrame(buffer, info.rotation, info.timestamp);
                                // Goes to the base onFrame directly, so the processed frame is not
                                // sent to the algorithm again.
                                renderFrame(videoFrame);
                                videoFrame.release();
                            }
                            Log.d(TAG,"output "+ai_output_count+" "+vwidth+"x"+vheight+" spand: "+ (System.currentTimeMillis() - start) + " queue: " + timestamps.size() + " status: " +result);
                        }
                    };

            // The input and output formats are both I420, and the callback depends on this when it
            // splits venhanced into planes.
            VisionAlgorithm.LIGHTNESS_ADJUSTER.processVideoStream(
                    yuvBytes,width,height,ai_callback,"test_video",
                    AlgoImageFormat.YUV_I420,AlgoImageFormat.YUV_I420);
        }

        last_timestamp = frame.getTimestampNs();
    }

    /**
     * Converts packed RGB (3 bytes per pixel) to planar I420 using integer coefficients scaled by
     * 256. Chroma is sampled from even rows at even buffer indices, which for an even width is the
     * top-left pixel of each 2x2 block. Nothing is averaged.
     */
    private byte[] RGBToYUV420P(byte[] rgb, int width, int height) {
        int index = 0;
        // uvi walks the U plane starting at width*height, and uvindex walks the V plane starting
        // at width*height*5/4.
        int uvi = width * height, uvindex = width * height / 4 + width * height;
        byte[] rs = new byte[width * height * 3 / 2];

        for (int j = 0; j < height; j++) {
            int pos = j * width * 3;
            int topos = index + width;
            while (index < topos) {
                int r = rgb[pos] & 0xFF;
                int g = rgb[pos + 1] & 0xFF;
                int b = rgb[pos + 2] & 0xFF;

                int y = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
                int u = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
                int v = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;

                // Y is clamped to 16..255 and chroma to 0..255 before the value is narrowed to a
                // byte.
                y = (y < 16) ? 16 : ((y > 255) ? 255 : y);
                u = (u < 0) ? 0 : ((u > 255) ? 255 : u);
                v = (v < 0) ? 0 : ((v > 255) ? 255 : v);

                rs[index] = (byte) y;
                if (j % 2 == 0 && index % 2 == 0) {
                    rs[uvi] = (byte) u;
                    rs[uvindex++] = (byte) v;
                    uvi++;
                }
                index++;
                pos += 3;
            }
        }
        return rs;
    }

    /**
     * Repacks I420 as NV21 (the full Y plane, then interleaved V,U pairs), compresses it to JPEG
     * at quality 100 through YuvImage, and decodes the result into an ARGB_8888 Bitmap. The
     * strides passed in must describe the NV21 layout.
     */
    private Bitmap YUV420PToBMP(byte[] yuvFrame, int width, int height,int[] strides) {


        int imageWidth = width;
        int imageHeight = height;
        byte[] nv21_data = new byte[width * height * 3/2];
        int y_frame_size = width * height;
        int u_frame_size = width * height / 4;
        int v_frame_size = width * height / 4;
        //y
        if (y_frame_size >= 0)
            System.arraycopy(yuvFrame, 0, nv21_data, 0, y_frame_size);

        // V and U, interleaved
        for (int i=0; i<v_frame_size; i++){
            // V is read from width*height*5/4 and U from width*height. Within each NV21 pair, V
            // comes first.
            nv21_data[y_frame_size + i*2] = yuvFrame[y_frame_size*5/4 + i];
            nv21_data[y_frame_size + i*2+1] = yuvFrame[y_frame_size*5/4 - u_frame_size + i];
        }

        final YuvImage image = new YuvImage(nv21_data, ImageFormat.NV21,
                imageWidth, imageHeight, strides);

        ByteArrayOutputStream stream = new java.io.ByteArrayOutputStream();

        image.compressToJpeg(new Rect(0, 0, imageWidth, imageHeight), 100, stream);
        byte[] jpegData = stream.toByteArray();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bmp = BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length, options);

        return bmp;
    }

    @Override
    public void release() {
        Logger.d(TAG,"release");
        // The view is hidden through AppUtils.handler rather than directly, so the visibility
        // change can take effect after super.release has started.
        AppUtils.handler.post(() -> {
            setVisibility(GONE);
        });
        super.release();
    }

    /**
     * Converts planar I420 to packed RGB using float coefficients. Each 2x2 block shares one U and
     * one V sample. For row 3, column 5 of a 640-wide frame, the chroma index is 1*320+2 = 322.
     */
    private byte[] YUV420PToRGB(byte[] yuv420p, int width, int height) {
        int frameSize = width * height;
        int chromasize = frameSize / 4;

        int yIndex = 0;
        int uIndex = frameSize;
        int vIndex = frameSize + chromasize;

        byte[] rgb = new byte[frameSize * 3];
        int p = 0;
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                yIndex = i * width + j;
                int y = yuv420p[yIndex] & 0xff;
                int u = yuv420p[uIndex + (i >> 1) * (width >> 1) + (j >> 1)] & 0xff;
                int v = yuv420p[vIndex + (i >> 1) * (width >> 1) + (j >> 1)] & 0xff;
                int r = (int) (y + 1.370705f * (v - 128));
                int g = (int) (y - 0.698001f * (v - 128) - 0.337633f * (u - 128));
                int b = (int) (y + 1.732446f * (u - 128));
                r = (r < 0) ? 0 : ((r > 255) ? 255 : r);
                g = (g < 0) ? 0 : ((g > 255) ? 255 : g);
                b = (b < 0) ? 0 : ((b > 255) ? 255 : b);
                rgb[p++] = (byte) r;
                rgb[p++] = (byte) g;
                rgb[p++] = (byte) b;
            }
        }
        return rgb;
    }

    /**
     * Copies a packed I420 ByteBuffer into a new JavaI420Buffer. For each plane it sets a
     * limit/position window and calls YuvHelper.copyPlane, which handles the destination strides.
     * The stride must be even so that the chroma stride is exactly half of it; an odd stride
     * throws AssertionError.
     */
    private VideoFrame.Buffer copyI420Buffer(
            ByteBuffer srcBuffer, int stride,  int sliceHeight, int width, int height) {
        if (stride % 2 != 0) {
            throw new AssertionError("Stride is not divisible by two: " + stride);
        }

        int chromaWidth = (width + 1) / 2;
        int chromaStride = stride / 2;
        // With an even sliceHeight, chroma rows round up, so height 481 gives 241. With an odd
        // sliceHeight they round down to 240, and an extra row is added below.
        int chromaHeight = (sliceHeight % 2 == 0) ? (height + 1) / 2 : height / 2;


        final int yPos = 0;
        final int yEnd = height * stride;
        // U starts after stride*sliceHeight bytes of Y, and V after a further
        // chromaStride*sliceHeight/2 bytes. For packed 640x480 input, U starts at 307200 and V at
        // 384000.
        final int uPos = yPos + stride * sliceHeight;
        final int uEnd = uPos + chromaStride * chromaHeight;
        final int vPos = uPos + chromaStride * sliceHeight / 2;
        final int vEnd = vPos + chromaStride * chromaHeight;

        VideoFrame.I420Buffer frameBuffer = JavaI420Buffer.allocate(width, height);
        srcBuffer.limit(yEnd);
        srcBuffer.position(yPos);
        YuvHelper.copyPlane(
                srcBuffer.slice(), stride, frameBuffer.getDataY(), frameBuffer.getStrideY(), width, height);

        srcBuffer.limit(uEnd);
        srcBuffer.position(uPos);
        YuvHelper.copyPlane(srcBuffer.slice(), chromaStride, frameBuffer.getDataU(),
                frameBuffer.getStrideU(), chromaWidth, chromaHeight);
        // For an odd sliceHeight, the last chroma row copied is written again into the next
        // destination row. That is chromaStride bytes, reaching up to uEnd.
        if (sliceHeight % 2 == 1) {
            srcBuffer.position(uPos + chromaStride * (chromaHeight - 1)); // Seek to beginning of last full line.
            ByteBuffer dataU = frameBuffer.getDataU();
            dataU.position(frameBuffer.getStrideU() * chromaHeight);
            dataU.put(srcBuffer);
        }

        srcBuffer.limit(vEnd);
        srcBuffer.position(vPos);
        YuvHelper.copyPlane(srcBuffer.slice(), chromaStride, frameBuffer.getDataV(),
                frameBuffer.getStrideV(), chromaWidth, chromaHeight);

        if (sliceHeight % 2 == 1) {
            srcBuffer.position(vPos + chromaStride * (chromaHeight - 1)); // Seek to beginning of last full line.
            ByteBuffer dataV = frameBuffer.getDataV();
            dataV.position(frameBuffer.getStrideV() * chromaHeight);
            dataV.put(srcBuffer);
        }

        return frameBuffer;
    }


    /**
     * Calls the base onFrame and skips this class's override, including its AI branch.
     */
    private void renderFrame(VideoFrame videoFrame) {
        super.onFrame(videoFrame);
    }


    /**
     * Writes the bitmap as a quality-100 JPEG in the app's external files directory. If
     * getExternalFilesDir returns null, it uses the internal files directory. IOException is
     * logged, not rethrown.
     */
    private void saveBmp(Bitmap bmp, String fileName){
        //获取内置SD卡路径
        File externalFilesDir = ContextUtils.getApplicationContext().getExternalFilesDir(null);
        String path = externalFilesDir != null ?
                externalFilesDir.getAbsolutePath() :
                ContextUtils.getApplicationContext().getFilesDir().getAbsolutePath();
        String filePath = path + "/" + fileName;
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            Logger.v(TAG,"save " + filePath);
        } catch (IOException e) {
            Logger.e(TAG,e);
        }
    }

    /**
     * Chooses the directory the same way, but under a log subfolder. Writes the buffer's remaining
     * bytes, then sets the position to 0 rather than back to its position on entry.
     */
    private void saveYUV(ByteBuffer src, String fileName){
        //获取内置SD卡路径
        File externalFilesDir = ContextUtils.getApplicationContext().getExternalFilesDir(null);
        String path = externalFilesDir != null ?
                externalFilesDir.getAbsolutePath() :
                ContextUtils.getApplicationContext().getFilesDir().getAbsolutePath();
        String filePath = path + "/log/" + fileName;
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(file);
            byte[] yuvBytes = new byte[src.remaining()];
            src.get(yuvBytes, 0, src.remaining());
            src.position(0);
            fos.write(yuvBytes);
            fos.flush();
            fos.close();
            Logger.v(TAG,"save " + filePath);
        } catch (IOException e) {
            Logger.e(TAG,e);
        }
    }

    /**
     * Reflects only callbacks that arrived while AI was enabled, plus the reset done by
     * setAIEnable.
     */
    public int getAIResult(){return ai_result;}
    public boolean getAIEnable(){return ai_enable;}
}
