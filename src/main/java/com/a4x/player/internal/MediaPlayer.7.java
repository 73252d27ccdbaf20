package com.a4x.player.internal;

import android.os.Handler;
import com.a4x.player.A4xCommonEntity;
import com.a4x.player.A4xMediaPlayerController;
import com.a4x.player.A4xRtcConnection;
import com.a4x.player.A4xSurfaceRender;
import com.a4x.player.A4xVideoViewRender;
import com.a4x.player.IA4xMediaPlayer;
import com.a4x.player.IA4xOnPlayerStateListener;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import org.webrtc.PeerConnection;

public class MediaPlayer implements IA4xMediaPlayer {

    private static final String TAG = "MediaPlayer";

    String mSerialNumber;

    private A4xCommonEntity.CustomParam mCustomParam;
    private Boolean mKeepalive;
    // current stream play status
    private int mPlayState;
    private String mSenderClientId;
    private boolean mIsAutoRetry;
    private String mWaitFirstFrameTimerName;
    private String mFirstFrameObserverStopTimerName;
    private String mGetStatsTimerName;
    private String mPeerConnectedTimerName;
    private A4xCommonEntity.NetworkMode mNetworkMode;
    // The delay time for stop play, unit:second
    private int mDelayCloseTime;
    private boolean mAudioEnable;
    private boolean mSpeakEnable;
    private double mVolume;
    // p2p connection
    P2PConnection mP2pConnection;
    private MultiStreamPlayer mStreamPlayer;
    private WeakReference<A4xSurfaceRender> mSurfaceRender;
    private WeakReference<A4xVideoViewRender> mViewRender;
    // save video stats
    Map<String, String> mMainLastStats;
    private Map<String, String> mSubLastStats;

    private double mCurRecvStreamBitrate;
    private String mP2pProtocol;

    private final Object mPeerConnectionLock;
    private DecodeVideoCallback mDecodeVideoCallback;
    private MediaFileRecord mFileRecorder;
    /**
     * Whether the resolution is switched automatically
     */
    private boolean mAutoResolutionSwitch;

    private final Handler mAudioRouteHandler;
    private boolean mManualRtcClose;
    private boolean mManualPlayClose;

    private void stop() {
        Logger.w(TAG, "stop enter, nowtime=" + System.currentTimeMillis() + ", state=" + mPlayState + ", sn=" + mSerialNumber);
        synchronized (mPeerConnectionLock) {
            // The closing state is set first, while holding the lock, so the state is already
            // CLOSING before any teardown below runs.
            updateState(6, A4xCommonEntity.ErrorMessage.ERR_OK);

            mManualPlayClose = true;
            mManualRtcClose = true;
            TimerManager.instance().cancel(mGetStatsTimerName);
            TimerManager.instance().cancel(mWaitFirstFrameTimerName);
            TimerManager.instance().cancel(mFirstFrameObserverStopTimerName);
            TimerManager.instance().cancel(mPeerConnectedTimerName);
            TimerManager.instance().cancel(getDelayCloseP2pName());
            mP2pProtocol = "unknown";
            mCurRecvStreamBitrate = 0;
            PlayControl.getPlayControl(mSerialNumber).closeP2P(mSerialNumber);

            // Each render is held weakly and may already be collected, so its sink is removed only
            // if it still exists.
            if (mP2pConnection != null && mViewRender != null && mViewRender.get() != null) {
                Logger.d(TAG, "removeVideoSink mViewRender");
                mP2pConnection.removeVideoSink(mViewRender.get());
            }
            if (mP2pConnection != null && mSurfaceRender != null && mSurfaceRender.get() != null) {
                Logger.d(TAG, "removeVideoSink mSurfaceRender");
                mP2pConnection.removeVideoSink(mSurfaceRender.get());
            }
            PlayControl.getPlayControl(mSerialNumber).stop();
            // Sinks are detached before the connection is stopped.
            if (mDecodeVideoCallback != null && mP2pConnection != null) {
                mP2pConnection.removeVideoSink(mDecodeVideoCallback);
            }

            if (mP2pConnection != null) {
                stopP2pConnectionSafely();
            }

            endPlayTimeout();
            AudioRouteCoordinator.instance().setPlayerDesired(mSerialNumber, false, false);
        }
        Logger.i(TAG, "stop over, nowtime=" + System.currentTimeMillis());
    }

