/*
 * Downloads a queue of recordings one at a time into the video directory, building an image, MP4
 * or M3U8 task for each RecordBean and starting the next only when the current one completes or
 * fails. Each task's callbacks feed a shared DownloadPercentCal, whose "ret" count (tasks ended,
 * either way) and "finished" count (tasks completed) decide when the whole run is over. When the
 * ret count reaches taskList.size(), the last ending task triggers listenerCompleted or
 * listenerError. init() must run before tasks are built, since file paths come from dirFile.
 * setTasks() or addTasks() then fill the list and start the chain.
 */
package com.a4x.a4xlibrary.download;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;

import android.text.TextUtils;

import com.a4x.a4xlibrary.model.response.RecordBean;
import com.a4x.player.internal.A4xMediaKit;
import com.belvovia.common.utils.FileUtils;
import com.belvovia.common.utils.LogUtils;
import com.belvovia.common.utils.MD5Util;
import com.ai.addxbase.DirManager;
import com.ai.addxbase.util.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Subclasses supply the started, progress and completed hooks and may override listenerError. All
 * counters and flags here are reset together by start() and stopAndClear().
 */
public abstract class BaseLibraryDownloadControl {
    private static final String TAG = "BaseLibraryDownloadControl";
    /**
     * Mp4视频
     */
    public static final int TYPE_MP4 = 0;
    /**
     * 下载：M3u8
     */
    public static final int TYPE_M3U8 = 1;
    /**
     * 下载：图片
     */
    public static final int TYPE_IMAGE = 2;
    /**
     * Holds tasks in queue order; mCurrentPostion indexes into it, so tasks are only appended or
     * cleared as a whole, never reordered.
     */
    volatile ArrayList<AddxBaseDownloadTask> taskList;
    //错误提示
    String errorMsgAll = "";
    // 是否已停止下载
    boolean mIsStop;
    /**
     * Index of the last task handed to start(); -1 means none has started in this run.
     */
    int mCurrentPostion = -1;
    /**
     * 是否已经开始下载
     */
    private AtomicBoolean mIsStartDownlad = new AtomicBoolean(false);
    /**
     * Both listeners are only read in onTaskFinish.
     */
    LibraryDownloadResultListener downloadResultListener;
    DownloadResultListener downloadListener;
    /**
     * Set by init(); getFileLocalPath dereferences it, so creating a task before init() fails.
     */
    File dirFile;
    /**
     * Tracks ended and finished counts plus per-file progress; the ret count is compared against
     * taskList.size() to detect the end of a run.
     */
    DownloadPercentCal downloadPercentCal;
    /**
     * Set when any error message is appended; cleared by start() and stopAndClear().
     */
    boolean hasError;

    /**
     * Per-task values are set by setDownloadStatus; checkAllTaskStatus derives the same values for
     * the whole list.
     */
    public static class DownloadStatus {
        public static final int DownloadNo = 0;
        public static final int Downloading = 1;
        public static final int Downloaded = 2;
        public static final int DownloadError = 3;
    }

    public BaseLibraryDownloadControl() {
        downloadPercentCal = new DownloadPercentCal();
        taskList = new ArrayList<>();
        hasError = false;
        mIsStop = false;
        mCurrentPostion = -1;
    }

    public void addTask(RecordBean dataEntity) {
    }

    /**
     * Must precede task creation, since every local path is built under this directory.
     */
    public void init() {
        dirFile = DirManager.getInstance().getVideo();
    }

    public void setDownloadResultListener(LibraryDownloadResultListener downloadResultListener) {
        this.downloadResultListener = downloadResultListener;
    }

