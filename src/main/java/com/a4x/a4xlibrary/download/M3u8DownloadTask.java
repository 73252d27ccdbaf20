/*
 * Downloads an HLS (m3u8) video and turns it into a single file at the record's path. start
 * fetches the playlist asynchronously, and a thread-pool task parses it, following a relative
 * nested playlist if there is one. Parsing collects the unique segment URLs and any EXT-X-KEY
 * data, then queues one FileDownloader task per segment to download together. A shared listener
 * counts each segment's outcome in DownloadPercentCal. Once every segment has returned and all
 * completed, the segments are concatenated (decrypted when a key is set) into one .ts file,
 * converted through A4xMediaKit, and the cached .ts files are deleted.
 */
package com.a4x.a4xlibrary.download;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloader;

import com.a4x.a4xlibrary.model.response.RecordBean;
import com.a4x.player.internal.A4xMediaKit;
import com.belvovia.common.EventTracker;
import com.belvovia.common.utils.AddxThreadPools;
import com.belvovia.common.utils.HttpUtils;
import com.belvovia.common.utils.LogUtils;
import com.belvovia.common.utils.MD5Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class M3u8DownloadTask extends AddxBaseDownloadTask {

    public static final String TAG = "M3u8DownloadTask";

    /**
     * Cache directory for segment files and the merged .ts file; deleteFiles removes every file
     * here whose lower-cased name ends in ".ts".
     */
    private String mDirFile;//文件目录

    /**
     * One task per unique segment URL, in playlist order; indexOf(task) + 1 gives the 1-based
     * ts_index reported in tracking events.
     */
    private ArrayList<BaseDownloadTask> taskList = new ArrayList<>();
    /**
     * Holds the raw URI attribute of EXT-X-KEY at first, then the fetched key text, the "isByte"
     * marker or null; mergeTs decrypts only while this is non-empty.
     */
    private String key = "";
    private String method;//加密方式
    /**
     * Raw IV attribute text; decrypt reads it as hex when it starts with "0x" and otherwise uses
     * its string bytes.
     */
    private String iv = "";
    /**
     * Set from tsSet's size after parsing; the completed, error and paused callbacks compare the
     * returned-segment count with it to detect the last segment.
     */
    private int mTotalTsCount; //ts文件个数
    /**
     * Insertion order keeps playlist order, and duplicate URLs are dropped, so a repeated segment
     * is downloaded and merged only once.
     */
    private LinkedHashSet<String> tsSet = new LinkedHashSet<>();//ts链接set
    private AddxLibraryDownloadResultListener mListener; //下载回调
    /**
     * Used as the AES key in place of the key string whenever isByte is true.
     */
    private byte[] keyBytes = new byte[16];//16字节的key
    /**
     * Set as soon as a key is fetched, whatever its length; while true, decrypt skips the
     * 16-character check and builds the cipher key from keyBytes.
     */
    private boolean isByte = false;//key是否为字节形式
    /**
     * Keeps two counters: "returned" rises on completed, error and paused, while "finished" rises
     * only on completed.
     */
    private DownloadPercentCal downloadPercentCal = new DownloadPercentCal();

    /**
     * Paths are added when tasks are queued, not when they finish, so mergeTs reads segments in
     * playlist order rather than in completion order.
     */
    private ArrayList<String> finishedFiles = new ArrayList<>();//待合成的ts文件路径

    /**
     * ts下载队列
     */
    private FileDownloadQueueSet queueSet;

    /**
     * Each code/message pair is sent in library_down_error events; the messages also become
     * M3u8Exception texts passed to the listener.
     */
    private static final String error_msg_request_error = "m3u8请求失败";
    private static final int error_code_request_error = 1;
    private static final String error_msg_invalid_error = "非法m3u8地址";
    private static final int error_code_invalid_error = 2;
    private static final String error_msg_ts_download_error = "ts下载异常";
    private static final int error_code_ts_download_error = 3;
    private static final String error_msg_ts_merge_error = "ts合成异常";
    private static final int error_code_ts_merge_error = 4;
    private static final String error_msg_ts_convert_error = "ts转码异常";
    private static final int error_code_ts_convert_error = 5;
    private static final String error_msg_unknown = "unknown";
    private static final int error_code_unknown = -1;
    /**
     * 下载开始时间
     */
    long m3u8StartTime = 0;

    /**
     * @param filePath   视频保存路径
     * @param dirFile    ts缓存目录
     * @param recordBean 视频实体类
     * @param listener   下载回调
     */
    public M3u8DownloadTask(String filePath, File dirFile, RecordBean recordBean, AddxLibraryDownloadResultListener listener) {
        // Segment file paths and the merged file path are built from this absolute path.
        mDirFile = dirFile.getAbsolutePath();
        mListener = listener;
        setId(recordBean.getTraceId());
        setPath(filePath);
        // The RecordBean becomes mTag, which supplies the trace id and video URL later; start
        // returns without any callback if it is null.
        setTag(recordBean);
        setSpeed(recordBean.getDownloadSpeed());
        setUrl(recordBean.getVideoUrl());
        // This single listener serves every segment task, so each decision about the whole video
        // rests on the shared counters, not on the task at hand.
        queueSet = new FileDownloadQueueSet(new FileDownloadListener() {
            @Override
            public void started(BaseDownloadTask task) {
                // A zero start time means no segment has started yet, so the first start records
                // the time and sends library_m3u8_down_start once.
                if (m3u8StartTime == 0) {
                    m3u8StartTime = System.currentTimeMillis();
                    Map<String, Object> map = new HashMap<>();
                    map.put("track_id", mTag.getTraceId());
                    map.put("ts_count", mTotalTsCount);
                    EventTracker.Companion.getShared().track("library_m3u8_down_start", map);
                    LogUtils.d(TAG, "library_m3u8_down_start" + "---track_id:" + mTag.getTraceId() + "ts_count:" + mTotalTsCount);

                }
                Map<String, Object> map2 = new HashMap<>();
                map2.put("track_id", mTag.getTraceId());
                map2.put("ts_index", taskList.indexOf(task) + 1);
                EventTracker.Companion.getShared().track("library_ts_down_start", map2);
                LogUtils.d(TAG, "library_ts_down_start" + "---track_id:" + mTag.getTraceId() + "ts_index:" + (taskList.indexOf(task) + 1));
                BaseDownloadTask tsTaskItem = task;
                // The segment's start time is stored in its tag; completed casts the tag to Long
                // and subtracts it to get the segment duration.
                tsTaskItem.setTag(System.currentTimeMillis());
            }

            @Override
            public void warn(BaseDownloadTask task) {
                LogUtils.d(TAG, "warn==========");
            }

            @Override
            public void pending(BaseDownloadTask task, int fileSize, int speed) {
                LogUtils.d(TAG, "pending==========");
            }

            @Override
            public void progress(BaseDownloadTask task, int bytesTotal, int bytesLoaded) {
                LogUtils.d(TAG, "progress==========");
                // Byte progress is ignored until the segment total is known.
                if (mTotalTsCount != 0) {
                    if (listener != null) {
                        BaseDownloadTask tsTaskItem = task;
                        downloadPercentCal.calPercentAllTotal(mTotalTsCount, tsTaskItem.getPath(), bytesTotal, bytesLoaded);
                        listener.progress(M3u8DownloadTask.this, downloadPercentCal.getProcessPercent());
                    }
                }
            }

            @Override
            public void completed(BaseDownloadTask task) {
                // A completed segment raises both counters, so success requires every returned
                // segment to be a completed one.
                downloadPercentCal.incrementTsRetCount();
                downloadPercentCal.incrementTsFinishedCount();
                LogUtils.d(TAG, "completed==========" + "mTsRetCount:" + downloadPercentCal.getTsRetCount() + "===tsSet:" + mTotalTsCount + "===mTsFinishedCount:" + downloadPercentCal.getTsFinishedCount());
                Map<String, Object> map = new HashMap<>();
                map.put("track_id", mTag.getTraceId());
                map.put("ts_index", taskList.indexOf(task) + 1);
                BaseDownloadTask tsTaskItem = task;
                map.put("duration", System.currentTimeMillis() - (Long) tsTaskItem.getTag());
                EventTracker.Companion.getShared().track("library_ts_down_end", map);
                LogUtils.d(TAG, "library_ts_down_end" + "---track_id:" + mTag.getTraceId() + "ts_index:" + (taskList.indexOf(task) + 1) + "duration:" + (System.currentTimeMillis() - (Long) tsTaskItem.getTag()));

                // Example: 10 segments with 9 completed and 1 failed gives returned 10 and
                // finished 9, so success is refused and the else branch runs instead.
                if (downloadPercentCal.getTsRetCount() == mTotalTsCount && downloadPercentCal.getTsRetCount() == downloadPercentCal.getTsFinishedCount() && listener != null) {
                    Map<String, Object> map2 = new HashMap<>();
                    map2.put("track_id", mTag.getTraceId());
                    map2.put("ts_count", mTotalTsCount);
                    map2.put("duration", System.currentTimeMillis() - m3u8StartTime);
                    EventTracker.Companion.getShared().track("library_m3u8_down_end", map2);
                    LogUtils.d(TAG, "library_m3u8_down_end" + "---track_id:" + mTag.getTraceId() + "ts_count:" + mTotalTsCount + "duration:" + (System.currentTimeMillis() - m3u8StartTime));
                    //合并ts
                    LogUtils.d(TAG, "completed==========" + "mergeTs===begin");
                    // Cached segments are deleted whether or not the merge worked; completed fires
                    // only on true, because mergeTs reports its own error.
                    boolean merged = mergeTs();
                    deleteFiles();
                    if (merged) listener.completed(M3u8DownloadTask.this);
                } else {
                    // Reached when the last segment to return is a completed one but some earlier
                    // segment failed or paused.
                    if (downloadPercentCal.getTsRetCount() == mTotalTsCount && listener != null) {
                        listener.error(M3u8DownloadTask.this, new M3u8Exception("ts download error"));
                        libraryDownloadTrack(-1, error_code_ts_download_error, error_msg_ts_download_error);
                    } else if (downloadPercentCal.getProcessPercent() == 0) {
                        LogUtils.d(TAG, "completed==========" + "completed===listener.progress:" + (downloadPercentCal.getTsFinishedCount() * 100 / mTotalTsCount));
                        listener.progress(M3u8DownloadTask.this, downloadPercentCal.getTsFinishedCount() * 100 / mTotalTsCount);
                    }
                }
            }

            @Override
            public void error(BaseDownloadTask task, Throwable error) {
                LogUtils.d(TAG, "error==========");
                // A failure counts as returned but not finished, so later completions can no
                // longer satisfy the success check.
                downloadPercentCal.incrementTsRetCount();
                libraryDownloadTrack(downloadPercentCal.getTsRetCount(), error_code_ts_download_error, error_msg_ts_download_error);
                // The listener hears the error only when this failure is the last segment to
                // return; earlier failures are only tracked.
                if (downloadPercentCal.getTsRetCount() == mTotalTsCount && listener != null) {
                    listener.error(M3u8DownloadTask.this, error);
                }
            }

            @Override
            public void paused(BaseDownloadTask task, int currentFile, int totalFiles) {
                LogUtils.d(TAG, "paused==========");
                // A paused segment also counts as returned, and the listener's paused fires once
                // the last segment has returned.
                downloadPercentCal.incrementTsRetCount();
                if (downloadPercentCal.getTsRetCount() == mTotalTsCount && listener != null) {
                    listener.paused(M3u8DownloadTask.this);
                }
            }
        });
        // A failed segment is tried once more.
        queueSet.setAutoRetryTimes(1);
    }

    /**
     * 请求结果，开始处理
     */
    private void parseResponse(boolean isSuccess, String result) {
        // Runs on a pool thread, because parsing makes synchronous requests for nested playlists
        // and keys.
        if (isSuccess) {
            LogUtils.d(TAG, "getVideoContent:=====" + result);
            try {
                // Any exception while parsing, including a fetched nested playlist that lacks
                // #EXTM3U, is reported as a request error.
                parseM3u8Url(result);
            } catch (Exception e) {
                libraryDownloadTrack(-1, error_code_request_error, error_msg_request_error);
                LogUtils.e(TAG, "parseM3u8Url:=====" + e.getMessage());
                mListener.error(M3u8DownloadTask.this, new M3u8Exception(error_msg_request_error));
                return;
            }
            // queueSet is assigned in the constructor, so this branch runs whenever the response
            // succeeded and parsing did not throw.
            if (queueSet != null) {
                //判空处理
                if (tsSet.isEmpty()) {
                    //上报
                    libraryDownloadTrack(-1, error_code_invalid_error, error_msg_invalid_error);
                    LogUtils.e(TAG, "parseM3u8Url:=====" + " tsSet is empty");
                    // The tracked event uses the invalid-address code, but the listener receives
                    // the request-error message.
                    mListener.error(M3u8DownloadTask.this, new M3u8Exception(error_msg_request_error));
                    return;
                }
                for (String tsUrl : tsSet) {
                    addTsTask(tsUrl.toString());
                }
                // All segment tasks are registered to run in parallel, and start launches them;
                // their callbacks reach the shared listener above.
                queueSet.downloadTogether(taskList);
                queueSet.start();
            }
        } else {
            libraryDownloadTrack(-1, error_code_request_error, error_msg_request_error);
            LogUtils.e(TAG, "getVideoContent:=====" + result);
            mListener.error(M3u8DownloadTask.this, new M3u8Exception(error_msg_request_error));
        }
    }

    /**
     * 在线程池中处理请求结果，包括获取ts链接，合成ts任务
     *
     * @param isSuccess 是否下载成功
     * @param result    返回的内容（下载成功为string字符串）
     */
    private void downloadInBackground(boolean isSuccess, String result) {
        // The HTTP callback passes its result on to the pool, so parsing does not block the thread
        // that delivers the callback.
        AddxThreadPools.executor.execute(() -> parseResponse(isSuccess, result));
    }

    /**
     * tsErrorIndex is -1 for playlist-level failures; the segment error callback passes the
     * returned count instead.
     */
    private void libraryDownloadTrack(int tsErrorIndex, int errorCode, String errorMsg) {
        LogUtils.i(TAG, mTag.getVideoUrl() + "libraryDownloadTrack" + "---->track_id:" + mTag.getTraceId() + "----ts_index:" + tsErrorIndex + "----error_code:" + errorCode + "----error_msg:" + errorMsg);
        Map<String, Object> map2 = new HashMap<>();
        map2.put("track_id", mTag.getTraceId());
        map2.put("ts_index", tsErrorIndex);
        map2.put("error_code", errorCode);
        map2.put("error_msg", errorMsg);
        EventTracker.Companion.getShared().track("library_down_error", map2);
    }

    /**
     * 开始下载
     */
    @Override
    public void start() {
        if (mTag == null) {
            LogUtils.d(TAG, "bean is null=====");
            return;
        }
        // started is sent before the playlist request, so it fires even when the request later
        // fails.
        if (mListener != null) mListener.started(M3u8DownloadTask.this);
        //异步请求m3u8链接 在downloadInBackground方法中处理
        HttpUtils.getInstance().httpGet(mTag.getVideoUrl(), (isSuccess, result) -> downloadInBackground(isSuccess, result));
    }

    private void addTsTask(String tsUrl) {
        BaseDownloadTask task = FileDownloader.getImpl().create(tsUrl);
        // File names come from the MD5 of the segment URL; the upper-case ".TS" suffix is still
        // matched by deleteFiles' lower-cased check.
        String tsFileName = mDirFile + File.separator + MD5Util.md5(tsUrl) + ".TS";
        task.setPath(tsFileName);
        LogUtils.d(TAG, "url======" + tsUrl + "===tsFileName=====" + tsFileName);
        finishedFiles.add(tsFileName);
        taskList.add(task);
    }

    @Override
    public boolean pause() {
        // Returns true only when every task reports a successful pause; with no queued tasks it
        // returns true.
        boolean pause = true;
        for (BaseDownloadTask task : taskList) {
            // The &= does not short-circuit, so every task is asked to pause even after one
            // returns false.
            pause &= task.pause();
        }
        return pause;
    }

    /**
     * 是否为空
     *
     * @param text 字符串
     * @return true or false
     */
    public static boolean isEmpty(String text) {
        // A whitespace-only string counts as empty here, unlike in isBlank.
        return text == null || text.trim().length() == 0;
    }

    /**
     * 是否不为空
     *
     * @param text 字符串
     * @return true or false
     */
    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }

    /**
     * 是否为网址
     *
     * @param url 网址
     * @return true or false
     */
    public static boolean isUrl(String url) {
        if (isEmpty(url)) return false;
        url = url.trim();
        String regex = "^(http|https)://.+";
        return url.matches(regex);
    }

    /**
     * 拼接url
     *
     * @param hostUrl url前部
     * @param path    url后部
     * @return 拼接后的url
     */
    private String mergeUrl(String hostUrl, String path) {
        if (path.startsWith("/")) {
            path = path.replaceFirst("/", "");
        }
        int start = 0;
        int end;
        while ((end = path.indexOf("/", start)) != -1) {
            String before = path.substring(0, end + 1);
            if (hostUrl.endsWith(before)) {
                path = path.replaceFirst(before, "");
                break;
            }
            start = end + 1;
        }
        return hostUrl + path;
    }

    /**
     * 获取key，并收集ts链接
     *
     * @param url     m3u8的url
     * @param content m3u8内容，如果为空，则去拉m3u8
     */
    private String getKey(final String url, String content) {
        // A null or blank content means a nested playlist, which is then fetched synchronously on
        // the calling pool thread.
        if (content == null || isEmpty(content)) {
            content = HttpUtils.getInstance().httpGetSync(url);
        }
        // Thrown to parseResponse, which reports it as a request error.
        if (!content.contains("#EXTM3U")) {
            throw new M3u8Exception(mTag.getVideoUrl() + "不是m3u8链接！");
        }
        String[] lines = content.split("\\n");
        for (String line : lines) {
            // Each comma-separated attribute is split at its first "=", so a URI keeps its quotes
            // until they are stripped later; a later EXT-X-KEY line overwrites values taken from
            // an earlier one.
            if (line.contains("EXT-X-KEY")) {
                for (String info : line.split(",")) {
                    if (info.contains("METHOD")) {
                        method = info.split("=", 2)[1];
                    } else if (info.contains("URI")) {
                        key = info.split("=", 2)[1];
                    } else if (info.contains("IV")) {
                        iv = info.split("=", 2)[1];
                    }
                }
            }
        }
        String hostUrl = url.substring(0, url.lastIndexOf("/") + 1);
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            if (line.contains("#EXTINF")) {
                // The segment URL is taken from the line directly after each #EXTINF, and that
                // line is then skipped by the loop.
                String tsUrl = lines[++i];
                tsSet.add(isUrl(tsUrl) ? tsUrl : mergeUrl(hostUrl, tsUrl));
            }
        }
        mTotalTsCount = tsSet.size();
        // When a key URI is present, the key resource is downloaded. Exactly 16 bytes are kept as
        // a raw key and the marker "isByte" is returned; any other length is decoded as text.
        // Whitespace is then removed from the returned value.
        if (!isEmpty(key)) {
            key = key.replace("\"", "");
            byte[] bytes = HttpUtils.getInstance().httpGetSyncBytes(isUrl(key) ? key : mergeUrl(hostUrl, key));
            isByte = true;
            String res;
            if (bytes.length == 16) {
                keyBytes = Arrays.copyOf(bytes, 16);
                res = "isByte";
            } else {
                res = new String(Arrays.copyOf(bytes, bytes.length));
            }
            return res.replaceAll("\\s+", "");
        } else {
            // A null return leads the caller to set key to null, so mergeTs copies segments
            // without decrypting them.
            return null;
        }
    }

    /**
     * 解析多级m3u8
     *
     * @param content m3u8内容
     */
    private void parseM3u8Url(String content) {
        // Only logs and returns, which leaves tsSet empty, so parseResponse then reports an
        // invalid address.
        if (!content.contains("#EXTM3U")) {
            LogUtils.e(TAG, mTag.getVideoUrl() + "====== " + "parse result" + " ======" + content + "===m3u8链接！校验未通过");
            return;
        }
        String url = "";
        boolean isAllMedia = false;
        for (String line : content.split("\\n")) {
            // The first key or #EXTINF line marks a media playlist that is parsed as-is with the
            // video URL as its base. A ".m3u8" line seen before that is taken as a nested
            // playlist; an absolute nested URL ends parsing with no segments collected.
            if (line.contains("#EXT-X-KEY") || line.contains("#EXTINF")) {
                isAllMedia = true;
                url = mTag.getVideoUrl();
                break;
            } else if (line.contains(".m3u8")) {
                if (isUrl(line)) return;
                // A relative nested playlist is resolved against the directory of the video URL.
                String hostUrl = mTag.getVideoUrl().substring(0, mTag.getVideoUrl().lastIndexOf("/") + 1);
                String path = line.startsWith("/") ? line.replaceFirst("/", "") : line;
                url = mergeUrl(hostUrl, path);
                break;
            }
        }
        if (isNotEmpty(url)) {
            // A media playlist reuses the content already fetched, while a nested one is
            // downloaded inside getKey.
            String finalKey = isAllMedia ? getKey(url, content) : getKey(url, null);
            // The "isByte" marker is kept as the key, so mergeTs still sees a non-empty key and
            // decrypt uses keyBytes.
            if (isNotEmpty(finalKey)) key = finalKey;
            else key = null;
        }
    }

    private void deleteFiles() {
        File file = new File(mDirFile);
        File[] files = file.listFiles();
        for (File f : files) {
            // This also deletes the merged ".ts" file, because it lives in the same directory.
            if (f.getName().toLowerCase().endsWith(".ts")) {
                f.delete();
            }
        }
    }

    /**
     * 合并ts文件; false once the error has been reported.
     */
    private boolean mergeTs() {

        try {
            String fileName = "";
            // The merged file is named by the MD5 of the output path and lives in the cache
            // directory.
            fileName = mDirFile + File.separator + MD5Util.md5(mPath) + ".ts";

            File mergeFile = new File(fileName);
            System.gc();
            // An existing merged file is deleted and not recreated here; the FileOutputStream
            // below creates it again.
            if (mergeFile.exists()) {
                mergeFile.delete();
            } else {
                mergeFile.createNewFile();
            }

            FileOutputStream output = new FileOutputStream(mergeFile);
            byte[] b = new byte[1024 * 4];
            int len;

            FileInputStream input = null;

            for (String path : finishedFiles) {
                input = new FileInputStream(new File(path));
                // Encrypted segments are read whole, because doFinal needs the complete ciphertext
                // to strip the padding; the loop stops at full length or at end of stream.
                if (isNotEmpty(key)) {
                    byte[] data = new byte[(int) new File(path).length()];
                    int read = 0;
                    while (read < data.length && (len = input.read(data, read, data.length - read)) != -1) {
                        read += len;
                    }
                    // Each segment is decrypted on its own, with the same key, IV and method.
                    output.write(decrypt(data, read, key, iv, method));
                } else {
                    while ((len = input.read(b)) != -1) {
                        output.write(b, 0, len);
                    }
                }
                input.close();
                output.flush();
            }
            output.close();
            float speed = getSpeed();
            // A session id of 0 is treated as a failed converter setup and thrown.
            long sessionId = A4xMediaKit.createTsConverter(fileName, mPath, 15, speed, speed == 1f);
            if (sessionId == 0) throw new M3u8Exception(error_msg_ts_convert_error);
            A4xMediaKit.ts2Mp4(sessionId);
            A4xMediaKit.done(sessionId);
            // Any exception, including the converter failure, is tracked under the merge error
            // code, and the listener receives the merge message.
            return true;
        } catch (Exception e) {
            //failure
            libraryDownloadTrack(-1, error_code_ts_merge_error, error_msg_ts_merge_error);

            LogUtils.e(TAG, "ts merge error:" + e.getMessage());
            mListener.error(M3u8DownloadTask.this, new M3u8Exception(error_msg_ts_merge_error));
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 将字节数转换为带单位的字符串
     */
    public static String convertToDownloadSpeed(BigDecimal originalDownloadSpeed, int scale) {
        // 定义常量
        BigDecimal one = new BigDecimal(1);
        BigDecimal B = one;
        BigDecimal KB = new BigDecimal(1024);
        BigDecimal MB = new BigDecimal(1024).multiply(KB);
        BigDecimal GB = new BigDecimal(1024).multiply(MB);
        BigDecimal TB = new BigDecimal(1024).multiply(GB);
        BigDecimal PB = new BigDecimal(1024).multiply(TB);
        BigDecimal EB = new BigDecimal(1024).multiply(PB);

        // The first unit at which the value, divided by the next larger unit and rounded, drops
        // below 1 is chosen. Example with scale 2: 1536 / 1024 = 1.50 is not below 1, but 1536 /
        // 1048576 rounds to 0.00, so the result is "1.50 KB". Because of rounding, 1048575 gives
        // "1.00 MB".
        if (originalDownloadSpeed.divide(KB, scale, BigDecimal.ROUND_HALF_UP).compareTo(one) < 0) {
            return originalDownloadSpeed.divide(B, scale, BigDecimal.ROUND_HALF_UP).toString() + " B";
        } else if (originalDownloadSpeed.divide(MB, scale, BigDecimal.ROUND_HALF_UP).compareTo(one) < 0) {
            return originalDownloadSpeed.divide(KB, scale, BigDecimal.ROUND_HALF_UP).toString() + " KB";
        } else if (originalDownloadSpeed.divide(GB, scale, BigDecimal.ROUND_HALF_UP).compareTo(one) < 0) {
            return originalDownloadSpeed.divide(MB, scale, BigDecimal.ROUND_HALF_UP).toString() + " MB";
        } else if (originalDownloadSpeed.divide(TB, scale, BigDecimal.ROUND_HALF_UP).compareTo(one) < 0) {
            return originalDownloadSpeed.divide(GB, scale, BigDecimal.ROUND_HALF_UP).toString() + " GB";
        } else if (originalDownloadSpeed.divide(PB, scale, BigDecimal.ROUND_HALF_UP).compareTo(one) < 0) {
            return originalDownloadSpeed.divide(TB, scale, BigDecimal.ROUND_HALF_UP).toString() + " TB";
        } else if (originalDownloadSpeed.divide(EB, scale, BigDecimal.ROUND_HALF_UP).compareTo(one) < 0) {
            return originalDownloadSpeed.divide(PB, scale, BigDecimal.ROUND_HALF_UP).toString() + " PB";
        } else {
            return originalDownloadSpeed.divide(EB, scale, BigDecimal.ROUND_HALF_UP).toString() + " EB";
        }
    }

    public static boolean isBlank(String text) {
        // Unlike isEmpty, a whitespace-only string is not blank here.
        return text == null || text.length() == 0;
    }

    public static boolean isNotBlank(String text) {
        return !isBlank(text);
    }

    private byte[] decrypt(byte[] data, int length, String key, String iv, String method) throws Exception {
        // A missing method is accepted, and any method text containing "AES" passes.
        if (isNotEmpty(method) && !method.contains("AES"))
            throw new M3u8Exception("未知的算法！");
        // Returns null when no key text is set.
        if (isEmpty(key)) return null;
        if (key.length() != 16 && !isByte) throw new M3u8Exception("Key长度不是16位！");

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");

        SecretKeySpec secretKeySpec = new SecretKeySpec(isByte ? keyBytes : key.getBytes(StandardCharsets.UTF_8), "AES");

        byte[] ivByte;
        // A "0x" IV is decoded from hex; otherwise the string's bytes are used, and any length
        // other than 16 is replaced by a fresh 16-byte array.
        if (iv.startsWith("0x")) {
            ivByte = hexStringToByteArray(iv.substring(2));
        } else {
            ivByte = iv.getBytes();
        }

        if (ivByte.length != 16) {
            ivByte = new byte[16];
        }

        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec(ivByte));
        // Only the first length bytes of data are decrypted, so a short read is handled.
        return cipher.doFinal(data, 0, length);
    }

    /**
     * 将十六进制字符转换为byte数组
     */
    public static byte[] hexStringToByteArray(String hex) {
        int len = hex.length();
        // 长度为奇数时在前面补0，如abc处理后是0abc
        if ((len & 1) == 1) {
            hex = "0" + hex;
            len++;
        }
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            // Each pair of hex digits forms one byte, high digit first; for example, "1f" gives 1
            // * 16 + 15 = 31.
            data[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4) + Character.digit(hex.charAt(i + 1), 16));
        }
        return data;
    }
}
