/*
 * Implements the image enhancer by forwarding frames straight to the native lightness routines,
 * turning the format enums into their integer values. Still images go to processImgLightness and
 * stream frames, tagged with a task id, go to processStreamLightness. Results arrive through the
 * given callbacks, and the native return codes are dropped.
 */
package com.a4x.ai.vision.core.enhancer;

import com.a4x.ai.callback.ImageAlgorithmCallBack;
import com.a4x.ai.callback.VideoStreamAlgorithmCallback;
import com.a4x.ai.common.AlgoImageFormat;
import com.a4x.ai.nativeinterface.VisionAlgorithmNativeInterface;

public class LightnessAdjuster implements ImageEnhancer {
	@Override
	public void processImage(byte[] data, int width, int height,
						   ImageAlgorithmCallBack callBack, AlgoImageFormat inputImageFormat,
						   AlgoImageFormat outFormat) {
		VisionAlgorithmNativeInterface.processImgLightness(data, width, height, callBack,
				inputImageFormat.getValue(), outFormat.getValue());
	}

	@Override
	public void processVideoStream(byte[] data, int width, int height,
								 VideoStreamAlgorithmCallback videoStreamAlgorithmCallback,
								 String taskId, AlgoImageFormat inputImageFormat, AlgoImageFormat outFormat) {
		VisionAlgorithmNativeInterface.processStreamLightness(data, width, height,
				videoStreamAlgorithmCallback, taskId, inputImageFormat.getValue(),
				outFormat.getValue());
	}
	
	@Override
	public void processImage(byte[] data, int width, int height,
			ImageAlgorithmCallBack callBack) {
		// Without explicit formats, RGB is passed as both the input and the output format.
		AlgoImageFormat inputImageFormat = AlgoImageFormat.RGB;
		VisionAlgorithmNativeInterface.processImgLightness(data, width, height, callBack,
				inputImageFormat.getValue(), inputImageFormat.getValue());
	}
	
}