    public void setDownloadListener(DownloadResultListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    public ArrayList<AddxBaseDownloadTask> getTaskList() {
        return taskList;
    }

    /**
     * Each task's tag is cast to RecordBean, so every task in the list is expected to carry its
     * RecordBean as tag.
     */
    public List<RecordBean> getDownloadRecords() {
        ArrayList<RecordBean> recordBeans = new ArrayList<>();
        for (AddxBaseDownloadTask task : taskList) {
            recordBeans.add((RecordBean) task.getTag());
        }
        return recordBeans;
    }

    public abstract void listenerStarted(AddxBaseDownloadTask task);
    
    public abstract void listenerProgress(AddxBaseDownloadTask task, int progress);

    public abstract void listenerCompleted(AddxBaseDownloadTask task);

    /**
     * Called only for the task that ends the run; earlier failures go straight to appendErrorMsg.
     */
    public void listenerError(AddxBaseDownloadTask task, Throwable e) {
        appendErrorMsg(task, e);
        LogUtils.e("taskError", task, task.getUrl(), e);
    }

    /**
     * Entries are appended back to back with no separator, e.g. two failures give
     * "id=a,errorMsg=xid=b,errorMsg=y". A null task is skipped and leaves hasError unchanged.
     */
    private void appendErrorMsg(AddxBaseDownloadTask task, Throwable e) {
        if (task == null) {
            return;
        }
        RecordBean recordBean = (RecordBean) task.getTag();
        errorMsgAll += "id=" + recordBean.getTraceId() + ",errorMsg=" + e.getMessage();
        hasError = true;
    }

    /**
     * The started hook fires once per run; the flag is cleared again by start() and
     * stopAndClear(). If the first call passes a null task, the flag is still set and no started
     * notification follows.
     */
    public void startDownloaded(AddxBaseDownloadTask task) {
        //只通知一次开始下载
        if (!mIsStartDownlad.get()) {
            mIsStartDownlad.getAndSet(true);
            if (task != null) {
                listenerStarted(task);
            }
        }
    }
    
    /**
     * Shared success path for all three task types. It counts the task as both ended and finished,
     * then either ends the run or starts the next task. It also calls startDownloaded, so a task
     * that completes without a start callback still produces one started notification.
     */
    public void singleTaskCompleted(Object task, String videoPath, RecordBean dataEntity) {
        if (!taskList.isEmpty()) {
            for (AddxBaseDownloadTask download : taskList) {
                if (download.getId() == dataEntity.getTraceId()) {
                    // 设置状态为下载完成
                    download.setDownloadStatus(DownloadStatus.Downloaded);
                    break;
                }
            }
        }
        //编号增加
        downloadPercentCal.incrementTsRetCount();
        //完成数字增加
        downloadPercentCal.incrementTsFinishedCount();
        // MP4 callbacks hand over the download library's task, which must be mapped back to its
        // wrapper. Image and M3U8 callbacks already pass the wrapper.
        if(task instanceof BaseDownloadTask)
        {
            downloadPercentCal.singleTaskCompleted(((BaseDownloadTask) task).getPath());
            startDownloaded(this.getAddxDownloadTask((BaseDownloadTask) task));
        }else {
            downloadPercentCal.singleTaskCompleted(((AddxBaseDownloadTask) task).getPath());
            startDownloaded((AddxBaseDownloadTask) task);
        }
        //如果结束数字 == 总数量
        if (downloadPercentCal.getTsRetCount() == taskList.size()) {
            //代表所有任务都已结束
            if (null != task) {
                if(task instanceof BaseDownloadTask)
                {
                    listenerCompleted(this.getAddxDownloadTask((BaseDownloadTask) task));
                }else {
                    listenerCompleted((AddxBaseDownloadTask) task);
                }
            }
        } else {
            // A ret count above the list size starts nothing, so the chain stops.
            if (downloadPercentCal.getTsRetCount() < taskList.size()) {
                toDownloadNext();
            }
        }
    }

    /**
     * Starts at most one task per call and is driven by each task's end callback. Once mIsStop is
     * set, callbacks still arriving from old tasks start nothing new.
     */
    public void toDownloadNext() {
        if (mIsStop) {
            return;
        }
        LogUtils.d(TAG, "toDownloadNext=====");
        int taskSize = taskList.size();
        if (null != taskList && taskSize > 0) {
            // With three tasks and position 2, nothing starts. If addTasks later appends a fourth,
            // the next call moves to index 3.
            if (mCurrentPostion < taskSize - 1) {
                mCurrentPostion += 1;
                AddxBaseDownloadTask addxDownloadTask = taskList.get(mCurrentPostion);
                addxDownloadTask.setDownloadStatus(DownloadStatus.Downloading);
                addxDownloadTask.start();
            }
        }
    }

    /**
     * Appends tasks without restarting the current run. Records whose trace id is already queued
     * are skipped, and records for which crateTask returns null are skipped too.
     */
    public void addTasks(List<RecordBean> dataEntities) {
        if (dataEntities == null || dataEntities.isEmpty()) {
            LogUtils.d(TAG, "addTasks------add null records");
            return;
        }
        int size = taskList.size();
        for (RecordBean dataEntity : dataEntities) {
            boolean isContains = false;
            // New tasks are added to taskList inside the outer loop, so duplicates within
            // dataEntities are also caught.
            for (AddxBaseDownloadTask download : taskList) {
                if (dataEntity.getTraceId().equals(download.getId())) {
                    isContains = true;
                    break;
                }
            }
            if (!isContains) {
                AddxBaseDownloadTask addxDownloadTask = crateTask(dataEntity);
                if (addxDownloadTask == null) {
                    continue;
                }
                taskList.add(addxDownloadTask);
                TaskHolder.getInstance().addTask(addxDownloadTask);
            }
        }
        // Starts when the list was empty before this call, and resumes the chain when every
        // earlier task has already ended. Otherwise the current chain reaches the new tasks.
        if (size == 0) {
            start();
        } else if (downloadPercentCal.getTsRetCount() >= size) {
            toDownloadNext();
        }
    }

    /**
     * Links a library task to the Mp4DownloadTask that wraps it, matching by reference. Returns
     * null for any other task, including image and M3U8 wrappers.
     */
    public AddxBaseDownloadTask getAddxDownloadTask(BaseDownloadTask task) {
        for ( AddxBaseDownloadTask downloadTask : taskList ) {
            if( downloadTask instanceof Mp4DownloadTask && ((Mp4DownloadTask)downloadTask).getInternalTask() == task ){
                return downloadTask;
            }
        }
        return null;
    }

    /**
     * Replaces the whole queue. stopAndClear empties the list and resets the counters before
     * rebuilding, and the new list is started from index 0. There is no duplicate check, unlike
     * addTasks. An empty or null input keeps the current queue running.
     */
    public void setTasks(List<RecordBean> dataEntities) {
        if (dataEntities == null || dataEntities.isEmpty()) {
            LogUtils.d(TAG, "addTasks------add null records");
            return;
        }
        stopAndClear();
        for (RecordBean dataEntity : dataEntities) {
            {
                AddxBaseDownloadTask addxDownloadTask = crateTask(dataEntity);
                if (addxDownloadTask == null) {
                    //放弃此视频的下载
                    continue;
                }
                taskList.add(addxDownloadTask);
                TaskHolder.getInstance().addTask(addxDownloadTask);
            }
        }
        start();
    }

    /**
     * Picks the task class from the record type: TYPE_IMAGE, TYPE_MP4, and any other value is
     * treated as M3U8. Each task gets a listener that updates the shared counters and moves the
     * chain forward.
     */
    public AddxBaseDownloadTask crateTask(RecordBean dataEntity) {
        if (dataEntity == null) {
            LogUtils.e(TAG, "bean == null or bean.getVideoUrl is null");
            return null;
        }
        LogUtils.d(TAG, "crateTask url:" + dataEntity.getVideoUrl() + " type:" + dataEntity.getType());
        String localPath = getFileLocalPath(dataEntity);
        if (dataEntity.getType() == TYPE_IMAGE) {
            // An image reports progress 100 in a single step before its completion is counted.
            return new ImageDownloadTask(localPath, dataEntity, dirFile, new ImageDownloadTask.ImageDownLoadListener() {
                @Override
                public void onSuccess(AddxBaseDownloadTask task) {
                    LogUtils.d(TAG, "completed=====ImageDownloadTask=====TsRetCount:" + downloadPercentCal.getTsRetCount() +
                            "===totalCount:" + taskList.size() +
                            "===mFinishedCount:" + downloadPercentCal.getTsFinishedCount()
                    );
                    listenerProgress(task, 100);
                    singleTaskCompleted(task, localPath, dataEntity);
                }

                @Override
                public void onStart(AddxBaseDownloadTask task) {
                    LogUtils.d(TAG, "started=====ImageDownloadTask=====TsRetCount:" + downloadPercentCal.getTsRetCount() +
                            "===totalCount:" + taskList.size() +
                            "===mFinishedCount:" + downloadPercentCal.getTsFinishedCount()
                    );
                    startDownloaded(task);
                }

                @Override
                public void onFail(AddxBaseDownloadTask task, Throwable throwable) {
                    LogUtils.d(TAG, "error=====ImageDownloadTask=====TsRetCount:" + downloadPercentCal.getTsRetCount() +
                            "===totalCount:" + taskList.size() +
                            "===mFinishedCount:" + downloadPercentCal.getTsFinishedCount()
                    );
                    downloadPercentCal.incrementTsRetCount();
                    if (downloadPercentCal.getTsRetCount() == taskList.size()) {
                        if (task == null) {
                            return;
                        }
                        listenerError(task, throwable);
                    } else {
                        appendErrorMsg(task, throwable);
                    }
                    toDownloadNext();
                }
            });
        } else if (dataEntity.getType() == TYPE_MP4) {
            LogUtils.d(TAG, "=====Mp4DownloadTask localPath:" + localPath + " bean:" + dataEntity.getVideoUrl());

            // At exactly 1x the file is saved as-is, with audio; any other ratio goes through
            // conversion.
            double speedRatio = dataEntity.getDownloadSpeed();
            boolean withAudio = (speedRatio == 1.0f);

            // 非1倍速时先下载到临时文件，下载完成后再转码到目标路径
            String inputPath = localPath;
            // At speed 2.0 with local path ".../clip_speed2.0x.mp4", the download goes to
            // ".../clip_speed2.0x.mp4.tmp" and the converter writes the final path.
            if (speedRatio != 1.0) {
                inputPath += ".tmp";
            }
            final String finalLocalPath = localPath;
            final String finalInputPath = inputPath;
            final boolean finalWithAudio = withAudio;
            final double finalSpeedRatio = speedRatio;
            LogUtils.d(TAG, "=====Mp4DownloadTask speedRatio:" + speedRatio + " withAudio:" + withAudio);
            // These locals are final copies so the anonymous listener and the conversion thread
            // can capture them. finalWithAudio is always false whenever conversion runs, because
            // conversion only happens when the ratio is not 1.0.
            return new Mp4DownloadTask(inputPath, dataEntity, dirFile, new FileDownloadLargeFileListener() {

                @Override
                public void started(BaseDownloadTask task) {
                    LogUtils.d(TAG, "started=====Mp4DownloadTask=====TsRetCount:" + downloadPercentCal.getTsRetCount() +
                            "===totalCount:" + taskList.size() +
                            "===mFinishedCount:" + downloadPercentCal.getTsFinishedCount()
                    );
                    startDownloaded(getAddxDownloadTask(task));
                }

                @Override
                public void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                    LogUtils.d(TAG, "progress=====Mp4DownloadTask=====TsRetCount:" + downloadPercentCal.getTsRetCount() +
                            "===totalCount:" + taskList.size() +
                            "===mFinishedCount:" + downloadPercentCal.getTsFinishedCount()
                    );
                    // The overall percentage is only recalculated when the size is known.
                    if (totalBytes == 0) {
                        //总大小未知时跳过
                        return;
                    }
                    //根据单个文件进度来转化全部进度
                    downloadPercentCal.calPercentAllTotal(taskList.size(), task.getPath(), soFarBytes, totalBytes);
                    LogUtils.d(TAG, "progress=====Mp4DownloadTask=====progress:" + downloadPercentCal.getProcessPercent());
                    listenerProgress(getAddxDownloadTask(task), downloadPercentCal.getProcessPercent());
                }

                @Override
                public void error(BaseDownloadTask task, Throwable e) {
                    LogUtils.d(TAG, "error======Mp4DownloadTask====TsRetCount:" + downloadPercentCal.getTsRetCount() +
                            "===totalCount:" + taskList.size() +
                            "===mFinishedCount:" + downloadPercentCal.getTsFinishedCount()
                    );
                    // Same accounting as the image failure path: ret goes up, and only the task
                    // that ends the run reaches listenerError. The conversion thread also reuses
                    // this method, so a failed conversion counts the same way.
                    downloadPercentCal.incrementTsRetCount();
                    if (downloadPercentCal.getTsRetCount() == taskList.size()) {
                        if (task == null) {
                            return;
                        }
                        listenerError(getAddxDownloadTask(task), e);
                    } else {
                        appendErrorMsg(getAddxDownloadTask(task), e);
                    }
                    toDownloadNext();
                }

                @Override
                public void warn(BaseDownloadTask task) {
                    LogUtils.d(TAG, "warn======Mp4DownloadTask====TsRetCount:" + downloadPercentCal.getTsRetCount() +
                            "===totalCount:" + taskList.size() +
                            "===mFinishedCount:" + downloadPercentCal.getTsFinishedCount()
                    );
                }

                @Override
                public void completed(BaseDownloadTask task) {
                    LogUtils.d(TAG, "completed=====Mp4DownloadTask=====TsRetCount:" + downloadPercentCal.getTsRetCount() +
                            "===totalCount:" + taskList.size() +
                            "===mFinishedCount:" + downloadPercentCal.getTsFinishedCount()
                    );
                    // At 1x the downloaded file is already at the final path, so it completes at
                    // once.
                    if (finalSpeedRatio == 1.0) {
                        singleTaskCompleted(task, finalLocalPath, dataEntity);
                    } else {
                        // Non-1x MP4s download to the ".tmp" path and are converted off the main
                        // thread. The ".tmp" file is always deleted; a conversion that throws or
                        // yields a 0 handle is reported as an error.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Stays 0 when init throws, and stopConvert in the finally block
                                // then receives 0.
                                long handle = 0L;
                                Exception convertError = null;
                                try {
                                    handle = A4xMediaKit.initMp4ConverterWithSpeedRatio(finalInputPath, finalLocalPath, finalSpeedRatio, finalWithAudio);
                                    if (handle != 0) {
                                        A4xMediaKit.convertMp4(handle);
                                    } else {
                                        convertError = new Exception("convertMp4WithSpeedRatio init failed");
                                    }
                                } catch (Exception e) {
                                    LogUtils.e(TAG, "=====Mp4DownloadTask convertMp4WithSpeedRatio error:" + e.getMessage());
                                    convertError = e;
                                } finally {
                                    // Runs on success, on failure and on a 0 handle, so the
                                    // converter is stopped and the input is removed in every case.
                                    A4xMediaKit.stopConvert(handle);
                                    FileUtils.deleteFile(finalInputPath);
                                }

                                final Exception finalConvertError = convertError;
                                // The outcome is posted to AppUtils.handler so the counter updates
                                // and the next task start run on that handler's thread rather than
                                // on the worker.
                                AppUtils.handler.post(() -> {
                                    if (finalConvertError != null) {
                                        error(task, finalConvertError);
                                    } else {
                                        singleTaskCompleted(task, finalLocalPath, dataEntity);
                                    }
                                });
                            }
                        }).start();
                    }
                }

                @Override
                public void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                    LogUtils.d(TAG, "pending=======Mp4DownloadTask===TsRetCount:" + downloadPercentCal.getTsRetCount() +
                            "===totalCount:" + taskList.size() +
                            "===mFinishedCount:" + downloadPercentCal.getTsFinishedCount()
                    );
                }

