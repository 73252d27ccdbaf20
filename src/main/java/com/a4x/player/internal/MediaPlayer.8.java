package com.a4x.player.internal;

import android.graphics.Bitmap;

import com.a4x.player.A4xAVOptions;
import com.a4x.player.A4xCommonEntity;
import com.a4x.player.A4xDecodeVideoListener;
import com.a4x.player.A4xEncodeAVListener;
import com.a4x.player.A4xRtcConnection;
import com.a4x.player.A4xSignalConnection;
import com.a4x.player.A4xSurfaceRender;
import com.a4x.player.A4xVideoViewRender;
import com.a4x.player.IA4xMediaPlayer;
import com.a4x.player.IA4xOnPlayerStateListener;
import com.a4x.player.internal.signaling.LiveSignalSession;
import java.lang.ref.WeakReference;
import java.util.List;
import org.webrtc.EglRenderer;
import org.webrtc.PeerConnection;

public class MediaPlayer implements IA4xMediaPlayer {
    private String mSenderClientId;
    private WeakReference<A4xSurfaceRender> mSurfaceRender;
    private WeakReference<A4xVideoViewRender> mViewRender;

    private DecodeVideoCallback mDecodeVideoCallback;
    private EncodeAVCallback mEncodeVideoCallback;
    // 设备数据推送监听
    WeakReference<A4xCommonEntity.IDeviceDataPushListener> mDevDataPushListener;
    private WeakReference<A4xCommonEntity.ILocalAudioListener> mExternalLocalAudioListener;
    private long mRecordStartTime;
    private int mPlayState;
    // 这是对外提供的播放器状态的接口
    private List<IA4xOnPlayerStateListener> mOnPlayerStateListener;

    CommonEntry.PlayerType mPlayerType;
    private final Object mPlayerStateLock;

    // 设备对应的信令连接，会话连接
    private LiveSignalSession mSignalSession;
    private final Object mSignalSessionLock;

    private volatile boolean mIsReleased;
    // RTCconnection连接释放后的标志位
    private boolean mManualPlayClose;
    private boolean mManualRtcClose;
    P2PConnection mP2pConnection;

    // 外部的视频和音频参数
    private A4xAVOptions mAVOptions;
    private final Object mSDVideoLock;
    // 流播放器
    private MultiStreamPlayer mStreamPlayer;
    // 设备的sn号
    String mSerialNumber;
    // 网络类型
    private A4xCommonEntity.NetworkMode mNetworkMode;
    // ap模式下的请求参数
    private A4xCommonEntity.APModeParameter mAPPlayParam;
    // 延时关闭时间长度
    private int mDelayCloseTime;

    // 设备的能力集合
    private A4xCommonEntity.DeviceModel mDeviceModel;

    // 是否保活
    private Boolean mKeepalive;
    // 设备自定义参数
    private A4xCommonEntity.CustomParam mCustomParam;
    // 是否自动重连
    private boolean mIsAutoRetry;

    private A4xCommonEntity.ILocalAudioListener mLocalAudioListener;
    private A4xSignal.SignalStateListener mSignalStateListener;

    @Override
    public boolean hasClosed() {
        // Both flags must be set for the player to count as closed. release() sets both, and
        // initAPMode, dayHasRecord and getRecordFileList clear both.
        return mManualPlayClose && mManualRtcClose;
    }

    public void setAVOptions(A4xAVOptions options) {
        mAVOptions = options;
    }

    /**
     * 设置保活功能
     */
    @Override
    public void setKeepalive() {
        Logger.d("MediaPlayer", "setKeepalive");
        mKeepalive = true;
    }

