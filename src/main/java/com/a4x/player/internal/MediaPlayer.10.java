package com.a4x.player.internal;
import com.a4x.player.A4xCommonEntity;
import com.a4x.player.A4xDataChannel;
import com.a4x.player.A4xMediaPlayerController;
import com.a4x.player.A4xSurfaceRender;
import com.a4x.player.A4xVideoViewRender;
import com.a4x.player.IA4xLogReportListener;
import com.a4x.player.IA4xMediaPlayer;
import java.lang.ref.WeakReference;
import java.util.Map;
import org.webrtc.EncodedImage;
import org.webrtc.PeerConnection;

public class MediaPlayer implements IA4xMediaPlayer {
    String mSerialNumber;
    String mVideoResolution;
    private String mSenderClientId;
    private             int mPlayState;

    private A4xCommonEntity.CustomParam     mCustomParam;
    private WeakReference<A4xVideoViewRender>   mViewRender;
    private WeakReference<A4xSurfaceRender>     mSurfaceRender;

    P2PConnection mP2pConnection;
    private PeerConnectionObserver mPeerConnObserver;

    private A4xDataChannel.DataChannelObserver mDataChannelObserver;
    private DataChannelCommand.DataChannelSendObserver mDataChannelSendObserver;

    private MediaFileRecord mFileRecorder;
    private MultiStreamPlayer mStreamPlayer;

    private final Object mPeerConnectionLock;

    private Boolean mLiveInterrupt;
    private boolean mAudioEnable;
    private boolean mManualPlayClose;
    CommonEntry.PlayerType mPlayerType;

    @Override
    public int startRecord(String storageDir, String stationSerialNumber, String stationName, double recordDuration, boolean background, A4xCommonEntity.ILiveCallback recordCallback) {
        Logger.i("MediaPlayer", "startRecord, path=" + storageDir);

        boolean enableAudio = false;
        int ret;

        // Audio goes into the recording only when audio is enabled and the background flag is set;
        // otherwise the file is video-only.
        if (mAudioEnable && background) {
            enableAudio = true;
        }

        // With multi-track streaming active, recording and its callback are handed to the stream
        // player, and its return value is passed through unchanged.
        if (mStreamPlayer.isMultiTrackCreated()) {
            ret = mStreamPlayer.startRecord(storageDir, stationSerialNumber, stationName, recordDuration, true, recordCallback);
            if (mStreamPlayer.getMediaFileRecorder() != null) {
                mStreamPlayer.getMediaFileRecorder().enableAudio(enableAudio);
            }
        } else {
            // Single-stream recording needs state 2 and an existing connection; otherwise it
            // returns -1 without calling the callback.
            if (checkState(null) != 2 || mP2pConnection == null) {
                Logger.w("MediaPlayer", "startRecord, player state have not ready, state=" + mPlayState);

                return -1;
            }

            // The recorder is created once and reused by later recordings; only its track and
            // connection references are refreshed.
            if (mFileRecorder == null) {
                mFileRecorder = new MediaFileRecord();
            }
            // Held weakly so the recorder does not keep the remote track or the connection alive
            // after they are closed.
            mFileRecorder.mWeakVideoTrack = new WeakReference<>(mP2pConnection.getRemoteVideoTrack());
            mFileRecorder.mWeakP2pConnection = new WeakReference<>(mP2pConnection);

            ret = mFileRecorder.start(storageDir, recordDuration, true);
            // Audio is set even when start failed, so the recorder always carries the latest audio
            // choice.
            mFileRecorder.enableAudio(enableAudio);

            // The callback gets exactly one of onError with the failing code or onSuccess with 0;
            // with a null callback only the return value reports the result.
            if (recordCallback != null) {
                if (ret != 0) {
                    Logger.e("MediaPlayer", "startRecord failed");
                    recordCallback.onError(ret, "");
                    return ret;
                } else {
                    Logger.e("MediaPlayer", "startRecord success");
                    recordCallback.onSuccess(0, "");
                }
            }
        }
        return ret;
    }