                @Override
                public void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                    LogUtils.d(TAG, "paused=====Mp4DownloadTask=====TsRetCount:" + downloadPercentCal.getTsRetCount() +
                            "===totalCount:" + taskList.size() +
                            "===mFinishedCount:" + downloadPercentCal.getTsFinishedCount()
                    );
                }
            });
        } else {
            // M3U8 callbacks already pass the wrapper task, so no mapping through
            // getAddxDownloadTask is needed.
            return new M3u8DownloadTask(localPath, dirFile, dataEntity, new AddxLibraryDownloadResultListener() {


                @Override
                public void started(AddxBaseDownloadTask task) {
                    LogUtils.d(TAG, "started=====M3u8DownloadTask=====TsRetCount:" + downloadPercentCal.getTsRetCount() +
                            "===totalCount:" + taskList.size() +
                            "===mFinishedCount:" + downloadPercentCal.getTsFinishedCount()
                    );
                    startDownloaded(task);
                }

                @Override
                public void progress(AddxBaseDownloadTask task, int downloadPercent) {
                    LogUtils.d(TAG, "progress=====M3u8DownloadTask=====TsRetCount:" + downloadPercentCal.getTsRetCount() +
                            "===totalCount:" + taskList.size() +
                            "===mFinishedCount:" + downloadPercentCal.getTsFinishedCount()
                    );
                    //根据单个文件进度来转化全部进度
                    downloadPercentCal.calPercentAllTotal(taskList.size(), task.getPath(), downloadPercent, 100L);
                    // The M3U8 task reports a percentage rather than bytes, so it is passed with a
                    // total of 100. For example, 40 becomes 40 of 100 for this file.
                    listenerProgress(task, downloadPercentCal.getProcessPercent());
                }

                @Override
                public void error(AddxBaseDownloadTask task, Throwable throwable) {
                    LogUtils.d(TAG, "error=====M3u8DownloadTask=====TsRetCount:" + downloadPercentCal.getTsRetCount() +
                            "===totalCount:" + taskList.size() +
                            "===mFinishedCount:" + downloadPercentCal.getTsFinishedCount()
                    );
                    downloadPercentCal.incrementTsRetCount();
                    if (downloadPercentCal.getTsRetCount() == taskList.size()) {
                        if (task == null) {
                            return;
                        }
                        listenerError(task, throwable);
                    } else {
                        appendErrorMsg(task, throwable);
                    }
                    toDownloadNext();
                }

                @Override
                public void warn(AddxBaseDownloadTask task) {
                    LogUtils.d(TAG, "warn======M3u8DownloadTask====TsRetCount:" + downloadPercentCal.getTsRetCount() +
                            "===totalCount:" + taskList.size() +
                            "===mFinishedCount:" + downloadPercentCal.getTsFinishedCount()
                    );
                }

                @Override
                public void completed(AddxBaseDownloadTask task) {
                    LogUtils.d(TAG, "completed=====M3u8DownloadTask=====TsRetCount:" + downloadPercentCal.getTsRetCount() +
                            "===totalCount:" + taskList.size() +
                            "===mFinishedCount:" + downloadPercentCal.getTsFinishedCount()
                    );
                    // Completion takes the same shared path as image and 1x MP4 tasks.
                    singleTaskCompleted(task, localPath, dataEntity);

                }

                @Override
                public void pending(AddxBaseDownloadTask task, long pendingBytes, long totalBytes) {
                    LogUtils.d(TAG, "pending=======M3u8DownloadTask===TsRetCount:" + downloadPercentCal.getTsRetCount() +
                            "===totalCount:" + taskList.size() +
                            "===mFinishedCount:" + downloadPercentCal.getTsFinishedCount()
                    );
                }

                @Override
                public void paused(AddxBaseDownloadTask task) {
                    LogUtils.d(TAG, "paused=======M3u8DownloadTask===TsRetCount:" + downloadPercentCal.getTsRetCount() +
                            "===totalCount:" + taskList.size() +
                            "===mFinishedCount:" + downloadPercentCal.getTsFinishedCount()
                    );
                }
            });
        }
    }

    /**
     * Gives the file name a speed suffix whenever the ratio is not 1.0, so a converted copy does
     * not share a path with the 1x download of the same recording.
     */
    public String getFileLocalPath(RecordBean dataEntity) {
        String videoSuffix = "";
        if (dataEntity.getDownloadSpeed() != 1.0f) {
            videoSuffix = "_speed" + dataEntity.getDownloadSpeed() + "x";
        }
        if (dataEntity.getType() == TYPE_MP4) {
            LogUtils.d(TAG, "onClickShare====TYPE_MP4.n):");
            // Any query string is dropped before the name is taken from the URL.
            String fileName = FileUtils.getFileNameByUrl(dataEntity.getVideoUrl().split("[?]")[0]);
            if (!TextUtils.isEmpty(videoSuffix)) {
                int pos = fileName.lastIndexOf(".");
                if (pos != -1) {
                    // The suffix goes before the extension: if the name is clip.mp4 and the speed
                    // is 2.0, the result is clip_speed2.0x.mp4. A name without a dot gets the
                    // suffix at the end.
                    fileName = fileName.substring(0, pos) + videoSuffix + fileName.substring(pos);
                } else {
                    fileName += videoSuffix;
                }
            }
            return dirFile.getAbsolutePath() + File.separator + fileName;
        } else if (dataEntity.getType() == TYPE_IMAGE) {
            LogUtils.d(TAG, "onClickShare====TYPE_IMAGE.n):");
            // Images are named by the MD5 of the image URL, so the same URL always maps to the
            // same file, and no speed suffix is added.
            return dirFile.getAbsolutePath() + File.separator + MD5Util.md5(dataEntity.getImageUrl()) + ".jpg";
        } else {
            LogUtils.d(TAG, "onClickShare====TYPE_M3u8.n):");
            // M3U8 output is saved as an .mp4 named by the MD5 of the video URL plus any speed
            // suffix.
            return dirFile.getAbsolutePath() + File.separator + MD5Util.md5(dataEntity.getVideoUrl()) + videoSuffix + ".mp4";
        }
    }

    /**
     * 暂停未下载完成
     *
     */
    public void pause() {
        // Only pauses tasks. It does not set mIsStop or change the counters, so a task that
        // reports completion or failure afterwards still moves the chain on.
        if (taskList != null && taskList.size() != 0) {
            for (AddxBaseDownloadTask downloadTask : taskList) {
                downloadTask.pause();
            }
        }
    }

    /**
     * 取消下载操作
     *
     */
    public void stopAndClear() {
        // Setting mIsStop first means any callback arriving during or after the teardown starts no
        // new task.
        mIsStop = true;
        hasError = false;
        if (taskList != null && !taskList.isEmpty()) {
            for (AddxBaseDownloadTask downloadTask : taskList) {
                downloadTask.pause();
                TaskHolder.getInstance().cancelTaskById(downloadTask.getId());
            }
        }

        // The list is cleared only after each task has been paused and cancelled in TaskHolder;
        // clearing first would leave those downloads running with no reference to them.
        taskList.clear();
        TaskHolder.getInstance().clear();
        errorMsgAll = "";
        mCurrentPostion = -1;
        mIsStartDownlad.getAndSet(false);
        downloadPercentCal.reset();
    }

    /**
     * 清除此项下载
     *
     */
    public void removeTaskByTag(RecordBean recordBean) {
        // Only cancels the task in TaskHolder; taskList, the position and the counters are left
        // unchanged.
        TaskHolder.getInstance().cancelTaskById(recordBean.getTraceId());
    }

    public void onTaskFinish() {
        // Tasks not counted as finished, i.e. those that failed or were never reached; with 3
        // tasks and 2 finished, this reports 1.
        int count = taskList.size() - downloadPercentCal.getTsFinishedCount();
        if (downloadResultListener != null) {
            //回调下载结果
            downloadResultListener.onFinish(downloadPercentCal.getTsFinishedCount() == taskList.size(), downloadPercentCal.getTsFinishedCount(), count, errorMsgAll);
        }
        if (downloadListener != null) {
            //回调下载结果
            downloadListener.onFinish(downloadPercentCal.getTsFinishedCount() == taskList.size(), null, null);
        }
    }

    /**
     * Returns DownloadNo for an empty list, Downloading until every task has ended, and then
     * Downloaded only if all of them finished, otherwise DownloadError.
     */
    public int checkAllTaskStatus() {

        if (taskList == null || taskList.size() == 0) {
            return DownloadStatus.DownloadNo;
        }
        if (downloadPercentCal.getTsRetCount() == taskList.size()) {
            if (downloadPercentCal.getTsFinishedCount() == taskList.size()) {
                return DownloadStatus.Downloaded;
            } else {
                return DownloadStatus.DownloadError;
            }
        } else {
            return DownloadStatus.Downloading;
        }
    }

    /**
     * Resets the run state without touching taskList, then starts index 0. Calling it again
     * mid-run restarts from the first task.
     */
    public void start() {
        //复位
        downloadPercentCal.reset();

        mCurrentPostion = -1;
        mIsStartDownlad.getAndSet(false);
        hasError = false;
        mIsStop = false;
        toDownloadNext();
    }
}
