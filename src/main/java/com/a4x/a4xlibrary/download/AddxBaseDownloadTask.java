/*
 * Holds the state of one library download: target path, id, source URL, the RecordBean it came
 * from, a numeric status and a speed, with start and pause as hooks that subclasses such as
 * ImageDownloadTask override.
 */
package com.a4x.a4xlibrary.download;

import com.a4x.a4xlibrary.model.response.RecordBean;

public class AddxBaseDownloadTask {

    String mPath;
    String mId;
    String mUrl;

    RecordBean mTag;
    /**
     * LibraryDownloadQueueController.isAllTaskCompleted counts a task as done only when this
     * equals 2.
     */
    int mDownloadStatus;
    private float speed;



    public void start() {

    }


    public int getDownloadStatus() {
        return mDownloadStatus;
    }

    public String getId() {
        return mId;
    }

    public String getPath() {
        return mPath;
    }

    public float getSpeed() {
        return speed;
    }

    public RecordBean getTag() {
        return mTag;
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * Reports success without touching any state.
     */
    public boolean pause() {
        return true;
    }

    public void setDownloadStatus(int downloadStatus) {
        mDownloadStatus = downloadStatus;
    }

    public void setId(String id) {
        mId = id;
    }

    public void setPath(String path) {
        mPath = path;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setTag(RecordBean tag) {
        mTag = tag;
    }

    public void setUrl(String url) {
        mUrl = url;
    }
}
