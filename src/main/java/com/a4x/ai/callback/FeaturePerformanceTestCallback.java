package com.a4x.ai.callback;

/**
 * Handed to the native performance test, which reports its results through it.
 */
public interface FeaturePerformanceTestCallback {
}
