package com.a4x.a4xlibrary.download;

import com.a4x.a4xlibrary.model.response.RecordBean;

import java.io.File;

public class M3u8QueueController extends BaseLibraryDownloadControl {
    private final static String TAG = "M3u8QueueController";
    private int mCurrentPostion = -1;

    public M3u8QueueController() {
        init();
    }

    @Override
    public AddxBaseDownloadTask crateTask(RecordBean recordBean) {
        // The listener is an anonymous inner class, so its calls reach this controller's hooks;
        // the started, progress and completed hooks have empty bodies here.
        return new M3u8DownloadTask(getFileLocalPath(recordBean), dirFile, recordBean, new AddxLibraryDownloadResultListener() {
            @Override
            public void warn(AddxBaseDownloadTask task) {
            }

            @Override
            public void started(AddxBaseDownloadTask task) {
                listenerStarted(task);
            }

            @Override
            public void pending(AddxBaseDownloadTask task, long soFarBytes, long totalBytes) {
            }

            @Override
            public void progress(AddxBaseDownloadTask task, int progressP) {
                listenerProgress(task, progressP);
            }

            @Override
            public void paused(AddxBaseDownloadTask task) {
            }

            @Override
            public void error(AddxBaseDownloadTask task, Throwable error) {
                listenerError(task, error);
                // Moving on after an error keeps one failed record from stopping the rest of the
                // queue.
                toDownloadNext();
            }

            @Override
            public void completed(AddxBaseDownloadTask task) {
                listenerCompleted(task);
                toDownloadNext();
            }
        });
    }

    @Override
    public void onTaskFinish() {
        super.onTaskFinish();
        clearAllTs();
    }


    @Override
    public void start() {
        hasError = false;
        toDownloadNext();
    }

    @Override
    public void listenerCompleted(AddxBaseDownloadTask task) {
    }

    @Override
    public void listenerProgress(AddxBaseDownloadTask task, int progress) {
    }

    @Override
    public void listenerStarted(AddxBaseDownloadTask task) {
    }

    private void clearAllTs() {
        if (dirFile != null) {
            for (File f : dirFile.listFiles()) {
                // The suffix match is case-sensitive: seg1.TS is deleted, while seg1.ts and
                // out.mp4 stay.
                if (f.getName().endsWith(".TS")) {
                    f.delete();
                }
            }
        }
    }
}