    /**
     * 初始化AP模式
     */
    @Override
    public void initAPMode(String apAddr, String userId) {
        Logger.i("MediaPlayer", "initAPMode, apAddr=" + apAddr);
        // AP mode always turns keepalive on, so destroyRtcConnection never schedules a delayed
        // close for an AP player.
        setKeepalive();
        mNetworkMode = A4xCommonEntity.NetworkMode.NET_MODE_AP;
        mAPPlayParam = new A4xCommonEntity.APModeParameter();
        mAPPlayParam.apAddr = apAddr;
        mAPPlayParam.userId = userId;
        mSenderClientId = userId;
        mManualPlayClose = false;
        mManualRtcClose = false;

        // The signal connection is shared per serial number. The listener and AP address are
        // applied before initSignalConnection is called.
        SignalConnection signalConnection = SignalConnection.getSignalConnection(mSerialNumber);
        signalConnection.addListener(mSignalStateListener);
        signalConnection.setAPMode(apAddr);
        signalConnection.initSignalConnection();
    }

    @Override
    public void setAPToken(String token) {
        Logger.i("MediaPlayer", "setAPToken, token=***, mAPPlayParam=" + mAPPlayParam);
        if (mAPPlayParam != null) {
            mAPPlayParam.token = token;
        }
    }

    // 关闭rtcconnection连接
    @Override
    public void destroyRtcConnection() {
        Logger.i("MediaPlayer", "destroyRtcConnection enter");
        // 非ap模式
        if (isAPMode()) return;
        // 保活模式
        if (mKeepalive) return;
        scheduleForClosePlayer(mDelayCloseTime);
    }

    public CommonEntry.PlayerType playerType() {
        return mPlayerType;
    }

    @Override
    public A4xSignalConnection getSignalConnection() {
        return SignalConnection.getSignalConnection(mSerialNumber);
    }

    @Override
    public void release() {
        Logger.w("MediaPlayer", "release enter, nowtime=" + System.currentTimeMillis());
        // This is set first, and it is volatile, so other threads see the release before any
        // teardown step runs.
        mIsReleased = true;

        A4xStationState.nativeUninit(mSerialNumber);

        PeerConnection.PeerConnectionState st = mP2pConnection.getState();
        if (st == PeerConnection.PeerConnectionState.CONNECTING) {
            EventTrackProxy.nativeTrackSafeRtcConnectProcess(mSerialNumber,
                "safertc_interrupt", 0);
        }

        EventTrackProxy.nativeTrackSafeRtcConnectProcess(mSerialNumber,
            "close_safertc", 0);

        // The connection is flagged as manually closed before stop() and its release.
        // getRecordFileList clears this flag again.
        mP2pConnection.mManualClose = true;

        stop();
        mPlayerType = CommonEntry.PlayerType.PLAYER_IDLE;
        mManualPlayClose = true;
        mManualRtcClose = true;
        mIsAutoRetry = false;

        if (mP2pConnection != null) {
            mP2pConnection.release();
        }

        // The session is taken and nulled under the lock, but released outside it. Only one caller
        // gets a non-null session, and the release does not run while holding mSignalSessionLock.
        LiveSignalSession sigSession;
        synchronized (mSignalSessionLock) {
            sigSession = mSignalSession;
            mSignalSession = null;
        }

        if (sigSession != null) {
            sigSession.release();
        }

        SignalConnection.getSignalConnection(mSerialNumber).destroy();

        if (mStreamPlayer != null) {
            mStreamPlayer.release();
        }

        // Renders are held weakly and may already be collected, so each one is checked before it
        // is released.
        if (mViewRender != null && mViewRender.get() != null) {
            mViewRender.get().release();
        }

        if (mSurfaceRender != null && mSurfaceRender.get() != null) {
            mSurfaceRender.get().release();
        }

        WebRTCTicketInfo.getTicket(mSerialNumber).cleanCacheData(mSerialNumber);

        shutdownWorkerThread();

        mAVOptions = null;

        A4xEventTracker.nativeRemoveTracker(mSerialNumber);
        AudioRouteCoordinator.instance().removePlayer(mSerialNumber);

        // The listener list is cleared under the same lock that guards player-state listeners.
        synchronized (mPlayerStateLock) {
            mOnPlayerStateListener.clear();
        }

        Logger.w("MediaPlayer", "release leave, nowtime=" + System.currentTimeMillis());
    }

