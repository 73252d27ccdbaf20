/*
 * Static entry point to the vision library. init stores the asset manager, loads the native
 * library, then starts the image and stream lightness adjustment with those assets, and a guard
 * lets this work run once per process. Shared enhancer and performance-tester instances are
 * exposed as constants, and visionAlgorithmIsInit reports whether init has already run.
 */
package com.a4x.ai;

import android.content.res.AssetManager;
import android.util.Log;

import com.a4x.ai.nativeinterface.VisionAlgorithmNativeInterface;
import com.a4x.ai.vision.core.enhancer.ImageEnhancer;
import com.a4x.ai.vision.core.enhancer.LightnessAdjuster;
import com.a4x.ai.vision.core.performance.MagicPixPerformanceTester;
import com.a4x.ai.vision.core.performance.PerformanceTest;

import java.util.concurrent.atomic.AtomicBoolean;

public class VisionAlgorithm {

    /**
     * Library version.
     */
	private static final String A4xAILibVersion = "1.0";

	/**
	 * Flipped from false to true by the first init call and never reset, so every later init call
	 * only logs.
	 */
	private static AtomicBoolean atomicBoolean = new AtomicBoolean(false); // Indicates whether the library has been initialized
	private static AssetManager sAssetManager;

	// Enhancers
	public static final ImageEnhancer LIGHTNESS_ADJUSTER = new LightnessAdjuster();

	// Performance testers
	public static final PerformanceTest MAGIC_PIX_PERFORMANCE_TESTER = new MagicPixPerformanceTester();

	public static String getVersion() {
		return A4xAILibVersion;
	}

	public static synchronized void init(AssetManager assetManager) {

		// It can only be initialized once
		if (atomicBoolean.compareAndSet(false, true)) {
			// First Initialized
			Log.d("LightnessAdjuster", "init------->Initialization successful");
			sAssetManager = assetManager;
			// The native library has to be loaded before the two native start calls below, which
			// both receive the asset manager stored just above.
			VisionAlgorithmNativeInterface.loadLibrary();
			VisionAlgorithmNativeInterface.startLightAdjustmentForImage(sAssetManager);
			VisionAlgorithmNativeInterface.startLightAdjustmentForStream(sAssetManager);
		} else {
			// Already initialized
			Log.d("LightnessAdjuster", "init------->Already initialized");
		}
	}

	/**
	 * @return whether {@link #init(AssetManager)} has already run.
	 */
    public static boolean visionAlgorithmIsInit(){
       return atomicBoolean.get();
    }
}
