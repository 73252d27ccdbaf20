/*
 * A single-method callback through which ImageEnhancer.processImage delivers its result.
 */
package com.a4x.ai.callback;

/**
 * Receives an enhanced still image: its bytes, size and the native status (negative on failure).
 */
public interface ImageAlgorithmCallBack {
    void onImageProcessed(byte[] imageData, int imageWidth, int imageHeight, int status);
}