    @Override
    public int getPlayerState(String targetId) {
        // Returns 6 for a null or foreign target id. Only the current target's id reaches
        // checkState.
        if (targetId == null || !targetId.equals(mCustomParam.targetId)) {
            return 6;
        }
        return checkState(null);
    }

    @Override
    public A4xRtcConnection getRtcConnection() {
        return mP2pConnection;
    }

    public void flushDecoder() {
        Logger.d("MediaPlayer", "flushDecoder");
        if (mP2pConnection != null) {
            mP2pConnection.flushDecoder();
        }
    }

    @Override
    public void setDecodeVideoListener(A4xDecodeVideoListener listener) {
        Logger.d("MediaPlayer", "setDecodeVideoListener, listener:" + listener);
        // If there is no remote video track yet, the listener is neither attached nor stored.
        // Passing null detaches the previous callback and forgets it.
        if (mP2pConnection.getRemoteVideoTrack() == null) return;
        if (listener != null) {
            mP2pConnection.getRemoteVideoTrack().addSink(listener);
        } else {
            mP2pConnection.getRemoteVideoTrack().removeSink(mDecodeVideoCallback);
        }
        mDecodeVideoCallback = listener;
    }

    @Override
    public void setEncodeVideoListener(A4xEncodeAVListener listener) {
        Logger.d("MediaPlayer", "setEncodeVideoListener listener:" + listener);
        // Only one encode listener is kept at a time. A second non-null listener is rejected and
        // the first stays, so callers must pass null before replacing it.
        if (listener != null) {
            if (mEncodeVideoCallback != null) {
                Logger.e("MediaPlayer", "there exist an av callback");
                return;
            }
        } else {
            if (mP2pConnection.getRemoteVideoTrack() != null) {
                mP2pConnection.getRemoteVideoTrack().removeEncodeSink(mEncodeVideoCallback);
            }
        }
        mEncodeVideoCallback = listener;
    }

    @Override
    public void setDevDataPushListener(A4xCommonEntity.IDeviceDataPushListener listener) {
        mDevDataPushListener = new WeakReference<>(listener);
    }

    @Override
    public void setLocalAudioListener(A4xCommonEntity.ILocalAudioListener listener) {
        // The caller's listener is held weakly. The connection is given the internal
        // mLocalAudioListener, not the one passed in.
        mExternalLocalAudioListener = new WeakReference<>(listener);
        if (mP2pConnection != null) {
            mP2pConnection.setLocalAudioListener(mLocalAudioListener);
        }
    }

    @Override
    public void setLogLevel(int level, String filePath) {
        Logger.d("MediaPlayer", "setLogLevel,level=" + level + ", filePath=" + filePath);
        if (CommonEntry.debugWebrtc()) {
            String logDir = mSerialNumber + "_webrtc.log";
            // Local debug logs get timestamped names so each run writes a new file. Otherwise the
            // name is fixed per device, e.g. serial "X" gives "X_webrtc.log".
            String fileName = CommonEntry.localDebugLog() ?
                System.currentTimeMillis() + "_webrtc.log" : logDir;
            PeerConnectionFactoryProxy.instance().openRTCLog(fileName);
        }
        if (CommonEntry.debugSignal()) {
            String logDir = Logger.getLogFileDir() + "a4x_signal.log";
            String fileName = CommonEntry.localDebugLog() ?
                Logger.getLogFileDir() + mSerialNumber+ "_" + System.currentTimeMillis() + "_wss.log" : logDir;
            SignalConnection.getSignalConnection(mSerialNumber).setLogLevel(1,
                fileName);
        }
    }

    // MARK: - 录像查询相关实现