    @Override
    public void stopLive(int delayCloseInMs, A4xCommonEntity.MediaStreamParam mediaStreamParam) {
        Logger.i("MediaPlayer", "stopLive enter, serialnumber=" + mSerialNumber + ", isMultiTrackCreated:" + mStreamPlayer.isMultiTrackCreated() + ", options:" + (mediaStreamParam != null ? String.valueOf(mediaStreamParam) : "null") + ", this:" + this);

        // Without options the stop applies to the current resolution, so callers can pass null for
        // a plain stop.
        if (null == mediaStreamParam) {
            mediaStreamParam = new A4xCommonEntity.MediaStreamParam(mVideoResolution);
        }

        A4xMediaPlayerController.instance().isStationPlayer(mSerialNumber);
        long id = System.currentTimeMillis();
        // Single pass; each return inside skips the full teardown and the final elapsed-time log.
        do {
            int currentState = checkState(mediaStreamParam);

            // A stop in states 3, 6, 5 or 0 does not tear down again; it only reports state 3 with
            // ERR_IN_PROGRESS.
            if (currentState == 3 || currentState == 6 || currentState == 5 || currentState == 0) {
                Logger.w("MediaPlayer", "stopLive, player has being closed, state=" + mPlayState);

                onPlayState(mSerialNumber, null, null, 3, A4xCommonEntity.ErrorMessage.ERR_IN_PROGRESS);
                return;
            }

            // First-frame events are turned off here; the first-frame observer in startInternal
            // turns them back on when the next stream delivers a frame.
            if (mViewRender != null && mViewRender.get() != null) {
                mViewRender.get().stopRender();
                mViewRender.get().enableFirstFrameRenderEvent(false);
            }

            if (mSurfaceRender != null && mSurfaceRender.get() != null) {
                mSurfaceRender.get().stopRender();
                mSurfaceRender.get().enableFirstFrameRenderEvent(false);
            }

            // Stopping during state 1 counts as an interrupted start and is tracked separately
            // from a normal stop.
            if (currentState == 1) {
                mLiveInterrupt = true;

                // 取流过程中，用户主动取消关闭
                EventTrackProxy.nativeTrackLiveStream(mSerialNumber, "live_interrupt", 0, null);

                reportSignalDebugLog();
            }

            updateAVQuality(mediaStreamParam);

            String mediaStreamParam_str = mediaStreamParam.toString();
            String mediaStreamParamString = mediaStreamParam_str;
            A4xEventTracker.TrackLiveStreamParam trackLiveStreamParam = new A4xEventTracker.TrackLiveStreamParam.Builder().mediaParam(
                    mediaStreamParamString).build();
            A4xEventTracker.nativeUpdateLiveStreamParam(mSerialNumber, trackLiveStreamParam);

            EventTrackProxy.nativeTrackLiveStream(mSerialNumber, "live_stop", 0, null);

            endPlayTimeout();

            if (!mStreamPlayer.isMultiTrackCreated()) {
                PlayControl.getPlayControl(mSerialNumber).stopLive(mCustomParam.targetId, null);
                flushDecoder();
            } else {
                int ret = mStreamPlayer.stop(mediaStreamParam);
                stopStreamRender(mediaStreamParam);
                flushDecoder();

                // A stream switch without audio stops only the chosen stream and keeps the
                // connection and audio running.
                if (!mediaStreamParam.withAudio) {
                    Logger.w("MediaPlayer", "switch stream but dont close audio");
                    return;
                }

                // A return of 0 from the stream player means another view is still playing, so the
                // shared connection must stay open.
                if (0 == ret) {
                    Logger.w("MediaPlayer", "stopLive there exist view playing");
                    return;
                }
            }

            // Reached only when nothing else uses the connection: tracking is turned off, the
            // connection closed after the delay, and the player set to idle.
            PlayControl.getPlayControl(mSerialNumber).mEnableTracking = false;
            stopInternal(delayCloseInMs);
            updateState(3, A4xCommonEntity.ErrorMessage.ERR_OK);
            mPlayerType = CommonEntry.PlayerType.PLAYER_IDLE;
            A4xEventTracker.TrackPointCommonParam trackPointCommonParam = new A4xEventTracker.TrackPointCommonParam.Builder().playType("idle").rtcUseCase(A4xCommonEntity.A4xRtcUseCase.RTC_USE_CASE_IDLE.ordinal()).build();
            A4xEventTracker.nativeUpdateCommonParam(mSerialNumber, trackPointCommonParam);
            mManualPlayClose = true;
        } while (false);

        Logger.w("MediaPlayer", "stopLive done, elapse:" + (System.currentTimeMillis() - id));
    }

    @Override
    public void setLogReportListener(IA4xLogReportListener reportListener) {

    }

