/*
 * Downloads the image of one RecordBean through Glide as a bitmap and writes it to the target
 * path, reporting to an ImageDownLoadListener. The constructor copies the record's traceId and
 * image URL into the base task fields. start sets the load going: onStart comes first, then
 * onSuccess or onFail from Glide's callbacks.
 */
package com.a4x.a4xlibrary.download;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;

import com.a4x.a4xlibrary.model.response.RecordBean;
import com.belvovia.common.utils.BitmapUtils;
import com.belvovia.common.utils.LogUtils;
import com.ai.addxbase.SmartDeviceCore;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.io.FileNotFoundException;

public class ImageDownloadTask extends AddxBaseDownloadTask{

    private static final String TAG = "ImageDownloadTask";
    ImageDownLoadListener listener;

    public ImageDownloadTask(String targetPath, RecordBean recordBean, File file, ImageDownLoadListener downLoadListener) {
        setId(recordBean.getTraceId());
        setPath(targetPath);
        setTag(recordBean);
        setUrl(recordBean.getImageUrl());
        this.listener = downLoadListener;
    }

    @SuppressLint("CheckResult")
    @Override
    public void start() {
        // Notified synchronously, before the request is queued, so the listener can mark the task
        // started first.
        listener.onStart(this);
        LogUtils.d(TAG, "onStart------>" + getTag().getImageUrl());
        // preload fetches into Glide without a view, so the bitmap only reaches this code through
        // the listener below.
        Glide.with(SmartDeviceCore.getInstance().getmContext())
                .asBitmap()
                .load(getTag().getImageUrl())
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        LogUtils.e(TAG, "onLoadFailed------>" + e.getMessage());
                        listener.onFail(ImageDownloadTask.this, e);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        try {
                            LogUtils.d(TAG, "onResourceReady------>" + resource);
                            // A FileNotFoundException while writing becomes onFail, so a file that
                            // could not be opened is not reported as saved.
                            BitmapUtils.saveBitmap(resource, mPath);
                            listener.onSuccess(ImageDownloadTask.this);
                        } catch (FileNotFoundException e) {
                            LogUtils.e(TAG, "onLoadFailed save------>" + e.getMessage());
                            listener.onFail(ImageDownloadTask.this, e);
                        }

                        // Returning false, here and above, leaves Glide to finish its normal
                        // handling of the preload target.
                        return false;
                    }
                }).preload();
    }

    public interface ImageDownLoadListener {
        void onStart(AddxBaseDownloadTask task);
        void onFail(AddxBaseDownloadTask task, Throwable throwable);
        void onSuccess(AddxBaseDownloadTask task);
    }

}