    /**
     * stop the current play connection, If works normally, then will close later.
     *
     * @param delayTime the delay time for close play, unit:second. range [0-20].
     */
    private void stopInternal(int delayTime) {
        Logger.i(TAG, "stopInternal, delay=" + delayTime + ", state=" + mPlayState);
        // Any delay outside 0 to 20 seconds falls back to the 20-second maximum instead of the
        // nearest bound, so both -1 and 25 give 20.
        if (delayTime < 0 || delayTime > 20) {
            mDelayCloseTime = 20;
        } else {
            mDelayCloseTime = delayTime;
        }

        TimerManager.instance().cancel(mGetStatsTimerName);
        TimerManager.instance().cancel(mWaitFirstFrameTimerName);
        TimerManager.instance().cancel(mFirstFrameObserverStopTimerName);
        // With keepalive the peer-connected timer is left running, so the connection keeps being
        // watched after playback stops.
        if (!mKeepalive) {
            TimerManager.instance().cancel(mPeerConnectedTimerName);
        }

        audioEnable(false);
        if (mP2pConnection != null) {
            mP2pConnection.enableLocalSpeech(false);
        }
        // Set null to stop update yuv data
        setEncodeVideoListener(null);
        setDecodeVideoListener(null);

        if (checkState(null) == 2
                || mP2pConnection.getState() == PeerConnection.PeerConnectionState.CONNECTED
                || mP2pConnection.getState() == PeerConnection.PeerConnectionState.DISCONNECTED) {
            Logger.w(TAG, "stopInternal, is playing normally, will schedule to close" + ", mKeepalive:" + mKeepalive);
            updateState(3, A4xCommonEntity.ErrorMessage.ERR_OK);
            // A keepalive connection is kept open and not scheduled for closing, except for a
            // station player, which is always closed after the delay.
            if (!mKeepalive || A4xMediaPlayerController.instance().isStationPlayer(mSerialNumber)) {
                scheduleForClosePlayer(mDelayCloseTime);
            }
        } else {
            Logger.w(TAG, "stopInternal, connection is not available, state=" + mPlayState + ", p2pState=" + mP2pConnection.getState());
            if (!mKeepalive) {
                // Missing candidate or network stats are reported as empty strings.
                A4xEventTracker.nativeUpdateSafeRtcProcessParam(mSerialNumber, new A4xEventTracker.TrackSafeRtcProcessParam.Builder()
                        .isAutoRetry(mIsAutoRetry ? 1 : 0)
                        .localCandidateType(mMainLastStats.get("localType") != null ? mMainLastStats.get("localType") : "")
                        .remoteCandidateType(mMainLastStats.get("remoteType") != null ? mMainLastStats.get("remoteType") : "")
                        .localNetworkType(mMainLastStats.get("localNetworkType") != null ? mMainLastStats.get("localNetworkType") : "")
                        .build());
                if (mP2pConnection.getState() == PeerConnection.PeerConnectionState.CONNECTING) {
                    EventTrackProxy.nativeTrackSafeRtcConnectProcess(mSerialNumber, "safertc_interrupt", 0);
                }
                stop();
            }
        }
        // Reset so the next connection measures its own connect time.
        RestApiClient.instance().connectElapse = 0;
    }


    /**
     * Stops the connection even if disabling local speech throws, so teardown is never skipped by
     * a speech failure.
     */
    private void stopP2pConnectionSafely() {
        if (mP2pConnection == null) {
            return;
        }

        try {
            mP2pConnection.enableLocalSpeech(false);
        } catch (Throwable e) {
            Logger.e(TAG, "stopP2pConnectionSafely disable local speech failed e=" + e);
        }

        mP2pConnection.stop();
    }


    private void stopStreamRender(A4xCommonEntity.MediaStreamParam param) {
        Logger.d(TAG, "stopStreamRender targetId:" + mCustomParam.targetId);
        PlayControl.getPlayControl(mSerialNumber).stopLive(mCustomParam.targetId, param);
    }

    private void trackSafeRtcFailedEvent() {
        A4xEventTracker.TrackSafeRtcProcessParam trackSafeRtcProcessParam = new A4xEventTracker.TrackSafeRtcProcessParam.Builder()
                .localCandidateType(getMainLastStatOrEmpty("localType"))
                .remoteCandidateType(getMainLastStatOrEmpty("remoteType"))
                .localNetworkType(getMainLastStatOrEmpty("localNetworkType"))
                .build();
        A4xEventTracker.nativeUpdateSafeRtcProcessParam(mSerialNumber, trackSafeRtcProcessParam);
        EventTrackProxy.nativeTrackSafeRtcConnectProcess(mSerialNumber, "safertc_failed", 0);
    }

    /**
     * Update audio and video statistics
     */
    private void updateAVQuality(A4xCommonEntity.MediaStreamParam param) {
        // Main-view stats are reported when there is a single track or when the param carries a
        // main track. Stats are cleared after each report so the next report starts fresh.
        if (!mStreamPlayer.isMultiTrackCreated() || (param != null && param.getTrack("mainView") != null)) {
            computeAudioVideoStats(mMainLastStats);
            EventTrackProxy.instance().updateAVQualityParam(mSerialNumber, "mainView", mMainLastStats);
            mMainLastStats.clear();
        }
        if (param != null && param.getTrack("subView") != null) {
            computeAudioVideoStats(mSubLastStats);
            EventTrackProxy.instance().updateAVQualityParam(mSerialNumber, "subView", mSubLastStats);
            mSubLastStats.clear();
        }
    }