    @Override
    public void stopPlayback(int delayCloseInMs) {
        Logger.i("MediaPlayer", "stopPlayback enter, delay=" + delayCloseInMs);

        mPlayerType = CommonEntry.PlayerType.PLAYER_IDLE;
        if (mPlayerType == CommonEntry.PlayerType.PLAYER_PLAYBACK &&
                (checkState(null) == 3
                || checkState(null) == 6
                || checkState(null) == 5
                || checkState(null) == 0)) {
            Logger.w("MediaPlayer", "stopPlayback, player has being closed");

            onPlayState(mSerialNumber, null, null, 3, A4xCommonEntity.ErrorMessage.ERR_IN_PROGRESS);
            return;
        }

        if (mViewRender != null && mViewRender.get() != null) {
            mViewRender.get().stopRender();
        }
        if (mSurfaceRender != null && mSurfaceRender.get() != null) {
            mSurfaceRender.get().stopRender();
        }

        PlayControl.getPlayControl(mSerialNumber).stopPlayback();

        if (checkState(null) == 1) {
            mLiveInterrupt = true;
            reportSignalDebugLog();
        } else {
            mLiveInterrupt = false;
        }

        mManualPlayClose = true;

        A4xEventTracker.nativeTrackSdPlay(mSerialNumber, "sdcard_play_stop");
        A4xEventTracker.TrackPointCommonParam trackPointCommonParam = new A4xEventTracker.TrackPointCommonParam.Builder().playType("idle").build();
        A4xEventTracker.nativeUpdateCommonParam(mSerialNumber, trackPointCommonParam);
        endPlayTimeout();
        flushDecoder();

        stopInternal(delayCloseInMs);
        updateState(3, A4xCommonEntity.ErrorMessage.ERR_OK);
        Logger.w("MediaPlayer", "stopPlayback, leave");
        mPlayerType = CommonEntry.PlayerType.PLAYER_IDLE;
    }

    @Override
    public void stopRecord(A4xCommonEntity.ILiveCallback callback) {
        Logger.d("MediaPlayer", "stopRecord enter complete:" + callback);

        // Multi-track recordings are stopped and reported by the stream player alone.
        if (mStreamPlayer.isMultiTrackCreated()) {
            mStreamPlayer.stopRecord(callback);
            return;
        }

        // A non-zero stop code ends here with onError and no file name.
        if (mFileRecorder != null) {
            int ret = mFileRecorder.stop();
            if (ret !=0) {
                if (callback != null) {
                    callback.onError(ret, "");
                }

                return;
            }
        }

        // If no recorder was ever created, the callback is not called at all.
        if (callback != null && mFileRecorder != null) {
            callback.onSuccess(0, mFileRecorder.mSaveFileName);
        }
    }

    @Override
    public void switchHandsetAndSpeaker(Boolean isHandset) {
        // A null preference leaves the current audio route unchanged.
        if (isHandset == null) {
            return;
        }

        AudioRouteCoordinator.instance().setPreferHandset(isHandset);
    }

    @Override
    public void deletePreset(String name, int isHome, A4xCommonEntity.ILiveCallback callback) {
    }

    @Override
    public void getPreset(String presetCount, A4xCommonEntity.ILiveCallback callback) {
    }

    @Override
    public void triggerAlarm(String behaviorType, A4xCommonEntity.ILiveCallback callback) {
        Logger.d("MediaPlayer", "======triggerAlarm");
        PlayControl.getPlayControl(mSerialNumber).triggerAlarm(behaviorType, callback);
    }

    @Override
    public void userCtrlZoom(double x, double y, A4xCommonEntity.ILiveCallback callback) {
        PlayControl.getPlayControl(mSerialNumber).userCtrlZoom(mCustomParam.targetId, x, y, callback);
    }

    public void reportSignalDebugLog() {

    }

    private void computeAudioVideoStats(Map<String, String> infoStats) {
        if (infoStats == null) {
            return;
        }

        String videoBytes = infoStats.get("videoBytes");

        if (videoBytes == null) {
            return;
        }

        // Bitrate in bits per second over whole seconds since the first rendered frame. Example:
        // 1,250,000 bytes after 10 s gives 8 * 1,250,000 / 10 = 1,000,000.
        long videoRecvBitrate;
        // seconds since the first frame was rendered, at least 1
        long interval = mFirstFrameRenderTime > 0 ? (System.currentTimeMillis() - mFirstFrameRenderTime) / 1000 : 1;

        // Less than one second truncates to 0, so it is raised to 1 to avoid dividing by zero.
        if (interval == 0) {
            interval = 1;
        }

        try {
            videoRecvBitrate = (8 * Long.parseLong(videoBytes) / interval);

            infoStats.put("videoRecvBitrate", String.valueOf(videoRecvBitrate));

            Logger.i("MediaPlayer", "computeAudioVideoStats videoRecvBitrate:" + videoRecvBitrate + ", interval:" + interval + ", videoRecvBytes:" + Long.parseLong(videoBytes));
        } catch (NumberFormatException e) {
            Logger.e("MediaPlayer", "computeAudioVideoStats invalid videoBytes:" + videoBytes + ", e=" + e);
        }
    }

    private EncodeAVCallback.FirstEncodeFrameReceiveObserver mFirstFrameRecvObserver;
    private long mFirstFrameRenderTime;

