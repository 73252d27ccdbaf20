/*
 * Drives downloads with no window attached: progress goes only to downloadListener, and the batch
 * is wrapped up through onTaskFinish.
 */
package com.a4x.a4xlibrary.download;

public class AddxVideoNoUiDownloadControl extends BaseLibraryDownloadControl {

    public AddxVideoNoUiDownloadControl() {
        init();
    }




    @Override
    public void listenerCompleted(AddxBaseDownloadTask task) {
        super.onTaskFinish();
    }

    @Override
    public void listenerError(AddxBaseDownloadTask task, Throwable e) {
        super.listenerError(task, e);
        // After the parent's error handling, finish only when the returned count equals the batch
        // size, e.g. on the third return in a three-task batch.
        if (downloadPercentCal.getTsRetCount() == taskList.size()) {
            onTaskFinish();
        }
    }

    @Override
    public void listenerProgress(AddxBaseDownloadTask task, int process) {
        if (downloadListener != null) {
            downloadListener.onProgress(taskList.indexOf(task) + 1, taskList.size(),
                    process);
        }
    }

    @Override
    public void listenerStarted(AddxBaseDownloadTask task) {

    }



}