    /**
     * Setting the same state twice is a no-op and does not notify the listener. State 4 also marks
     * the play as manually closed and reports the signal debug log.
     */
    private void updateState(int state, A4xCommonEntity.ErrorMessage errCode) {
        Logger.i(TAG, "updateState, state=" + IA4xOnPlayerStateListener.MediaPlayState.name(state) + ", sn=" + mSerialNumber);

        if (mPlayState == state) {
            return;
        }
        mPlayState = state;
        if (state == 4) {
            mManualPlayClose = true;
            reportSignalDebugLog();
        }

        // Listeners are not notified once the player is closing or closed.
        if (checkState(null) == 6
                || checkState(null) == 5) {
            Logger.w(TAG, "updateState, MediaPlayState is MEDIA_STATE_CLOSING or MEDIA_STATE_CLOSED");
            return;
        }

        Logger.d(TAG, "updateState, state:" + mPlayState);
        onPlayState(mCustomParam.targetId, null, null, mPlayState, errCode);
    }

    private void waitFirstFrameTimeout() {
        Logger.i(TAG, "waitFirstFrameTimeout enter");

        // Only one first-frame timer runs at a time; a second call while one is pending does
        // nothing.
        TimerManager.instance().checkIfExist(mWaitFirstFrameTimerName, new TimerManager.ExistCallback() {
            @Override
            public void onExist(boolean exist) {
                if (exist) {
                    Logger.i(TAG, "WaitFirstFrame Timer have exist");
                    return;
                }

                TimerManager.instance().schedule(mWaitFirstFrameTimerName, new Runnable() {
                    @Override
                    public void run() {
                        Logger.e(TAG, "waitFirstFrameTimeout, recv first frame timeout");
                        // The timer may be cancelled after it has already fired, so the cancel
                        // flag is checked again before acting.
                        if (TimerManager.instance().haveCanceled(mWaitFirstFrameTimerName)) {
                            Logger.e(TAG, "waitFirstFrameTimeout, mWaitFirstFrame timer is canceled");
                            return;
                        }

                        // A false result here means no play failure is reported.
                        if (!checkSwitchAutoResoltion()) {
                            return;
                        }

                        handlePlayFailed(A4xCommonEntity.ErrorMessage.ERR_PLAY_NOTRECV_FIRSTFRAME);
                    }
                }, 10, TimeUnit.SECONDS);
            }
        });
    }


    private void waitPeerConnectedTimeout() {
        Logger.i(TAG, "waitPeerConnectedTimeout enter, state:" + mP2pConnection.getState());
        // No timer is needed once the peer is already connected.
        if (mP2pConnection.getState() == PeerConnection.PeerConnectionState.CONNECTED) {
            Logger.i(TAG, "waitPeerConnectedTimeout p2p have connected");
            return;
        }

        TimerManager.instance().checkIfExist(mPeerConnectedTimerName, new TimerManager.ExistCallback() {
            @Override
            public void onExist(boolean exist) {
                if (exist) {
                    Logger.i(TAG, "PeerInWait timer have exist");
                    return;
                }

                TimerManager.instance().schedule(mPeerConnectedTimerName, new Runnable() {
                    @Override
                    public void run() {
                        Logger.e(TAG, "waitPeerConnectedTimeout peer connect timeout");
                        handlePeerConnectedTimeout();
                    }
                }, 20, TimeUnit.SECONDS);
            }
        });
    }

    @Override
    public void PTZControl(float pitch, float yaw, A4xCommonEntity.ILiveCallback retCallback) {
        Logger.i(TAG, "PTZControl, pitch:" + pitch + ", yaw:" + yaw);
        PlayControl.getPlayControl(mSerialNumber).PTZControl(mCustomParam.targetId, pitch, yaw, retCallback);
    }

    @Override
    public void addPreset(String presetId, String presetName, A4xCommonEntity.ILiveCallback retCallback) {
        PlayControl.getPlayControl(mSerialNumber).addPresetCoordinate(presetId, presetName, retCallback);
    }

