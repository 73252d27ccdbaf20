/*
 * Runs the native performance test and loads the native library first, so the test can run even
 * when VisionAlgorithm.init has not been called; results come back through the callback.
 */
package com.a4x.ai.vision.core.performance;

import android.content.res.AssetManager;

import com.a4x.ai.callback.FeaturePerformanceTestCallback;
import com.a4x.ai.nativeinterface.VisionAlgorithmNativeInterface;

public class MagicPixPerformanceTester implements PerformanceTest {
        public MagicPixPerformanceTester() { }

        @Override
        public void runTest(AssetManager assetManager, FeaturePerformanceTestCallback callback) {
            VisionAlgorithmNativeInterface.loadLibrary();
            VisionAlgorithmNativeInterface.testMagicPixPerformance(assetManager, callback);
        }
}
