package com.a4x.a4xlibrary.download;

import T6.a_2;
import T6.c_2;
import T6.f_2;
import T6.i_2;
import T6.l;

import com.a4x.a4xlibrary.model.response.RecordBean;
import com.belvovia.common.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Download controller for MP4 records. It hands every task to one queue object, which reports
 * through a single shared listener.
 */
public class QueueController extends BaseLibraryDownloadControl {
    private   static final String TAG = "QueueController";
    private l queueSet;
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
        // listener is set by a field initializer, so it is already assigned when the constructor
        // calls init().
        queueSet = new l(listener);
        queueSet.c = 1;
    }


    @Override
    public void start() {
        hasError = false;
        if (queueSet != null) {
            List<a_2> downloadTaskList = new ArrayList<>();
            for (AddxBaseDownloadTask addxBaseDownloadTask : taskList) {
                // Every entry must be an Mp4DownloadTask, as crateTask produces; any other type
                // throws ClassCastException.
                Mp4DownloadTask downloadTask = (Mp4DownloadTask) addxBaseDownloadTask;
                downloadTaskList.add(downloadTask.getInternalTask());
            }

            queueSet.b = true;

            // The array is sized exactly to the list, so toArray fills it in place instead of
            // allocating a new one.
            queueSet.d = new a_2[downloadTaskList.size()];

            downloadTaskList.toArray(queueSet.d);
            queueSet.a();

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

    private i_2 listener = new f_2() {

        @Override
        public void started(a_2 task) {
            listenerStarted(getAddxDownloadTask(task));
        }

        @Override
        public void progress(a_2 task, long soFarBytes, long totalBytes) {
            // Reports with a total of zero are skipped to avoid division by zero.
            if (totalBytes != 0) {
                // Whole percent, rounded down: 512 of 2048 bytes gives 25.
                long p = soFarBytes * 100 / totalBytes;
                // The cast requires every reported task to be a c_2.
                LogUtils.d("progress", task, ((c_2) task).e + String.valueOf(p) + "%");

                listenerProgress(getAddxDownloadTask(task), (int) p);
            }
        }

        @Override
        public void paused(a_2 task, long soFarBytes, long totalBytes) {
        }

        @Override
        public void pending(a_2 task, long soFarBytes, long totalBytes) {

        }

        @Override
        public void error(a_2 task, Throwable e) {
            listenerError(getAddxDownloadTask(task), e);

        }

        @Override
        public void warn(a_2 task) {
        }

        @Override
        public void completed(a_2 task) {
            listenerCompleted(getAddxDownloadTask(task));
        }
    };

}
