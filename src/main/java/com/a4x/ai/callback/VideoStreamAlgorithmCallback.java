/*
 * A single-method callback that ImageEnhancer.processVideoStream takes, together with a taskId, to
 * deliver frames.
 */
package com.a4x.ai.callback;

/**
 * Receives each enhanced video frame: its bytes (in the requested output format), size and the
 * native status (negative on failure).
 */
public interface VideoStreamAlgorithmCallback {
    void onVideoStreamProcessed(byte[] data, int width, int height, int result);
}