    // 查询有录像的日期
    @Override
    public void dayHasRecord(final long begintm, final long endtm, final A4xCommonEntity.IHaveRecordDayCallback callback) {
        Logger.d("MediaPlayer", "dayHasRecord, begintm=" + begintm + ", playerState=" + mPlayState);
        // Record queries are serialized on mSDVideoLock. A pending delayed close is cancelled so
        // the connection is not torn down during the query.
        synchronized (mSDVideoLock) {
            mManualPlayClose = false;
            mManualRtcClose = false;
            mRecordStartTime = 0;
            mPlayerType = CommonEntry.PlayerType.PLAYER_IDLE;
            TimerManager.instance().cancel(getDelayCloseP2pName());

            mP2pConnection.updateSessionId(mSenderClientId);
            A4xEventTracker.nativeUpdateCommonParam(mSerialNumber,
                new A4xEventTracker.TrackPointCommonParam.Builder()
                    .rtcSessionId(mP2pConnection.getSessionId()).playType("sdplay")
                    .connectionId(EventTrackProxy.instance().getConnectionId(mSerialNumber))
                    .build());

            // The connection is restarted only from states other than CONNECTED, CONNECTING and
            // DISCONNECTED. The record query is issued in every case.
            if (mP2pConnection.getState() != PeerConnection.PeerConnectionState.CONNECTED) {
                if (mP2pConnection.getState() != PeerConnection.PeerConnectionState.CONNECTING) {
                    if (mP2pConnection.getState() != PeerConnection.PeerConnectionState.DISCONNECTED) {
                        Logger.i("MediaPlayer", "dayHasRecord, restart peerconnection, state=" + mP2pConnection.getState());
                        startP2pConnect();
                    }
                }
            }
            PlayControl.getPlayControl(mSerialNumber).getHasRecordDays(begintm, endtm, callback);
        }
    }

    // 得到录像文件列表
    @Override
    public void getRecordFileList(long beginTm, long endTm, A4xCommonEntity.IVideoRecordCallback callback) {
        Logger.d("MediaPlayer", "getRecorFileList, starttm=" + beginTm + ", playerState=" + mPlayState);
        synchronized (mSDVideoLock) {
            mRecordStartTime = 0;
            mManualPlayClose = false;
            mManualRtcClose = false;
            // Unlike dayHasRecord, this also clears the manual-close flags on the P2P and signal
            // connections.
            mP2pConnection.mManualClose = false;
            SignalConnection.getSignalConnection(mSerialNumber).mManualClose = false;
            mPlayerType = CommonEntry.PlayerType.PLAYER_IDLE;
            TimerManager.instance().cancel(getDelayCloseP2pName());

            mP2pConnection.updateSessionId(mSenderClientId);
            A4xEventTracker.nativeUpdateCommonParam(mSerialNumber,
                new A4xEventTracker.TrackPointCommonParam.Builder()
                    .rtcSessionId(mP2pConnection.getSessionId()).playType("sdplay")
                    .connectionId(EventTrackProxy.instance().getConnectionId(mSerialNumber))
                    .build());

            if (mP2pConnection.getState() != PeerConnection.PeerConnectionState.CONNECTED) {
                if (mP2pConnection.getState() != PeerConnection.PeerConnectionState.CONNECTING) {
                    if (mP2pConnection.getState() != PeerConnection.PeerConnectionState.DISCONNECTED) {
                        Logger.i("MediaPlayer", "getSdVideoList, restart peerconnection, state=" + mP2pConnection.getState());
                        startP2pConnect();
                    }
                }
            }
            PlayControl.getPlayControl(mSerialNumber).getRecordFileList(beginTm, endTm, callback);
        }
    }