    private void startInternal(StartInternalSource source) {
        Logger.i("MediaPlayer", "startInternal, playstate=" + mPlayState + ", p2pState:" + (mP2pConnection != null ? mP2pConnection.getState() : null));

        if (mP2pConnection == null) {
            Logger.e("MediaPlayer", "mP2pConnection is null object");
            return;
        }

        // Checking and replacing the connection happen under one lock so concurrent starts cannot
        // build two peer connections.
        synchronized (mPeerConnectionLock) {
            // A connection that is still connecting, connected or only temporarily disconnected is
            // kept; depending on the source it may only need a new offer.
            if (mP2pConnection.getState() == PeerConnection.PeerConnectionState.CONNECTING
                    || mP2pConnection.getState() == PeerConnection.PeerConnectionState.CONNECTED
                    || mP2pConnection.getState() == PeerConnection.PeerConnectionState.DISCONNECTED) {
                if (shouldCreateOfferForExistingPeerConnection(source)) {
                    dealPeerIn(mSerialNumber);
                    return;
                }
                Logger.i("MediaPlayer", "startInternal peerconnection is CONNECTING or DISCONNECTED or CONNECTED, return");

                return;
            }

            if (interruptPlay()) {
                Logger.w("MediaPlayer", "startInternal manual closed");

                return;
            }

            WebRTCTicketInfo ticketInfo = WebRTCTicketInfo.getTicket(mSerialNumber);
            // Outside AP mode a new connection needs a valid cached ICE server list, so the start
            // is skipped until it is refreshed.
            if (!isAPMode() && !ticketInfo.isCurrentIceServerCacheValid()) {
                Logger.w("MediaPlayer", "startInternal skip createPeerConnection, invalid ice server cache");
                return;
            }

            Logger.w("MediaPlayer", "startInternal, make a new PeerConnection, state=" + mP2pConnection.getState());

            // Old local candidates and the previous connection are cleared first so nothing from
            // the earlier session reaches the new one.
            resetLocalIceCandidateCache();
            stopP2pConnectionSafely();

            // The session id is set before creation so the new connection and the tracked
            // rtcSessionId belong to the same session.
            mP2pConnection.updateSessionId(mSenderClientId);
            mP2pConnection.setObserver(mPeerConnObserver);

            PeerConnection pc = mP2pConnection.createPeerConnection(mSenderClientId, ticketInfo.mData.getIceServer());
            if (mP2pConnection.getConnection() != null && pc != null) {
                A4xEventTracker.TrackPointCommonParam trackPointCommonParam = new A4xEventTracker.TrackPointCommonParam.Builder().rtcSessionId(mP2pConnection.getSessionId()).build();
                A4xEventTracker.nativeUpdateCommonParam(mSerialNumber, trackPointCommonParam);
                EventTrackProxy.nativeTrackSafeRtcConnectProcess(mSerialNumber, "create_peer_connection", 0);

                A4xDataChannel channel = mP2pConnection.createDataChannel(mSerialNumber, mDataChannelObserver);
                // Without a data channel the command layer has nothing to send on, so play control
                // is not started.
                if (channel == null) {
                    Logger.e("MediaPlayer", "createDataChannel failed");
                    return;
                }

                mP2pConnection.mDataChannelConnection = channel;

                PlayControl control = PlayControl.getPlayControl(mSerialNumber);
                control.mCommand.setDataChannelConnection(mP2pConnection.getDataChannel());
                control.mCommand.setDataChannelSendObserver(mDataChannelSendObserver);
                control.start();

                // The first-frame observer is created once and reused on later starts.
                if (mFirstFrameRecvObserver.mObserver == null) {
                    mFirstFrameRecvObserver.mObserver = new EncodeAVCallback.FirstEncodeFrameReceiveObserver.FirstFrameObserver() {
                        @Override
                        public void onEncodeFrame(EncodedImage frame) {
                            if (mViewRender != null && mViewRender.get() != null) {
                                mViewRender.get().enableFirstFrameRenderEvent(Boolean.TRUE);
                            }

                            if (mSurfaceRender != null && mSurfaceRender.get() != null) {
                                mSurfaceRender.get().enableFirstFrameRenderEvent(Boolean.TRUE);
                            }

                            Logger.i("MediaPlayer", "recv first frame, width:" + frame.encodedWidth + ", height:" + frame.encodedHeight + ", frameType:" + frame.frameType);

                            scheduleFirstFrameObserverStop();
                        }
                    };
                }

                // Some sources send the offer right away; for others dealPeerIn is left to a later
                // call.
                if (shouldCreateOfferImmediately(source)) {
                    dealPeerIn(mSerialNumber);
                }
            } else {
                Logger.e("MediaPlayer", "createPeerConnection failed");
            }
        }
    }

    /**
     * Which event triggered startInternal; it decides whether an offer is sent for a new or an
     * existing connection.
     */
    public enum StartInternalSource {
        DEFAULT,
        SIGNAL_READY,
        JOIN_LIVE_RESPONSE
    }

    private void onError(int error) {

    }
}
