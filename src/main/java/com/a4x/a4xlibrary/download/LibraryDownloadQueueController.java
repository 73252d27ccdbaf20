/*
 * Runs the app-wide download queue as an eagerly built singleton and mirrors its progress into a
 * bound holder's window. A weak reference holds the holder, so a screen's view can be collected
 * while downloads continue, and each UI call checks both the reference and its referent. When the
 * returned count reaches the list size it calls onTaskFinish, 500 ms later if all tasks finished,
 * and each finished file is copied to the album on a pool thread.
 */
package com.a4x.a4xlibrary.download;

import android.app.Activity;

import com.a4x.a4xlibrary.model.response.RecordBean;
import com.belvovia.common.utils.AddxThreadPools;
import com.belvovia.common.utils.FileUtils;
import com.belvovia.common.utils.LogUtils;
import com.ai.addxbase.SmartDeviceCore;
import com.ai.addxbase.contentprovider.MyApp;

import java.lang.ref.WeakReference;
import java.util.List;

public class LibraryDownloadQueueController extends BaseLibraryDownloadControl {

    private static final String TAG = "LibraryDownloadQueueController";

    private static volatile LibraryDownloadQueueController mLibraryDownloadQueueController = new LibraryDownloadQueueController();

    private LibraryDownloadQueueController() {
        init();
    }

    public static LibraryDownloadQueueController getInstance() {
        return mLibraryDownloadQueueController;
    }

    /**
     * Set by bindHolder; unbindHolder leaves it alone, so the weak reference is what lets a closed
     * screen's holder be released.
     */
    volatile WeakReference<ViewHolder> mCurrentHolder;
    volatile int mCurrentProcess = 0;

    public void LogoutStopAndClear() {
        super.stopAndClear();

        if (mCurrentHolder != null) {
            ViewHolder holder = mCurrentHolder.get();
            if (holder != null) {
                holder.window.dismissDialog();
            }
        }
    }

    @Override
    public void addTask(RecordBean recordBean) {
        super.addTask(recordBean);
    }

    @Override
    public synchronized void addTasks(List<RecordBean> recordBeans) {
        // Switches the window into progress mode before the tasks are added, so the first progress
        // update has a visible target.
        if (mCurrentHolder != null) {
            ViewHolder holder = mCurrentHolder.get();
            if (holder != null) {
                holder.window.setShowProgress(true);
            }
        }
        super.addTasks(recordBeans);
        if (taskList.isEmpty()){
            LogUtils.d(TAG, "taskList isEmpty---- ");
        }else {
            for (AddxBaseDownloadTask downloadTask : taskList) {
                downloadTask.getDownloadStatus();
            }
        }
    }

    public void bindHolder(Activity activity, ViewHolder holder) {
        mCurrentHolder = new WeakReference<>(holder);

    }


    /**
     * An empty list returns true; any task whose status is not 2 makes it false.
     */
    public boolean isAllTaskCompleted() {

        for (AddxBaseDownloadTask downloadTask : taskList) {
            if (downloadTask.getDownloadStatus() != 2) {
                return false;
            }
        }

        return true;
    }

    public void unbindHolder(Activity activity) {
    }

    @Override
    public void listenerCompleted(AddxBaseDownloadTask task) {

        mCurrentProcess = 0;
        if (mCurrentHolder != null) {
            ViewHolder holder = mCurrentHolder.get();
            if (holder != null) {
                holder.window.updateProgress(taskList.indexOf(task) + 1, taskList.size(),
                    100);
            }
        }
        // Acts only on the last task to return: with 3 tasks, the third return triggers the
        // finish, and the first two skip this block.
        if (downloadPercentCal.getTsRetCount() == taskList.size()) {
            if (downloadPercentCal.getTsFinishedCount() != taskList.size()) {
                // A batch with a failed task reports at once, before stopAndClear resets the
                // counts and the error message.
                onTaskFinish();
            } else {
                // All tasks finished: the finish is posted 500 ms later on the application handler
                // instead of running inline.
                SmartDeviceCore.getInstance().getmApplicationHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onTaskFinish();
                    }
                }, 500);
            }
        }
        // Reached on every completion, whichever branch ran, so any posted finish runs after this
        // call.
        stopAndClear();
    }

    @Override
    public void listenerError(AddxBaseDownloadTask task, Throwable e) {
        super.listenerError(task, e);
        // Only when a holder was ever bound; a cleared weak reference still passes, since its
        // referent is not checked here.
        if (mCurrentHolder != null) {
            if (downloadPercentCal.getTsRetCount() == taskList.size()) {
                onTaskFinish();
            }
        }

        stopAndClear();
    }

    @Override
    public void listenerProgress(AddxBaseDownloadTask task, int process) {
        mCurrentProcess = process;
        LogUtils.d("dd", "listenerProgress---------");

        if (mCurrentHolder != null) {
            ViewHolder holder = mCurrentHolder.get();
            if (holder != null) {
                holder.window.updateProgress(taskList.indexOf(task) + 1, taskList.size(),
                        mCurrentProcess);
            }
        }

        LogUtils.d("dd", "listenerProgress---------1111");

        if (downloadListener != null) {
            // Position is indexOf plus one, so the first task reports 1 and a task no longer in
            // the list reports 0.
            downloadListener.onProgress(taskList.indexOf(task) + 1, taskList.size(),
                    mCurrentProcess);
        }
    }

    @Override
    public void listenerStarted(AddxBaseDownloadTask task) {
        mCurrentProcess = 0;
        if (mCurrentHolder != null) {
            ViewHolder holder = mCurrentHolder.get();
            if (holder != null) {
                holder.window.updateProgress(taskList.indexOf(task) + 1, taskList.size(),
                        mCurrentProcess);
            }
        }
    }


    @Override
    public void onTaskFinish() {
        super.onTaskFinish();
    }

    @Override
    public void singleTaskCompleted(Object o, final String localPath, final RecordBean bean) {
        LogUtils.d(TAG, o + "=====SingleTaskCompleted===recordsCount:");
        // The album copy runs on a pool thread while the parent's handling below continues at
        // once, so the copy may finish later.
        AddxThreadPools.executor.execute(new Runnable() {
            @Override
            public void run() {
                // Type 2 is saved as an image, anything else as a video; the long literal makes
                // the product long, e.g. 5 becomes 5000L.
                if (bean.getType() == 2) {
                    FileUtils.syncImageToAlbum(MyApp.getInstance(), localPath, bean.getTimestamp() * 1000L);
                } else {
                    FileUtils.syncVideoToAlbum(MyApp.getInstance(), localPath, bean.getTimestamp() * 1000L);
                }
            }
        });
        super.singleTaskCompleted(o, localPath, bean);
    }

}