    @Override
    public void setDeviceModel(A4xCommonEntity.DeviceModel deviceModel) {
        // The model is created on first use. Only supportResolution and sn are copied from the
        // argument.
        if (mDeviceModel == null) {
            mDeviceModel = new A4xCommonEntity.DeviceModel();
        }
        mDeviceModel.supportResolution = deviceModel.supportResolution;
        mDeviceModel.sn = deviceModel.sn;
    }

    /**
     * The timer name is keyed by target id, e.g. targetId "cam1" gives "delayCloseP2p-cam1". The
     * record queries cancel by this name.
     */
    public String getDelayCloseP2pName() {
        return "delayCloseP2p-" + mCustomParam.targetId;
    }

    @Override
    public void enableTracking(boolean bEnableTracking, final A4xCommonEntity.ILiveCallback callback) {
        Logger.d("MediaPlayer", "enableTracking enable:"+bEnableTracking);
        PlayControl.getPlayControl(mSerialNumber).enableTracking(mCustomParam.targetId, bEnableTracking, callback);
    }

    @Override
    public int screenshot(double scale, final A4xCommonEntity.ScreenSpotCallBack complete, String streamName, String trackName) {
        Logger.d("MediaPlayer", "screenshot enter scale:"+scale+", stream:"+streamName+", track:"+trackName+", targetId:"+(mCustomParam !=null ?mCustomParam.targetId:"null"));
        // Returns -1 on immediate failure and 0 once a frame listener is registered. The bitmap
        // arrives later through the callback.
        if (complete == null) {
            Logger.e("MediaPlayer", "screenshot, complete is null");
            return -1;
        }

        // Only state 2 may proceed. Any other state reports an error through the callback and also
        // returns -1.
        if (checkState(null) != 2) {
            Logger.e("MediaPlayer", "screenshot, live is not playing");
            complete.onError(-1, "screenshot failed,live is not playing");
            return -1;
        }

        // The multi-track player takes precedence, then the surface render, then the view render.
        if (mStreamPlayer.isMultiTrackCreated()) {
            return mStreamPlayer.screenshot(complete, streamName, trackName);
        } else if (mSurfaceRender != null && mSurfaceRender.get() != null) {
            EglRenderer.FrameListener frameListener = new EglRenderer.FrameListener() {
                @Override
                public void onFrame(Bitmap bitmap) {
                    // A null bitmap reports an error. A non-null bitmap is handed over on a new
                    // thread, which also removes the listener off the frame callback thread.
                    if (bitmap == null) {
                        complete.onError(-1, "");
                    } else {
                        final EglRenderer.FrameListener self = this;
                        Thread th = new Thread() {
                            @Override
                            public void run() {
                                if (mSurfaceRender != null &&
                                    mSurfaceRender.get() != null) {
                                    mSurfaceRender.get().removeFrameListener(self);
                                }
                                complete.onSuccess(0, bitmap);
                            }
                        };
                        th.start();
                    }
                }
            };
            mSurfaceRender.get().addFrameListener(frameListener, (float) scale);
            return 0;
        }
        else if (mViewRender != null && mViewRender.get() != null) {
            EglRenderer.FrameListener frameListener = new EglRenderer.FrameListener() {
                @Override
                public void onFrame(Bitmap bitmap) {
                    // On this path, success is reported on the frame callback thread, even for a
                    // null bitmap. The listener is removed afterwards on a separate thread.
                    if (complete != null) {
                        complete.onSuccess(0, bitmap);
                    }
                    final EglRenderer.FrameListener self = this;
                    Thread th = new Thread() {
                        @Override
                        public void run() {
                            Logger.d("MediaPlayer", "removeFrameListener");
                            if (mViewRender != null && mViewRender.get() != null) {
                                mViewRender.get().removeFrameListener(self);
                            }
                        }
                    };
                    th.start();
                }
            };
            mViewRender.get().addFrameListener(frameListener, (float) scale);
            return 0;
        }else {
            Logger.e("MediaPlayer", "screenshot, viewRender is null");
            return -1;
        }
    }
}
