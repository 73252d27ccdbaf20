package com.a4x.player.internal;

import android.os.Handler;
import android.os.HandlerThread;
import com.a4x.player.A4xCommonEntity;
import com.a4x.player.A4xMediaPlayerController;
import com.a4x.player.A4xPeerFetch;
import com.a4x.player.A4xServiceContext;
import com.a4x.player.A4xSurfaceRender;
import com.a4x.player.A4xVideoViewRender;
import com.a4x.player.IA4xMediaPlayer;
import com.a4x.player.internal.signaling.LiveSignalSession;
import com.a4x.player.internal.signaling.XLinkSignalConnection;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import org.webrtc.PeerConnection;
import org.webrtc.VideoTrack;

/**
 * Player bound to one device serial, driving one peer connection with optional view and surface
 * renders held weakly.
 */
public class MediaPlayer implements IA4xMediaPlayer {
    private String mClickId;
    private LiveSignalSession mSignalSession;
    private WeakReference<A4xSurfaceRender> mSurfaceRender;
    private WeakReference<A4xVideoViewRender> mViewRender;
    private Handler mWorkerHandler;
    private HandlerThread mWorkerThread;
    private int mPlayState;
    private final Object mWorkerThreadLock;
    private long mRecordStartTime;
    private int mDelayCloseTime;
    CommonEntry.PlayerType mPlayerType;
    String mVideoResolution;
    private A4xSignal.SignalConnState mSignalState;
    private Boolean mKeepalive;
    private A4xCommonEntity.CustomParam mCustomParam;
    boolean mHaveSendStartPlay;
    String mSerialNumber;
    P2PConnection mP2pConnection;
    CommonEntry.DeviceOnlineState mDevOnline;
    private EncodeAVCallback.FirstEncodeFrameReceiveObserver mFirstFrameRecvObserver;
    private String mFirstFrameObserverStopTimerName;
    private MultiStreamPlayer mStreamPlayer;

    public enum StartInternalSource {
        DEFAULT,
        SIGNAL_READY,
        JOIN_LIVE_RESPONSE
    }

