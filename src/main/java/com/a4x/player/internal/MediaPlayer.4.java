package com.a4x.player.internal;

import android.os.Handler;
import com.a4x.player.A4xCommonEntity;
import com.a4x.player.A4xServiceContext;
import com.a4x.player.IA4xMediaPlayer;
import com.a4x.player.IA4xOnPlayerStateListener;
import com.a4x.player.internal.signaling.LiveSignalSession;
import com.a4x.player.internal.signaling.LiveSignalSessionFactory;
import com.a4x.player.internal.signaling.WebSocketLiveSignalSession;
import com.a4x.player.internal.signaling.XLinkSignalConnection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.PeerConnection;
import org.webrtc.RendererCommon;

public class MediaPlayer implements IA4xMediaPlayer {
    private LiveSignalSession mSignalSession;
    private final Object mPlayerStateLock;
    private A4xCommonEntity.NetworkMode mNetworkMode;
    private String mMode;
    private int mPlayState;
    CommonEntry.PlayerType mPlayerType;
    String mVideoResolution;
    private final Object mSignalSessionLock;
    private boolean mManualPlayClose;
    private boolean mManualRtcClose;
    private A4xSignal.SignalConnState mSignalState;
    private Boolean mKeepalive;
    private Boolean mIsClicked;
    private Boolean mRenderFrameSuccess;
    private A4xCommonEntity.APModeParameter mAPPlayParam;
    private A4xCommonEntity.CustomParam mCustomParam;
    private final Object mPeerConnectionLock;
    private boolean mIsAutoRetry;
    boolean mHaveSendStartPlay;
    private final List<String> mLocalIceCandidateCache;
    private volatile boolean mRecvSdpAnswerForSend;
    private final Object mLocalIceCacheLock;
    private A4xSignal.SignalStateListener mSignalStateListener;
    public WebRTCTicketInfo.IWebRtcTicketObserver mWebRtcTicketObserver;
    private final XLinkSignalConnection.MsgSentResponseObserver mJoinLiveResponseObserver;
    private final LiveSignalSession.RouteChangeListener mSignalRouteChangeListener;
    private final WebSocketLiveSignalSession.Hooks mWebSocketSignalHooks;
    private RendererCommon.RendererEvents mFirstFrameRenderObserver;
    String mSerialNumber;
    P2PConnection mP2pConnection;
    private String mPeerConnectedTimerName;
    private String mPlayTimeoutTimerName;
    private String mSignalReconnectTimerName;
    private String mSenderClientId;
    private MultiStreamPlayer mStreamPlayer;
    private List<IA4xOnPlayerStateListener> mOnPlayerStateListener;

    // Returns true when the user has closed playback (or the RTC link while kept alive).
    private boolean interruptPlay() {
        Logger.i("MediaPlayer", "interruptPlay, mManualPlayClose:" + this.mManualPlayClose + ", mManualRtcClose:" + this.mManualRtcClose + ", sn:" + this.mSerialNumber);
        // With keepalive on, only a manual RTC close stops work, so a manual play close alone does
        // not interrupt.
        if (this.mKeepalive) {
            return this.mManualRtcClose;
        }
        return this.mManualRtcClose || this.mManualPlayClose;
    }

    private boolean isAPMode() {
        return this.mNetworkMode == A4xCommonEntity.NetworkMode.NET_MODE_AP;
    }

    private boolean isXLinkSignalSession() {
        LiveSignalSession liveSignalSession = this.mSignalSession;
        return liveSignalSession != null && liveSignalSession.transport() == LiveSignalSession.Transport.XLINK;
    }

