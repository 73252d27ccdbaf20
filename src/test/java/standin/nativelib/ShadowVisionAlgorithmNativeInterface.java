// Stand-in for the native MagicPix enhancer (liba4xAI): see README, "Stand-ins".
package standin.nativelib;

import android.content.res.AssetManager;

import com.a4x.ai.callback.FeaturePerformanceTestCallback;
import com.a4x.ai.callback.ImageAlgorithmCallBack;
import com.a4x.ai.callback.VideoStreamAlgorithmCallback;
import com.a4x.ai.nativeinterface.VisionAlgorithmNativeInterface;

import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Brightens the luma (the Y plane, or every byte of RGB) by a quarter of its headroom and hands the
 * result to the callback at once, with status 0.
 */
@Implements(VisionAlgorithmNativeInterface.class)
public class ShadowVisionAlgorithmNativeInterface {
    /**
     * Counts frames handed to processStreamLightness across all streams. Nothing here resets it,
     * so the count carries over between tests in the same JVM.
     */
    public static final AtomicInteger STREAM_FRAMES = new AtomicInteger();

    /**
     * Works on a copy, so the caller's array is never changed. Each of the first lumaBytes bytes
     * moves a quarter of the way towards 255 by integer division: 0 becomes 63, 100 becomes 138,
     * and 255 stays 255. The bound is capped at the array length, so a short array is not overrun.
     */
    private static byte[] brighten(byte[] data, int lumaBytes) {
        byte[] out = data.clone();
        for (int i = 0; i < Math.min(lumaBytes, out.length); i++) {
            int v = out[i] & 0xff;
            out[i] = (byte) (v + (255 - v) / 4);
        }
        return out;
    }

    @Implementation
    protected static int processImgLightness(byte[] imgData, int width, int height, ImageAlgorithmCallBack callBack,
                                             int inputFormat, int outputFormat) {
        // Every byte is brightened whatever the formats say, because inputFormat and outputFormat
        // are not used. The callback runs on the calling thread before this method returns.
        callBack.onImageProcessed(brighten(imgData, imgData.length), width, height, 0);
        return 0;
    }

    @Implementation
    protected static int processStreamLightness(byte[] imgData, int width, int height, VideoStreamAlgorithmCallback callback,
                                                String streamId, int inputFormat, int outputFormat) {
        STREAM_FRAMES.incrementAndGet();
        // Only the first width * height bytes are brightened, which is the Y plane of a planar YUV
        // frame. For 640x480 that is the first 307200 bytes, and the chroma after them is left as
        // it was. streamId and the formats are not used.
        callback.onVideoStreamProcessed(brighten(imgData, width * height), width, height, 0);
        return 0;
    }

    /**
     * This and the two methods below do nothing and report 0, and the performance callback is
     * never called.
     */
    @Implementation
    protected static int startLightAdjustmentForImage(AssetManager assetManager) {
        return 0;
    }

    @Implementation
    protected static int startLightAdjustmentForStream(AssetManager assetManager) {
        return 0;
    }

    @Implementation
    protected static int testMagicPixPerformance(AssetManager assetManager, FeaturePerformanceTestCallback callback) {
        return 0;
    }
}
