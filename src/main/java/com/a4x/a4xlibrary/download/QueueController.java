/*
 * Downloads MP4 records through the FileDownloader library's queue set, which runs them in order
 * with one automatic retry per task. init builds the queue set around a shared listener. start
 * unwraps each Mp4DownloadTask in taskList into its library task and starts them all sequentially.
 * The listener maps every library callback back to its wrapper task with getAddxDownloadTask
 * before calling the controller hooks.
 */
package com.a4x.a4xlibrary.download;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadQueueSet;

import com.a4x.a4xlibrary.model.response.RecordBean;
import com.belvovia.common.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class QueueController extends BaseLibraryDownloadControl {
    private   static final String TAG = "QueueController";
    private FileDownloadQueueSet queueSet;
    /**
     * The constructor body runs after the listener field initializer, so init hands the queue set
     * a non-null listener.
     */
    public QueueController() {
        init();
    }

    @Override
    public AddxBaseDownloadTask crateTask(RecordBean recordBean) {
        return new Mp4DownloadTask(getFileLocalPath(recordBean), recordBean, dirFile, listener);
    }


    @Override
    public void init() {
        super.init();
        queueSet = new FileDownloadQueueSet(listener);
        queueSet.setAutoRetryTimes(1);
    }


    @Override
    public void start() {
        hasError = false;
        if (queueSet != null) {
            List<BaseDownloadTask> downloadTaskList = new ArrayList<>();
            for (AddxBaseDownloadTask addxBaseDownloadTask : taskList) {
                // The cast needs every entry of taskList to be an Mp4DownloadTask, which is what
                // crateTask produces.
                Mp4DownloadTask downloadTask = (Mp4DownloadTask) addxBaseDownloadTask;
                downloadTaskList.add(downloadTask.getInternalTask());
            }

            // The sequential mode is set before start is called, so the tasks run one after
            // another rather than in parallel.
            queueSet.downloadSequentially(downloadTaskList);
            queueSet.start();

        }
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

    private FileDownloadListener listener = new FileDownloadLargeFileListener() {

        @Override
        public void started(BaseDownloadTask task) {
            listenerStarted(getAddxDownloadTask(task));
        }

        @Override
        public void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
            // A zero total is skipped to avoid dividing by zero. Otherwise the percentage
            // truncates, so 1023 of 2048 bytes gives 49.
            if (totalBytes != 0) {
                long p = soFarBytes * 100 / totalBytes;
                LogUtils.d("progress", task, task.getUrl() + String.valueOf(p) + "%");

                listenerProgress(getAddxDownloadTask(task), (int) p);
            }
        }

        @Override
        public void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {
        }

        @Override
        public void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {

        }

        @Override
        public void error(BaseDownloadTask task, Throwable e) {
            listenerError(getAddxDownloadTask(task), e);

        }

        @Override
        public void warn(BaseDownloadTask task) {
        }

        @Override
        public void completed(BaseDownloadTask task) {
            listenerCompleted(getAddxDownloadTask(task));
        }
    };

}
