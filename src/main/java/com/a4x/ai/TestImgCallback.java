/*
 * Implements the image-algorithm callback by logging the processed image's width, height and
 * status at debug level; the image bytes are received but never read.
 */
package com.a4x.ai;

import android.util.Log;

import com.a4x.ai.callback.ImageAlgorithmCallBack;

import java.util.Locale;

public class TestImgCallback implements ImageAlgorithmCallBack {


    @Override
    public void onImageProcessed(byte[] imageData, int imageWidth,
                                 int imageHeight, int status) {

       Log.d("onImageProcessed",  String.format(Locale.getDefault(),"imageWidth=%d, imageHeight=%d, status=%d",imageWidth,imageHeight,status));
    }

}
