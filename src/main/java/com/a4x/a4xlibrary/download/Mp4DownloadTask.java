/*
 * Adapts a FileDownloader task to AddxBaseDownloadTask. The constructor copies the record's trace
 * id, speed and video URL into the base fields and builds the library task once. start and pause
 * only delegate to that task.
 */
package com.a4x.a4xlibrary.download;

import com.a4x.a4xlibrary.model.response.RecordBean;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;

/**
 * Downloads one MP4 record to its path through FileDownloader; the listener gets the library's
 * callbacks, with this record as the task's tag.
 */
public class Mp4DownloadTask extends AddxBaseDownloadTask {

    private final BaseDownloadTask internalTask;

    public Mp4DownloadTask(String targetPath, RecordBean recordBean, File dirFile, FileDownloadListener listener) {
        // The id is the trace id, so two tasks for one record get the same id.
        setId(recordBean.getTraceId());
        setPath(targetPath);
        setTag(recordBean);
        setSpeed(recordBean.getDownloadSpeed());
        setUrl(recordBean.getVideoUrl());
        // The library task is only configured here; no download begins until start is called.
        internalTask = FileDownloader.getImpl().create(recordBean.getVideoUrl())
                .setPath(targetPath)
                .setTag(recordBean)
                .setListener(listener);
    }

    public BaseDownloadTask getInternalTask() {
        return internalTask;
    }

    @Override
    public void start() {
        internalTask.start();
    }

    @Override
    public boolean pause() {
        return internalTask.pause();
    }
}
