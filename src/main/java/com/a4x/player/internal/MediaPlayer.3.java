package com.a4x.player.internal;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import com.a4x.player.A4xCommonEntity;
import com.a4x.player.A4xMediaPlayerController;
import com.a4x.player.IA4xLogReportListener;
import com.a4x.player.IA4xMediaPlayer;
import com.a4x.player.safertc.HubCapability;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.PeerConnection;

import app.util.CommonUtils;

public class MediaPlayer implements IA4xMediaPlayer {

    private static final String TAG = "MediaPlayer";

    public enum StartInternalSource {
        DEFAULT,
        SIGNAL_READY,
        JOIN_LIVE_RESPONSE
    }

    /**
     * Play timeout in milliseconds: 40 * 1000 = 40000, so 40 seconds from beginPlayTimeout until
     * failure is reported.
     */
    private static final int PLAYTIMEOUT = 40 * 1000;

    private static final String JSON_KEY_WEBRTC_CONFIG = "webrtcConfig";

    private final Object mWorkerThreadLock = new Object();

    private String mPeerConnectedTimerName;

    private HandlerThread mWorkerThread;
    private Handler mWorkerHandler;

    CommonEntry.PlayerType mPlayerType;
    private A4xCommonEntity.CustomParam mCustomParam;
    private Boolean mKeepalive = false;
    private boolean mAutoResolutionSwitch;        //是否自适应分辨率

    private Boolean mIsClicked;
    private String mClickId;
    private Boolean mLiveInterrupt;
    private String mP2pProtocol;

    private boolean mManualPlayClose = false;
    private volatile boolean mIsReleased;
    // 当前网络状态
    private boolean mIsNetworkConnected;
    private String mPlayTimeoutTimerName;

    private int mPlayState;

    private MultiStreamPlayer mStreamPlayer;
    String mSerialNumber;
    private A4xCommonEntity.DeviceModel mDeviceModel;       //设备信息

    P2PConnection mP2pConnection;
    // 发送端 clientId
    private String mSenderClientId;

    final private List<String> mLocalIceCandidateCache = new LinkedList<>();
    final private Object mLocalIceCacheLock = new Object();
    private volatile boolean mRecvSdpAnswerForSend;

    Map<String, String> mMainLastStats;

    String mVideoResolution;        //视频分辨率档位

    private double mCurRecvStreamBitrate;

    // 转发 createOffer 回调
    public static void dispatchPeerIn(MediaPlayer player, int subType, String msg) {
        // Static entry point that forwards an offer callback to this player's onPeerInMessage.
        player.onPeerInMessage(subType, msg);
    }

