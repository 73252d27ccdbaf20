/*
 * Callbacks for one download task's events: started, pending byte counts, percent progress,
 * completion, pause, warning or error, each naming the task it concerns.
 */
package com.a4x.a4xlibrary.download;

public interface AddxLibraryDownloadResultListener {

    void completed(AddxBaseDownloadTask task);
    void paused(AddxBaseDownloadTask task);
    void error(AddxBaseDownloadTask task, Throwable e);
    void pending(AddxBaseDownloadTask task, long soFarBytes, long totalBytes);
    void progress(AddxBaseDownloadTask task, int process);
    void warn(AddxBaseDownloadTask task);
    void started(AddxBaseDownloadTask task);
}
