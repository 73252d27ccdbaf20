/*
 * Declares the JNI entry points of the native vision library and a guarded loader for it.
 * loadLibrary must run before any native method is called. The lightness methods take raw image
 * bytes, a size, a callback and two integer values, and the stream variant also takes a stream id;
 * results come back through the callbacks.
 */
package com.a4x.ai.nativeinterface;

import android.content.res.AssetManager;
import android.util.Log;

import com.a4x.ai.callback.FeaturePerformanceTestCallback;
import com.a4x.ai.callback.ImageAlgorithmCallBack;
import com.a4x.ai.callback.VideoStreamAlgorithmCallback;

import java.util.concurrent.atomic.AtomicBoolean;

public class VisionAlgorithmNativeInterface {
	private static AtomicBoolean libraryLoaded = new AtomicBoolean(false);

	/**
	 * Loads the dynamic library.
	 *
	 */
	public synchronized static void loadLibrary() {
		// compareAndSet lets only the first caller load the library, and the flag is set before
		// System.loadLibrary runs, so a failed load is not attempted again.
		if (libraryLoaded.compareAndSet(false, true)) {
			Log.d("VisionAlgorithmNativeInterface", "loadLibrary success");
			System.loadLibrary("a4xAI");
		}
	}

	/**
	 * LightnessAdjuster fills the last two arguments with the integer values of the input and
	 * output image formats.
	 */
	public static native int processImgLightness(byte[] imgData,
												 int width,
												 int height,
												 ImageAlgorithmCallBack imageAlgorithmCallBack,
												 int outputScaleFactor,
												 int algorithmMode);

	public static native int processStreamLightness(byte[] imgData,
													int width,
													int height,
													VideoStreamAlgorithmCallback videoStreamAlgorithmCallback,
													String streamId,
													int outputScaleFactor,
													int algorithmMode);

	public static native int startLightAdjustmentForImage(AssetManager assetManager);

	public static native int startLightAdjustmentForStream(AssetManager assetManager);

	public static native int testMagicPixPerformance(AssetManager assetManager,
													 FeaturePerformanceTestCallback callback);


}