    /**
     * Wakes the device without blocking the caller. The REST call runs on the worker thread, and
     * its result is only logged.
     */
    private void asyncWakeupDevice() {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                RestApiClient.instance().wakeupDevice(mSerialNumber, new RestApiClient.IHttpResponseCall() {
                    @Override
                    public void onResponse(int errorCode, String rsp) {
                        Logger.d(TAG, "asyncWakeupDevice errCode:" + errorCode + ", res:" + rsp);
                    }
                });
            }
        };


        getWorkerHandler().post(run);

        Map<String, String> customData = new HashMap<>();
        // Tracked right away on the calling thread, before the request has been sent, whatever its
        // outcome.
        A4xEventTracker.nativeTrackEvent(mSerialNumber, "wakeup_camera", customData);
    }

  /**
   * All connection work runs on the worker thread. Closing a signal test then runs detection on
   * the recorded PCM file and saves the result with the given amplitude and threshold.
   */
  final void audioTest(final Boolean open, final Boolean isTestSignal, final double amplitude, final double threshold) {
        Logger.d(TAG, "audioTest, open:" + open + ", signalTest:" + isTestSignal + ", amplitude:" + amplitude + ", threshold:" + threshold);

        Runnable run = new Runnable() {
            @Override
            public void run() {
                if (open) {
                    mP2pConnection.setAudioTest(true, isTestSignal);
                } else {
                    mP2pConnection.setAudioTest(false, isTestSignal);
                    if (isTestSignal) {
                        int order = 48000;
                        int frameCount = 1000;
                        String inputPath = Utility.getAppPrivateDir() + "/detect_48k_16bit_ch1.pcm";
                        double result = AudioDetect.detect(order, frameCount, inputPath);
                        Logger.d(TAG, "=====audiodetect, result=" + result);

                        saveAudioDetectToFile(amplitude, threshold, result);
                    }
                }
            }
        };

        getWorkerHandler().post(run);
    }


    private void beginPlayTimeout() {
        Logger.i(TAG, "beginPlayTimeout, state=" + mPlayState);
        // A timer is only scheduled when none with this name exists. A repeated call keeps the
        // first 40 s window and does not restart it.
        TimerManager.instance().checkIfExist(mPlayTimeoutTimerName, new TimerManager.ExistCallback() {
            @Override
            public void onExist(boolean isExisted) {
                if (isExisted) {
                    Logger.i(TAG, "PlayTimeout Timer have exist");
                } else {
                    TimerManager.instance().schedule(mPlayTimeoutTimerName, new Runnable() {
                        @Override
                        public void run() {
                            Logger.e(TAG, "beginPlayTimeout, play timeout, player will stop");
                            // A cancel can race with the timer firing, so a timer already canceled
                            // must not report a failure.
                            if (TimerManager.instance().haveCanceled(mPlayTimeoutTimerName)) {
                                Logger.e(TAG, "mPlayTimeoutFuture is canceled");
                                return;
                            }
                            // The timer entry is canceled before failure handling runs, so later
                            // haveCanceled checks see it as finished.
                            TimerManager.instance().cancel(mPlayTimeoutTimerName);

                            handlePlayFailed(A4xCommonEntity.ErrorMessage.ERR_TIMEOUT);
                        }
                    }, PLAYTIMEOUT, TimeUnit.MILLISECONDS);
                }
            }
        });

    }

    /**
     * Once multi-track playback exists, the state comes from the stream player for this stream
     * (null is passed by callers that want no specific stream). Before that, the player-wide state
     * is used.
     */
    private int checkState(A4xCommonEntity.MediaStreamParam streamParam) {
        int state = mPlayState;
        if (mStreamPlayer.isMultiTrackCreated()) {
            state = mStreamPlayer.getPlayState(streamParam);
        } else {
            Logger.d(TAG, "checkState isMultiTrackCreated false");
        }

        return state;
    }

    //自适应分辨率开启、当前分辨率不为auto且已接通时才需要切换
    private boolean checkSwitchAutoResoltion() {
        if (!mAutoResolutionSwitch) {
            return false;
        }

        if (mVideoResolution.equals("auto")) {
            return false;
        }else{
            return mAutoResolutionSwitch && !mVideoResolution.equals("auto")
                    && mP2pConnection.getState() == PeerConnection.PeerConnectionState.CONNECTED && checkState(null) == 1;
        }
    }

    /**
     * 判断是否需要开启硬解
     */
    private void checkVideoDecodeType() {
        Logger.d(TAG, "checkVideoDecodeType");

        // With no known resolution list, the current decode setting is left unchanged.
        if (mDeviceModel == null || mDeviceModel.supportResolution == null
                || mDeviceModel.supportResolution.length == 0) {
            return;
        }

        //需判断是否所有分辨率都支持，才能开启硬解
        Boolean checkSupport = true;
        for (int i = 0; i < mDeviceModel.supportResolution.length; i++) {
            // The "auto" entry is skipped. checkSupport then keeps the previous entry's result, or
            // true if it comes first.
            if (!mDeviceModel.supportResolution[i].equals(A4xCommonEntity.VideoResolution.VIDEO_SIZE_AUTO.getValue())) {
                checkSupport = Utility.checkResolutionSupport(mDeviceModel.supportResolution[i]);
            }

            // One unsupported resolution is enough to use software decoding, so the scan stops
            // there.
            if (!checkSupport) {
                break;
            }
        }
        Logger.i(TAG, "checkVideoDecodeType, checkResolutionSupport=" + checkSupport);
        if (!checkSupport) {
            mP2pConnection.enableVideoHardwareDecode(false);
        } else {
            mP2pConnection.enableVideoHardwareDecode(true);
        }
    }


    private void dealPeerIn(String msg) {
        StringBuilder builder = new StringBuilder();
        builder.append("dealPeerIn, msg=")
                .append(msg)
                .append(", p2pState:")
                .append(mP2pConnection.getState());

        Logger.i(TAG, builder.toString());

        if (interruptPlay()) {
            return;
        }

        if (mP2pConnection != null) {
            // Only one offer is made per connection. Later peer_in messages are ignored once the
            // link has connected, dropped, or already has a local description.
            if (mP2pConnection.getState() == PeerConnection.PeerConnectionState.CONNECTED
                    || mP2pConnection.getState() == PeerConnection.PeerConnectionState.DISCONNECTED) {
                Logger.w(TAG, "PeerConnection is connected or disconnected, recv more peer_in");
                return;
            }

            if (mP2pConnection.mHaveLocalDescription) {
                Logger.w(TAG, "PeerConnection have create sdpoffer");
                return;
            }

            StringBuilder string = new StringBuilder();
            string.append("dealPeerIn, senderClientId=")
                    .append(mSerialNumber)
                    .append(", current player state=")
                    .append(mPlayState)
                    .append(" mSerialNumber=")
                    .append(mSerialNumber);

            Logger.i(TAG, string.toString());

            mP2pConnection.createOffer(mSerialNumber, (subType, result) -> onPeerInMessage(subType, result));


            // Station players refresh the hub capability set after the offer is started, and only
            // when HubCapability reports it is stale.
            if (A4xMediaPlayerController.instance().isStationPlayer(mSerialNumber) && HubCapability.needUpdateCapabilitySet(mSerialNumber)) {
                CommonUtils.logDebugAppended(new StringBuilder("dealPeerIn, need update capability set, sn:"), mSerialNumber, TAG);
                HubCapability hubCapability = HubCapability.getHubCapability(mSerialNumber);
                hubCapability.updateCapabilitySet();
            }

            Logger.i(TAG, "dealPeerIn done");
        }
    }

    private void endPlayTimeout() {
        Logger.i(TAG, "endPlayTimeout");
        TimerManager.instance().cancel(mPlayTimeoutTimerName);
    }

    private void flushLocalIceCandidateCache() {
        List<String> auditCache = new LinkedList<>();
        // The flag is set and the cache drained under one lock, so the cache and the flag change
        // together. Sending happens outside the lock, so network calls never hold it.
        synchronized (mLocalIceCacheLock) {
            mRecvSdpAnswerForSend = true;
            auditCache.addAll(mLocalIceCandidateCache);
            mLocalIceCandidateCache.clear();
        }

        Logger.i(TAG,"flushLocalIceCandidateCache, count:" + auditCache.size());
        for (String ice : auditCache) {
            sendIceCandidateToDevice(ice);
        }
    }

    /**
     * Never returns null. A missing map or key both give "".
     */
    private String getMainLastStatOrEmpty(String key) {
        if (mMainLastStats == null) {
            return "";
        }

        String stat = mMainLastStats.get(key);
        return stat != null ? stat : "";
    }

    private IA4xLogReportListener.ReportInfo getNewReportInfo(String cmd, String resultCodeMsg) {
        IA4xLogReportListener.ReportInfo report = new IA4xLogReportListener.ReportInfo();
        report.stream_protocol = "webrtc";
        report.serialNumber = mCustomParam.targetId;
        report.liveId = WebRTCTicketInfo.getTicket(mSerialNumber).mData.traceId;
        report.isClicked = mIsClicked;
        report.userId = mSenderClientId;

        // sessionId and error_msg stay unset when there is no connection.
        if (mP2pConnection != null) {
            report.sessionId = mP2pConnection.getSessionId();
            report.error_msg = "sessionId:" + report.sessionId + " " + this.mVideoResolution;
        }
        report.clickId = mClickId;
        report.liveInterrupt = mLiveInterrupt;
        report.p2p_connection_type = mP2pProtocol;
        // Example: 1250.0 becomes "1250.0B/s".
        report.download_speeds = String.valueOf(mCurRecvStreamBitrate) + "B/s";
        report.cmd = cmd;
        report.elapse = RestApiClient.instance().connectElapse;
        return report;
    }

    private Handler getWorkerHandler() {
        // One worker thread per player, created on first use and named after the serial number. It
        // must be started before getLooper, which would otherwise return null.
        synchronized (mWorkerThreadLock) {
            if (mWorkerHandler == null) {
                mWorkerThread = new HandlerThread("A4xMediaPlayerWorker-" + mSerialNumber);
                mWorkerThread.start();
                mWorkerHandler = new Handler(mWorkerThread.getLooper());
            }

            return mWorkerHandler;
        }
    }

    private void handleJoinLiveDeviceOffline() {
        // A device-offline reply is ignored under kiss "v1".
        if ("v1".equalsIgnoreCase(WebRTCTicketInfo.getTicket(mSerialNumber).getCurrentKiss())) {
            Logger.i(TAG, "handleJoinLiveDeviceOffline ignore offline response for kiss v1");
            return;
        }

        // Live and playback report a failure to the caller. Other player types only track the
        // event and stop.
        if (mPlayerType == CommonEntry.PlayerType.PLAYER_LIVE || mPlayerType == CommonEntry.PlayerType.PLAYER_PLAYBACK) {
            handlePlayFailed(A4xCommonEntity.ErrorMessage.ERR_DEVICE_OFFLINE);
        } else {
            EventTrackProxy.nativeTrackSafeRtcConnectProcess(mSerialNumber,
                    "safertc_failed",
                    CommonEntry.SafeRtcSpecialErrorCode.ERROR_JOIN_LIVE_RESPONSE_DEV_OFFLINE.value);
            stop();
        }
    }

    private void handleJoinLiveResponse(String responseString) {
        int responseCode = A4xCommonEntity.ErrorMessage.ERR_UNKNOWN.index;
        JSONObject responseJson = null;
        try {
            if (responseString == null || responseString.length() == 0) {
                Logger.w(TAG, "joinLive response empty");
            } else {
                responseJson = new JSONObject(responseString);
                // Without a "code" field, the reply counts as success when it carries webrtcConfig
                // and as ERR_UNKNOWN otherwise. Empty or unparsable replies stay ERR_UNKNOWN and
                // are still tracked below.
                responseCode = responseJson.optInt("code", responseJson.has(JSON_KEY_WEBRTC_CONFIG) ?
                        0 : A4xCommonEntity.ErrorMessage.ERR_UNKNOWN.index);
            }
        } catch (JSONException e) {
            Logger.e(TAG, "joinLive response parse error:" + e);
        }

        if (responseCode != 0) {
            Logger.e(TAG, "join live response error:" + responseCode);
        }

        EventTrackProxy.nativeTrackSafeRtcConnectProcess(mSerialNumber, "join_live", responseCode);

        // This is checked before the null check, because the offline code can only come from a
        // parsed reply.
        if (responseCode == CommonEntry.SafeRtcSpecialErrorCode.ERROR_JOIN_LIVE_RESPONSE_DEV_OFFLINE.value) {
            Logger.e(TAG, "join live response error: device is offline");
            handleJoinLiveDeviceOffline();
        } else if (responseJson != null) {
            if (responseCode == 0 && responseJson.has(JSON_KEY_WEBRTC_CONFIG)) {
                // Startup continues only if the config was cached. A failed cache is logged and
                // nothing else happens.
                if (WebRTCTicketInfo.getTicket(mSerialNumber).cacheJoinLiveWebRtcConfig(mSerialNumber, responseString)) {
                    handleWebRtcConfigReady("joinLive response WEBRTC_CONFIG", StartInternalSource.JOIN_LIVE_RESPONSE);
                } else {
                    Logger.w(TAG, "joinLive response cache webrtcConfig failed");
                }
            }
        }
    }

    private void handlePeerConnectedTimeout() {
        if (TimerManager.instance().haveCanceled(mPeerConnectedTimerName)) {
            Logger.e(TAG, "waitPeerConnectedTimeout, mPeerInWaitFuture is canceled");
            return;
        }

        // Canceled before the state checks, so the timeout acts at most once even when it returns
        // early.
        TimerManager.instance().cancel(mPeerConnectedTimerName);
        if (mP2pConnection.getState() == PeerConnection.PeerConnectionState.CONNECTED) {
            Logger.i(TAG, "waitPeerConnectedTimeout p2p have connected");
            return;
        }

        if (interruptPlay()) {
            return;
        }

        //如果已经开始了连接，中断、再重连
        if (mP2pConnection.getState() == PeerConnection.PeerConnectionState.CONNECTING
                || mP2pConnection.getState() == PeerConnection.PeerConnectionState.FAILED) {
            Logger.w(TAG, "peer connection still connecting, stop it");
            stopP2pConnectionSafely();
        }

        // With the network down, the old connection is stopped, but no failure is tracked and no
        // reconnect is made.
        if (!mIsNetworkConnected) {
            Logger.w(TAG, "network offline and stop reconnect");
            return;
        }

        // 上报safe rtc failed事件
        trackSafeRtcFailedEvent();

        // The session id is cleared so the reconnect starts a new session.
        mP2pConnection.mSessionId = "";
        reconnectP2p();
    }

    private void handlePlayFailed(final A4xCommonEntity.ErrorMessage errorMessage) {
        // Checked again inside the posted task, because the player can be released between posting
        // and running.
        if (mIsReleased) {
            return;
        }

        Handler handler = getWorkerHandler();
        // Already on the worker thread: run inline, so the failure is handled before any task
        // queued behind it.
        if (Looper.myLooper() == handler.getLooper()) {
            handlePlayFailedInternal(errorMessage);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (mIsReleased) {
                        return;
                    }

                    handlePlayFailedInternal(errorMessage);
                }
            });
        }
    }

    private void handlePlayFailedInternal(final A4xCommonEntity.ErrorMessage errorMessage) {
        Logger.d(TAG, "handlePlayFailedInternal, errorMessage:" + errorMessage);
        A4xCommonEntity.MediaStreamParam mediaStreamParam = null;
        updateState(4, errorMessage);

        if (mStreamPlayer != null) {
            // Quality reporting must not stop the cleanup below, so every Throwable is caught
            // here. mediaStreamParam stays null if getPlayStream fails.
            try{
                mediaStreamParam = mStreamPlayer.getPlayStream();
                updateAVQuality(mediaStreamParam);
            }catch(Throwable e){
                Logger.w(TAG, "handlePlayFailed updateAVQuality error:" + e.getMessage());
            }
        }

        // 上报
        if (mPlayerType == CommonEntry.PlayerType.PLAYER_LIVE) {
            EventTrackProxy.nativeTrackLiveStream(mSerialNumber, "live_failed", 0, null);
            PlayControl.getPlayControl(mSerialNumber).stopLive(mCustomParam.targetId, mediaStreamParam);
            if (mStreamPlayer != null && mStreamPlayer.isMultiTrackCreated()) {
                mStreamPlayer.playFailed(errorMessage.index);
            }
        } else if (mPlayerType == CommonEntry.PlayerType.PLAYER_PLAYBACK) {
            A4xEventTracker.nativeTrackSdPlay(mSerialNumber, "sdcard_play_failed");
			PlayControl.getPlayControl(mSerialNumber).stopPlayback();
        }

        // The player returns to idle so later callbacks no longer act as live or playback.
        mPlayerType = CommonEntry.PlayerType.PLAYER_IDLE;

        mManualPlayClose = true;

        //非保活时结束后销毁播放器
        if (!mKeepalive) {
            // Keepalive players stay alive after a failure. All others are torn down here.
            stopInternal(20);
        }
    }

}
