/*
 * Callers pass raw pixel bytes with their size and receive the output through a callback, not a
 * return value; the video method also takes a taskId.
 */
package com.a4x.ai.vision.core.enhancer;

import com.a4x.ai.callback.ImageAlgorithmCallBack;
import com.a4x.ai.callback.VideoStreamAlgorithmCallback;
import com.a4x.ai.common.AlgoImageFormat;

/**
 * An image enhancer for still images and for the frames of a video stream.
 */
public interface ImageEnhancer {
    void processImage(byte[] data, int width, int height, ImageAlgorithmCallBack callBack,
                      AlgoImageFormat inputImageFormat, AlgoImageFormat outFormat);

    void processVideoStream(byte[] data, int width, int height,
                            VideoStreamAlgorithmCallback videoStreamAlgorithmCallback,
                            String taskId, AlgoImageFormat inputImageFormat, AlgoImageFormat outFormat);

    /**
     * This overload names no formats, so the implementation picks them.
     */
    void processImage(byte[] data, int width, int height, ImageAlgorithmCallBack callBack);
}