    @Override
    public void audioEnable(boolean enable) {
        Logger.d(TAG, "audioEnable, enable:" + enable);
        // Ignored unless the peer connection is connected, so a call made before connecting does
        // not change mAudioEnable.
        if (mP2pConnection == null
                || mP2pConnection.getState() != PeerConnection.PeerConnectionState.CONNECTED) {
            return;
        }

        // If mAudioEnable and enable are the same, the value will be updated. There is no need to check.
        mAudioEnable = enable;
        try {
            // The multi-track recorder is used when it exists; otherwise the single-file recorder
            // is used.
            if (mStreamPlayer.isMultiTrackCreated() && mStreamPlayer.getMediaFileRecorder() != null) {
                mStreamPlayer.getMediaFileRecorder().enableAudio(enable);
            } else if (mFileRecorder != null) {
                mFileRecorder.enableAudio(enable);
            }
        } catch (IllegalStateException e) {
            Logger.e(TAG, "audioEnable recorder gate failed e=" + e);
        }

        AudioRouteCoordinator.instance().setPlayerDesired(mSerialNumber, enable, mSpeakEnable);
        // Remote audio is switched on the audio-route handler, so the connection may have been
        // cleared by the time this runs and is checked again.
        mAudioRouteHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mP2pConnection == null) {
                        return;
                    }
                    mP2pConnection.enableRemoteAudio(enable);
                    // Enabling remote audio reapplies the stored volume.
                    if (enable) {
                        setVolume(mVolume);
                    }
                } catch (Throwable e) {
                    Logger.e(TAG, "enableRemoteAudio failed e=" + e);
                }
            }
        });

        Logger.d(TAG, "enableAudio over");
    }

    @Override
    public void autoResolutionSwitchEnable(boolean enable) {
        Logger.i(TAG, "autoResolutionSwitchEnable enable:" + enable);
        mAutoResolutionSwitch = enable;
    }

    @Override
    public void changeVoice(A4xCommonEntity.VoiceEffects effect) {
        Logger.d(TAG, "changeVoice, effect:" + effect);
        if (mP2pConnection == null) {
            return;
        }

        mP2pConnection.setVoiceEffect(effect);
    }

    public void computeAudioVideoStats() {
        computeAudioVideoStats(mMainLastStats);
    }

    @Override
    public A4xRtcConnection createRtcConnection(A4xCommonEntity.CustomParam param, A4xRtcConnection.RtcConnectionStateObserver observer) {
        Logger.d(TAG, "createRtcConnection, sn:" + mSerialNumber
                + ", multiTrack:" + mStreamPlayer.isMultiTrackCreated()
                + ", this:" + this);

        mCustomParam.reset2(param);

        mP2pConnection.updateSessionId(mSenderClientId);
        final A4xCommonEntity.DeviceSupport deviceSupport = A4xMediaPlayerController.instance().getDeviceSupport(mSerialNumber);
        A4xCommonEntity.A4xDevPlayerType type = A4xCommonEntity.A4xDevPlayerType.fromInt(deviceSupport.deviceType);
        // Only station devices are tracked as "hub"; every other device type is tracked as
        // "camera".
        final String devType = (type == A4xCommonEntity.A4xDevPlayerType.DEV_PLAYER_TYPE_STATION) ? "hub" : "camera";
        A4xEventTracker.nativeUpdateCommonParam(mSerialNumber, new A4xEventTracker.TrackPointCommonParam.Builder()
                .rtcSessionId(mP2pConnection.getSessionId())
                .multiTrack(mStreamPlayer.isMultiTrackCreated() ? 1 : 0)
                .connectionId(EventTrackProxy.instance().getConnectionId(mSerialNumber))
                .bluetoothEarphones(A4xAudioSet.mBluetoothEarphones)
                .devModel(deviceSupport.originalModel)
                .devFirmwareVersion(deviceSupport.firmwareVersion)
                .devType(devType)
                .build());

        WebRTCTicketInfo.getTicket(mSerialNumber).mCustomParam = mCustomParam;
        if (mCustomParam.isAPMode) {
            mNetworkMode = A4xCommonEntity.NetworkMode.NET_MODE_AP;
        } else {
            mNetworkMode = A4xCommonEntity.NetworkMode.NET_MODE_WIFI;
        }

        // The manual-close flags are cleared on the player, the peer connection and the signal
        // connection, because a new connection must not be treated as already closed.
        mManualRtcClose = false;
        mManualPlayClose = false;
        if (mP2pConnection != null) {
            mP2pConnection.mManualClose = false;
        }
        SignalConnection.getSignalConnection(mSerialNumber).mManualClose = false;

        // Cancel any pending delayed close from an earlier stop, so it cannot tear down the
        // connection being started here.
        TimerManager.instance().cancel(getDelayCloseP2pName());
        mP2pConnection.addStateObserver(observer);
        // The stream player is held weakly by the connection.
        mP2pConnection.mStreamRender = new WeakReference<>(mStreamPlayer);

        EventTrackProxy.nativeTrackSafeRtcConnectProcess(mSerialNumber, "start_safertc_success", 0);
        startP2pConnect();

        // The same connection instance is returned on every call; only its observer list and
        // session id change.
        return mP2pConnection;
    }
}