    /**
     * The file name carries a seconds timestamp, so two calls in the same second write the same
     * file. FileWriter truncates it.
     */
    private void saveAudioDetectToFile(double amplitude, double threshold, double result) {
        long timestamp = System.currentTimeMillis() / 1000L;
        String path = Utility.getAppPrivateDir() + "/audio_detect_result_" + timestamp + ".txt";
        Writer writer = null;
        try {
            File file = new File(path);
            if (!file.exists()) {
                file.createNewFile();
            }
            writer = new FileWriter(file);
            // 结果与幅值之差在阈值内则诊断通过
            int diagnose = Math.abs(result - amplitude) <= threshold ? 1 : 0;
            // For example, amplitude 0.50, threshold 0.10 and result 0.55 give diagnose=1; a
            // result of 0.65 gives 0.
            String data = String.format("amplitude=%f\nthreshold=%f\nresult=%f\ndiagnose=%d",
                    amplitude, threshold, result, diagnose);
            writer.write(data);
            Logger.d("MediaPlayer", "======saveAudioDetectToFile, data=" + data);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            Logger.e("MediaPlayer", "file io failed, path=" + path);
            e.printStackTrace();
        } finally {
            // The writer is null if opening failed. Otherwise it is flushed and closed even after
            // a write error.
            if (writer != null) {
                try {
                    writer.flush();
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void scheduleFirstFrameObserverStop() {
        // Snapshot of the connection at scheduling time; the task compares it to the current one.
        final P2PConnection p2pConnection = mP2pConnection;
        if (p2pConnection == null) return ;
        TimerManager.instance().schedule(mFirstFrameObserverStopTimerName, new Runnable() {
            @Override
            public void run() {
                // Does nothing if the timer was canceled or the connection was replaced during the
                // 100 ms delay.
                if (TimerManager.instance().haveCanceled(mFirstFrameObserverStopTimerName) || p2pConnection != mP2pConnection)
                    return ;

                VideoTrack videoTrack = p2pConnection.getRemoteVideoTrack();
                mFirstFrameRecvObserver.stop(videoTrack);
            }
        }, 100, TimeUnit.MILLISECONDS);
    }

    private void scheduleForClosePlayer(final int delayCloseTime) {
        Logger.i("MediaPlayer", "scheduleForClosePlayer, delay=" + delayCloseTime);
        if (A4xPeerFetch.isUsedRtcInPeerFetch(mSerialNumber)) {
            Logger.w("MediaPlayer", "scheduleForClosePlayer isUsedRtcInPeerFetch is true");
            return;
        }

        // Target, timer name and click id are copied in when scheduling, so a later change to
        // mCustomParam.targetId does not change which connection gets closed.
        CommonEntry.RunnableWithUserData getP2PUserData = new CommonEntry.RunnableWithUserData() {
            public String targetId;
            public String delayCloseName;
            public String clickId;
            @Override
            public void run() {
                Logger.w("MediaPlayer", "scheduleForClosePlayer, time to close, state=" + mPlayState
                        + ", targetId=" + targetId + ", delayCloseName:" + delayCloseName
                        + ", current targetId:" + mCustomParam.targetId);

                // 到时间了，如果被取消了，则不继续下一步
                if (TimerManager.instance().haveCanceled(delayCloseName)) {
                    Logger.e("MediaPlayer", "scheduleForClosePlayer, mDelayCloseP2p timer have canceled");
                    return ;
                }
                if (A4xPeerFetch.isUsedRtcInPeerFetch(targetId)) {
                    Logger.w("MediaPlayer", "scheduleForClosePlayer isUsedRtcInPeerFetch is true");
                    return;
                }
                // Skips the close only when the same target is current and checkState is 2.
                if (targetId.equals(mCustomParam.targetId)
                        && checkState(null) == 2) {
                    Logger.w("MediaPlayer", "scheduleForClosePlayer live is playing, ignore");
                    return;
                }
                PlayControl.getPlayControl(mSerialNumber).closeP2P(targetId);
                HashMap<String, Object> attrs = new HashMap<>();
                attrs.put("click_id", clickId);
                attrs.put("live_sn", targetId);
                EventTrackProxy.nativeTrackLiveStream(mSerialNumber, "close_p2p", 0, attrs);
                // mKeepalive is a Boolean that is unboxed here, so it must be non-null when the
                // timer fires.
                if (!mKeepalive) {
                    MediaPlayer.this.stop();
                }
            }
            @Override
            public void setUserData(String data) {
                targetId = data;
            }

            @Override
            public void setUserData2(String data) {
                delayCloseName = data;
            }

            @Override
            public void setUserData3(String data) {
                clickId = data;
            }

        };
        getP2PUserData.setUserData(mCustomParam.targetId);
        getP2PUserData.setUserData2(getDelayCloseP2pName());
        getP2PUserData.setUserData3(mClickId);
        // At most one pending close per timer name; a second request while one is pending is
        // dropped.
        TimerManager.instance().checkIfExist(getDelayCloseP2pName(), new TimerManager.ExistCallback() {
            @Override
            public void onExist(boolean exist) {
                // 如果已经预约了关闭，则不再进行预约
                if (exist) {
                    Logger.i("MediaPlayer", "camera have schedule to close, sn:" + mCustomParam.targetId);
                    return;
                }
                // The delay is mDelayCloseTime, in seconds.
                TimerManager.instance().schedule(getDelayCloseP2pName(), getP2PUserData, mDelayCloseTime, TimeUnit.SECONDS);
            }
        });
    }

    private void sendIceCandidateToDevice(String iceCandidate) {
        // Timeout -1 is passed straight through. A non-zero result is only logged and never
        // retried.
        if (sendSignalWhenReady(iceCandidate.getBytes(), -1) != 0) {
            Logger.e("MediaPlayer", "send iceCandidate failed");
        }
    }

    /**
     * An existing signal session always takes priority. Without one, only AP mode sends directly;
     * otherwise, or with a null payload, -1 is returned.
     */
    private int sendSignalJoinLive(final byte[] iceCandidate, XLinkSignalConnection.MsgSentResponseObserver observer) {
        if (mSignalSession != null) return mSignalSession.sendJoinLive(iceCandidate, observer);
        if (!isAPMode()) return -1;
        if (iceCandidate == null) return -1;
        return SignalConnection.getSignalConnection(mSerialNumber).send(iceCandidate, iceCandidate.length, false);
    }

    /**
     * Same routing as sendSignalJoinLive, with a wait of up to timeout for the connection.
     */
    private int sendSignalWhenReady(final byte[] iceCandidate, int timeout) {
        if (mSignalSession != null) return mSignalSession.sendWhenReady(iceCandidate, timeout);
        if (!isAPMode()) return -1;
        if (iceCandidate == null) return -1;
        return SignalConnection.getSignalConnection(mSerialNumber).sendWhenConnected(iceCandidate, iceCandidate.length, false, timeout);
    }

    /**
     * mP2pConnection must be non-null on entry, because the log reads its state. The guards run in
     * order: interrupt, already sent, multi-track, then failed or closed state.
     */
    final void sendStartPlay() {
        Logger.i("MediaPlayer", "sendStartPlay, PeerConnectionState:" + mP2pConnection.getState()
                + ", mPlayerType:" + mPlayerType);

        if (interruptPlay()) {
            Logger.w("MediaPlayer", "sendStartPlay interruptPlay is true");
            return;
        }
        if (mHaveSendStartPlay) {
            Logger.w("MediaPlayer", "sendStartPlay mHaveSendStartPlay is true");
            return;
        }

        // 支持多推流，如果当前需要播多路，则直接起流
        if (mStreamPlayer.isMultiTrackCreated() && mPlayerType == CommonEntry.PlayerType.PLAYER_LIVE) {
            startStreamPlay();
            return;
        }
        if (checkState(null) == 4
                || checkState(null) == 6
                || checkState(null) == 3) {
            Logger.w("MediaPlayer", "sendStartPlay player have failed or closed, state:" + checkState(null));
            return ;
        }

        switch (mPlayerType) {
            case PLAYER_LIVE:
                // Sinks are attached only while CONNECTED. With both renders set, the first-frame
                // observer is started twice.
                if (mP2pConnection != null && mViewRender != null && mP2pConnection.getState() == PeerConnection.PeerConnectionState.CONNECTED) {
                    mP2pConnection.addVideoSink(mViewRender.get());
                    mFirstFrameRecvObserver.start(mP2pConnection.getRemoteVideoTrack(), false);
                }
                if (mP2pConnection != null && mSurfaceRender != null && mP2pConnection.getState() == PeerConnection.PeerConnectionState.CONNECTED) {
                    mP2pConnection.addVideoSink(mSurfaceRender.get());
                    mFirstFrameRecvObserver.start(mP2pConnection.getRemoteVideoTrack(), false);
                }
                String resolution;

                // 判断AB优化方案
                A4xServiceContext.instance().getLiveABTest();
                // With the first-frame option on, AUTO resolution is requested instead of
                // mVideoResolution.
                if (A4xServiceContext.LiveABTest.isFirstFrameOptEnabled()) {
                    resolution = A4xCommonEntity.VideoResolution.VIDEO_SIZE_AUTO.getValue();
                } else {
                    resolution = mVideoResolution;
                }

                PlayControl.getPlayControl(mSerialNumber).startLive(resolution, mCustomParam.targetId, null);
                A4xEventTracker.nativeProcessDCMessage(mSerialNumber,
                        0, "{\"action\":\"startLive\"}");

                // The first-frame timeout is armed only for non-station players that pass
                // checkSwitchAutoResoltion.
                if (!A4xMediaPlayerController.instance().isStationPlayer(mSerialNumber)
                        && checkSwitchAutoResoltion() && mPlayerType == CommonEntry.PlayerType.PLAYER_LIVE) {
                    waitFirstFrameTimeout();
                }
                break;
            case PLAYER_PLAYBACK:
                // A start time of 0 or less sends nothing to the device.
                if (mRecordStartTime > 0) {
                    if (mP2pConnection != null && mViewRender != null && mP2pConnection.getState() == PeerConnection.PeerConnectionState.CONNECTED) {
                        mP2pConnection.addVideoSink(mViewRender.get());
                        mFirstFrameRecvObserver.start(mP2pConnection.getRemoteVideoTrack(), false);
                    }
                    if (mP2pConnection != null && mSurfaceRender != null && mP2pConnection.getState() == PeerConnection.PeerConnectionState.CONNECTED) {
                        mP2pConnection.addVideoSink(mSurfaceRender.get());
                        mFirstFrameRecvObserver.start(mP2pConnection.getRemoteVideoTrack(), false);
                    }
                    PlayControl.getPlayControl(mSerialNumber).startPlayback(mRecordStartTime);
                }
                break;
            default:
                Logger.e("MediaPlayer", "sendStartPlay current is not playing type");
                return;
        }
    }

    /**
     * All five must hold: a join-live response, a connection still CONNECTING, no local
     * description yet, and an XLink session.
     */
    private boolean shouldCreateOfferForExistingPeerConnection(StartInternalSource source) {
        return source == StartInternalSource.JOIN_LIVE_RESPONSE
                && mP2pConnection != null
                && mP2pConnection.getState() == PeerConnection.PeerConnectionState.CONNECTING
                && !mP2pConnection.mHaveLocalDescription
                && isXLinkSignalSession();
    }

    /**
     * On XLink the offer waits for the join-live response; other sessions create it at once only
     * while connect acceleration is active.
     */
    private boolean shouldCreateOfferImmediately(StartInternalSource source) {
        if (isXLinkSignalSession()) {
            return source == StartInternalSource.JOIN_LIVE_RESPONSE;
        }
        return RtcSessionDescription.isRtcConnectAccelerationActive(mSerialNumber);
    }

    /**
     * Runs under mWorkerThreadLock so the handler and thread are cleared together. Pending
     * callbacks are dropped before the looper quits, so none run after shutdown.
     */
    private void shutdownWorkerThread() {
        synchronized (mWorkerThreadLock) {
            Handler handler = mWorkerHandler;
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            HandlerThread workerThread = mWorkerThread;
            // quitSafely returns false when the thread has no looper; quit is then tried as well.
            if (workerThread != null && !workerThread.quitSafely()) {
                workerThread.quit();
            }
            mWorkerHandler = null;
            mWorkerThread = null;
        }
    }

    private void startInternal() {
        startInternal(StartInternalSource.DEFAULT);
    }

    private void startP2pConnect() {
        Logger.i("MediaPlayer", "startP2pConnect, mDevOnline:"
                + mDevOnline + ", p2pState:" + mP2pConnection.getState());
        // A signal state other than connected marks the device offline; this code never sets it
        // back to online.
        if (mSignalState != A4xSignal.SignalConnState.SIGNAL_CONNECTED) {
            // 连接状态已经断开，说明设备已经下线
            mDevOnline = CommonEntry.DeviceOnlineState.DEVICE_OFFLINE;
        }
        // AP mode skips the signal session: the timeout is armed, the start runs, and the peer is
        // treated as present.
        if (isAPMode()) {
            Logger.i("MediaPlayer", "startP2pConnect, mNetworkMode=NET_MODE_AP");
            waitPeerConnectedTimeout();
            startInternal();
            dealPeerIn(mSerialNumber);
            return ;
        }

        // Only CONNECTED returns early; CONNECTING still goes on to prepare the session.
        if (mP2pConnection.getState() == PeerConnection.PeerConnectionState.CONNECTED) {
            Logger.w("MediaPlayer", "startP2pConnect, device is online and p2p connected/connecting");
            return ;
        }
        prepareSignalSession(true);
    }

    private void startStreamPlay() {
        // The render is refreshed only on a connected peer. Unlike single-track live, the selected
        // stream is passed to startLive.
        if (mP2pConnection.getState() == PeerConnection.PeerConnectionState.CONNECTED) {
            mStreamPlayer.refreshRender();
        }

        A4xCommonEntity.MediaStreamParam stream = mStreamPlayer.getPlayStream();
        // 判断AB优化方案
        String resolution;
        A4xServiceContext.instance().getLiveABTest();
        if (A4xServiceContext.LiveABTest.isFirstFrameOptEnabled()) {
            resolution = A4xCommonEntity.VideoResolution.VIDEO_SIZE_AUTO.getValue();
        } else {
            resolution = mVideoResolution;
        }
        PlayControl.getPlayControl(mSerialNumber).startLive(resolution, mCustomParam.targetId, stream);
        A4xEventTracker.nativeProcessDCMessage(mSerialNumber,
                0, "{\"action\":\"startLive\"}");
    }
}
