/*
 * The AssetManager lets an implementation read packaged assets; runTest itself returns nothing.
 */
package com.a4x.ai.vision.core.performance;

import android.content.res.AssetManager;

import com.a4x.ai.callback.FeaturePerformanceTestCallback;

/**
 * A performance test of one native feature; results come back through the callback.
 */
public interface PerformanceTest {
    void runTest(AssetManager assetManager, FeaturePerformanceTestCallback callback);
}