    private void joinLive() {
        // AP mode never sends JOIN_LIVE.
        if (isAPMode()) {
            return;
        }
        if (interruptPlay()) {
            Logger.w("MediaPlayer", "joinLive but player have stop or closed playerState:" + this.mPlayState);
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("method", "JOIN_LIVE");
            WebRTCTicketInfo ticket = WebRTCTicketInfo.getTicket(this.mSerialNumber);
            String group = ticket.mData.groupId;
            // An empty or null group falls back to the serial number, so the request is always
            // keyed to a group.
            if (group != null && !group.isEmpty()) {
                params.put("group", ticket.mData.groupId);
            } else {
                params.put("group", this.mSerialNumber);
            }
            String role = ticket.mData.role;
            // Without a role from the ticket, the request joins as "viewer".
            if (role != null && !role.isEmpty()) {
                params.put("role", ticket.mData.role);
            } else {
                params.put("role", "viewer");
            }
            params.put("name", ticket.mData.id);
            String traceId = ticket.mData.traceId;
            if (traceId != null) {
                params.put("traceId", traceId);
            } else {
                params.put("traceId", "trace-" + System.currentTimeMillis());
            }
            String traceParent = EventTrackProxy.instance().newTraceParentId();
            params.put("traceparent", traceParent);
            params.put("recipientClientId", this.mSerialNumber);
            // Sent as 1 or 0, not as a boolean.
            params.put("supportRtcConnectAcceleration", RtcSessionDescription.isRtcConnectAccelerationActive(this.mSerialNumber) ? 1 : 0);
            String message = params.toString();
            Logger.i("MediaPlayer", "joinLive, payload=" + message);
            byte[] data = message.getBytes();
            // A non-zero result only logs; there is no retry, and "joinLive done" is still logged.
            if (sendSignalJoinLive(data, this.mJoinLiveResponseObserver) != 0) {
                Logger.e("MediaPlayer", "send join live failed");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.i("MediaPlayer", "joinLive done");
    }

    public enum StartInternalSource {
        DEFAULT,
        SIGNAL_READY,
        JOIN_LIVE_RESPONSE
    }

    private void handleWebRtcConfigReady(String source, StartInternalSource startSource) {
        WebRTCTicketInfo ticket = WebRTCTicketInfo.getTicket(this.mSerialNumber);
        A4xEventTracker.nativeUpdateSafeRtcProcessParam(this.mSerialNumber, new A4xEventTracker.TrackSafeRtcProcessParam.Builder().iceServer(ticket.mData.getIceServerString()).build());
        EventTrackProxy.nativeTrackSafeRtcConnectProcess(this.mSerialNumber, "recv_webrtc_config", 0);
        if (shouldCreateOfferImmediately(startSource)) {
            Logger.i("MediaPlayer", source + ", startInternal allowed");
            // An offer is started only when playback was not closed and the peer connection is
            // neither CONNECTED nor DISCONNECTED. CONNECTING also blocks it unless
            // shouldCreateOfferForExistingPeerConnection allows it for this source. Every other
            // state proceeds.
            if (!interruptPlay() && this.mP2pConnection.getState() != PeerConnection.PeerConnectionState.DISCONNECTED && this.mP2pConnection.getState() != PeerConnection.PeerConnectionState.CONNECTED && (this.mP2pConnection.getState() != PeerConnection.PeerConnectionState.CONNECTING || shouldCreateOfferForExistingPeerConnection(startSource))) {
                startInternal(startSource);
            }
        }
    }

    // Builds and sends the SDP offer once createOffer has completed.
    private void onCreateOfferResult(int createResult, String sdp) {
        Logger.i("MediaPlayer", "dealPeerIn, createOffer, send sdp offer---webrtc, error=" + createResult);
        if (createResult == 0) {
            String offerSdp = "";
            String resolution = "";
            // Only live playback carries a resolution. With the first-frame optimisation on, it
            // requests AUTO instead of the chosen resolution.
            if (this.mPlayerType == CommonEntry.PlayerType.PLAYER_LIVE) {
                if (A4xServiceContext.instance().getLiveABTest().isFirstFrameOptEnabled()) {
                    resolution = A4xCommonEntity.VideoResolution.VIDEO_SIZE_AUTO.getValue();
                } else {
                    resolution = this.mVideoResolution;
                }
            }
            if (isAPMode()) {
                A4xCommonEntity.APModeParameter aPModeParameter = this.mAPPlayParam;
                // A missing AP token leaves offerSdp empty.
                if (aPModeParameter == null || aPModeParameter.token == null) {
                    Logger.e("MediaPlayer", "mAPPlayParam is invalid");
                } else {
                    offerSdp = this.mP2pConnection.makeSendSdpOffer(sdp, this.mSerialNumber, this.mSenderClientId, this.mMode, resolution, this.mAPPlayParam.token, false, null);
                }
            } else {
                A4xCommonEntity.MediaStreamParam mediaStreamParam;
                // Stream parameters are attached only for live playback with multi-track created.
                // Otherwise null is passed, while the multi-track flag is still passed as it
                // stands.
                if (this.mPlayerType != CommonEntry.PlayerType.PLAYER_LIVE || !this.mStreamPlayer.isMultiTrackCreated()) {
                    mediaStreamParam = null;
                } else {
                    mediaStreamParam = this.mStreamPlayer.getPlayStream();
                }
                // Outside AP mode the token argument is always an empty string.
                offerSdp = this.mP2pConnection.makeSendSdpOffer(sdp, this.mSerialNumber, this.mSenderClientId, this.mMode, resolution, "", this.mStreamPlayer.isMultiTrackCreated(), mediaStreamParam);
            }
            Logger.i("MediaPlayer", "createOffer SUCC and send offer");
            byte[] data = offerSdp.getBytes();
            if (sendSignalWhenReady(data, 20) != 0) {
                Logger.e("MediaPlayer", "send offer failed");
            }
            A4xEventTracker.nativeUpdateSafeRtcProcessParam(this.mSerialNumber, new A4xEventTracker.TrackSafeRtcProcessParam.Builder().sdpMode(this.mStreamPlayer.isMultiTrackCreated() ? 1 : 0).sdpVersion(RtcSessionDescription.getSignalMessageVersion(offerSdp)).build());
            EventTrackProxy.nativeTrackSafeRtcConnectProcess(this.mSerialNumber, "send_offer", 0);
            this.mP2pConnection.getState();
            return;
        }
        Logger.e("MediaPlayer", "dealPeerIn, createOffer failed");
    }

    private void onMultiTrackFirstFrameRendered(final String stream, final String trackId) {
        Logger.i("MediaPlayer", "IFirstFrameRenderObserver ,render first frame---webrtc, stream:" + stream + ", trackId:" + trackId);
        if (this.mManualPlayClose) {
            Logger.w("MediaPlayer", "IFirstFrameRenderObserver is playing or have stop");
            return;
        }
        // A checkState result of 2 is treated as already playing or stopped, so the success
        // callbacks below do not run twice.
        if (checkState(new A4xCommonEntity.MediaStreamParam(stream, trackId)) == 2) {
            Logger.w("MediaPlayer", "IFirstFrameRenderObserver is playing or have stop");
            return;
        }
        if (this.mStreamPlayer.isMultiTrackCreated()) {
            this.mStreamPlayer.playSuccess(stream, trackId);
        }
        this.mFirstFrameRenderObserver.onFirstFrameRendered();
    }

    private void onPlayState(String state, String message, String playSource, int position, A4xCommonEntity.ErrorMessage error) {
        // Listeners run while mPlayerStateLock is held, so a slow listener delays every other
        // holder of that lock. Null entries are skipped.
        synchronized (this.mPlayerStateLock) {
            for (IA4xOnPlayerStateListener listener : this.mOnPlayerStateListener) {
                if (listener != null) {
                    listener.onState(state, message, playSource, position, error);
                }
            }
        }
    }

    private void prepareSignalSession(boolean restartP2POnReady) {
        Logger.d("MediaPlayer", "prepareSignalSession enter");
        waitPeerConnectedTimeout();
        // Only the initial prepare wakes the device; a re-prepare passes false and skips it.
        if (restartP2POnReady) {
            asyncWakeupDevice();
        }
        LiveSignalSession signalSession = null;
        // The session is created at most once and then reused. The reference is copied under the
        // lock so prepare is called outside it.
        synchronized (this.mSignalSessionLock) {
            if (this.mSignalSession == null) {
                this.mSignalSession = LiveSignalSessionFactory.create(new LiveSignalSessionFactory.Request(this.mSerialNumber, this.mCustomParam, this.mSignalStateListener, this.mWebRtcTicketObserver, this.mWebSocketSignalHooks, isAPMode(), this.mStreamPlayer.isMultiTrackCreated(), this.mSignalRouteChangeListener));
            }
            signalSession = this.mSignalSession;
        }
        signalSession.prepare(new LiveSignalSession.PrepareCallback() {
            @Override
            public void onReady() {
                // JOIN_LIVE goes out only on a connected signal. startInternal runs on every ready
                // callback regardless.
                if (MediaPlayer.this.mSignalState == A4xSignal.SignalConnState.SIGNAL_CONNECTED) {
                    MediaPlayer.this.joinLive();
                }
                MediaPlayer.this.startInternal(StartInternalSource.SIGNAL_READY);
            }

            @Override
            public void onError(int error) {
                // Failure is only logged; nothing here retries or updates the play state.
                Logger.e("MediaPlayer", "prepareSignalSession failed, errorCode:" + error);
            }
        });
    }

    private void reconnectP2p() {
        Logger.w("MediaPlayer", "reconnectP2p enter");
        if (interruptPlay()) {
            return;
        }
        // After a frame has rendered, the clicked flag is cleared so the reconnect counts as
        // automatic. isAutoRetry is reported as 1.
        if (this.mRenderFrameSuccess) {
            this.mIsClicked = false;
        }
        this.mIsAutoRetry = true;
        A4xEventTracker.nativeUpdateSafeRtcProcessParam(this.mSerialNumber, new A4xEventTracker.TrackSafeRtcProcessParam.Builder().isAutoRetry(1).build());
        Handler handler = getWorkerHandler();
        // The teardown and restart run on the worker handler, not on the caller's thread.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Logger.w("MediaPlayer", "reconnectP2p thread starting");
                if (MediaPlayer.this.mP2pConnection != null) {
                    // The old connection is stopped before the session id is renewed, so the new
                    // id belongs only to the new connection.
                    MediaPlayer.this.stopP2pConnectionSafely();
                }
                MediaPlayer.this.mP2pConnection.updateSessionId(MediaPlayer.this.mSenderClientId);
                A4xEventTracker.nativeUpdateCommonParam(MediaPlayer.this.mSerialNumber, new A4xEventTracker.TrackPointCommonParam.Builder().rtcSessionId(MediaPlayer.this.mP2pConnection.getSessionId()).build());
                EventTrackProxy.nativeTrackSafeRtcConnectProcess(MediaPlayer.this.mSerialNumber, "start_safertc_success", 0);
                if (MediaPlayer.this.mPlayerType == CommonEntry.PlayerType.PLAYER_LIVE) {
                    MediaPlayer.this.updateState(1, A4xCommonEntity.ErrorMessage.ERR_IN_PROGRESS);
                    if (MediaPlayer.this.mStreamPlayer.isMultiTrackCreated()) {
                        MediaPlayer.this.mStreamPlayer.start(MediaPlayer.this.mStreamPlayer.mStreamParam);
                    }
                }
                if (MediaPlayer.this.mPlayerType == CommonEntry.PlayerType.PLAYER_LIVE || MediaPlayer.this.mPlayerType == CommonEntry.PlayerType.PLAYER_PLAYBACK) {
                    // Only live and playback players get the play timeout.
                    MediaPlayer.this.beginPlayTimeout();
                }
                // Reset before startP2pConnect so start-play can be sent again on the new
                // connection. The peer-connected timer from the previous attempt is cancelled
                // first.
                MediaPlayer.this.mHaveSendStartPlay = false;
                TimerManager.instance().cancel(MediaPlayer.this.mPeerConnectedTimerName);
                MediaPlayer.this.startP2pConnect();
                if (PlayControl.getPlayControl(MediaPlayer.this.mSerialNumber).mEnableTracking) {
                    MediaPlayer.this.enableTracking(true, null);
                }
            }
        };
        handler.post(runnable);
    }

    private void reprepareSignalSession(String reason) {
        Logger.w("MediaPlayer", "reprepareSignalSession enter, reason:" + reason + ", state:" + this.mPlayState);
        if (interruptPlay()) {
            Logger.w("MediaPlayer", "reprepareSignalSession ignored because player has been closed");
            return;
        }
        // All three timers are cancelled before the connection is stopped, so none of them fires
        // against the torn-down connection during re-prepare.
        TimerManager.instance().cancel(this.mPeerConnectedTimerName);
        TimerManager.instance().cancel(this.mPlayTimeoutTimerName);
        TimerManager.instance().cancel(this.mSignalReconnectTimerName);
        synchronized (this.mPeerConnectionLock) {
            stopP2pConnectionSafely();
        }
        prepareSignalSession(false);
    }

    private void resetLocalIceCandidateCache() {
        synchronized (this.mLocalIceCacheLock) {
            // The answer flag and the cache are reset together under mLocalIceCacheLock, so code
            // holding that lock never sees one reset without the other.
            this.mRecvSdpAnswerForSend = false;
            this.mLocalIceCandidateCache.clear();
        }
    }
}
