/*
 * Collects a timestamped trace of playback steps in a size-capped text buffer and sends queued
 * ReportInfo records to the cloud from a background thread. start() launches the thread, which
 * waits on mCondition under mLock until the queue holds an entry or mExit is set. It then fills in
 * the device state from the mDevStateMap cache and calls RestApiClient.reportToCloud. terminate()
 * sets mExit and wakes the thread, which drains and reports whatever is still queued, then clears
 * the buffer and the device cache. updateDevState refreshes that cache asynchronously, so reports
 * made before its callback arrives carry no cached state.
 */
package com.a4x.player.internal;

import com.a4x.player.IA4xLogReportListener;

import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class LogReport {

    final private String TAG = "LogReport";

    private StringBuffer mLogReportBuf = new StringBuffer(); // 记录关键节点执行情况与耗时
    /**
     * Guards mLogReportBuf and the step timestamps inside record, and the buffer clearing when the
     * report thread exits; terminate resets the timestamps under mLock instead.
     */
    final private Object mLogBufLock = new Object();
    /**
     * Pending reports, read and removed by the report thread only while it holds mLock.
     */
    private LinkedList<IA4xLogReportListener.ReportInfo> mReportQueue = new LinkedList<>();

    private Thread mReportThread;
    private IA4xLogReportListener mReportListener;

    /**
     * Zero means no level-1 record has happened since construction or the last terminate; the
     * first level-1 record sets it to the current time.
     */
    private long mStartTimestamp;
    /**
     * Time of the previous record call, used as the base for the elapsed-milliseconds field of the
     * next line.
     */
    private long mStepPreTimestamp;

    /**
     * Starts true so terminate() before start() returns at once; start() clears it and terminate()
     * sets it to stop the thread loop.
     */
    private boolean mExit = true;

    final Lock mLock = new ReentrantLock();
    final Condition mCondition = mLock.newCondition();
    /**
     * Bounds each wait so the thread rechecks mExit every 500 ms even if no signal arrives.
     */
    final private int max_await_time = 500; //ms

    final Lock mDevInfoLock = new ReentrantLock();
    final Condition mDevInfoCond = mDevInfoLock.newCondition();

    /**
     * Compared with the buffer length, so the cap counts characters, not bytes.
     */
    final private int max_buffering_log_size = 64000;

    /**
     * Last successfully fetched DeviceInfo per serial number, written from REST callbacks and read
     * by the report thread, hence the concurrent map.
     */
    private Map<String, RestApiClient.DeviceInfo> mDevStateMap = new ConcurrentHashMap<>();

    /**
     * Read by makeVideoCodecString; this one starts null, so before it is set the string shows
     * "want:null".
     */
    public String mLiveClickResolution;
    public String mLiveRealResolution = "unknown";
    public String mLiveVideoCodec = "unknown";

    public static class ReportLogContent {
        public static final String live_play_start = "start live play";
        public static final String live_play_stop = "stop live play";
        public static final String live_play_failed = "live play failed";
        public static final String sd_play_start = "sd playback start";
        public static final String sd_play_stop = "sd playback stop";
        public static final String sd_play_failed = "sd playback failed";
        public static final String live_maxlimit_interrupt = "live to limit";
        public static final String webrtc_ticket_start = "start get webrtcticket";
        public static final String using_cached_webrtc_ticket = "use local cached webrtc ticket info";
        public static final String webrtc_ticket_get_succ = "get webrtcticket successfully";
        public static final String webrtc_ticket_get_fail = "get webrtcticket failed";
        public static final String websocket_connect_start = "start websocket connecting";
        public static final String websocket_connect_succ = "websocket connect successfully";
        public static final String websocket_connection_close = "websocket closed";
        public static final String websocket_connect_fail = "websocket connect failed";
        public static final String peer_connected_timeout = "peer connected timeout";
        public static final String retry_send_sdpoffer = "retry send sdp offer";
        public static final String send_start_live = "send startLive";
        public static final String recv_peer_in = "receive PEER_IN";
        public static final String recv_peer_out = "receive PEER_OUT";
        public static final String rtc_connect_start = "start rtc connect";
        public static final String create_datachannel_succ = "create datachannel successfully";
        public static final String send_sdpoffer = "send sdp offer";
        public static final String recv_sdpanswer = "receive sdp answer";
        public static final String p2p_connection_connecting = "p2p connecting";
        public static final String p2p_connection_connected = "p2p connected";
        public static final String p2p_connection_failed = "p2p failed";
        public static final String p2p_connection_disconnect = "p2p disconnect";
        public static final String p2p_connection_closed = "p2p closed";
        public static final String ice_connection_connected = "ice connected";
        public static final String ice_connection_complete = "ice completed";
        public static final String ice_connection_disconnect = "ice disconnected";
        public static final String datachannel_send = "datachannel send";
        public static final String datachannel_send_succ = "datachannel send successfully";
        public static final String first_frame_rendered = "first frame rendered";
        public static final String recv_first_frame = "receive first frame";
        public static final String recv_first_frame_timeout = "receive first frame timeout";
    }

    private String makeDevStatusString(final RestApiClient.DeviceInfo devInfo) {
        // Produces e.g. "online=true,awake=false,deviceStatus=...,firmwareStatus=..." from the
        // four DeviceInfo fields, in that order.
        return ("online=" + devInfo.mOnline + ",awake=" + devInfo.mAwake + ",deviceStatus=" + devInfo.devStatus + ",firmwareStatus="+devInfo.firmwareStatus);
    }

    private String makeVideoCodecString() {
        return ("want:" + mLiveClickResolution + ", real:" + mLiveRealResolution + ", codec:" + mLiveVideoCodec);
    }

    /**
     * On success caches the info and stamps rptInfo with it; on failure rptInfo keeps whatever
     * devState it had, but it is reported either way.
     */
    private void onDeviceInfoFetched(IA4xLogReportListener.ReportInfo rptInfo, final int errCode, final RestApiClient.DeviceInfo devInfo) {
        if (errCode == 0) {
            mDevStateMap.put(rptInfo.serialNumber, devInfo);
            rptInfo.devState = makeDevStatusString(devInfo);
            Logger.d(TAG, "getDeviceInfo SUCC, state=" + rptInfo.devState);
        } else {
            Logger.e(TAG, "getDeviceInfo failed, errCode=" + errCode);
        }

        report(rptInfo);

    }

    public LogReport() {
    }

    /**
     * Logs the topic and hands the record to RestApiClient's static reportToCloud after touching
     * the singleton via instance().
     */
    private void report(final IA4xLogReportListener.ReportInfo reportInfo) {
        Logger.d(TAG, "LogReport, report to cloud, subject=" + reportInfo.topic);
        RestApiClient.instance();
        RestApiClient.reportToCloud(reportInfo);
    }

    /**
     * Appends one line per call in the form "<date>:[<ms since previous record>] <logItem>" and
     * advances mStepPreTimestamp, so each line shows the time spent on that step.
     */
    public void record(String logItem, int logLevel) {
        synchronized (mLogBufLock) {
            // Once the buffer exceeds 64000 characters it is emptied and the current item is
            // dropped; the next call starts filling a fresh buffer.
            if (mLogReportBuf.length() > max_buffering_log_size) {
                Logger.d(TAG, "record up to max size 64k");
                mLogReportBuf.setLength(0);
                return;
            }
            if (logLevel == 1) {
                // Only a level-1 call can anchor the timestamps, so the first level-1 entry of a
                // session shows [0].
                if (mStartTimestamp == 0) { // 首次调用
                    mStartTimestamp = System.currentTimeMillis();
                    mStepPreTimestamp = mStartTimestamp;
                }
            }
            String date = Utility.getCurrentDateFormat();
            long now = System.currentTimeMillis();
            // With the previous step at 1000 ms and now at 1250 ms this builds "<date>:[250]
            // <logItem>".
            String fullLog = date + ":[" + (now - mStepPreTimestamp) + "]" + " " + logItem;
            fullLog += "\n";
            mLogReportBuf.append(fullLog);
            mStepPreTimestamp = now;
        }
    }

    public void setReportListener(IA4xLogReportListener listener) {
        mReportListener = listener;
    }

    /**
     * Each call creates and starts a new thread that reuses the same queue, lock and exit flag.
     */
    public void start() {
        mExit = false;
        mReportThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!mExit) {
                    mLock.lock();
                    boolean waitRet = true;
                    boolean interrupted = false;
                    IA4xLogReportListener.ReportInfo rptInfo = null;
                    try {
                        try {
                            // The loop re-enters the wait after each timeout or wakeup while the
                            // queue stays empty and mExit is false, so it leaves only with work,
                            // on exit, or on interruption.
                            while (mReportQueue.size() == 0 && !mExit) {
                                waitRet = mCondition.await(max_await_time, TimeUnit.MILLISECONDS);
                            }
                        } catch (InterruptedException e) {
                            Logger.e(TAG, "log report thread thow exception, e=" + e.toString());
                            interrupted = true;
                        }
                    } finally {
                        // The lock is still held here, so the exit path must unlock before
                        // breaking out; the queue is then drained after the loop.
                        if (mExit) {
                            mLock.unlock();
                            break;
                        }
                        Logger.e(TAG, "log report thread unlock, size=" + mReportQueue.size() + ", waitRet=" + waitRet);
                        // The queue can only be empty here after an interruption, because the wait
                        // loop otherwise leaves only with at least one entry.
                        if (mReportQueue.size() > 0) {
                            rptInfo = mReportQueue.removeFirst();
                        }
                        mLock.unlock();
                    }
                    // after an interruption the taken report is dropped and the thread shuts down
                    if (interrupted) {
                        break;
                    }
                    if (rptInfo == null) {
                        continue;
                    }
                    // The cached device state overrides any devState already on the record.
                    if (mDevStateMap.containsKey(rptInfo.serialNumber)) {
                        rptInfo.devState = makeDevStatusString(mDevStateMap.get(rptInfo.serialNumber));
                    }
                    report(rptInfo);
                }
                // Final drain under mLock: everything still queued at exit is reported before the
                // buffer and cache are cleared.
                mLock.lock();
                while (mReportQueue.size() > 0) {
                    IA4xLogReportListener.ReportInfo rptInfo = mReportQueue.removeFirst();
                    if (mDevStateMap.containsKey(rptInfo.serialNumber)) {
                        rptInfo.devState = makeDevStatusString(mDevStateMap.get(rptInfo.serialNumber));
                    }
                    LogReport.this.report(rptInfo);
                    Logger.e(TAG, "terminal, topic=" + rptInfo.topic + ", log=" + rptInfo.connectLog + ", device_status=" + rptInfo.devState);
                }
                mLock.unlock();
                // Clears the step trace so a later start() begins with an empty buffer.
                synchronized (mLogBufLock) {
                    mLogReportBuf.delete(0, mLogReportBuf.length());
                }
                mDevStateMap.clear();
                Logger.e(TAG, "mReportThread exit");
            }
        });
        mReportThread.start();
    }

    /**
     * A second call, or a call before start(), returns at once because mExit is already true.
     */
    public void terminate() {
        Logger.w(TAG, "terminate, mReportQueue.size=" + mReportQueue.size());
        if (mExit) {
            return;
        }
        // The flag is set before signalAll so the woken thread's exit check sees it; otherwise the
        // 500 ms timeout still brings the thread back to the check.
        mExit = true;
        mLock.lock();
        try {
            mCondition.signalAll();
            // Resetting both timestamps lets the next level-1 record re-anchor the step timings
            // for a new session.
            mStartTimestamp = 0;
            mStepPreTimestamp = 0;
        } finally {
            mLock.unlock();
        }
    }

    /**
     * Fetches device info for sn in the background; only a successful response (errCode 0)
     * replaces the cached entry, and failures leave the previous one in place.
     */
    public void updateDevState(final String sn) {
        RestApiClient.instance().getDeviceInfo(sn, new RestApiClient.IGetDeviceInfoResponseCall() {
            @Override
            public void onResponse(int errCode, RestApiClient.DeviceInfo devInfo) {
                if (errCode == 0) {
                    mDevStateMap.put(sn, devInfo);
                } else {
                    Logger.e(TAG, "updateDevState failed, errCode=" + errCode);
                }
            }
        });
    }

    public void report(String eventType, String msg, IA4xLogReportListener.ReportInfo rptInfo) {
        Logger.d(TAG, "===>TEST LogReport, report, topic=" + eventType + ", errMsg=" + msg);
    }
}
