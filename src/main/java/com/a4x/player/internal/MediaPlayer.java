package com.a4x.player.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Base64;
import app.util.CommonUtils;
import com.a4x.player.A4xAVOptions;
import com.a4x.player.A4xCommonEntity;
import com.a4x.player.A4xDataChannel;
import com.a4x.player.A4xDecodeVideoListener;
import com.a4x.player.A4xEncodeAVListener;
import com.a4x.player.A4xMediaPlayerController;
import com.a4x.player.A4xOnErrorListener;
import com.a4x.player.A4xPeerFetch;
import com.a4x.player.A4xRtcConnection;
import com.a4x.player.A4xServiceContext;
import com.a4x.player.A4xSignalConnection;
import com.a4x.player.A4xSurfaceRender;
import com.a4x.player.A4xVideoViewRender;
import com.a4x.player.IA4xLogReportListener;
import com.a4x.player.IA4xMediaPlayer;
import com.a4x.player.IA4xOnPlayerStateListener;
import com.a4x.player.internal.signaling.LiveSignalSession;
import com.a4x.player.internal.signaling.LiveSignalSessionFactory;
import com.a4x.player.internal.signaling.WebSocketLiveSignalSession;
import com.a4x.player.internal.signaling.XLinkSignalConnection;
import com.a4x.player.safertc.HubCapability;
import com.a4x.player.safertc.NetDetectUtil;
import com.ai.addxbase.SmartDeviceCore;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.DataChannel;
import org.webrtc.EglRenderer;
import org.webrtc.EncodedImage;
import org.webrtc.IceCandidate;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.RTCStats;
import org.webrtc.RTCStatsCollectorCallback;
import org.webrtc.RTCStatsReport;
import org.webrtc.RendererCommon;
import org.webrtc.RtpReceiver;
import org.webrtc.VideoSink;
import org.webrtc.VideoTrack;

/**
 * Player for one device, named by its serial number. It drives signaling, the WebRTC peer
 * connection and the data channel, and reports state through the registered listeners.
 *
 * Player bound to one device serial, driving one peer connection with optional view and surface
 * renders held weakly.
 *
 * Keeps the previous stats snapshot and a byte and time baseline between stats polls so per-poll
 * deltas and bitrate can be derived.
 *
 * Player for one device serial number. Live view and playback share the P2P connection, the state
 * fields and the listener list; multi-track live is handed on to the stream player.
 */
public class MediaPlayer implements IA4xMediaPlayer {

    /**
     * Same 100 ms delay that scheduleFirstFrameObserverStop waits before detaching the first-frame
     * observer from the remote video track.
     */
    private static final int FIRST_FRAME_OBSERVER_STOP_DELAY_MS = 100;
    /**
     * Ten-second cooldown matching the check in the signal onClose handler: a websocket close
     * within 10,000 ms of the previous close-driven reconnect does not start another one.
     */
    private static final long RECONNECT_COOLDOWN_MS = 10000L;

    private static final String TAG = "MediaPlayer";

    /**
     * Play timeout in milliseconds (40 × 1000 = 40,000) used by beginPlayTimeout; unless a first
     * frame cancels it through endPlayTimeout, handlePlayFailed runs with ERR_TIMEOUT.
     */
    private static final int PLAYTIMEOUT = 40 * 1000;

    /**
     * Key whose presence in a join-live reply counts as success when no "code" field is present,
     * and which makes handleJoinLiveResponse cache the WebRTC config.
     */
    private static final String JSON_KEY_WEBRTC_CONFIG = "webrtcConfig";

    /**
     * Tells startInternal what triggered it. Only JOIN_LIVE_RESPONSE lets an XLink session create
     * the offer at once and lets a CONNECTING peer connection with no local description still get
     * an offer; DEFAULT and SIGNAL_READY depend on connect acceleration instead.
     */
    public enum StartInternalSource {
        DEFAULT,
        SIGNAL_READY,
        JOIN_LIVE_RESPONSE
    }

    /**
     * Single-track renders are held weakly, so each use checks both the reference and get() for
     * null; the CONNECTED callback and sendStartPlay attach them as video sinks.
     */
    private WeakReference<A4xSurfaceRender> mSurfaceRender;
    private WeakReference<A4xVideoViewRender> mViewRender;

    //自动分辨力逻辑
    private boolean mAutoResolutionSwitch = false;
    /**
     * Literal "auto" that the resolution checks in this class compare against inline.
     */
    private final String autoResolutionTag = "auto";
    /**
     * Created in the constructor; when isMultiTrackCreated() is true, play state, rendering,
     * recording and screenshots go to it instead of the single-track fields.
     */
    private MultiStreamPlayer mStreamPlayer;
    /**
     * Serializes stop, startInternal and the teardown in reprepareSignalSession, so a peer
     * connection is not built while another thread is stopping the current one.
     */
    private final Object mPeerConnectionLock = new Object();

    /**
     * 是否重连
     */
    private boolean mIsAutoRetry = false;

    /**
     * 网络连接状态
     */
    private boolean mIsNetworkConnected = true;

    /**
     * 信令的重连时间
     */
    private long mWsLastReconnectTime = 0;          ///< 最近一次因websocket断开而重连的时间

    /**
     * Created lazily in prepareSignalSession under mSignalSessionLock and swapped out in release;
     * while null, sendSignalJoinLive and sendSignalWhenReady fall back to the per-serial
     * SignalConnection only in AP mode.
     */
    private LiveSignalSession mSignalSession;

    /**
     * 信令状态
     */
    private A4xSignal.SignalConnState mSignalState = A4xSignal.SignalConnState.SIGNAL_IDLE;                     ///< 信令服务器连接状态

    /**
     * 是否发送Start_Play消息
     */
    boolean mHaveSendStartPlay = false;             ///< 是否发送了startPlay

    /**
     * Both flags start true so interruptPlay blocks reconnects, offers and stats until a start
     * call clears them; stop and release set both again, and updateState(4) sets only the play
     * flag.
     */
    private boolean mManualRtcClose = true;                            ///< 是否手动主动关闭了P2P连接
    /**
     * Play flag alone: failures and the end of stopLive set it without touching the RTC flag,
     * which under keepalive lets the link keep reconnecting.
     */
    private boolean mManualPlayClose = true;                           ///< 是否手动关闭播放

    /**
     * Set true only by flushLocalIceCandidateCache after the SDP answer is applied and reset by
     * resetLocalIceCandidateCache before each new peer connection; while false, local candidates
     * are queued instead of sent.
     */
    private volatile boolean mRecvSdpAnswerForSend = false;     ///< 是否接收到SDP_ANSWER，接收后可发送本地ice

    /**
     * Queue of serialized local candidates. Checking the flag and adding here, and setting the
     * flag and draining here, both happen under mLocalIceCacheLock, so a candidate produced during
     * a flush is either in the drained batch or sent directly.
     */
    private final List<String> mLocalIceCandidateCache = new LinkedList<String>();    ///< 缓存本地ice
    private final Object mLocalIceCacheLock = new Object();

    /**
     * Guards lazy creation of the worker thread in getWorkerHandler and its teardown in
     * shutdownWorkerThread.
     */
    private final Object mWorkerThreadLock = new Object();               ///< 工作线程锁
    /**
     * Worker thread named after the serial; runs wakeups, reconnects, failure handling, audio
     * tests and resolution requests posted through getWorkerHandler.
     */
    private HandlerThread mWorkerThread;
    private Handler mWorkerHandler;

    /**
     * Only updated while the peer connection is CONNECTED, because audioEnable returns early
     * otherwise; startRecord records audio only when this and the background argument are both
     * true.
     */
    private boolean mAudioEnable = false;                       ///< 是否播放音频
    /**
     * Updated by speakEnable and passed with mAudioEnable to AudioRouteCoordinator.
     */
    private boolean mSpeakEnable = false;                       ///< 是否带对讲功能

    /**
     * Remote-audio and local-speech switches are posted here so they run on the main thread after
     * the route preference has been updated.
     */
    private final Handler mAudioRouteHandler = new Handler(Looper.getMainLooper());  ///< 主线程Handler

    /**
     * Guards iteration and mutation of mOnPlayerStateListener; it does not guard mPlayState.
     */
    private final Object mPlayerStateLock = new Object();       ///< 播放状态锁
    /**
     * Integer play state: start calls set 1 (in progress), the first rendered frame sets 2, stop
     * paths set 3, failures 4 and stop() 6; updateState withholds listener callbacks while
     * checkState reports 5 or 6.
     */
    private int mPlayState = 0;                 ///< 播放状态

    /**
     * Set first in release; handlePlayFailed reads it before posting and again inside the posted
     * task, so a failure queued just before release does nothing.
     */
    private volatile boolean mIsReleased = false;

    /**
     * Receive rate in bytes per second from statisticRecvBitrate, passed to listeners through
     * onStreamStats and zeroed by stop.
     */
    private double mCurRecvStreamBitrate;
    // get web stats.
    private long mLastStatisticTime;
    /**
     * Byte baseline for the bytes-per-second rate, paired with mLastStatisticTime, which the first
     * rendered frame sets; a time of 0 means no baseline yet.
     */
    private long mLastRecvBytes;

    /**
     * 网络状态回调
     */
    private final NetDetectUtil.NetworkStateCallback mNetworkStateCallback = new NetDetectUtil.NetworkStateCallback() {
        // Only logs; the callback is registered in the constructor and removed in release.
        @Override
        public void onNetworkConnectedChange(boolean isConnected) {
            Logger.d(TAG, "onNetworkConnectedChange, isConnected:" + isConnected + ", sn:" + mSerialNumber);
        }

        @Override
        public void onNetworkTypeChange(NetDetectUtil.NetEnum netType) {
            Logger.d(TAG, "onNetworkTypeChange, netType:" + netType);
        }
    };

    /**
     * 超时参数
     */
    private final int mRecvPeerInTimeout = 20;        ///< 接收PEERIN超时
    /**
     * Matches the 10-second delay that waitFirstFrameTimeout schedules with its own literal.
     */
    private final int mRecvFirstFrameTimeout = 10;    ///< 接收第一帧超时
    /**
     * Matches PLAYTIMEOUT expressed in seconds (40 s).
     */
    private final int mPlayTimeoutSecs = 40;

    /**
     * 信令会话的锁。
     */
    private final Object mSignalSessionLock = new Object();
    /**
     * 媒体传输协议。
     */
    private String mP2pProtocol = "unknown";
    /**
     * 处理join_live的响应
     */
    private final XLinkSignalConnection.MsgSentResponseObserver mJoinLiveResponseObserver = new XLinkSignalConnection.MsgSentResponseObserver() {
        // Hands the raw reply text to handleJoinLiveResponse, which decides success from its code
        // or its webrtcConfig key.
        @Override
        public void onSendMsgResponse(String msg) {
            handleJoinLiveResponse(msg);
        }

        // A send failure is only tracked as the join_live step with its error code; no retry or
        // state change happens here.
        @Override
        public void onSendMsgError(final Integer error_code, String msg) {
            // 没有返回错误码时使用未知错误
            int err = A4xCommonEntity.ErrorMessage.ERR_UNKNOWN.index;
            if (error_code != null) {
                err = error_code;
            }
            Logger.w(TAG, "joinLive send response error code=" + err + ", msg=" + msg);
            EventTrackProxy.nativeTrackSafeRtcConnectProcess(mSerialNumber, "join_live", err);
        }
    };

    /**
     * signal route changed listener.
     */
    private final LiveSignalSession.RouteChangeListener mSignalRouteChangeListener = new LiveSignalSession.RouteChangeListener() {
        // reprepareSignalSession stops the peer connection and prepares the session again on the
        // new route, without waking the device.
        @Override
        public void onRouteChanged(LiveSignalSession.Transport from, LiveSignalSession.Transport to, String reason) {
            Logger.w(TAG, "signal route changed from:" + from + ", to:" + to + ", reason:" + reason);
            reprepareSignalSession(reason);
        }
    };

    /**
     * hooks for websocket signal connection
     */
    private final WebSocketLiveSignalSession.Hooks mWebSocketSignalHooks = new WebSocketLiveSignalSession.Hooks() {
        // Only a non-empty id replaces mSenderClientId, which is the sender in offers and
        // candidates and the expected recipient in the onMsgRecv filter.
        @Override
        public void onSenderClientId(String clientId) {
            if (clientId != null && clientId.length() > 0) {
                mSenderClientId = clientId;
            }
        }

        // stop() runs first, setting state 6 and both close flags so nothing retries;
        // updateState(4) then still notifies, because 4 differs from the stored 6 and checkState
        // now reports 4.
        @Override
        public void onFatalTicketError(int error) {
            // stop signal
            Logger.e(TAG, "prepareSignalSession account/access error:" + error + ", stop auto retry and Signal");
            stop();
            // indicate error
            if (mPlayerType != CommonEntry.PlayerType.PLAYER_IDLE) {
                // Maps the numeric ticket error to an ErrorMessage for the listeners.
                A4xCommonEntity.ErrorMessage error_result = A4xCommonEntity.ErrorMessage.getError(error);
                updateState(4, error_result);
            }
        }
    };

    // get webrtc ticket observers.
    public WebRTCTicketInfo.IWebRtcTicketObserver mWebRtcTicketObserver = new WebRTCTicketInfo.IWebRtcTicketObserver() {
        @Override
        public void onError(int errCode) {
            Logger.e(TAG, "getWebRTCTicket terminal error, code:" + errCode);
        }

        @Override
        public void onLogReport(String commonLsn, String tag, String msg) {
        }
    };

    /**
     * Receives data channel messages and state changes for each peer connection this player
     * builds; startInternal passes it to createDataChannel.
     */
    private A4xDataChannel.DataChannelObserver mDataChannelObserver = new DataChannelObserverImpl(this);
    /******
     * Observers
     * *****/
    private PeerConnectionObserver mPeerConnObserver = new PeerConnectionObserver() {
        // ICE states are only logged; reconnection is driven by onConnectionChange and the
        // peer-connected timer.
        @Override
        public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
            Logger.i(TAG, "PeerConnectionObserver onIceConnectionChange=" + iceConnectionState);
            switch (iceConnectionState) {
                case CONNECTED:
                    Logger.i(TAG, "PeerConnectionObserver onIceConnectionChange CONNECTED---webrtc");
                    break;
                case COMPLETED:
                    Logger.d(TAG, "=====PeerConnectionObserver onIceConnectionChange COMPLETED---webrtc");
                    break;
                case FAILED:
                    Logger.e(TAG, "PeerConnectionObserver onIceConnectionChange FAILED---webrtc");
                    break;
                case DISCONNECTED:
                    Logger.e(TAG, "PeerConnectionObserver onIceConnectionChange DISCONNECTED---webrtc");
                    break;
                case CLOSED:
                    Logger.e(TAG, "PeerConnectionObserver onIceConnectionChange CLOSED---webrtc");
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onAddStream(MediaStream stream) {
            Logger.d(TAG, "onAddStream");
        }

        @Override
        public void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams) {
            Logger.d(TAG, "onAddTrack");
        }

        // Serializes each local candidate for the device. In AP mode the AP token is required;
        // without it the string stays empty and the candidate is dropped at the check below.
        @Override
        public void onIceCandidate(IceCandidate iceCandidate) {
            String ice_candidate = "";
            if (isAPMode()) {
                if (mAPPlayParam != null && mAPPlayParam.token != null) {
                    ice_candidate = mP2pConnection.createIceCandidate(iceCandidate, mSerialNumber, mSenderClientId, "vicoo", mAPPlayParam.token);
                } else {
                    Logger.e(TAG, "mAPPlayParam is invalid, mAPPlayParam.token=" + (mAPPlayParam != null ? mAPPlayParam.token : null));
                }
            } else {
                ice_candidate = mP2pConnection.createIceCandidate(iceCandidate, mSerialNumber, mSenderClientId, "vicoo", "");
            }
            // Candidates that serialize to null or empty are neither sent, cached nor tracked.
            if (ice_candidate == null || ice_candidate.isEmpty()){
                return;
            }
            // send ICE_CANDIDATE
            Logger.i(TAG, "onIceCandidate, iceCandidate:" + iceCandidate.toString());


            // Until SDP_ANSWER has been applied candidates are queued; flushLocalIceCandidateCache
            // sends the queue and flips the flag under this same lock.
            synchronized (mLocalIceCacheLock) {
                if (mRecvSdpAnswerForSend) {
                    sendIceCandidateToDevice(ice_candidate);
                } else {
                    Logger.i(TAG, "onIceCandidate, cache ice candidate waiting for SDP_ANSWER");
                    mLocalIceCandidateCache.add(ice_candidate);
                }
            }

            // Tracked with direction 0 for local candidates; remote ones from ICE_CANDIDATE
            // messages use 1.
            String ice_candidate_json = iceCandidate.toString();
            A4xEventTracker.nativeProcessWSMessage(mSerialNumber, 0, ice_candidate_json);
        }

        // Tracks each peer state change, handles it, then notifies listeners under
        // mPlayerStateLock.
        @Override
        public void onConnectionChange(PeerConnection.PeerConnectionState newState) {
            Logger.i(TAG, "PeerConnectionObserver onConnectionChange=" + newState);
            EventTrackProxy.nativeTrackRtcConnectionState(mSerialNumber, newState.ordinal());
            switch (newState) {
                case CONNECTING:
                    Logger.i(TAG, "PeerConnectionObserver, CONNECTING---webrtc");
                    break;

                // On CONNECTED the peer-connected timer is cancelled, renders are attached, the
                // first-frame observer starts, the start command is sent and one stats sample is
                // taken.
                case CONNECTED:
                    Logger.i(TAG, "===>TEST PeerConnectionObserver, CONNECTED---webrtc");
                    // track connected event.
                    EventTrackProxy.nativeUpdateEventState(mSerialNumber, "kP2PConnectEvent",A4xStationState.P2PConnectState.P2P_STATE_CONNECTED.ordinal());

                    // cancel timer of waitting for peer connected
                    TimerManager.instance().cancel(mPeerConnectedTimerName);

                    if (mViewRender != null) {
                        mP2pConnection.addVideoSink((VideoSink) mViewRender.get());
                    }
                    if (mSurfaceRender != null) {
                        mP2pConnection.addVideoSink((VideoSink) mSurfaceRender.get());
                    }
                    // isEncode is false; the observer's callback, created once in startInternal,
                    // enables first-frame render events and then schedules its own removal.
                    mFirstFrameRecvObserver.start(mP2pConnection.getRemoteVideoTrack(), /* isEncode = */false);

                    // send START_PLAY
                    sendStartPlay();
                    // Takes one stats sample right away; the recurring one-second poll is only
                    // scheduled once the first frame renders.
                    statisticRecvBitrate();
                    break;

                // FAILED records the candidate types from the last stats snapshot and reconnects;
                // reconnectP2p itself does nothing while interruptPlay is true.
                case FAILED:
                    Logger.e(TAG, "PeerConnectionObserver, FAILED, will reconnect---webrtc");
                    // track safe rtc failed event.
                    trackSafeRtcFailedEvent();
                    // update safe rtc process param.
                    A4xEventTracker.nativeUpdateSafeRtcProcessParam(mSerialNumber,
                            new A4xEventTracker.TrackSafeRtcProcessParam.Builder()
                                    .localCandidateType(mMainLastStats.get("localType") != null ? mMainLastStats.get("localType") : "")
                                    .remoteCandidateType(mMainLastStats.get("remoteType") != null ? mMainLastStats.get("remoteType") : "")
                                    .localNetworkType(mMainLastStats.get("localNetworkType") != null ? mMainLastStats.get("localNetworkType") : "")
                                    .build()
                    );
                    // track safe rtc event.
                    EventTrackProxy.nativeTrackSafeRtcConnectProcess(mSerialNumber, "safertc_failed", 0);
                    EventTrackProxy.nativeUpdateEventState(mSerialNumber, "kP2PConnectEvent",A4xStationState.P2PConnectState.P2P_STATE_DISCONNECTED.ordinal());
                    reconnectP2p();

                    break;

                // Clearing both snapshots resets the baselines, so the next bitrate and frame-rate
                // deltas are measured from zero.
                case CLOSED:
                    Logger.e(TAG, "PeerConnectionObserver, CLOSED---webrtc");
                    mMainLastStats.clear();
                    mSubLastStats.clear();
                    EventTrackProxy.nativeUpdateEventState(mSerialNumber, "kP2PConnectEvent",A4xStationState.P2PConnectState.P2P_STATE_DISCONNECTED.ordinal());
                    break;

                case DISCONNECTED:
                    Logger.e(TAG, "PeerConnectionObserver, DISCONNECTED---webrtc");
                    break;

                case NEW:
                    break;
            }

            // Listeners get the session id and protocol only on CONNECTED, before the state
            // ordinal; the protocol is whatever the last stats sample decided.
            synchronized (mPlayerStateLock) {
                for (IA4xOnPlayerStateListener stateListener : mOnPlayerStateListener) {
                    if (stateListener != null) {
                        if (newState == PeerConnection.PeerConnectionState.CONNECTED) {
                            // Protocol code: "p2p" gives 0, "relay" gives 1, anything else such as
                            // "unknown" gives 2.
                            int protocolType = mP2pProtocol.equals("p2p") ? 0 : (mP2pProtocol.equals("relay") ? 1 : 2);  ///< 0 p2p; 1 relay; 2 unknown
                            stateListener.onRtcSessionIdChange(mSerialNumber, mP2pConnection.getSessionId(), protocolType);
                        }
                        stateListener.onRtcSessionStateChange(mSerialNumber, newState.ordinal());
                    }
                 }
            }
        }   // end onConnectionChange override
    };  // end mPeerConnObserver
    /**
     * Signal connection callbacks, handed to the session factory or, in AP mode, registered
     * directly on SignalConnection.
     */
    private A4xSignal.SignalStateListener mSignalStateListener = new A4xSignal.SignalStateListener() {
        @Override
        public void onState(int newState) {
            Logger.i(TAG, "SignalStateListener, onState, state=" + newState + ", this:" + this);
            // newState must be a valid ordinal of SignalConnState; any other value throws
            // ArrayIndexOutOfBoundsException.
            mSignalState = A4xSignal.SignalConnState.values()[newState];
            switch (mSignalState) {
                case SIGNAL_IDLE:
                    break;
                case SIGNAL_CONNECTING:
                    Logger.i(TAG, "SignalStateListener, onState, SIGNAL_CONNECTING---webrtc");
                    break;

                case SIGNAL_CONNECTED:
                    // Once the signal connects joinLive is sent; joinLive returns early in AP mode
                    // or when the player is closed.
                    joinLive();
                    Logger.i(TAG, "SignalStateListener, onState, SIGNAL_CONNECTED---webrtc");

                    break;
                case SIGNAL_DISCONNECT:
                    Logger.e(TAG, "SignalStateListener, onState, SIGNAL_DISCONNECT---webrtc");
                    // Losing the signal connection marks the device offline until a PEER_IN
                    // arrives.
                    mDevOnline = CommonEntry.DeviceOnlineState.DEVICE_OFFLINE;
                    break;

                case SIGNAL_RECONNECTING:
                    Logger.e(TAG, "SignalStateListener, onState, SIGNAL_RECONNECTING---webrtc");
                    break;

                case SIGNAL_CLOSED:
                    Logger.e(TAG, "SignalStateListener, onState, SIGNAL_CLOSED---webrtc");
                    mDevOnline = CommonEntry.DeviceOnlineState.DEVICE_OFFLINE;
                    break;
            }
        }

        @Override
        public void onConnecting(int connectCode , String connectUrl, int connectId) {

        }

        // Any close marks the device offline and clears mHaveLocalDescription, so the next
        // dealPeerIn creates a fresh offer.
        @Override
        public void onClose(int closeCode) {
            Logger.w(TAG, "onClose, closeCode=" + closeCode + ", this:" + this);

            mSignalState = A4xSignal.SignalConnState.SIGNAL_DISCONNECT;
            mDevOnline = CommonEntry.DeviceOnlineState.DEVICE_OFFLINE;
            mP2pConnection.mHaveLocalDescription = false;
            Logger.e(TAG, "SignalStateListener, onClose, SIGNAL_CLOSED---webrtc");

            // In AP mode a close is not acted on beyond the flags above.
            if (!isAPMode()) {
                if (interruptPlay()) {
                    return;
                }

                // Connection-limit and already-exists codes fail the play with that error while a
                // player type is active; when idle nothing further happens.
                if (closeCode == A4xCommonEntity.ErrorMessage.ERR_MAX_LIMIT_CONNECTION.index) {
                    Logger.w(TAG, "SignalStateListener, recv ERR_MAX_LIMIT_CONNECTION=3002");
                    if (mPlayerType != CommonEntry.PlayerType.PLAYER_IDLE) {
                        updateState(4, A4xCommonEntity.ErrorMessage.ERR_MAX_LIMIT_CONNECTION);
                        return;
                    }
                } else if (closeCode == A4xCommonEntity.ErrorMessage.ERR_WEBSOCKET_HAVE_EXIST.index) {
                    Logger.w(TAG, "SignalStateListener, recv ERR_WEBSOCKET_HAVE_EXIST=3004");
                    if (mPlayerType != CommonEntry.PlayerType.PLAYER_IDLE) {
                        updateState(4, A4xCommonEntity.ErrorMessage.ERR_WEBSOCKET_HAVE_EXIST);

                        return;
                    }
                } else {
                    // Only a peer connection still CONNECTING is restarted; a CONNECTED or idle
                    // one is left as is.
                    if (mP2pConnection.getState() == PeerConnection.PeerConnectionState.CONNECTING) {
                        Logger.w(TAG, "onClose, webrtc connecting, stop and reconnect again");

                        // Cooldown example: with the last reconnect at 0 and a close at 5,000 ms
                        // nothing happens; a close at 12,000 ms reconnects and becomes the new
                        // baseline. The initial value 0 lets the first close reconnect.
                        long now = System.currentTimeMillis();
                        // do NOT reconnect again within 10s of the last reconnect.
                        if (now - mWsLastReconnectTime > 10000) {
                            mWsLastReconnectTime = now;

                            // Cancels the pending peer-connected timer before reconnectP2p arms a
                            // new one through prepareSignalSession.
                            TimerManager.instance().cancel(mPeerConnectedTimerName);

                            // track safe rtc event.
                            EventTrackProxy.nativeTrackSafeRtcConnectProcess(mSerialNumber,
                                    "safertc_failed",
                                    CommonEntry.SafeRtcSpecialErrorCode.ERROR_SAFERTC_FAILED_WSCLOSED.value);

                            reconnectP2p();
                        }
                    }

                    Logger.e(TAG, "SignalStateListener, onClose done");
                }

            }
        }

        // Only text messages are handled; binary signal frames are logged and dropped.
        @Override
        public void onMsgRecv(byte[] data, int dataLen, boolean isBinary) {
            Logger.i(TAG, "onMsgRecv, signal msg len:" + dataLen + ", isBinary:" + isBinary);
            if (!isBinary) {
                CommonEntry.SignalMsg signal_msg = new CommonEntry.SignalMsg();
                // A non-zero parse result drops the message.
                int ret_parse = signal_msg.parse(data, dataLen);
                if (ret_parse != 0) {
                    Logger.e(TAG, "onMsgRecv parse failed");
                    return;
                }
                // Each id check rejects only when the field is non-empty and differs: a message
                // naming another device, another recipient or another session is dropped, while
                // one with an empty sessionId passes whatever the current session.
                if ((signal_msg.realClientId.length() > 0 && !signal_msg.realClientId.equals(mSerialNumber))
                        || (signal_msg.recipientClientId.length() > 0 && !signal_msg.recipientClientId.equals(mSenderClientId))
                        || (signal_msg.sessionId.length() > 0 && !signal_msg.sessionId.equals(mP2pConnection.getSessionId()))) {
                    Logger.e(TAG, "onMsgRecv ERROR, msg not belong this device. sn:" + mSerialNumber
                            + ", recvSN:" + signal_msg.realClientId + ", recipientClientId:" + signal_msg.recipientClientId
                            + ", userId:" + mSenderClientId + ", sessionId:" + signal_msg.sessionId
                            + ", curSessionId:" + mP2pConnection.getSessionId());
                    return;
                }

                switch (signal_msg.realMsgType) {
                    case "REPORT_STATUS_SET":
                        Logger.d(TAG, "===>TEST onMsgRecv REPORT_STATUS_SET");
                        break;

                    case "JOIN_LIVE_RESPONSE":
                        // response code: success 0, failed 1
                        if (signal_msg.code != 0) {
                            Logger.e(TAG, "join live response error:" + signal_msg.code);
                        }
                        // The code is tracked as the join_live step for every reply, success or
                        // not.
                        EventTrackProxy.nativeTrackSafeRtcConnectProcess(mSerialNumber, "join_live", signal_msg.code);

                        // Only the device-offline code leads to action; other non-zero codes are
                        // only logged and tracked.
                        if (signal_msg.code == CommonEntry.SafeRtcSpecialErrorCode.ERROR_JOIN_LIVE_RESPONSE_DEV_OFFLINE.value) {
                            Logger.e(TAG, "join live response error: device is offline");
                            handleJoinLiveDeviceOffline();
                        }
                        break;

                    // The whole raw message is cached as ICE server data, then
                    // handleWebRtcConfigReady may build the peer connection with source DEFAULT.
                    case "WEBRTC_CONFIG":
                        Logger.i(TAG, "onMsgRecv WEBRTC_CONFIG");
                        // cache ice server information.
                        WebRTCTicketInfo.getTicket(mSerialNumber).cacheIceServer(mSerialNumber, new String(data, 0, dataLen));
                        handleWebRtcConfigReady("onMsgRecv WEBRTC_CONFIG", StartInternalSource.DEFAULT);
                        break;

                    case "WAKE_UP_RESPONSE":
                        if (signal_msg.code != 0) {
                            Logger.e(TAG, "wakeup device response error:" + signal_msg.code);
                        }
                        break;

                    // PEER_IN marks the device online. If already CONNECTED nothing more happens;
                    // otherwise startInternal builds the peer connection if none is active, then
                    // dealPeerIn creates the offer if none exists yet.
                    case "PEER_IN":
                        Logger.i(TAG, "onMsgRecv, PEER_IN, device is online---webrtc reason:" + signal_msg.reason);
                        // track event.
                        EventTrackProxy.nativeUpdateEventState(mSerialNumber, "kPeerInOutEvent", A4xStationState.PeerInOutEvent.EVENT_PEER_IN.ordinal());
                        EventTrackProxy.nativeTrackSafeRtcConnectProcess(mSerialNumber, "recv_peer_in", signal_msg.reason);

                        mDevOnline = CommonEntry.DeviceOnlineState.DEVICE_ONLINE;
                        if (mP2pConnection.getState() == PeerConnection.PeerConnectionState.CONNECTED) {
                            Logger.w(TAG, "onMsgRecv PEER_IN, p2p have connected");
                            return;
                        }

                        if (interruptPlay()) {
                            return;
                        }

                        startInternal();
                        dealPeerIn(mSerialNumber);
                        break;

                    case "PEER_OUT":
                        Logger.w(TAG, "onMsgRecv, PEER_OUT, device is offline---webrtc, p2pState:" + mP2pConnection.getState()
                                + ", reason:" + signal_msg.reason);
                        EventTrackProxy.nativeUpdateEventState(mSerialNumber, "kPeerInOutEvent", A4xStationState.PeerInOutEvent.EVENT_PEER_OUT.ordinal());
                        EventTrackProxy.nativeTrackSafeRtcConnectProcess(mSerialNumber, "recv_peer_out", signal_msg.reason);

                        mDevOnline = CommonEntry.DeviceOnlineState.DEVICE_OFFLINE;
                        mP2pConnection.mHaveLocalDescription = false;

                        // && binds tighter than ||: a CONNECTING peer is reconnected for any
                        // PEER_OUT reason, while a CONNECTED one is reconnected only for
                        // REASON_REMOTE_PEER_POWER_OFF.
                        if (mP2pConnection.getState() == PeerConnection.PeerConnectionState.CONNECTING
                                || mP2pConnection.getState() == PeerConnection.PeerConnectionState.CONNECTED
                                && signal_msg.reason == CommonEntry.PeerOutReason.REASON_REMOTE_PEER_POWER_OFF.ordinal())
                        {
                            Logger.w(TAG, "recv PEER_OUT and peer state is CONNECTING or CONNECTED and reason is REASON_REMOTE_PEER_POWER_OFF");

                            if (interruptPlay()) {
                                return;
                            }

                            // track safe rtc event.
                            EventTrackProxy.nativeTrackSafeRtcConnectProcess(mSerialNumber, "safertc_failed",
                                    CommonEntry.SafeRtcSpecialErrorCode.ERROR_RECV_PEER_OUT_OF_DEV_POWER_OFF.value);
                            reconnectP2p();
                        }
                        break;

                    case "ICE_CANDIDATE":
                        Logger.i(TAG, "onMsgRecv, ICE_CANDIDATE---webrtc, addIceCandidate, len:" + dataLen);
                        if (interruptPlay()) {
                            return;
                        }
                        String ice_candidate;
                        // A payload that does not start with "{" after trimming is decoded as
                        // Base64 with DEFAULT flags; otherwise it is used as JSON text directly.
                        if (!signal_msg.payload.trim().startsWith("{")) {
                            byte[] decodeData = Base64.decode(signal_msg.payload, Base64.DEFAULT);
                            ice_candidate = new String(decodeData);
                        } else
                            ice_candidate = signal_msg.payload;
                        mP2pConnection.addIceCandidate(ice_candidate);
                        A4xEventTracker.nativeProcessWSMessage(mSerialNumber, 1, ice_candidate);
                        break;

                    case "TRANSMIT":
                        break;

                    // Code 1 marks the device offline and forces a new offer later; a reconnect
                    // happens only while the peer is CONNECTING and play is not closed.
                    case "SDP_OFFER_RESPONSE":
                        Logger.d(TAG, "=====onMsgRecv, SDP_OFFER_RESPONSE---webrtc, code:" + signal_msg.code + ", msg=" + data);
                        if (signal_msg.code == 1) {
                            Logger.w(TAG, "onMsgRecv SDP_OFFER_RESPONSE error, mark device offline and reconnect"
                                    + ", code:" + signal_msg.code +", reason:" + signal_msg.reason);
                            mDevOnline = CommonEntry.DeviceOnlineState.DEVICE_OFFLINE;
                            mP2pConnection.mHaveLocalDescription = false;

                            if (mP2pConnection.getState() == PeerConnection.PeerConnectionState.CONNECTING) {
                                Logger.w(TAG, "recv SDP_OFFER_RESPONSE error and peer state is CONNECTING and reason is REASON_REMOTE_PEER_POWER_OFF");

                                if (interruptPlay()) {
                                    return;
                                }

                                // track safe rtc event.
                                EventTrackProxy.nativeTrackSafeRtcConnectProcess(mSerialNumber, "safertc_failed",
                                        CommonEntry.SafeRtcSpecialErrorCode.ERROR_RECV_PEER_OUT_OF_DEV_POWER_OFF.value);
                                reconnectP2p();
                            }
                        }
                        break;

                    case "SDP_OFFER":

                        Logger.d(TAG, "=====onMsgRecv, SDP_OFFER---webrtc, msg=" + data);
                        break;

                    case "SDP_ANSWER":
                        Logger.i(TAG, "onMsgRecv, SDP_ANSWER---webrtc");
                        // A non-empty version marks the device as supporting the V2 API in
                        // PlayControl; this runs before the interruptPlay check, so it updates
                        // even for a closed player.
                        if (signal_msg.version.length() > 0) {
                            PlayControl.getPlayControl(mSerialNumber).mSupportV2Api = true;
                        } else {
                            PlayControl.getPlayControl(mSerialNumber).mSupportV2Api = false;
                        }
                        // track sdp param.
                        Logger.i(TAG, "recv sdp_answer version:" + signal_msg.version + ", payload:" + signal_msg.payload);
                        if (interruptPlay()) {
                            return;
                        }

                        A4xEventTracker.nativeUpdateSafeRtcProcessParam(mSerialNumber,
                                new A4xEventTracker.TrackSafeRtcProcessParam.Builder().sdpVersion(signal_msg.version != null ? signal_msg.version : "").build()
                        );
                        // track safe rtc event.
                        EventTrackProxy.nativeTrackSafeRtcConnectProcess(mSerialNumber, "recv_answer", 0);

                        // Same Base64-or-JSON rule as ICE_CANDIDATE payloads.
                        String sdpPayload;
                        if (!signal_msg.payload.trim().startsWith("{")) {
                            byte[] decodeData = Base64.decode(signal_msg.payload, Base64.DEFAULT);
                            sdpPayload = new String(decodeData);
                        } else
                            sdpPayload = signal_msg.payload;

                        // If the payload is not valid JSON the SDP stays empty and is still passed
                        // to setRemoteDescription.
                        String webrtcSdp = "";
                        try {
                            JSONObject jsObj = new JSONObject(sdpPayload);
                            webrtcSdp = jsObj.optString("sdp");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        final String sdp_payload = webrtcSdp;

                        Logger.i(TAG, "onMsgRecv SDP_ANSWER, version:" + signal_msg.version + ", sessionId:" + signal_msg.sessionId);

                        // Applied before the flush below; from then on new local candidates are
                        // sent at once.
                        mP2pConnection.setRemoteDescription(sdp_payload, signal_msg.version, mSerialNumber);
                        // flush local ice candidate after set remote sdp_answer.
                        flushLocalIceCandidateCache();
                        break;

                    case "AP_MESSAGE":
                        Logger.d(TAG, "onMsgRecv, receive AP_MESSAGE:" + data);
                        break;

                    default:
                        Logger.e(TAG, "=====onMsgRecv, unknow Signal Event type:" + signal_msg.realMsgType);
                        break;
                }

            }
        }
    };
    /**
     * Render callbacks for single-track play, also reused by onMultiTrackFirstFrameRendered and by
     * the multi-track render observer.
     */
    private RendererCommon.RendererEvents mFirstFrameRenderObserver = new RendererCommon.RendererEvents() {
        @Override
        public void onFirstFrameRendered() {
            Logger.i(TAG, "IFirstFrameRenderObserver ,render first frame---webrtc");

            // The first-frame and play timeouts are cancelled before the closed check, so even a
            // frame arriving after stop clears them.
            TimerManager.instance().cancel(mWaitFirstFrameTimerName);
            endPlayTimeout();

            // Ignores frames after a manual close and repeated first-frame events once the state
            // is already 2.
            if (mManualPlayClose || checkState(null) == 2) {
                Logger.w(TAG, "IFirstFrameRenderObserver is playing or have stop");
                return;
            }
            // Starts the bitrate baseline at the first frame; without it statisticRecvBitrate
            // would assume a 2,000 ms interval for its first rate.
            mLastStatisticTime = System.currentTimeMillis();
            updateState(2, A4xCommonEntity.ErrorMessage.ERR_OK);
            if (mPlayerType == CommonEntry.PlayerType.PLAYER_LIVE) {
                EventTrackProxy.nativeTrackLiveStream(mSerialNumber, "live_success", 0, null);
                if (mSpeakEnable) {
                }
            } else if (mPlayerType == CommonEntry.PlayerType.PLAYER_PLAYBACK) {
                A4xEventTracker.nativeTrackSdPlay(mSerialNumber, "sdcard_play_success");
            }
            // After a successful render, a later reconnectP2p marks the session as not
            // user-clicked.
            mRenderFrameSuccess = true;

            // computeAudioVideoStats divides received video bytes by the seconds elapsed since
            // this time.
            mFirstFrameRenderTime = System.currentTimeMillis();
            //start statistic bitrate
            mMediaStats.reset();
            // Schedules the stats poll only if no timer of that name exists: it runs every second
            // with no initial delay, skips work once cancelled, and swallows any throwable from a
            // poll.
            TimerManager.instance().checkIfExist(mGetStatsTimerName, new TimerManager.ExistCallback() {
                @Override
                public void onExist(boolean existed) {
                    if (existed) {
                        Logger.i(TAG, "have exist GetStats timer");
                        return;
                    }

                    // schedule a timer for get statistic of media.
                    TimerManager.instance().scheduleAtFixedRate(mGetStatsTimerName, new Runnable() {
                        @Override
                        public void run() {
                            if (TimerManager.instance().haveCanceled(mGetStatsTimerName)) {
                                Logger.e(TAG, "GetStats timer have canceled");
                                return;
                            }

                            try {
                                if (!Thread.currentThread().isInterrupted()) {
                                    statisticRecvBitrate();
                                }
                            } catch (Throwable t) {
                                // catch throwable about get statistic, prevent crash.
                            }
                        }
                    }, 0, 1, TimeUnit.SECONDS);
                }   // end onExist.
            });

            Logger.d(TAG, "=====onFirstFrameRender leave");
        }

        /**
         * @param videoWidth The width of the video frame.
         * @param videoHeight The height of the video frame.
         * @param rotation The rotation of the video frame in degrees.
         */
        @Override
        public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {
            Logger.i(TAG, "onFrameResolutionChanged " + videoWidth + "x" + videoHeight + " rotation: "
                    + rotation + ", mVideoResolution:" + mVideoResolution + ", isFirstFrameOptEnabled:"
                    + A4xServiceContext.instance().getLiveABTest().isFirstFrameOptEnabled());

            if (!A4xServiceContext.instance().getLiveABTest().isFirstFrameOptEnabled())
            {
                Logger.w(TAG, "onFrameResolutionChanged first frame opt disabled");
                return;
            }

            if (mVideoResolution != null && !mVideoResolution.equals(A4xCommonEntity.VideoResolution.VIDEO_SIZE_AUTO.getValue())) {
                Utility.VideoResolutionInteger inputResolution = Utility.getResolutionInteger(mVideoResolution);
                if (inputResolution != null) {
                    if (inputResolution.width != videoWidth || inputResolution.height != videoHeight) {
                        Runnable task = new Runnable() {
                            @Override
                            public void run() {
                                PlayControl.getPlayControl(mSerialNumber).setLiveResolution(mSerialNumber, mVideoResolution, null, new A4xCommonEntity.ILiveCallback() {
                                    @Override
                                    public void onError(int code, String msg) {
                                        Logger.w(TAG, "setLiveResolution onError, errCode:" + code + ", errMsg:" + msg);
                                    }

                                    @Override
                                    public void onSuccess(int code, String msg) {
                                        Logger.w(TAG, "setLiveResolution onSuccess, code:" + code + ", msg:" + msg);
                                    }
                                });
                            }
                        };

                        // The request runs on the worker thread, not on the render callback's
                        // thread.
                        getWorkerHandler().post(task);
                    }

                }   // end if inputResolution != null
            }   // end if mVideoResolution null or automatically
        }   // end onFrameResolutionChanged
    };

    /**
     * Read by the data channel observer for seek and device-report pushes; set by
     * setDevDataPushListener.
     */
    WeakReference<A4xCommonEntity.IDeviceDataPushListener> mDevDataPushListener;
    /**
     * Called once a command has actually gone out: startLive or startPlaySdVideo sets
     * mHaveSendStartPlay so sendStartPlay does not send the start command again.
     */
    private DataChannelCommand.DataChannelSendObserver mDataChannelSendObserver = new DataChannelCommand.DataChannelSendObserver() {
        @Override
        public void onDataChannelSend(String cmd) {
            Logger.i(TAG, "DataChannelSendObserver, cmd:" + cmd + " aready sent SUCC");
            if (cmd.equals("startLive") || cmd.equals("startPlaySdVideo")){
                mHaveSendStartPlay = true;
            }
            // For useDevice, tracks SDP mode 1 when isSupportMultiTrack accepts
            // mCustomParam.targetId, else 0, then tracks the send.
            if (cmd.equals("useDevice")) {
                String model = mCustomParam.targetId;
                int val = 0;
                if (A4xMediaPlayerController.instance().isSupportMultiTrack(model)) {
                    val = 1;
                }
                A4xEventTracker.nativeUpdateLiveStreamParam(mSerialNumber, new A4xEventTracker.TrackLiveStreamParam.Builder().deviceSdpMode(val).build());
                EventTrackProxy.nativeTrackLiveStream(mSerialNumber, "use_device_send", 0, null);
            }
        }
    };
    /**
     * Fans each captured local audio buffer out to the external listener, the single-track
     * recorder and, in multi-track mode, the stream player's recorder.
     */
    private A4xCommonEntity.ILocalAudioListener mLocalAudioListener = new A4xCommonEntity.ILocalAudioListener() {
        @Override
        public void OnLocalAudio(byte[] audioData) {
            if (mExternalLocalAudioListener != null && mExternalLocalAudioListener.get() != null) {
                mExternalLocalAudioListener.get().OnLocalAudio(audioData);
            }
            if (mFileRecorder != null && mFileRecorder.mLocalAudioListener != null) {
                mFileRecorder.mLocalAudioListener.OnLocalAudio(audioData);
            }
            if (mStreamPlayer.isMultiTrackCreated() && mStreamPlayer.getMediaFileRecorder() != null) {
                mStreamPlayer.getMediaFileRecorder().mLocalAudioListener.OnLocalAudio(audioData);
            }
        }
    };
    private WeakReference<A4xCommonEntity.ILocalAudioListener> mExternalLocalAudioListener;

    /**
     * Environment label stored in each stats snapshot under "env".
     */
    private String mEnv = "vicoo (" + SmartDeviceCore.getInstance().getBuildEnv() + ")";

    /**
     * 设备序列号。
     */
    String mSerialNumber;                ///< 设备ID

    /**
     * 扩展参数。
     */
    private A4xCommonEntity.CustomParam mCustomParam = null;

    /* 首帧渲染的时间，未渲染时为0 */
    private long mFirstFrameRenderTime;
    /**
     * 首帧接收监听
     */
    private EncodeAVCallback.FirstEncodeFrameReceiveObserver mFirstFrameRecvObserver;

    /**
     * Filled from the device's autoBitrate data channel message and queried on each poll for the
     * bitrate bounds and the device encode bitrate matching the suggested bitrate.
     */
    CommonEntry.DevAutoBitrateControl mDevAutoBitrateControl;
    /**
     * Set offline on signal loss, PEER_OUT or an SDP_OFFER_RESPONSE error, and online on PEER_IN.
     */
    CommonEntry.DeviceOnlineState mDevOnline;                            ///< 设备网络在线状态
    /**
     * Created in the constructor; reconnects in this class stop and rebuild the peer connection
     * inside it.
     */
    P2PConnection mP2pConnection;           ///< P2P连接

    /**
     * 流统计信息。
     */
    /**
     * 媒体统计数据
     */
    private CommonEntry.RtcMediaStats mMediaStats;

    /**
     * Timer names are built in the constructor from the serial, so each player has its own
     * TimerManager entries.
     */
    private String mFirstFrameObserverStopTimerName;

    /**
     * 播放器类型
     */
    CommonEntry.PlayerType mPlayerType = CommonEntry.PlayerType.PLAYER_IDLE;

    /**
     * 媒体统计的定时器
     */
    private String mGetStatsTimerName;

    /**
     * True for user-started sessions; reconnectP2p sets it false after a frame had rendered.
     */
    private Boolean mIsClicked = true;                            ///< 是否是用户的点击动作
    private String mClickId;

    private A4xCommonEntity.NetworkMode mNetworkMode = A4xCommonEntity.NetworkMode.NET_MODE_WIFI;       ///< 网络模式

    private long mRecordStartTime = 0;      ///< 录像开始时间

    /**
     * Seconds before a stopped link is closed; stopInternal clamps it to 0..20 and
     * scheduleForClosePlayer uses it.
     */
    private int mDelayCloseTime = 20;       ///< 延迟关闭时间

    /**
     * Set by setKeepalive and initAPMode and not cleared in this class; it makes interruptPlay
     * ignore the play-close flag and, except for station players, stopInternal then schedules no
     * delayed close.
     */
    private Boolean mKeepalive = false;                               ///< 保活

    /**
     * Set when a stop arrives while the state is still 1.
     */
    private Boolean mLiveInterrupt = false;                    ///< 实时播放是否被外部打断

    private Boolean mRenderFrameSuccess = false;              ///< 视频是否渲染成功

    /**
     * Remote volume, reapplied whenever remote audio is enabled.
     */
    private double mVolume = 5.0;

    /**
     * The token must be set through setAPToken before offers and candidates can be built in AP
     * mode.
     */
    private A4xCommonEntity.APModeParameter mAPPlayParam = null;         ///< AP模式播放参数

    private A4xCommonEntity.DeviceModel mDeviceModel = null;

    private MediaFileRecord mFileRecorder;

    private String mMode = "vicoo";

    /**
     * Requested resolution; startLive and setResolution overwrite it, and stats lookups, offers
     * and the resolution checks read it.
     */
    String mVideoResolution = "1280x720";

    /**
     * Serializes dayHasRecord and getRecordFileList, which both reset the close flags and may
     * start a connection.
     */
    private final Object mSDVideoLock = new Object();

    private final Lock mSignalLock = new ReentrantLock();

    /**
     * Sub-view snapshot: a copy of the main snapshot with the second video track's fields
     * overlaid; cleared on CLOSED and after each AV quality report.
     */
    private Map<String, String> mSubLastStats = new LinkedHashMap<>();
    /**
     * Main snapshot, replaced by each successful stats poll; its candidate types feed failure
     * tracking and its byte and frame counters are the baselines for the next deltas.
     */
    Map<String, String> mMainLastStats = new LinkedHashMap<>();

    /**
     * The decode listener is also removed from the connection's sinks in stop.
     */
    private EncodeAVCallback mEncodeVideoCallback;
    private DecodeVideoCallback mDecodeVideoCallback;

    private A4xOnErrorListener mOnErrorListener;

    // sender client id of signal messages.
    private String mSenderClientId;

    private String mWaitFirstFrameTimerName;
    private String mPeerConnectedTimerName;
    private String mPlayTimeoutTimerName;
    private String mSignalReconnectTimerName;
    private A4xAVOptions mAVOptions;

    /**
     * 播放状态监听
     */
    private List<IA4xOnPlayerStateListener> mOnPlayerStateListener;

    /**
     * Builds the per-serial P2P connection, stats helpers and timer names, takes the user id as
     * sender client id and registers the network listener that release removes again; no
     * connection is started here.
     */
    public MediaPlayer(String mSerialNumber, Context ctx) {
        CommonUtils.logDebugConcat("MediaPlayer ctor, sn:", mSerialNumber, "MediaPlayer");

        this.mSerialNumber = mSerialNumber;

        mP2pConnection = new P2PConnection(mSerialNumber);
        mDevOnline = CommonEntry.DeviceOnlineState.DEVICE_OFFLINE;

        mDevAutoBitrateControl = new CommonEntry.DevAutoBitrateControl();
        mFirstFrameRecvObserver = new EncodeAVCallback.FirstEncodeFrameReceiveObserver();
        mMediaStats = new CommonEntry.RtcMediaStats();
        mAutoResolutionSwitch = false;

        mCustomParam = new A4xCommonEntity.CustomParam();
        // The target defaults to the player's own serial until startLive or createRtcConnection
        // supplies another.
        mCustomParam.targetId = this.mSerialNumber;

        mWaitFirstFrameTimerName = "WaitForFirstFrame-" + this.mSerialNumber;
        mFirstFrameObserverStopTimerName = "FirstFrameObserverStop-" + this.mSerialNumber;
        mGetStatsTimerName = "GetStats-" + this.mSerialNumber;
        mPeerConnectedTimerName = "WaitForPeerConnected-" + this.mSerialNumber;
        mPlayTimeoutTimerName = "PlayTimeout-" + this.mSerialNumber;
        mSignalReconnectTimerName = "signalReconnect-" + this.mSerialNumber;

        // update common param.
        A4xEventTracker.nativeUpdateCommonParam(mSerialNumber,
                new A4xEventTracker.TrackPointCommonParam.Builder().devSN(mSerialNumber).build()
        );
        // Result discarded; the call only makes sure the tracking proxy instance exists.
        EventTrackProxy.instance();
        mFirstFrameRenderTime = 0;

        mSenderClientId = A4xServiceContext.instance().getUserId();   // 用户ID

        // Built here, before any listener can be registered, since setPlayerStateListener and
        // other paths use it without a null check.
        mStreamPlayer = new MultiStreamPlayer(this.mSerialNumber);

        mOnPlayerStateListener = new ArrayList<>();

        // 注册网络监听
        NetDetectUtil.getInstance().addNetworkListener(mNetworkStateCallback);
    }   // end constructor.

    // 转发 createOffer 回调
    public static void dispatchPeerIn(MediaPlayer player, int subType, String msg) {
        // Static entry point that forwards an offer callback to this player's onCreateOfferResult.
        player.onCreateOfferResult(subType, msg);
    }

    /**
     * Posts the REST wakeup to the worker thread and tracks the wakeup event on the caller's
     * thread; the response is only logged.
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

        Map<String, Object> customData = new HashMap<>();
        A4xEventTracker.nativeTrackEvent(mSerialNumber, "wakeup_camera", customData);
    }

  /**
   * Switches the audio test on the connection from the worker thread; when a signal test is
   * closed, runs AudioDetect over the recorded PCM file with fixed arguments and writes the result
   * with its diagnosis to a file.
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


    /**
     * One-shot timer created only if none of that name exists, so endPlayTimeout must come first
     * to restart the 40-second window, as in startLive and startPlayback.
     */
    private void beginPlayTimeout() {
        Logger.i(TAG, "beginPlayTimeout, state=" + mPlayState);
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
                            if (TimerManager.instance().haveCanceled(mPlayTimeoutTimerName)) {
                                Logger.e(TAG, "mPlayTimeoutFuture is canceled");
                                return;
                            }
                            TimerManager.instance().cancel(mPlayTimeoutTimerName);

                            // Failure goes through handlePlayFailed so it runs on the worker
                            // thread.
                            handlePlayFailed(A4xCommonEntity.ErrorMessage.ERR_TIMEOUT);
                        }
                    }, PLAYTIMEOUT, TimeUnit.MILLISECONDS);
                }
            }
        });

    }

    /**
     * In multi-track mode the state of the given stream comes from the stream player; otherwise
     * mPlayState is returned and the argument is ignored.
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
        // True only when automatic switching is on, the resolution is fixed, the peer is CONNECTED
        // and the state is still 1: "1280x720", CONNECTED and state 1 give true; once the first
        // frame sets state 2 it is false.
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

        // Without a device model or with no resolutions the decode mode is left unchanged.
        if (mDeviceModel == null || mDeviceModel.supportResolution == null
                || mDeviceModel.supportResolution.length == 0) {
            return;
        }

        //需判断是否所有分辨率都支持，才能开启硬解
        Boolean checkSupport = true;
        // Hardware decode is enabled only if each non-"auto" resolution passes
        // checkResolutionSupport; the loop stops at the first failure. A list holding only "auto"
        // keeps checkSupport true and enables it.
        for (int i = 0; i < mDeviceModel.supportResolution.length; i++) {
            if (!mDeviceModel.supportResolution[i].equals(A4xCommonEntity.VideoResolution.VIDEO_SIZE_AUTO.getValue())) {
                checkSupport = Utility.checkResolutionSupport(mDeviceModel.supportResolution[i]);
            }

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


    /**
     * Creates the SDP offer unless the peer is CONNECTED or DISCONNECTED or a local description
     * exists, so repeated PEER_IN or config messages do not produce a second offer; the result
     * goes to onCreateOfferResult. msg is only logged.
     */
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

            mP2pConnection.createOffer(mSerialNumber, (subType, result) -> onCreateOfferResult(subType, result));


            // Station players whose capability set needs updating refresh it alongside the offer.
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

    /**
     * Sets the send flag and takes the queue under the lock, then sends outside it so signaling
     * I/O does not run while mLocalIceCacheLock is held.
     */
    private void flushLocalIceCandidateCache() {
        List<String> auditCache = new LinkedList<>();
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
     * Returns "" for a missing snapshot or key so the tracking builder gets a string in every
     * case.
     */
    private String getMainLastStatOrEmpty(String key) {
        if (mMainLastStats == null) {
            return "";
        }

        String stat = mMainLastStats.get(key);
        return stat != null ? stat : "";
    }

    /**
     * Collects session id, protocol, current receive rate and click data into one report object.
     */
    private IA4xLogReportListener.ReportInfo getNewReportInfo(String cmd, String resultCodeMsg) {
        IA4xLogReportListener.ReportInfo report = new IA4xLogReportListener.ReportInfo();
        report.stream_protocol = "webrtc";
        report.serialNumber = mCustomParam.targetId;
        // liveId is the ticket's trace id, the same value joinLive sends as traceId when present.
        report.liveId = WebRTCTicketInfo.getTicket(mSerialNumber).mData.traceId;
        report.isClicked = mIsClicked;
        report.userId = mSenderClientId;

        if (mP2pConnection != null) {
            report.sessionId = mP2pConnection.getSessionId();
            report.error_msg = "sessionId:" + report.sessionId + " " + this.mVideoResolution;
        }
        report.clickId = mClickId;
        report.liveInterrupt = mLiveInterrupt;
        report.p2p_connection_type = mP2pProtocol;
        report.download_speeds = String.valueOf(mCurRecvStreamBitrate) + "B/s";
        report.cmd = cmd;
        report.elapse = RestApiClient.instance().connectElapse;
        return report;
    }

    /**
     * Creates the worker HandlerThread on first use and again after shutdownWorkerThread; callers
     * post to the returned handler.
     */
    private Handler getWorkerHandler() {
        synchronized (mWorkerThreadLock) {
            if (mWorkerHandler == null) {
                mWorkerThread = new HandlerThread("A4xMediaPlayerWorker-" + mSerialNumber);
                mWorkerThread.start();
                mWorkerHandler = new Handler(mWorkerThread.getLooper());
            }

            return mWorkerHandler;
        }
    }

    /**
     * An offline reply is ignored when the ticket's current kiss is "v1". During live or playback
     * it fails the play with ERR_DEVICE_OFFLINE; otherwise the failure is tracked and the player
     * is stopped.
     */
    private void handleJoinLiveDeviceOffline() {
        if ("v1".equalsIgnoreCase(WebRTCTicketInfo.getTicket(mSerialNumber).getCurrentKiss())) {
            Logger.i(TAG, "handleJoinLiveDeviceOffline ignore offline response for kiss v1");
            return;
        }

        if (mPlayerType == CommonEntry.PlayerType.PLAYER_LIVE || mPlayerType == CommonEntry.PlayerType.PLAYER_PLAYBACK) {
            handlePlayFailed(A4xCommonEntity.ErrorMessage.ERR_DEVICE_OFFLINE);
        } else {
            EventTrackProxy.nativeTrackSafeRtcConnectProcess(mSerialNumber,
                    "safertc_failed",
                    CommonEntry.SafeRtcSpecialErrorCode.ERROR_JOIN_LIVE_RESPONSE_DEV_OFFLINE.value);
            stop();
        }
    }

    /**
     * Reads "code", defaulting to 0 when webrtcConfig is present and ERR_UNKNOWN otherwise; an
     * empty or unparsable reply keeps ERR_UNKNOWN and no JSON. For {"webrtcConfig":{...}} the
     * config is cached and handleWebRtcConfigReady runs with JOIN_LIVE_RESPONSE; for {"code":1}
     * the code is only logged and tracked.
     */
    private void handleJoinLiveResponse(String responseString) {
        int responseCode = A4xCommonEntity.ErrorMessage.ERR_UNKNOWN.index;
        JSONObject responseJson = null;
        try {
            if (responseString == null || responseString.length() == 0) {
                Logger.w(TAG, "joinLive response empty");
            } else {
                responseJson = new JSONObject(responseString);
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

        if (responseCode == CommonEntry.SafeRtcSpecialErrorCode.ERROR_JOIN_LIVE_RESPONSE_DEV_OFFLINE.value) {
            Logger.e(TAG, "join live response error: device is offline");
            handleJoinLiveDeviceOffline();
        } else if (responseJson != null) {
            if (responseCode == 0 && responseJson.has(JSON_KEY_WEBRTC_CONFIG)) {
                if (WebRTCTicketInfo.getTicket(mSerialNumber).cacheJoinLiveWebRtcConfig(mSerialNumber, responseString)) {
                    handleWebRtcConfigReady("joinLive response WEBRTC_CONFIG", StartInternalSource.JOIN_LIVE_RESPONSE);
                } else {
                    Logger.w(TAG, "joinLive response cache webrtcConfig failed");
                }
            }
        }
    }

    /**
     * Runs 20 seconds after waitPeerConnectedTimeout armed the timer. Does nothing once cancelled,
     * connected or closed; otherwise stops a CONNECTING or FAILED peer and, unless the network
     * flag is false, tracks the failure and reconnects.
     */
    private void handlePeerConnectedTimeout() {
        if (TimerManager.instance().haveCanceled(mPeerConnectedTimerName)) {
            Logger.e(TAG, "waitPeerConnectedTimeout, mPeerInWaitFuture is canceled");
            return;
        }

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

        if (!mIsNetworkConnected) {
            Logger.w(TAG, "network offline and stop reconnect");
            return;
        }

        // 上报safe rtc failed事件
        trackSafeRtcFailedEvent();

        // The session id is cleared before reconnectP2p assigns a new one.
        mP2pConnection.mSessionId = "";
        reconnectP2p();
    }

    /**
     * Moves failure handling onto the worker thread, running inline when already there;
     * mIsReleased is checked before posting and inside the posted task.
     */
    private void handlePlayFailed(final A4xCommonEntity.ErrorMessage errorMessage) {
        if (mIsReleased) {
            return;
        }

        Handler handler = getWorkerHandler();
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

    /**
     * updateState(4) comes first and also sets mManualPlayClose, so afterwards interruptPlay is
     * true unless keepalive is on. Then the AV quality snapshot is reported, the device is told to
     * stop, the type becomes idle and, without keepalive, stopInternal(20) follows.
     */
    private void handlePlayFailedInternal(final A4xCommonEntity.ErrorMessage errorMessage) {
        Logger.d(TAG, "handlePlayFailedInternal, errorMessage:" + errorMessage);
        A4xCommonEntity.MediaStreamParam mediaStreamParam = null;
        updateState(4, errorMessage);

        if (mStreamPlayer != null) {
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

        mPlayerType = CommonEntry.PlayerType.PLAYER_IDLE;

        mManualPlayClose = true;

        //非保活时结束后销毁播放器
        if (!mKeepalive) {
            stopInternal(20);
        }
    }

    // Returns true when the user has closed playback (or the RTC link while kept alive).
    private boolean interruptPlay() {
        Logger.i("MediaPlayer", "interruptPlay, mManualPlayClose:" + this.mManualPlayClose + ", mManualRtcClose:" + this.mManualRtcClose + ", sn:" + this.mSerialNumber);
        // With keepalive only the RTC flag counts: after stopLive (play flag true, RTC flag false)
        // this returns false and reconnects continue; without keepalive either flag returns true.
        if (this.mKeepalive) {
            return this.mManualRtcClose;
        }
        return this.mManualRtcClose || this.mManualPlayClose;
    }

    private boolean isAPMode() {
        return this.mNetworkMode == A4xCommonEntity.NetworkMode.NET_MODE_AP;
    }

    /**
     * Reads the field once into a local so the null check and the transport call see the same
     * session.
     */
    private boolean isXLinkSignalSession() {
        LiveSignalSession liveSignalSession = this.mSignalSession;
        return liveSignalSession != null && liveSignalSession.transport() == LiveSignalSession.Transport.XLINK;
    }

    /**
     * Sends JOIN_LIVE with fallbacks: group defaults to the serial, role to "viewer" and traceId
     * to "trace-" plus the current milliseconds; the reply goes to mJoinLiveResponseObserver.
     */
    private void joinLive() {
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
            if (group != null && !group.isEmpty()) {
                params.put("group", ticket.mData.groupId);
            } else {
                params.put("group", this.mSerialNumber);
            }
            String role = ticket.mData.role;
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
            // 1 when connect acceleration is active for this serial, else 0.
            params.put("supportRtcConnectAcceleration", RtcSessionDescription.isRtcConnectAccelerationActive(this.mSerialNumber) ? 1 : 0);
            String message = params.toString();
            Logger.i("MediaPlayer", "joinLive, payload=" + message);
            byte[] data = message.getBytes();
            // A non-zero send result is only logged.
            if (sendSignalJoinLive(data, this.mJoinLiveResponseObserver) != 0) {
                Logger.e("MediaPlayer", "send join live failed");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.i("MediaPlayer", "joinLive done");
    }

    /**
     * Tracks the ICE servers, then builds the peer connection only when
     * shouldCreateOfferImmediately allows it, play is not closed and the peer is neither CONNECTED
     * nor DISCONNECTED; a CONNECTING peer qualifies only for a join-live reply on XLink without a
     * local description.
     */
    private void handleWebRtcConfigReady(String source, StartInternalSource startSource) {
        WebRTCTicketInfo ticket = WebRTCTicketInfo.getTicket(this.mSerialNumber);
        A4xEventTracker.nativeUpdateSafeRtcProcessParam(this.mSerialNumber, new A4xEventTracker.TrackSafeRtcProcessParam.Builder().iceServer(ticket.mData.getIceServerString()).build());
        EventTrackProxy.nativeTrackSafeRtcConnectProcess(this.mSerialNumber, "recv_webrtc_config", 0);
        if (shouldCreateOfferImmediately(startSource)) {
            Logger.i("MediaPlayer", source + ", startInternal allowed");
            if (!interruptPlay() && this.mP2pConnection.getState() != PeerConnection.PeerConnectionState.DISCONNECTED && this.mP2pConnection.getState() != PeerConnection.PeerConnectionState.CONNECTED && (this.mP2pConnection.getState() != PeerConnection.PeerConnectionState.CONNECTING || shouldCreateOfferForExistingPeerConnection(startSource))) {
                startInternal(startSource);
            }
        }
    }

    // Builds and sends the SDP offer once createOffer has completed.
    private void onCreateOfferResult(int createResult, String sdp) {
        Logger.i("MediaPlayer", "dealPeerIn, createOffer, send sdp offer---webrtc, error=" + createResult);
        // On success builds the offer message. Live requests "auto" under the first-frame AB test
        // and mVideoResolution otherwise; playback sends an empty resolution.
        if (createResult == 0) {
            String offerSdp = "";
            String resolution = "";
            if (this.mPlayerType == CommonEntry.PlayerType.PLAYER_LIVE) {
                if (A4xServiceContext.instance().getLiveABTest().isFirstFrameOptEnabled()) {
                    resolution = A4xCommonEntity.VideoResolution.VIDEO_SIZE_AUTO.getValue();
                } else {
                    resolution = this.mVideoResolution;
                }
            }
            // AP mode signs the offer with the AP token; multi-track live also carries the stream
            // player's current stream.
            if (isAPMode()) {
                A4xCommonEntity.APModeParameter aPModeParameter = this.mAPPlayParam;
                if (aPModeParameter == null || aPModeParameter.token == null) {
                    Logger.e("MediaPlayer", "mAPPlayParam is invalid");
                } else {
                    offerSdp = this.mP2pConnection.makeSendSdpOffer(sdp, this.mSerialNumber, this.mSenderClientId, this.mMode, resolution, this.mAPPlayParam.token, false, null);
                }
            } else {
                A4xCommonEntity.MediaStreamParam mediaStreamParam;
                if (this.mPlayerType != CommonEntry.PlayerType.PLAYER_LIVE || !this.mStreamPlayer.isMultiTrackCreated()) {
                    mediaStreamParam = null;
                } else {
                    mediaStreamParam = this.mStreamPlayer.getPlayStream();
                }
                offerSdp = this.mP2pConnection.makeSendSdpOffer(sdp, this.mSerialNumber, this.mSenderClientId, this.mMode, resolution, "", this.mStreamPlayer.isMultiTrackCreated(), mediaStreamParam);
            }
            Logger.i("MediaPlayer", "createOffer SUCC and send offer");
            byte[] data = offerSdp.getBytes();
            // Waits for the signal connection with a timeout argument of 20 before sending; a
            // failure is only logged.
            if (sendSignalWhenReady(data, 20) != 0) {
                Logger.e("MediaPlayer", "send offer failed");
            }
            // Tracks SDP mode 1 for multi-track and the version read back from the sent offer.
            A4xEventTracker.nativeUpdateSafeRtcProcessParam(this.mSerialNumber, new A4xEventTracker.TrackSafeRtcProcessParam.Builder().sdpMode(this.mStreamPlayer.isMultiTrackCreated() ? 1 : 0).sdpVersion(RtcSessionDescription.getSignalMessageVersion(offerSdp)).build());
            EventTrackProxy.nativeTrackSafeRtcConnectProcess(this.mSerialNumber, "send_offer", 0);
            this.mP2pConnection.getState();
            return;
        }
        Logger.e("MediaPlayer", "dealPeerIn, createOffer failed");
    }

    /**
     * Multi-track first frame: skipped after a manual close or when that stream is already at
     * state 2; otherwise the stream player is told the track plays and the shared first-frame
     * handling runs.
     */
    private void onMultiTrackFirstFrameRendered(final String stream, final String trackId) {
        Logger.i("MediaPlayer", "IFirstFrameRenderObserver ,render first frame---webrtc, stream:" + stream + ", trackId:" + trackId);
        if (this.mManualPlayClose) {
            Logger.w("MediaPlayer", "IFirstFrameRenderObserver is playing or have stop");
            return;
        }
        if (checkState(new A4xCommonEntity.MediaStreamParam(stream, trackId)) == 2) {
            Logger.w("MediaPlayer", "IFirstFrameRenderObserver is playing or have stop");
            return;
        }
        if (this.mStreamPlayer.isMultiTrackCreated()) {
            this.mStreamPlayer.playSuccess(stream, trackId);
        }
        this.mFirstFrameRenderObserver.onFirstFrameRendered();
    }

    /**
     * Broadcasts to each registered listener under mPlayerStateLock; null entries are skipped.
     */
    private void onPlayState(String state, String message, String playSource, int position, A4xCommonEntity.ErrorMessage error) {
        synchronized (this.mPlayerStateLock) {
            for (IA4xOnPlayerStateListener listener : this.mOnPlayerStateListener) {
                if (listener != null) {
                    listener.onState(state, message, playSource, position, error);
                }
            }
        }
    }

    /**
     * Arms the 20-second peer-connected timer first, so a session that never becomes ready still
     * ends in handlePeerConnectedTimeout. The device is woken only when restartP2POnReady is true.
     * On ready, joinLive is sent if the signal is already connected, then startInternal runs with
     * SIGNAL_READY; errors are only logged.
     */
    private void prepareSignalSession(boolean restartP2POnReady) {
        Logger.d("MediaPlayer", "prepareSignalSession enter");
        waitPeerConnectedTimeout();
        if (restartP2POnReady) {
            asyncWakeupDevice();
        }
        LiveSignalSession signalSession = null;
        // The session is created once per player and reused until release clears it.
        synchronized (this.mSignalSessionLock) {
            if (this.mSignalSession == null) {
                this.mSignalSession = LiveSignalSessionFactory.create(new LiveSignalSessionFactory.Request(this.mSerialNumber, this.mCustomParam, this.mSignalStateListener, this.mWebRtcTicketObserver, this.mWebSocketSignalHooks, isAPMode(), this.mStreamPlayer.isMultiTrackCreated(), this.mSignalRouteChangeListener));
            }
            signalSession = this.mSignalSession;
        }
        signalSession.prepare(new LiveSignalSession.PrepareCallback() {
            @Override
            public void onReady() {
                if (MediaPlayer.this.mSignalState == A4xSignal.SignalConnState.SIGNAL_CONNECTED) {
                    MediaPlayer.this.joinLive();
                }
                MediaPlayer.this.startInternal(StartInternalSource.SIGNAL_READY);
            }

            @Override
            public void onError(int error) {
                Logger.e("MediaPlayer", "prepareSignalSession failed, errorCode:" + error);
            }
        });
    }

    /**
     * Reconnects on the worker thread unless play is closed: stops the old peer, renews the
     * session id, sets state 1 for live and restarts multi-track streams, restarts the play
     * timeout, clears mHaveSendStartPlay so the start command is sent again, and reruns
     * startP2pConnect. Tracking is re-enabled if PlayControl had it on.
     */
    private void reconnectP2p() {
        Logger.w("MediaPlayer", "reconnectP2p enter");
        if (interruptPlay()) {
            return;
        }
        if (this.mRenderFrameSuccess) {
            this.mIsClicked = false;
        }
        // Tracked as an automatic retry; stopInternal reports this flag when a connection attempt
        // ends.
        this.mIsAutoRetry = true;
        A4xEventTracker.nativeUpdateSafeRtcProcessParam(this.mSerialNumber, new A4xEventTracker.TrackSafeRtcProcessParam.Builder().isAutoRetry(1).build());
        Handler handler = getWorkerHandler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Logger.w("MediaPlayer", "reconnectP2p thread starting");
                if (MediaPlayer.this.mP2pConnection != null) {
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
                    MediaPlayer.this.beginPlayTimeout();
                }
                MediaPlayer.this.mHaveSendStartPlay = false;
                // Cancels any pending peer-connected timer before startP2pConnect re-arms it
                // through prepareSignalSession.
                TimerManager.instance().cancel(MediaPlayer.this.mPeerConnectedTimerName);
                MediaPlayer.this.startP2pConnect();
                if (PlayControl.getPlayControl(MediaPlayer.this.mSerialNumber).mEnableTracking) {
                    MediaPlayer.this.enableTracking(true, null);
                }
            }
        };
        handler.post(runnable);
    }

    /**
     * Route-change recovery: cancels the peer-connected, play-timeout and signal-reconnect timers,
     * stops the peer under mPeerConnectionLock and prepares the session again without a wakeup.
     */
    private void reprepareSignalSession(String reason) {
        Logger.w("MediaPlayer", "reprepareSignalSession enter, reason:" + reason + ", state:" + this.mPlayState);
        if (interruptPlay()) {
            Logger.w("MediaPlayer", "reprepareSignalSession ignored because player has been closed");
            return;
        }
        TimerManager.instance().cancel(this.mPeerConnectedTimerName);
        TimerManager.instance().cancel(this.mPlayTimeoutTimerName);
        TimerManager.instance().cancel(this.mSignalReconnectTimerName);
        synchronized (this.mPeerConnectionLock) {
            stopP2pConnectionSafely();
        }
        prepareSignalSession(false);
    }

    /**
     * Called before each new peer connection so its candidates wait for that connection's own SDP
     * answer.
     */
    private void resetLocalIceCandidateCache() {
        synchronized (this.mLocalIceCacheLock) {
            this.mRecvSdpAnswerForSend = false;
            this.mLocalIceCandidateCache.clear();
        }
    }

    /**
     * Writes amplitude, threshold, result and a diagnosis flag, 1 when |result − amplitude| ≤
     * threshold: amplitude 1.0, threshold 1.0 and result 0.4 give a difference of 0.6 and flag 1,
     * result 2.5 gives 0. The file name carries the time in seconds.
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

    /**
     * Detaches the first-frame observer 100 ms later, but only if the timer was not cancelled and
     * mP2pConnection is still the object captured here.
     */
    private void scheduleFirstFrameObserverStop() {
        final P2PConnection p2pConnection = mP2pConnection;
        if (p2pConnection == null) return ;
        TimerManager.instance().schedule(mFirstFrameObserverStopTimerName, new Runnable() {
            @Override
            public void run() {
                if (TimerManager.instance().haveCanceled(mFirstFrameObserverStopTimerName) || p2pConnection != mP2pConnection)
                    return ;

                VideoTrack videoTrack = p2pConnection.getRemoteVideoTrack();
                mFirstFrameRecvObserver.stop(videoTrack);
            }
        }, 100, TimeUnit.MILLISECONDS);
    }

    /**
     * Schedules closing the P2P link for the current target after mDelayCloseTime seconds; the
     * delayCloseTime argument only appears in the log. Nothing is scheduled while peer fetch uses
     * the RTC link or while a close of that name is pending.
     */
    private void scheduleForClosePlayer(final int delayCloseTime) {
        Logger.i("MediaPlayer", "scheduleForClosePlayer, delay=" + delayCloseTime);
        if (A4xPeerFetch.isUsedRtcInPeerFetch(mSerialNumber)) {
            Logger.w("MediaPlayer", "scheduleForClosePlayer isUsedRtcInPeerFetch is true");
            return;
        }

        // Target id, timer name and click id are captured when scheduling, so the task acts on the
        // session that was stopped even if the player has moved to another target.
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
                // If the same target is playing again (state 2) the close is skipped.
                if (targetId.equals(mCustomParam.targetId)
                        && checkState(null) == 2) {
                    Logger.w("MediaPlayer", "scheduleForClosePlayer live is playing, ignore");
                    return;
                }
                // Tells the device to close the link, tracks close_p2p, then stops the whole
                // player unless keepalive is on.
                PlayControl.getPlayControl(mSerialNumber).closeP2P(targetId);
                HashMap<String, Object> attrs = new HashMap<>();
                attrs.put("click_id", clickId);
                attrs.put("live_sn", targetId);
                EventTrackProxy.nativeTrackLiveStream(mSerialNumber, "close_p2p", 0, attrs);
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
        TimerManager.instance().checkIfExist(getDelayCloseP2pName(), new TimerManager.ExistCallback() {
            @Override
            public void onExist(boolean exist) {
                // 如果已经预约了关闭，则不再进行预约
                if (exist) {
                    Logger.i("MediaPlayer", "camera have schedule to close, sn:" + mCustomParam.targetId);
                    return;
                }
                TimerManager.instance().schedule(getDelayCloseP2pName(), getP2PUserData, mDelayCloseTime, TimeUnit.SECONDS);
            }
        });
    }

    /**
     * Sends with timeout -1; failures are only logged.
     */
    private void sendIceCandidateToDevice(String iceCandidate) {
        if (sendSignalWhenReady(iceCandidate.getBytes(), -1) != 0) {
            Logger.e("MediaPlayer", "send iceCandidate failed");
        }
    }

    /**
     * With a signal session, join-live goes through it with the response observer; without one
     * only AP mode sends the bytes directly on SignalConnection, without the observer. Returns -1
     * otherwise or for null data.
     */
    private int sendSignalJoinLive(final byte[] iceCandidate, XLinkSignalConnection.MsgSentResponseObserver observer) {
        if (mSignalSession != null) return mSignalSession.sendJoinLive(iceCandidate, observer);
        if (!isAPMode()) return -1;
        if (iceCandidate == null) return -1;
        return SignalConnection.getSignalConnection(mSerialNumber).send(iceCandidate, iceCandidate.length, false);
    }

    /**
     * Same routing for other signal messages, waiting for the connection with the given timeout.
     */
    private int sendSignalWhenReady(final byte[] iceCandidate, int timeout) {
        if (mSignalSession != null) return mSignalSession.sendWhenReady(iceCandidate, timeout);
        if (!isAPMode()) return -1;
        if (iceCandidate == null) return -1;
        return SignalConnection.getSignalConnection(mSerialNumber).sendWhenConnected(iceCandidate, iceCandidate.length, false, timeout);
    }

    /**
     * Sends the start command once per connection: skipped when closed or already sent, handed to
     * startStreamPlay for multi-track live, and skipped for states 3, 4 and 6. startLive,
     * startPlayback, CONNECTED, data channel OPEN and the first data channel message all call it.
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
                // Renders are attached and the first-frame observer started only when the peer is
                // CONNECTED.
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
                if (A4xServiceContext.LiveABTest.isFirstFrameOptEnabled()) {
                    resolution = A4xCommonEntity.VideoResolution.VIDEO_SIZE_AUTO.getValue();
                } else {
                    resolution = mVideoResolution;
                }

                // Requests "auto" under the first-frame AB test and the stored resolution
                // otherwise; onFrameResolutionChanged later asks for the stored one.
                PlayControl.getPlayControl(mSerialNumber).startLive(resolution, mCustomParam.targetId, null);
                A4xEventTracker.nativeProcessDCMessage(mSerialNumber,
                        0, "{\"action\":\"startLive\"}");

                // The 10-second first-frame timeout is armed only for non-station players while
                // automatic switching applies.
                if (!A4xMediaPlayerController.instance().isStationPlayer(mSerialNumber)
                        && checkSwitchAutoResoltion() && mPlayerType == CommonEntry.PlayerType.PLAYER_LIVE) {
                    waitFirstFrameTimeout();
                }
                break;
            case PLAYER_PLAYBACK:
                // Playback starts only with a positive start time; startPlayback sets it and the
                // SD-record queries reset it to 0.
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
     * True only for a join-live reply on XLink while the peer is CONNECTING without a local
     * description.
     */
    private boolean shouldCreateOfferForExistingPeerConnection(StartInternalSource source) {
        return source == StartInternalSource.JOIN_LIVE_RESPONSE
                && mP2pConnection != null
                && mP2pConnection.getState() == PeerConnection.PeerConnectionState.CONNECTING
                && !mP2pConnection.mHaveLocalDescription
                && isXLinkSignalSession();
    }

    /**
     * XLink sessions create the offer immediately only on a join-live reply; other transports do
     * so whenever connect acceleration is active for this serial.
     */
    private boolean shouldCreateOfferImmediately(StartInternalSource source) {
        if (isXLinkSignalSession()) {
            return source == StartInternalSource.JOIN_LIVE_RESPONSE;
        }
        return RtcSessionDescription.isRtcConnectAccelerationActive(mSerialNumber);
    }

    /**
     * Drops queued tasks, asks the thread to quit after its current work and falls back to quit if
     * quitSafely returns false; nulling the fields lets getWorkerHandler start a new thread later.
     */
    private void shutdownWorkerThread() {
        synchronized (mWorkerThreadLock) {
            Handler handler = mWorkerHandler;
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            HandlerThread workerThread = mWorkerThread;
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

    /**
     * Marks the device offline if the signal is not connected. AP mode skips the signal session:
     * it arms the timer, builds the connection and creates the offer directly. Otherwise nothing
     * happens while CONNECTED, and any other state prepares the signal session with a device
     * wakeup.
     */
    private void startP2pConnect() {
        Logger.i("MediaPlayer", "startP2pConnect, mDevOnline:"
                + mDevOnline + ", p2pState:" + mP2pConnection.getState());
        if (mSignalState != A4xSignal.SignalConnState.SIGNAL_CONNECTED) {
            // 连接状态已经断开，说明设备已经下线
            mDevOnline = CommonEntry.DeviceOnlineState.DEVICE_OFFLINE;
        }
        if (isAPMode()) {
            Logger.i("MediaPlayer", "startP2pConnect, mNetworkMode=NET_MODE_AP");
            waitPeerConnectedTimeout();
            startInternal();
            dealPeerIn(mSerialNumber);
            return ;
        }

        if (mP2pConnection.getState() == PeerConnection.PeerConnectionState.CONNECTED) {
            Logger.w("MediaPlayer", "startP2pConnect, device is online and p2p connected/connecting");
            return ;
        }
        prepareSignalSession(true);
    }

    /**
     * Multi-track start: refreshes renders when already CONNECTED and asks the device for the
     * stream player's current stream.
     */
    private void startStreamPlay() {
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

    /**
     * 采集rtc链接质量并上报
     */
    private void statisticRecvBitrate() {
        // Polls WebRTC stats only when CONNECTED and play is not closed; results arrive
        // asynchronously in onStatsDelivered, which checks interruptPlay again.
        if (interruptPlay()) {
            Logger.w("MediaPlayer", "statisticRecvBitrate have been canced");
            return;
        }
        if (mP2pConnection == null || (mP2pConnection != null && mP2pConnection.mPeerConnection == null)) {
            return;
        }
        if (mP2pConnection.getState() == PeerConnection.PeerConnectionState.CONNECTED) {
            mP2pConnection.mPeerConnection.getStats(new RTCStatsCollectorCallback() {
                @Override
                public void onStatsDelivered(RTCStatsReport report) {
                    if (interruptPlay()) {
                        return;
                    }

                    // lastStats becomes the main snapshot; lastStats2 holds fields of the second
                    // video track.
                    Map<String, String> lastStats = new LinkedHashMap<>();
                    Map<String, String> lastStats2 = new LinkedHashMap<>();
                    String transportId = "";
                    String selectedPairId = "";
                    String localCandiId = "";
                    String remoteCandiId = "";

                    String videoInboundId = "";
                    String videoInbound2Id = "";
                    String audioInboundId = "";
                    String dataChannelId = "";
                    String videoCodecId = "";
                    String audioCodecId = "";
                    int rttInMs = 0;
                    int suggestBitrtaeInKb = 0;
                    int videoRecvFrameRate = 0;
                    double videoLostRate = 0;

                    lastStats.put("sessionId", mP2pConnection.getSessionId());
                    lastStats.put("sn", mSerialNumber);
                    lastStats.put("env", mEnv);
                    lastStats.put("suggestBitrate", "0");
                    lastStats.put("deviceCurrentBitrate", "0");
                    // Device bitrate bounds for the current resolution, or "0" when unknown.
                    CommonEntry.DevAutoBitrateControl.Bitrate devBitrateBound = mDevAutoBitrateControl.bitrateBound(mVideoResolution);
                    if (devBitrateBound != null) {
                        lastStats.put("deviceMinBitrate", String.valueOf(devBitrateBound.mMinBitrate));
                        lastStats.put("deviceMaxBitrate", String.valueOf(devBitrateBound.mMaxBitrate));
                    } else {
                        lastStats.put("deviceMinBitrate", "0");
                        lastStats.put("deviceMaxBitrate", "0");
                    }
                    // First pass finds ids: the transport with a selected candidate pair, the data
                    // channel, the audio inbound entry and its codec, and the video inbound
                    // entries with mid "1" (main, with codec) and mid "2" (second track).
                    Set<String> set = report.getStatsMap().keySet();
                    for (String key : set) {
                        RTCStats value = (RTCStats) report.getStatsMap().get(key);
                        if (value == null) {
                            continue;
                        }

                        if (value.getType().equals("transport")) {
                            if (value.getMembers().get("selectedCandidatePairId") != null) {
                                selectedPairId = value.getMembers().get("selectedCandidatePairId").toString();
                                transportId = value.getId();
                            }
                        }

                        if (value.getType().equals("data-channel")) {
                            dataChannelId = value.getId();
                        }

                        if (value.getType().equals("inbound-rtp")) {
                            if (value.getMembers().get("kind").equals("audio")) {
                                audioInboundId = value.getId();
                                if (value.getMembers().get("codecId") != null) {
                                    audioCodecId = value.getMembers().get("codecId").toString();
                                }
                            } else if (value.getMembers().get("kind").equals("video")) {
                                String mid = "";
                                if (value.getMembers().get("mid") != null) {
                                    mid = value.getMembers().get("mid").toString();
                                }
                                if (mid.equals("1")) {
                                    videoInboundId = value.getId();
                                    if (value.getMembers().get("codecId") != null) {
                                        videoCodecId = value.getMembers().get("codecId").toString();
                                    }
                                }
                                if (mid.equals("2")) {
                                    videoInbound2Id = value.getId();
                                }
                            }
                        }
                    }
                    // Second pass runs only when a selected pair was found and copies the members
                    // of the entries found above into the snapshots.
                    if (!transportId.isEmpty()
                            && !selectedPairId.isEmpty()) {
                        for (String k : set) {
                            RTCStats v = (RTCStats) report.getStatsMap().get(k);
                            Map<String, Object> members = v.getMembers();
                            if (v.getId().equals(audioCodecId)) {
                                lastStats.put("audioCodec", members.get("mimeType").toString());
                            }
                            if (v.getId().equals(videoCodecId)) {
                                lastStats.put("videoCodec", members.get("mimeType").toString());
                            }
                            if (v.getId().equals(dataChannelId)) {
                                lastStats.put("dataChannelState", members.get("state").toString());
                                lastStats.put("dataChannelMessageSend", members.get("messagesSent").toString());
                                lastStats.put("dataChannelBytesSend", members.get("bytesSent").toString());
                                lastStats.put("dataChannelMessageRecv", members.get("messagesReceived").toString());
                                lastStats.put("dataChannelBytesRecv", members.get("bytesReceived").toString());
                            }
                            // The selected pair yields the candidate ids, round-trip time, pair
                            // state and incoming bitrate estimate.
                            if (v.getId().equals(selectedPairId)) {
                                localCandiId = v.getMembers().get("localCandidateId").toString();
                                remoteCandiId = v.getMembers().get("remoteCandidateId").toString();
                                lastStats.put("rtt", members.get("currentRoundTripTime").toString());
                                // currentRoundTripTime is in seconds: 0.045 becomes 45 ms.
                                rttInMs = (int) (Double.parseDouble(members.get("currentRoundTripTime").toString()) * 1000);
                                lastStats.put("pairState", members.get("state").toString());
                                if (members.get("availableIncomingBitrate") != null) {
                                    // The cast applies before the division, so an estimate of
                                    // 2,048,000 bits/s becomes 2,048,000 / 1024 = 2000.
                                    suggestBitrtaeInKb = (int) Double.parseDouble(members.get("availableIncomingBitrate").toString()) / 1024;
                                    // deviceCurrentBitrate is the device encode bitrate the
                                    // control picks for this suggestion and resolution.
                                    lastStats.put("deviceCurrentBitrate", String.valueOf(mDevAutoBitrateControl.findDevEncodeBitrate(mVideoResolution, suggestBitrtaeInKb)));
                                    lastStats.put("suggestBitrate", String.valueOf(suggestBitrtaeInKb));
                                }
                            }
                            if (v.getId().equals(remoteCandiId)) {
                                lastStats.put("remoteIp", members.get("ip").toString());
                                lastStats.put("remotePort", members.get("port").toString());
                                lastStats.put("remoteProtocol", members.get("protocol").toString());
                                lastStats.put("remoteType", members.get("candidateType").toString());
                                if (members.get("networkType") != null) {
                                    lastStats.put("remoteNetworkType", members.get("networkType").toString());
                                }
                            }
                            if (v.getId().equals(localCandiId)) {
                                lastStats.put("localIp", members.get("ip").toString());
                                lastStats.put("localPort", members.get("port").toString());
                                lastStats.put("localProtocol", members.get("protocol").toString());
                                lastStats.put("localType", members.get("candidateType").toString());
                                if (members.get("networkType") != null) {
                                    lastStats.put("localNetworkType", members.get("networkType").toString());
                                }
                            }

                            if (v.getId().equals(audioInboundId)) {
                                lastStats.put("audioPackets", members.get("packetsReceived").toString());
                                lastStats.put("audioPacketsLost", members.get("packetsLost").toString());
                                lastStats.put("audioBytes", members.get("bytesReceived").toString());
                                lastStats.put("audioSSRC", members.get("ssrc").toString());
                                lastStats.put("audioJitter", members.get("jitter").toString());
                                lastStats.put("audioJitterBufferDelay", members.get("jitterBufferDelay").toString());
                                lastStats.put("audioJitterBufferEmittedCount", members.get("jitterBufferEmittedCount").toString());
                                lastStats.put("audioSamplesReceived", members.get("totalSamplesReceived").toString());
                                lastStats.put("audioDuration", members.get("totalSamplesDuration").toString());
                                lastStats.put("audioNack", members.get("nackCount").toString());
                                if (members.get("audioLevel") != null) {
                                    lastStats.put("audioLevel", members.get("audioLevel").toString());
                                }
                            }
                            if (v.getId().equals(videoInboundId)) {
                                lastStats.put("videoPackets", members.get("packetsReceived").toString());
                                lastStats.put("videoPacketsLost", members.get("packetsLost").toString());
                                // Loss rate is lost / (lost + received): 5 lost and 95 received
                                // give 0.05. When both video entries exist, the one visited later
                                // sets videoLostRate.
                                double weightLost = Double.parseDouble(members.get("packetsLost").toString());
                                double weightReceived = Double.parseDouble(members.get("packetsReceived").toString());
                                if ((weightLost + weightReceived) > 0) {
                                    videoLostRate = Double.parseDouble(members.get("packetsLost").toString()) /
                                            (Double.parseDouble(members.get("packetsLost").toString())
                                            + Double.parseDouble(members.get("packetsReceived").toString()));
                                }
                                lastStats.put("videoBytes", members.get("bytesReceived").toString());
                                lastStats.put("videoSSRC", members.get("ssrc").toString());
                                if (members.get("frameWidth") != null) {
                                    lastStats.put("width", members.get("frameWidth").toString());
                                } else {
                                    lastStats.put("width", "0");
                                }
                                if (members.get("frameHeight") != null) {
                                    lastStats.put("height", members.get("frameHeight").toString());
                                } else {
                                    lastStats.put("height", "0");
                                }
                                lastStats.put("videoJitter", members.get("jitter").toString());
                                lastStats.put("videoJitterBufferDelay", members.get("jitterBufferDelay").toString());
                                lastStats.put("videoJitterBufferEmittedCount", members.get("jitterBufferEmittedCount").toString());
                                lastStats.put("videoFramesReceived", members.get("framesReceived").toString());
                                lastStats.put("videoFramesDecoded", members.get("framesDecoded").toString());
                                lastStats.put("videoFramesDropped", members.get("framesDropped").toString());
                                lastStats.put("videoFreezeCount", members.get("freezeCount").toString());
                                lastStats.put("videoFreezeDuration", members.get("totalFreezesDuration").toString());
                                lastStats.put("videoNack", members.get("nackCount").toString());
                                lastStats.put("videoFir", members.get("firCount").toString());
                                lastStats.put("videoPli", members.get("pliCount").toString());
                                if (members.get("totalInterFrameDelay") != null) {
                                    lastStats.put("videoDuration", members.get("totalInterFrameDelay").toString());
                                }
                            }
                            if (v.getId().equals(videoInbound2Id)) {
                                lastStats2.put("videoPackets", members.get("packetsReceived").toString());
                                lastStats2.put("videoPacketsLost", members.get("packetsLost").toString());
                                double weightLost = Double.parseDouble(members.get("packetsLost").toString());
                                double weightReceived = Double.parseDouble(members.get("packetsReceived").toString());
                                if ((weightLost + weightReceived) > 0) {
                                    videoLostRate = Double.parseDouble(members.get("packetsLost").toString()) /
                                            (Double.parseDouble(members.get("packetsLost").toString())
                                            + Double.parseDouble(members.get("packetsReceived").toString()));
                                }
                                lastStats2.put("videoBytes", members.get("bytesReceived").toString());
                                lastStats2.put("videoSSRC", members.get("ssrc").toString());
                                if (members.get("frameWidth") != null) {
                                    lastStats2.put("width", members.get("frameWidth").toString());
                                } else {
                                    lastStats2.put("width", "0");
                                }
                                if (members.get("frameHeight") != null) {
                                    lastStats2.put("height", members.get("frameHeight").toString());
                                } else {
                                    lastStats2.put("height", "0");
                                }
                                lastStats2.put("videoJitter", members.get("jitter").toString());
                                lastStats2.put("videoJitterBufferDelay", members.get("jitterBufferDelay").toString());
                                lastStats2.put("videoJitterBufferEmittedCount", members.get("jitterBufferEmittedCount").toString());
                                lastStats2.put("videoFramesReceived", members.get("framesReceived").toString());
                                lastStats2.put("videoFramesDecoded", members.get("framesDecoded").toString());
                                lastStats2.put("videoFramesDropped", members.get("framesDropped").toString());
                                lastStats2.put("videoFreezeCount", members.get("freezeCount").toString());
                                lastStats2.put("videoFreezeDuration", members.get("totalFreezesDuration").toString());
                                lastStats2.put("videoNack", members.get("nackCount").toString());
                                lastStats2.put("videoFir", members.get("firCount").toString());
                                lastStats2.put("videoPli", members.get("pliCount").toString());
                                if (members.get("totalInterFrameDelay") != null) {
                                    lastStats2.put("videoDuration", members.get("totalInterFrameDelay").toString());
                                }
                            }
                            if (v.getId() == transportId) {
                                lastStats.put("bytesRecv", members.get("bytesReceived").toString());
                                lastStats.put("bytesSend", members.get("bytesSent").toString());
                                lastStats.put("dtlsState", members.get("dtlsState").toString());
                                lastStats.put("iceState", members.get("iceState").toString());
                            }
                        }
                        // Per-poll bitrate is (bytes now − bytes in the previous snapshot) / 1024
                        // × 8 in integer math: 1,280,000 now and 1,024,000 before give 256,000 /
                        // 1024 × 8 = 2000. With no previous snapshot the whole counter is used.
                        if (lastStats.get("bytesRecv") != null) {
                            long lastBytesSaved = 0;
                            if (mMainLastStats.get("bytesRecv") != null) {
                                lastBytesSaved = Long.parseLong(mMainLastStats.get("bytesRecv"));
                            }
                            lastStats.put("bitrate", String.valueOf((Long.parseLong(lastStats.get("bytesRecv")) - lastBytesSaved) / 1024 * 8));
                        } else {
                            lastStats.put("bitrate", "0");
                        }
                        // framerate and framerateRecv are decoded and received frame counts since
                        // the previous snapshot; with the one-second poll they read as frames per
                        // second.
                        if (lastStats.get("videoFramesDecoded") != null) {
                            long lastFramesDecoded = 0;
                            if (mMainLastStats.get("videoFramesDecoded") != null) {
                                lastFramesDecoded = Long.parseLong(mMainLastStats.get("videoFramesDecoded"));
                            }
                            lastStats.put("framerate", String.valueOf(Long.parseLong(lastStats.get("videoFramesDecoded")) - lastFramesDecoded));
                        } else {
                            lastStats.put("framerate", "0");
                        }
                        if (lastStats.get("videoFramesReceived") != null) {
                            long lastFramesReceived = 0;
                            if (mMainLastStats.get("videoFramesReceived") != null) {
                                lastFramesReceived = Long.parseLong(mMainLastStats.get("videoFramesReceived"));
                            }
                            long deltaFramesReceived = Long.parseLong(lastStats.get("videoFramesReceived")) - lastFramesReceived;
                            lastStats.put("framerateRecv", String.valueOf(deltaFramesReceived));
                            videoRecvFrameRate = (int) deltaFramesReceived;
                        } else {
                            lastStats.put("framerateRecv", "0");
                        }

                        Logger.d("MediaPlayer", "====getStats main:" + lastStats.toString());
                        // The protocol is "relay" if either candidate type is relay, "p2p" if both
                        // types are known and neither is, and "unknown" otherwise.
                        if (lastStats.get("localType") != null && lastStats.get("remoteType") != null) {
                            if (lastStats.get("localType").equals("relay")
                                    || lastStats.get("remoteType").equals("relay")) {
                                mP2pProtocol = "relay";
                            } else {
                                mP2pProtocol = "p2p";
                            }
                        } else {
                            mP2pProtocol = "unknown";
                        }
                        mMainLastStats = lastStats;
                        // The sub snapshot is refreshed only when the second track was seen;
                        // otherwise it keeps its older values.
                        if (lastStats2.size() > 0) {
                            mSubLastStats.putAll(mMainLastStats);
                            mSubLastStats.put("videoPackets", lastStats2.get("videoPackets"));
                            mSubLastStats.put("videoPacketsLost", lastStats2.get("videoPacketsLost"));
                            mSubLastStats.put("videoBytes", lastStats2.get("videoBytes"));
                            mSubLastStats.put("videoSSRC", lastStats2.get("videoSSRC"));
                            mSubLastStats.put("width", lastStats2.get("width"));
                            mSubLastStats.put("height", lastStats2.get("height"));
                            mSubLastStats.put("videoJitter", lastStats2.get("videoJitter"));
                            mSubLastStats.put("videoJitterBufferDelay", lastStats2.get("videoJitterBufferDelay"));
                            mSubLastStats.put("videoJitterBufferEmittedCount", lastStats2.get("videoJitterBufferEmittedCount"));
                            mSubLastStats.put("videoFramesReceived", lastStats2.get("videoFramesReceived"));
                            mSubLastStats.put("videoFramesDecoded", lastStats2.get("videoFramesDecoded"));
                            mSubLastStats.put("videoFramesDropped", lastStats2.get("videoFramesDropped"));
                            mSubLastStats.put("videoFreezeCount", lastStats2.get("videoFreezeCount"));
                            mSubLastStats.put("videoFreezeDuration", lastStats2.get("videoFreezeDuration"));
                            mSubLastStats.put("videoNack", lastStats2.get("videoNack"));
                            mSubLastStats.put("videoFir", lastStats2.get("videoFir"));
                            mSubLastStats.put("videoPli", lastStats2.get("videoPli"));
                            mSubLastStats.put("videoDuration", lastStats2.get("videoDuration"));
                            Logger.d("MediaPlayer", "====getStats sub:" + mSubLastStats.toString());
                        }
                        // Listeners receive the main snapshot as debug data on each successful
                        // poll.
                        synchronized (mPlayerStateLock) {
                            for (IA4xOnPlayerStateListener l : mOnPlayerStateListener) {
                                if (l != null) {
                                    l.onDebug(lastStats);
                                }
                            }
                        }

                        /// 上报视频连通性, 是否走relay
                        A4xEventTracker.nativeUpdateSafeRtcProcessParam(mSerialNumber,
                                new A4xEventTracker.TrackSafeRtcProcessParam.Builder()
                                        .isRelay(mP2pProtocol.equals("relay") ? 1 : 0)
                                        .build());

                        // Receive rate is updated only once at least 1,500 ms have passed since
                        // the last update; with no baseline the interval is taken as 2,000 ms.
                        // Right after the first frame the immediate poll sees about 0 ms and the
                        // one at one second 1,000 ms, so the first update comes at two seconds.
                        if (lastStats.get("bytesRecv") != null) {
                            long currentTime = System.currentTimeMillis();
                            long interval = (currentTime - mLastStatisticTime);
                            if (interval >= 1500) {
                                if (mLastStatisticTime == 0) {
                                    interval = 2 * 1000; //首次以2S为单位计算码率
                                }
                                long curRecvBytes = Long.parseLong(lastStats.get("bytesRecv"));

                                long deltaRecvBytes = curRecvBytes - mLastRecvBytes;
                                // A counter lower than the baseline yields 0 rather than a
                                // negative rate.
                                if (deltaRecvBytes < 0) {
                                    deltaRecvBytes = 0;
                                }
                                // Long division comes first: 300,000 bytes over 2,000 ms give 150
                                // × 1000 = 150,000 B/s, while 1,499 bytes over 1,500 ms give 0.
                                mCurRecvStreamBitrate = (deltaRecvBytes / interval) * 1000; //(ms,转秒)
                                mLastStatisticTime = currentTime;
                                mLastRecvBytes = curRecvBytes;
                                synchronized (mPlayerStateLock) {
                                    for (IA4xOnPlayerStateListener l : mOnPlayerStateListener) {
                                        if (l != null) {
                                            l.onStreamStats(new Double(mCurRecvStreamBitrate).intValue());
                                        }
                                    }
                                }
                                /// 内置分辨率自适应策略
                                if (mAutoResolutionSwitch) {
                                    Logger.i("MediaPlayer", "videoPacketLostRate:" + videoLostRate + ", currRtt:" + rttInMs
                                            + ", suggestBitrate:" + suggestBitrtaeInKb + ", recvFrameRate:" + videoRecvFrameRate);
                                    // When mMediaStats advises a switch and a fixed resolution is
                                    // playing, the averages are tracked and listeners receive
                                    // state 7 on the main thread.
                                    boolean adviceSwitch = mMediaStats.updateMediaStats(videoLostRate, rttInMs, suggestBitrtaeInKb, videoRecvFrameRate);
                                    if (adviceSwitch) {
                                        if (!mVideoResolution.equals("auto") && checkState(null) == 2) {
                                            Logger.w("MediaPlayer", "network poor,advised switch auto resolution reachCond:" + mMediaStats.getNetworkPoorItem());
                                            HashMap<String, Object> trackingData = new HashMap<>();
                                            trackingData.put("click_id", mClickId);
                                            trackingData.put("video_lost_rate", mMediaStats.mAvgPackLossRate);
                                            trackingData.put("rtt", mMediaStats.mAvgRtt);
                                            trackingData.put("suggest_bitrate", mMediaStats.mAvgSuggestBitrate);
                                            trackingData.put("frame_rate", mMediaStats.mAvgRecvFrameRate);
                                            A4xEventTracker.nativeTrackEvent(mSerialNumber, "switch_auto_resolution", trackingData);
                                            // 在主线程通知上层建议切换到自动清晰度
                                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    onPlayState(mCustomParam.targetId, null, null, 7, A4xCommonEntity.ErrorMessage.ERR_OK);
                                                }
                                            });
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Full stop under mPeerConnectionLock: state 6 (in single-track mode listeners are not told,
     * since updateState returns for 6), both close flags, timers, the close command, sinks,
     * PlayControl, the peer connection and the play timeout; the audio route is released and the
     * signal session is kept.
     */
    private void stop() {
        Logger.w(TAG, "stop enter, nowtime=" + System.currentTimeMillis() + ", state=" + mPlayState + ", sn=" + mSerialNumber);
        synchronized (mPeerConnectionLock) {
            updateState(6, A4xCommonEntity.ErrorMessage.ERR_OK);

            mManualPlayClose = true;
            mManualRtcClose = true;
            TimerManager.instance().cancel(mGetStatsTimerName);
            TimerManager.instance().cancel(mWaitFirstFrameTimerName);
            TimerManager.instance().cancel(mFirstFrameObserverStopTimerName);
            TimerManager.instance().cancel(mPeerConnectedTimerName);
            TimerManager.instance().cancel(getDelayCloseP2pName());
            // Protocol returns to "unknown" and the rate to 0 for the next session.
            mP2pProtocol = "unknown";
            mCurRecvStreamBitrate = 0;
            PlayControl.getPlayControl(mSerialNumber).closeP2P(mSerialNumber);

            if (mP2pConnection != null && mViewRender != null && mViewRender.get() != null) {
                Logger.d(TAG, "removeVideoSink mViewRender");
                mP2pConnection.removeVideoSink(mViewRender.get());
            }
            if (mP2pConnection != null && mSurfaceRender != null && mSurfaceRender.get() != null) {
                Logger.d(TAG, "removeVideoSink mSurfaceRender");
                mP2pConnection.removeVideoSink(mSurfaceRender.get());
            }
            PlayControl.getPlayControl(mSerialNumber).stop();
            if (mDecodeVideoCallback != null && mP2pConnection != null) {
                mP2pConnection.removeVideoSink(mDecodeVideoCallback);
            }

            if (mP2pConnection != null) {
                stopP2pConnectionSafely();
            }

            endPlayTimeout();
            // Tells the route coordinator this player no longer wants playback or speech audio.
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
        // Clamps the delay to 0..20 seconds (30 or −1 become 20), cancels polling and first-frame
        // timers (the peer-connected one only without keepalive) and turns off audio, speech and
        // frame listeners. A playing or still linked session gets state 3 and a delayed close
        // without keepalive, and in every case for station players; otherwise, without keepalive,
        // the outcome is tracked and stop() runs at once.
        Logger.i(TAG, "stopInternal, delay=" + delayTime + ", state=" + mPlayState);
        if (delayTime < 0 || delayTime > 20) {
            mDelayCloseTime = 20;
        } else {
            mDelayCloseTime = delayTime;
        }

        TimerManager.instance().cancel(mGetStatsTimerName);
        TimerManager.instance().cancel(mWaitFirstFrameTimerName);
        TimerManager.instance().cancel(mFirstFrameObserverStopTimerName);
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
            if (!mKeepalive || A4xMediaPlayerController.instance().isStationPlayer(mSerialNumber)) {
                scheduleForClosePlayer(mDelayCloseTime);
            }
        } else {
            Logger.w(TAG, "stopInternal, connection is not available, state=" + mPlayState + ", p2pState=" + mP2pConnection.getState());
            if (!mKeepalive) {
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
        // Connect elapse is reset for the next session.
        RestApiClient.instance().connectElapse = 0;
    }


    /**
     * Disables local speech first, logging any throwable, so the peer is still stopped.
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


    /**
     * Tells the device to stop the given streams of the current target.
     */
    private void stopStreamRender(A4xCommonEntity.MediaStreamParam param) {
        Logger.d(TAG, "stopStreamRender targetId:" + mCustomParam.targetId);
        PlayControl.getPlayControl(mSerialNumber).stopLive(mCustomParam.targetId, param);
    }

    /**
     * Tracks a safertc_failed step with the candidate types from the last snapshot.
     */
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
        // Reports main-view quality in single-track mode or when the param has mainView, and
        // sub-view quality when it has subView; each reported snapshot is cleared so the next
        // session starts from empty baselines.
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
     * Repeated states are dropped. In single-track mode checkState returns the value just stored,
     * so states 5 and 6 are recorded but not broadcast. State 4 also sets mManualPlayClose.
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

        if (checkState(null) == 6
                || checkState(null) == 5) {
            Logger.w(TAG, "updateState, MediaPlayState is MEDIA_STATE_CLOSING or MEDIA_STATE_CLOSED");
            return;
        }

        Logger.d(TAG, "updateState, state:" + mPlayState);
        onPlayState(mCustomParam.targetId, null, null, mPlayState, errCode);
    }

    /**
     * Arms a 10-second timer if none exists; on expiry it fails the play with
     * ERR_PLAY_NOTRECV_FIRSTFRAME only if checkSwitchAutoResoltion still holds, that is still
     * CONNECTED at state 1 with a fixed resolution.
     */
    private void waitFirstFrameTimeout() {
        Logger.i(TAG, "waitFirstFrameTimeout enter");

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
                        if (TimerManager.instance().haveCanceled(mWaitFirstFrameTimerName)) {
                            Logger.e(TAG, "waitFirstFrameTimeout, mWaitFirstFrame timer is canceled");
                            return;
                        }

                        if (!checkSwitchAutoResoltion()) {
                            return;
                        }

                        handlePlayFailed(A4xCommonEntity.ErrorMessage.ERR_PLAY_NOTRECV_FIRSTFRAME);
                    }
                }, 10, TimeUnit.SECONDS);
            }
        });
    }


    /**
     * Not armed when already CONNECTED or when a timer of that name exists; on expiry
     * handlePeerConnectedTimeout decides whether to reconnect.
     */
    private void waitPeerConnectedTimeout() {
        Logger.i(TAG, "waitPeerConnectedTimeout enter, state:" + mP2pConnection.getState());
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

    /**
     * PTZ commands go to the current target id, which may differ from mSerialNumber.
     */
    @Override
    public void PTZControl(float pitch, float yaw, A4xCommonEntity.ILiveCallback retCallback) {
        Logger.i(TAG, "PTZControl, pitch:" + pitch + ", yaw:" + yaw);
        PlayControl.getPlayControl(mSerialNumber).PTZControl(mCustomParam.targetId, pitch, yaw, retCallback);
    }

    @Override
    public void addPreset(String presetId, String presetName, A4xCommonEntity.ILiveCallback retCallback) {
        PlayControl.getPlayControl(mSerialNumber).addPresetCoordinate(presetId, presetName, retCallback);
    }

    /**
     * Ignored unless the peer is CONNECTED. Updates the recorder's audio gate and the route
     * coordinator, then on the main thread switches remote audio, reapplying the stored volume
     * when enabling.
     */
    @Override
    public void audioEnable(boolean enable) {
        Logger.d(TAG, "audioEnable, enable:" + enable);
        if (mP2pConnection == null
                || mP2pConnection.getState() != PeerConnection.PeerConnectionState.CONNECTED) {
            return;
        }

        // If mAudioEnable and enable are the same, the value will be updated. There is no need to check.
        mAudioEnable = enable;
        try {
            if (mStreamPlayer.isMultiTrackCreated() && mStreamPlayer.getMediaFileRecorder() != null) {
                mStreamPlayer.getMediaFileRecorder().enableAudio(enable);
            } else if (mFileRecorder != null) {
                mFileRecorder.enableAudio(enable);
            }
        } catch (IllegalStateException e) {
            Logger.e(TAG, "audioEnable recorder gate failed e=" + e);
        }

        AudioRouteCoordinator.instance().setPlayerDesired(mSerialNumber, enable, mSpeakEnable);
        mAudioRouteHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mP2pConnection == null) {
                        return;
                    }
                    mP2pConnection.enableRemoteAudio(enable);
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

    /**
     * Adds videoRecvBitrate to the main snapshot only.
     */
    public void computeAudioVideoStats() {
        computeAudioVideoStats(mMainLastStats);
    }

    /**
     * Opens an RTC link without starting play: copies the param, renews the session id, tracks
     * device info, picks AP or Wi-Fi mode, clears the close flags here and in P2PConnection and
     * SignalConnection, cancels a pending delayed close, starts connecting and returns the
     * P2PConnection.
     */
    @Override
    public A4xRtcConnection createRtcConnection(A4xCommonEntity.CustomParam param, A4xRtcConnection.RtcConnectionStateObserver observer) {
        Logger.d(TAG, "createRtcConnection, sn:" + mSerialNumber
                + ", multiTrack:" + mStreamPlayer.isMultiTrackCreated()
                + ", this:" + this);

        mCustomParam.reset2(param);

        mP2pConnection.updateSessionId(mSenderClientId);
        final A4xCommonEntity.DeviceSupport deviceSupport = A4xMediaPlayerController.instance().getDeviceSupport(mSerialNumber);
        A4xCommonEntity.A4xDevPlayerType type = A4xCommonEntity.A4xDevPlayerType.fromInt(deviceSupport.deviceType);
        // Station players are tracked as "hub", others as "camera".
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

        // The ticket holds this same param object, so later changes to mCustomParam are visible
        // through it.
        WebRTCTicketInfo.getTicket(mSerialNumber).mCustomParam = mCustomParam;
        if (mCustomParam.isAPMode) {
            mNetworkMode = A4xCommonEntity.NetworkMode.NET_MODE_AP;
        } else {
            mNetworkMode = A4xCommonEntity.NetworkMode.NET_MODE_WIFI;
        }

        mManualRtcClose = false;
        mManualPlayClose = false;
        if (mP2pConnection != null) {
            mP2pConnection.mManualClose = false;
        }
        SignalConnection.getSignalConnection(mSerialNumber).mManualClose = false;

        TimerManager.instance().cancel(getDelayCloseP2pName());
        mP2pConnection.addStateObserver(observer);
        mP2pConnection.mStreamRender = new WeakReference<>(mStreamPlayer);

        EventTrackProxy.nativeTrackSafeRtcConnectProcess(mSerialNumber, "start_safertc_success", 0);
        startP2pConnect();

        return mP2pConnection;
    }

    /**
     * True only when both close flags are set, as after stop or release; a play stop under
     * keepalive leaves the RTC flag clear.
     */
    @Override
    public boolean hasClosed() {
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
        // Not cleared anywhere in this class.
        mKeepalive = true;
    }

    /**
     * 初始化AP模式
     */
    @Override
    public void initAPMode(String apAddr, String userId) {
        // AP mode implies keepalive. The user id becomes the sender client id, the flags are
        // opened and the per-serial SignalConnection is pointed at the AP address with this
        // player's signal listener.
        Logger.i("MediaPlayer", "initAPMode, apAddr=" + apAddr);
        setKeepalive();
        mNetworkMode = A4xCommonEntity.NetworkMode.NET_MODE_AP;
        mAPPlayParam = new A4xCommonEntity.APModeParameter();
        mAPPlayParam.apAddr = apAddr;
        mAPPlayParam.userId = userId;
        mSenderClientId = userId;
        mManualPlayClose = false;
        mManualRtcClose = false;

        SignalConnection signalConnection = SignalConnection.getSignalConnection(mSerialNumber);
        signalConnection.addListener(mSignalStateListener);
        signalConnection.setAPMode(apAddr);
        signalConnection.initSignalConnection();
    }

    @Override
    public void setAPToken(String token) {
        // The token is masked in the log.
        Logger.i("MediaPlayer", "setAPToken, token=***, mAPPlayParam=" + mAPPlayParam);
        if (mAPPlayParam != null) {
            mAPPlayParam.token = token;
        }
    }

    // 关闭rtcconnection连接
    @Override
    public void destroyRtcConnection() {
        // AP and keepalive players keep their link; others schedule the delayed close with the
        // current mDelayCloseTime.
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

    /**
     * mIsReleased is set first so queued failure tasks do nothing. stop() runs before the
     * connection, signal session, signal connection, stream player and renders are released; the
     * session is swapped out under its lock so it is released only once. Worker thread, trackers,
     * audio route, network listener and state listeners go last.
     */
    @Override
    public void release() {
        Logger.w("MediaPlayer", "release enter, nowtime=" + System.currentTimeMillis());
        mIsReleased = true;

        A4xStationState.nativeUninit(mSerialNumber);

        PeerConnection.PeerConnectionState st = mP2pConnection.getState();
        if (st == PeerConnection.PeerConnectionState.CONNECTING) {
            EventTrackProxy.nativeTrackSafeRtcConnectProcess(mSerialNumber,
                "safertc_interrupt", 0);
        }

        EventTrackProxy.nativeTrackSafeRtcConnectProcess(mSerialNumber,
            "close_safertc", 0);

        // Marks the connection as manually closed before stop tears it down.
        mP2pConnection.mManualClose = true;

        stop();
        mPlayerType = CommonEntry.PlayerType.PLAYER_IDLE;
        mManualPlayClose = true;
        mManualRtcClose = true;
        mIsAutoRetry = false;

        if (mP2pConnection != null) {
            mP2pConnection.release();
        }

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
        NetDetectUtil.getInstance().removeNetworkListener(mNetworkStateCallback);

        synchronized (mPlayerStateLock) {
            mOnPlayerStateListener.clear();
        }

        Logger.w("MediaPlayer", "release leave, nowtime=" + System.currentTimeMillis());
    }

    /**
     * A request for another target, or null, reports 6.
     */
    @Override
    public int getPlayerState(String targetId) {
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

    /**
     * Without a remote video track the call returns without storing the listener. A non-null
     * listener is added as a sink; null removes the previously stored one.
     */
    @Override
    public void setDecodeVideoListener(A4xDecodeVideoListener listener) {
        Logger.d("MediaPlayer", "setDecodeVideoListener, listener:" + listener);
        if (mP2pConnection.getRemoteVideoTrack() == null) return;
        if (listener != null) {
            mP2pConnection.getRemoteVideoTrack().addSink(listener);
        } else {
            mP2pConnection.getRemoteVideoTrack().removeSink(mDecodeVideoCallback);
        }
        mDecodeVideoCallback = listener;
    }

    /**
     * A second non-null listener is refused while one is set. A non-null listener is only stored
     * here; null removes the stored one from the remote track's encode sinks.
     */
    @Override
    public void setEncodeVideoListener(A4xEncodeAVListener listener) {
        Logger.d("MediaPlayer", "setEncodeVideoListener listener:" + listener);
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

    /**
     * The external listener is held weakly; the internal fan-out listener is what the connection
     * calls.
     */
    @Override
    public void setLocalAudioListener(A4xCommonEntity.ILocalAudioListener listener) {
        mExternalLocalAudioListener = new WeakReference<>(listener);
        if (mP2pConnection != null) {
            mP2pConnection.setLocalAudioListener(mLocalAudioListener);
        }
    }

    /**
     * Opens the WebRTC log when WebRTC debugging is on and the signal log when signal debugging is
     * on; local debug logging puts a timestamp in the file names.
     */
    @Override
    public void setLogLevel(int level, String filePath) {
        Logger.d("MediaPlayer", "setLogLevel,level=" + level + ", filePath=" + filePath);
        if (CommonEntry.debugWebrtc()) {
            String logDir = mSerialNumber + "_webrtc.log";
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
        // Prepares the link for an SD-card query: opens the close flags, resets start time and
        // type, cancels a pending close, renews the session id and starts connecting only when the
        // peer is not CONNECTED, CONNECTING or DISCONNECTED. The query is issued in every case.
        Logger.d("MediaPlayer", "dayHasRecord, begintm=" + begintm + ", playerState=" + mPlayState);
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
        // Same as dayHasRecord, and also clears the manual-close flags on P2PConnection and
        // SignalConnection.
        Logger.d("MediaPlayer", "getRecorFileList, starttm=" + beginTm + ", playerState=" + mPlayState);
        synchronized (mSDVideoLock) {
            mRecordStartTime = 0;
            mManualPlayClose = false;
            mManualRtcClose = false;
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

    /**
     * deviceModel must not be null; only the supported resolutions and serial are copied, and
     * checkVideoDecodeType reads them on the next start.
     */
    @Override
    public void setDeviceModel(A4xCommonEntity.DeviceModel deviceModel) {
        if (mDeviceModel == null) {
            mDeviceModel = new A4xCommonEntity.DeviceModel();
        }
        mDeviceModel.supportResolution = deviceModel.supportResolution;
        mDeviceModel.sn = deviceModel.sn;
    }

    /**
     * Keyed by the current target id, so a pending close is found again only while the target is
     * unchanged.
     */
    public String getDelayCloseP2pName() {
        return "delayCloseP2p-" + mCustomParam.targetId;
    }

    @Override
    public void enableTracking(boolean bEnableTracking, final A4xCommonEntity.ILiveCallback callback) {
        Logger.d("MediaPlayer", "enableTracking enable:"+bEnableTracking);
        PlayControl.getPlayControl(mSerialNumber).enableTracking(mCustomParam.targetId, bEnableTracking, callback);
    }

    /**
     * Needs a non-null callback and state 2. Multi-track delegates; otherwise a one-shot frame
     * listener goes on the surface render, or on the view render if there is none. A return of 0
     * means the listener is installed; the bitmap arrives later through the callback.
     */
    @Override
    public int screenshot(double scale, final A4xCommonEntity.ScreenSpotCallBack complete, String streamName, String trackName) {
        Logger.d("MediaPlayer", "screenshot enter scale:"+scale+", stream:"+streamName+", track:"+trackName+", targetId:"+(mCustomParam !=null ?mCustomParam.targetId:"null"));
        if (complete == null) {
            Logger.e("MediaPlayer", "screenshot, complete is null");
            return -1;
        }

        if (checkState(null) != 2) {
            Logger.e("MediaPlayer", "screenshot, live is not playing");
            complete.onError(-1, "screenshot failed,live is not playing");
            return -1;
        }

        if (mStreamPlayer.isMultiTrackCreated()) {
            return mStreamPlayer.screenshot(complete, streamName, trackName);
        } else if (mSurfaceRender != null && mSurfaceRender.get() != null) {
            EglRenderer.FrameListener frameListener = new EglRenderer.FrameListener() {
                @Override
                public void onFrame(Bitmap bitmap) {
                    // A null bitmap is reported as an error.
                    if (bitmap == null) {
                        complete.onError(-1, "");
                    } else {
                        final EglRenderer.FrameListener self = this;
                        // Removal runs on a new thread, outside the onFrame call, before success
                        // is reported.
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
                    // The view-render path reports success first, then removes the listener on a
                    // new thread.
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

    /**
     * Duplicates are ignored without a replay. A new listener is also registered with the stream
     * player in multi-track mode, then receives the current session id and state at once; here the
     * protocol code is 1 for relay and 0 otherwise.
     */
    @Override
    public void setPlayerStateListener(IA4xOnPlayerStateListener listener)
    {
        Logger.d("MediaPlayer", "=====setPlayerStateListener, listener="+listener);

        synchronized (mPlayerStateLock)
        {
            if (mOnPlayerStateListener.contains(listener))
            {
                return;
            }

            mOnPlayerStateListener.add(listener);
            if (mStreamPlayer.isMultiTrackCreated())
            {
                mStreamPlayer.addPlayStateListener(listener);
            }
        }

        boolean isRelay = mP2pProtocol.equals("relay") ? true:false;
        listener.onRtcSessionIdChange(mSerialNumber, mP2pConnection.getSessionId(), isRelay ? 1:0);
        listener.onRtcSessionStateChange(mSerialNumber, mP2pConnection.getState().ordinal());
    }

    /**
     * Records the wish with the route coordinator and switches local speech on the main thread;
     * apart from a non-null connection there is no state check.
     */
    @Override
    public void speakEnable(boolean enable)
    {
        Logger.d("MediaPlayer", "speakEnable, enable:"+enable);

        if(mP2pConnection == null)
        {
            return;
        }

        mSpeakEnable = enable;

        HashMap<String, Object> values = new HashMap<>();
        values.put("click_id", mClickId);

        A4xEventTracker.nativeTrackEvent(mSerialNumber, enable ? "open_speech":"close_speech", values);

        AudioRouteCoordinator.instance().setPlayerDesired(mSerialNumber, mAudioEnable, mSpeakEnable);
        mAudioRouteHandler.post(new Runnable()
        {
            @Override
            public void run() {
                try {
                    if (mP2pConnection != null)
                        mP2pConnection.enableLocalSpeech(enable);
                } catch (Throwable e) {
                    CommonUtils.logThrowable("enableLocalSpeech failed e=", "MediaPlayer", e);
                }
            }
        });
    }

    /**
     * With stream and track in multi-track mode, the render is bound to that track, its first
     * frame goes to onMultiTrackFirstFrameRendered and its resolution changes to the shared
     * handler. Otherwise it replaces the single surface render, detaching the previous sink; the
     * same render is kept and added as a sink again.
     */
    @Override
    public void setRender(String stream, String track, A4xSurfaceRender render)
    {
        Logger.d("MediaPlayer", "setRender, stream:"+stream+", track:"+track+", render:"+render);

        if (render == null)
        {
            return;
        }

        if (stream != null && track != null &&
            mStreamPlayer.isMultiTrackCreated())
        {

            Logger.w("MediaPlayer", "setRender multiple stream play");
            WeakReference<A4xSurfaceRender> renderRef = new WeakReference<A4xSurfaceRender>(render);
            A4xSurfaceRender targetRender = renderRef.get();
            if (targetRender == null)
            {
                Logger.w("MediaPlayer", "setRender multiple stream play target render null");
                return;
            }

            targetRender.setStreamTrackId(stream, track);
            
            targetRender.setA4xRenderEventObserver(new RendererCommon.RendererEvents()
            {
                @Override
                public void onFirstFrameRendered()
                {
                    onMultiTrackFirstFrameRendered(stream, track);
                }

                @Override
                public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation)
                {
                    mFirstFrameRenderObserver.onFrameResolutionChanged(videoWidth, videoHeight, rotation);
                }
            });

            mStreamPlayer.addRender(renderRef, stream, track);
        }
        else
        {
            Logger.w("MediaPlayer", "setRender single stream play");
            A4xSurfaceRender curRender = null;
            if (mSurfaceRender != null)
            {
                curRender = mSurfaceRender.get();
            }

            if (curRender == render)
            {
                Logger.d("MediaPlayer", "setRender, same render");
            }
            else
            {
                if (mP2pConnection != null && curRender != null)
                {
                    Logger.d("MediaPlayer", "setRender removeVideoSink");
                    mP2pConnection.removeVideoSink(curRender);
                }

                mSurfaceRender = new WeakReference<>(render);
            }

            A4xSurfaceRender targetRender = null;
            if (mSurfaceRender != null)
            {
                targetRender = mSurfaceRender.get();
            }

            if (targetRender != null)
            {
                targetRender.setA4xRenderEventObserver(mFirstFrameRenderObserver);
            }

            if (mP2pConnection != null && targetRender != null)
            {
                Logger.d("MediaPlayer", "setRender, addVideoSink");
                mP2pConnection.addVideoSink(targetRender);
            }
        }
    }

    /**
     * Replaces the view render like the single-track path of setRender; passing null detaches the
     * old view and leaves nothing attached.
     */
    @Override
    public void setRenderView(A4xVideoViewRender render)
    {
        Logger.i("MediaPlayer", "setRenderView, view="+render);
        A4xVideoViewRender curRenderView = null;
        if(mViewRender != null)
        {
            curRenderView = mViewRender.get();
        }

        if (curRenderView == render)
        {
            Logger.d("MediaPlayer", "setRenderView, same render view");
        }
        else
        {
            if(mP2pConnection != null && curRenderView != null)
            {
                Logger.d("MediaPlayer", "setRenderView removeVideoSink");
                mP2pConnection.removeVideoSink(curRenderView);
            }

            mViewRender = new WeakReference<>(render);
        }

        A4xVideoViewRender targetRender = null;
        if(mViewRender != null)
        {
            targetRender = mViewRender.get();
        }

        if(targetRender != null)
        {
            targetRender.setRenderEventObserver(mFirstFrameRenderObserver);
        }

        if(mP2pConnection != null && targetRender != null)
        {
            Logger.d("MediaPlayer", "setRenderView, addVideoSink");
            mP2pConnection.addVideoSink(targetRender);
        }
    }

    @Override
    public void setVolume(double v)
    {
        Logger.d("MediaPlayer", "setVolume, volume="+v);
        // Stored so audioEnable can reapply it.
        mVolume = v;
        mP2pConnection.setRemoteVolume(v);
    }

    @Override
    public void setWhiteLight(Boolean flag, A4xCommonEntity.ILiveCallback callback)
    {
        PlayControl.getPlayControl(mSerialNumber).SetWhiteLight(mCustomParam.targetId, flag, callback);
    }

    @Override
    public void setPreset(String preset, A4xCommonEntity.ILiveCallback callback)
    {
        PlayControl.getPlayControl(mSerialNumber).movePreSetCoordinate(preset, callback);
    }

    @Override
    public void setResolution(String cameraSNID, String resolution, A4xCommonEntity.MediaStreamParam option, A4xCommonEntity.ILiveCallback callback)
    {
        // The stored resolution is what onFrameResolutionChanged compares decoded sizes against.
        CommonUtils.logDebugConcat("=====setResolution, resolution=", resolution, "MediaPlayer");
        mVideoResolution = resolution;
        PlayControl.getPlayControl(mSerialNumber).setLiveResolution(cameraSNID, resolution, option, callback);
    }

    @Override
    public int startLive(String resolution, A4xCommonEntity.CustomParam cusParam, A4xCommonEntity.MediaStreamParam option)
    {
        Logger.i("MediaPlayer","startLive enter---webrtc,signal state="+mSignalState+", player state="+mPlayState+
               ", resolution="+resolution+" "+cusParam.toString()+", this:"+this +
               ", isMultiTrackCreated:"+ mStreamPlayer.isMultiTrackCreated() +
               ", options:" + (option != null ? option.toString():"null"));

        // Multi-track mode needs a stream param, so one is built from the resolution when none is
        // given.
        if (option == null && mStreamPlayer.isMultiTrackCreated())
        {
            option = new A4xCommonEntity.MediaStreamParam(resolution);            
        }

        // At state 1 or 2 for this stream, a different non-empty target stops the current live
        // with a 20-second delay and starts anew; the same target replays the current state with
        // ERR_IN_PROGRESS and returns it.
        int State = checkState(option);
        if(State==2 || State==1)
        {
            Logger.w("MediaPlayer", "startLive, player have open or playing");

            // A different target device closes the current session and starts anew
            if(cusParam.targetId != null && cusParam.targetId.length() > 0
                    && !cusParam.targetId.equals(mCustomParam.targetId))
            {
                stopLive(20, null);
            }
            else
            {
                String targetID = cusParam.targetId;
                if(targetID == null)
                {
                    targetID = mSerialNumber;
                }

                if (option == null)
                {
                    onPlayState(targetID, null, null,
                                State, A4xCommonEntity.ErrorMessage.ERR_IN_PROGRESS);
                }
                else
                {
                    // Only the first stream in the param is reported.
                    A4xCommonEntity.MediaStreamParam.StreamTrack track = option.streams.get(0);
                    if (track != null)
                    {
                        onPlayState(targetID, track.stream, track.track,
                                        State, A4xCommonEntity.ErrorMessage.ERR_IN_PROGRESS);
                    }
                }

                return mPlayState;
            }
        }

        if(cusParam.isAPMode)
            mNetworkMode = A4xCommonEntity.NetworkMode.NET_MODE_AP;
        else
            mNetworkMode = A4xCommonEntity.NetworkMode.NET_MODE_WIFI;

        // Mode, decode type, opened close flags, cleared start-play flag, live type, resolution
        // and target are all set before any connection work.
        checkVideoDecodeType();
        mManualPlayClose = false;
        mManualRtcClose = false;
        if(mP2pConnection != null)
        {
            mP2pConnection.mManualClose = false;
        }
        mHaveSendStartPlay = false;

        SignalConnection.getSignalConnection(mSerialNumber).mManualClose = false;

        mPlayerType = CommonEntry.PlayerType.PLAYER_LIVE;

        mVideoResolution = resolution;

        mCustomParam.reset(cusParam);
        //update ticket
        WebRTCTicketInfo.getTicket(mSerialNumber).mCustomParam = mCustomParam;

        // A new click id per start, shared by tracking events and the delayed close.
        mClickId = "click-"+System.currentTimeMillis();
        mIsClicked = true;
        mRenderFrameSuccess = false;
        mLiveInterrupt = false;
        // A fresh session id per start; offers, candidates and the signal message filter use it.
        mP2pConnection.updateSessionId(mSenderClientId);

        // Tracked play type: "live" when needCheck4GVIPMode is set, "bind" otherwise.
        String playType = mCustomParam.needCheck4GVIPMode ? "live" : "bind";

        A4xCommonEntity.DeviceSupport support = A4xMediaPlayerController.instance().getDeviceSupport(mSerialNumber);
        A4xCommonEntity.A4xDevPlayerType deviceType = A4xCommonEntity.A4xDevPlayerType.fromInt(support.deviceType);
        String devType = deviceType == A4xCommonEntity.A4xDevPlayerType.DEV_PLAYER_TYPE_STATION ? "hub" : "camera";

        final A4xCommonEntity.DeviceSupport cameraSupport = A4xMediaPlayerController.instance().getDeviceSupport(mCustomParam.targetId);
        A4xCommonEntity.A4xDevPlayerType.fromInt(cameraSupport.deviceType);

        A4xEventTracker.nativeUpdateCommonParam(mSerialNumber, new A4xEventTracker.TrackPointCommonParam.Builder()
                .rtcSessionId(mP2pConnection.getSessionId())
                .playType(playType)
                .multiTrack(mStreamPlayer.isMultiTrackCreated() ? 1 : 0)
                .connectionId(EventTrackProxy.instance().getConnectionId(mSerialNumber))
                .bluetoothEarphones(A4xAudioSet.mBluetoothEarphones)
                .devModel(support.originalModel)
                .devFirmwareVersion(support.firmwareVersion)
                .devType(devType)
                .rtcUseCase(A4xCommonEntity.A4xRtcUseCase.RTC_USE_CASE_LIVE.ordinal())
                .build());

        // Largest codec size as "WxH", e.g. {3840, 2160} becomes "3840x2160".
        int[] resolutionInfo = Utility.getSupportMaxWidthHeightCodec();
        String supportSizeRange = String.valueOf(resolutionInfo[0]) + "x" + String.valueOf(resolutionInfo[1]);
        String streamParam = option != null ? option.toString() : "";

        A4xEventTracker.nativeUpdateLiveStreamParam(mSerialNumber, new A4xEventTracker.TrackLiveStreamParam.Builder()
                .cameraModel(cameraSupport.originalModel)
                .cameraDeriveModel(cameraSupport.deriveModel)
                .cameraFirmwareVersion(cameraSupport.firmwareVersion)
                .resolution(resolution)
                .liveSN(mCustomParam.targetId)
                .supportSizeRange(supportSizeRange)
                .clickId(mClickId)
                .mediaParam(streamParam)
                .build());

        EventTrackProxy.nativeTrackLiveStream(mSerialNumber, "live_start", 0, null);

        mP2pConnection.mStreamRender = new WeakReference<>(mStreamPlayer);
        // The stream player gets the param even in single-track mode.
        mStreamPlayer.setStreamParam(option);
        if(mStreamPlayer.isMultiTrackCreated())
        {
            mStreamPlayer.setLiveSN(cusParam.targetId);
            // A return of 0 from start is logged as another view already playing.
            if (mStreamPlayer.start(option) == 0)
            {
                Logger.w("MediaPlayer", "startLive there exist view playing");
            }
        }

        // Pending close cancelled, state 1, play timeout restarted, connection started, then
        // sendStartPlay, which returns early if already sent and is tried again on CONNECTED and
        // data channel OPEN.
        TimerManager.instance().cancel(getDelayCloseP2pName());
        updateState(1, A4xCommonEntity.ErrorMessage.ERR_IN_PROGRESS);
        endPlayTimeout();
        beginPlayTimeout();
        startP2pConnect();
        EventTrackProxy.nativeTrackSafeRtcConnectProcess(mSerialNumber, "start_safertc_success", 0);
        sendStartPlay();
        Logger.i("MediaPlayer", "startLive done");
        return 0;
    }

    /**
     * Refused while the state is 1 or 2, replaying the state. Otherwise opens the flags, stores
     * the start time that sendStartPlay sends, and runs the same timer, connect and start sequence
     * as startLive without changing the target.
     */
    @Override
    public void startPlayback(long startTime)
    {
        Logger.i("MediaPlayer","startPlayback enter,signal state="+mSignalState+", player state="+mPlayState+
                ", starttm="+startTime);

        if(checkState(null)==2 || checkState(null)==1)
        {
            Logger.w("MediaPlayer", "startPlayback, player is playing this moment, must stop first");
            onPlayState(mSerialNumber, null, null, mPlayState, A4xCommonEntity.ErrorMessage.ERR_IN_PROGRESS);
            return;
        }

        checkVideoDecodeType();
        mManualPlayClose = false;
        mManualRtcClose = false;
        mP2pConnection.mManualClose = false;
        SignalConnection.getSignalConnection(mSerialNumber).mManualClose = false;
        mRecordStartTime = startTime;
        mPlayerType = CommonEntry.PlayerType.PLAYER_PLAYBACK;

        mClickId = "click-"+System.currentTimeMillis();
        mIsClicked = true;
        mRenderFrameSuccess = false;
        mLiveInterrupt = false;
        mHaveSendStartPlay = false;

        A4xEventTracker.nativeUpdateSdPlayParam(mSerialNumber, new A4xEventTracker.TrackSdPlayParam.Builder()
                .clickId(mClickId)
                .playTime(String.valueOf(startTime))
                .build());

        A4xEventTracker.nativeUpdateCommonParam(mSerialNumber, new A4xEventTracker.TrackPointCommonParam.Builder()
                .rtcSessionId(mP2pConnection.getSessionId())
                .playType("sdplay")
                .connectionId(EventTrackProxy.instance().getConnectionId(mSerialNumber))
                .build());

        A4xEventTracker.nativeTrackSdPlay(mSerialNumber, "sdcard_play_start");

        TimerManager.instance().cancel(getDelayCloseP2pName());
        updateState(1, A4xCommonEntity.ErrorMessage.ERR_IN_PROGRESS);
        endPlayTimeout();
        beginPlayTimeout();
        startP2pConnect();
        sendStartPlay();
        Logger.i("MediaPlayer", "startPlayback leave");
    }

    /**
     * Audio is recorded only when remote audio is on and background is true. Multi-track recording
     * is delegated; single-track needs state 2 and reuses one MediaFileRecord. The callback is
     * used only on the single-track path.
     */
    @Override
    public int startRecord(String storageDir, String stationSerialNumber, String stationName, double recordDuration, boolean background, A4xCommonEntity.ILiveCallback recordCallback) {
        Logger.i("MediaPlayer", "startRecord, path=" + storageDir);

        boolean enableAudio = false;
        int ret;

        if (mAudioEnable && background) {
            enableAudio = true;
        }

        if (mStreamPlayer.isMultiTrackCreated()) {
            ret = mStreamPlayer.startRecord(storageDir, stationSerialNumber, stationName, recordDuration, true, recordCallback);
            if (mStreamPlayer.getMediaFileRecorder() != null) {
                mStreamPlayer.getMediaFileRecorder().enableAudio(enableAudio);
            }
        } else {
            if (checkState(null) != 2 || mP2pConnection == null) {
                Logger.w("MediaPlayer", "startRecord, player state have not ready, state=" + mPlayState);

                return -1;
            }

            if (mFileRecorder == null) {
                mFileRecorder = new MediaFileRecord();
            }
            // The recorder is bound weakly to the current track and connection on each start.
            mFileRecorder.mWeakVideoTrack = new WeakReference<>(mP2pConnection.getRemoteVideoTrack());
            mFileRecorder.mWeakP2pConnection = new WeakReference<>(mP2pConnection);

            ret = mFileRecorder.start(storageDir, recordDuration, true);
            mFileRecorder.enableAudio(enableAudio);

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

    /**
     * Stops live for the given streams, defaulting to a param built from the current resolution;
     * states 3, 5, 6 and 0 only report 3.
     */
    @Override
    public void stopLive(int delayCloseInMs, A4xCommonEntity.MediaStreamParam mediaStreamParam) {
        Logger.i("MediaPlayer", "stopLive enter, serialnumber=" + mSerialNumber + ", isMultiTrackCreated:" + mStreamPlayer.isMultiTrackCreated() + ", options:" + (mediaStreamParam != null ? String.valueOf(mediaStreamParam) : "null") + ", this:" + this);

        if (null == mediaStreamParam) {
            mediaStreamParam = new A4xCommonEntity.MediaStreamParam(mVideoResolution);
        }

        A4xMediaPlayerController.instance().isStationPlayer(mSerialNumber);
        long id = System.currentTimeMillis();
        do {
            int currentState = checkState(mediaStreamParam);

            if (currentState == 3 || currentState == 6 || currentState == 5 || currentState == 0) {
                Logger.w("MediaPlayer", "stopLive, player has being closed, state=" + mPlayState);

                onPlayState(mSerialNumber, null, null, 3, A4xCommonEntity.ErrorMessage.ERR_IN_PROGRESS);
                return;
            }

            if (mViewRender != null && mViewRender.get() != null) {
                mViewRender.get().stopRender();
                mViewRender.get().enableFirstFrameRenderEvent(false);
            }

            if (mSurfaceRender != null && mSurfaceRender.get() != null) {
                mSurfaceRender.get().stopRender();
                mSurfaceRender.get().enableFirstFrameRenderEvent(false);
            }

            // Stopping while still at state 1 counts as an interruption.
            if (currentState == 1) {
                mLiveInterrupt = true;

                // 取流过程中，用户主动取消关闭
                EventTrackProxy.nativeTrackLiveStream(mSerialNumber, "live_interrupt", 0, null);

                reportSignalDebugLog();
            }

            // Quality is reported before the streams stop, while the snapshots still hold this
            // session's counters.
            updateAVQuality(mediaStreamParam);

            String mediaStreamParam_str = mediaStreamParam.toString();
            String mediaStreamParamString = mediaStreamParam_str;
            A4xEventTracker.TrackLiveStreamParam trackLiveStreamParam = new A4xEventTracker.TrackLiveStreamParam.Builder().mediaParam(
                    mediaStreamParamString).build();
            A4xEventTracker.nativeUpdateLiveStreamParam(mSerialNumber, trackLiveStreamParam);

            EventTrackProxy.nativeTrackLiveStream(mSerialNumber, "live_stop", 0, null);

            endPlayTimeout();

            // Single-track stops the device stream directly. Multi-track stops the given streams;
            // without audio in the param, or when other views still play (ret 0), the connection
            // and state are left as they are.
            if (!mStreamPlayer.isMultiTrackCreated()) {
                PlayControl.getPlayControl(mSerialNumber).stopLive(mCustomParam.targetId, null);
                flushDecoder();
            } else {
                int ret = mStreamPlayer.stop(mediaStreamParam);
                stopStreamRender(mediaStreamParam);
                flushDecoder();

                if (!mediaStreamParam.withAudio) {
                    Logger.w("MediaPlayer", "switch stream but dont close audio");
                    return;
                }

                if (0 == ret) {
                    Logger.w("MediaPlayer", "stopLive there exist view playing");
                    return;
                }
            }

            // Full stop: tracking off, stopInternal with the caller's delay in seconds, state 3
            // (not repeated if stopInternal already set it), type idle.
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

    /**
     * Stops SD playback: renders stop, the device is told to stop, a stop at state 1 counts as an
     * interruption, then stopInternal with the given delay and state 3.
     */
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

    /**
     * Multi-track delegates. A non-zero stop result goes to onError; otherwise onSuccess gets the
     * saved file name. Without a recorder the callback is not called.
     */
    @Override
    public void stopRecord(A4xCommonEntity.ILiveCallback callback) {
        Logger.d("MediaPlayer", "stopRecord enter complete:" + callback);

        if (mStreamPlayer.isMultiTrackCreated()) {
            mStreamPlayer.stopRecord(callback);
            return;
        }

        if (mFileRecorder != null) {
            int ret = mFileRecorder.stop();
            if (ret !=0) {
                if (callback != null) {
                    callback.onError(ret, "");
                }

                return;
            }
        }

        if (callback != null && mFileRecorder != null) {
            callback.onSuccess(0, mFileRecorder.mSaveFileName);
        }
    }

    /**
     * Null is ignored; the preference goes to the shared route coordinator.
     */
    @Override
    public void switchHandsetAndSpeaker(Boolean isHandset) {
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
        // Zoom coordinates go to the current target.
        PlayControl.getPlayControl(mSerialNumber).userCtrlZoom(mCustomParam.targetId, x, y, callback);
    }

    public void reportSignalDebugLog() {

    }

    /**
     * videoRecvBitrate = 8 × videoBytes / seconds since the first frame, at least 1: 2,500,000
     * bytes after 10 s give 2,000,000; before any frame, or under one second, the divisor is 1.
     */
    private void computeAudioVideoStats(Map<String, String> infoStats) {
        if (infoStats == null) {
            return;
        }

        String videoBytes = infoStats.get("videoBytes");

        if (videoBytes == null) {
            return;
        }

        long videoRecvBitrate;
        // seconds since the first frame was rendered, at least 1
        long interval = mFirstFrameRenderTime > 0 ? (System.currentTimeMillis() - mFirstFrameRenderTime) / 1000 : 1;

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

    /**
     * Builds a new peer connection under mPeerConnectionLock. An existing CONNECTING, CONNECTED or
     * DISCONNECTED peer is kept, except that the join-live XLink case creates its missing offer.
     * Closed players and, outside AP mode, an invalid ICE server cache stop here.
     */
    private void startInternal(StartInternalSource source) {
        Logger.i("MediaPlayer", "startInternal, playstate=" + mPlayState + ", p2pState:" + (mP2pConnection != null ? mP2pConnection.getState() : null));

        if (mP2pConnection == null) {
            Logger.e("MediaPlayer", "mP2pConnection is null object");
            return;
        }

        synchronized (mPeerConnectionLock) {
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
            if (!isAPMode() && !ticketInfo.isCurrentIceServerCacheValid()) {
                Logger.w("MediaPlayer", "startInternal skip createPeerConnection, invalid ice server cache");
                return;
            }

            Logger.w("MediaPlayer", "startInternal, make a new PeerConnection, state=" + mP2pConnection.getState());

            // Resets the candidate queue and stops the old peer before building, then renews the
            // session id and installs the observer.
            resetLocalIceCandidateCache();
            stopP2pConnectionSafely();

            mP2pConnection.updateSessionId(mSenderClientId);
            mP2pConnection.setObserver(mPeerConnObserver);

            PeerConnection pc = mP2pConnection.createPeerConnection(mSenderClientId, ticketInfo.mData.getIceServer());
            // Both the stored connection and the returned one must be non-null; otherwise only an
            // error is logged.
            if (mP2pConnection.getConnection() != null && pc != null) {
                A4xEventTracker.TrackPointCommonParam trackPointCommonParam = new A4xEventTracker.TrackPointCommonParam.Builder().rtcSessionId(mP2pConnection.getSessionId()).build();
                A4xEventTracker.nativeUpdateCommonParam(mSerialNumber, trackPointCommonParam);
                EventTrackProxy.nativeTrackSafeRtcConnectProcess(mSerialNumber, "create_peer_connection", 0);

                // The data channel is wired into PlayControl's command channel and send observer
                // before PlayControl.start.
                A4xDataChannel channel = mP2pConnection.createDataChannel(mSerialNumber, mDataChannelObserver);
                if (channel == null) {
                    Logger.e("MediaPlayer", "createDataChannel failed");
                    return;
                }

                mP2pConnection.mDataChannelConnection = channel;

                PlayControl control = PlayControl.getPlayControl(mSerialNumber);
                control.mCommand.setDataChannelConnection(mP2pConnection.getDataChannel());
                control.mCommand.setDataChannelSendObserver(mDataChannelSendObserver);
                control.start();

                // The first-frame observer callback is created once per player and reused on each
                // connection.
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

                // The offer is created here only when shouldCreateOfferImmediately allows it;
                // otherwise it waits for PEER_IN or the join-live reply.
                if (shouldCreateOfferImmediately(source)) {
                    dealPeerIn(mSerialNumber);
                }
            } else {
                Logger.e("MediaPlayer", "createPeerConnection failed");
            }
        }
    }

    private void onError(int error) {

    }

    /**
     * Parses data channel messages, maps each action to an index, acts on the ones the player
     * handles and forwards each parsed message to PlayControl.onCommandResponse; it also sends the
     * start command when the channel opens.
     */
    class DataChannelObserverImpl implements A4xDataChannel.DataChannelObserver {
        final MediaPlayer this$0;

        public DataChannelObserverImpl(MediaPlayer this$0) {
            this.this$0 = this$0;
        }

        /**
         * Text path: bytes decoded with the platform charset, JSON needing "action"; missing
         * requestID, returnValue and channelId default to "" and 0, and data keeps its JSON text.
         */
        public void onMessage(byte[] data) {
            String message = new String(data);
            try {
                JSONObject jsonObjectMessage = new JSONObject(message);
                if (!jsonObjectMessage.has("action")) {
                    Logger.e("MediaPlayer", "processDataChannelMessage:--message--has not action");
                    return;
                }
                String action = jsonObjectMessage.has("action") ? jsonObjectMessage.optString("action") : "";
                String requestID = jsonObjectMessage.has("requestID") ? jsonObjectMessage.optString("requestID") : "";
                int returnValue = jsonObjectMessage.has("returnValue") ? jsonObjectMessage.optInt("returnValue") : 0;
                int channelId = jsonObjectMessage.has("channelId") ? jsonObjectMessage.optInt("channelId") : 0;
                DataChannelCommand.DataChannelReceive receive = new DataChannelCommand.DataChannelReceive();
                receive.action = action;
                receive.requestID = requestID;
                receive.returnVal = returnValue;
                receive.channelId = channelId;
                receive.data = jsonObjectMessage.has("data") ? jsonObjectMessage.get("data").toString() : "";
                receive.rawMessage = message;
                processDCMsg(receive, jsonObjectMessage);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        private void processDCMsg(DataChannelCommand.DataChannelReceive DCReceive, JSONObject jsonObjectMessage) {
            int commandIndex;
            try {
                // Action strings map to indexes first; unknown actions get −1 and are still
                // forwarded to onCommandResponse.
                switch (DCReceive.action) {
                    case "audio_test":
                        commandIndex = 18;
                        break;
                    case "dataChannelConnected":
                        commandIndex = 3;
                        break;
                    case "replayDevReport":
                        commandIndex = 17;
                        break;
                    case "stopLive":
                        commandIndex = 12;
                        break;
                    case "stopPlaySdVideo":
                        commandIndex = 9;
                        break;
                    case "useDevice":
                        commandIndex = 0;
                        break;
                    case "setWhiteLight":
                        commandIndex = 8;
                        break;
                    case "getSdVideoList":
                        commandIndex = 14;
                        break;
                    case "replaySeek":
                        commandIndex = 16;
                        break;
                    case "requestChangeTransceiverOffer":
                        commandIndex = 15;
                        break;
                    case "changeTransceiverOffer":
                        commandIndex = 4;
                        break;
                    case "getSdHasVideoDays":
                        commandIndex = 13;
                        break;
                    case "closeP2P":
                        commandIndex = 6;
                        break;
                    case "setLiveResolution":
                        commandIndex = 7;
                        break;
                    case "triggerAlarm":
                        commandIndex = 5;
                        break;
                    case "startLive":
                        commandIndex = 1;
                        break;
                    case "autoBitrate":
                        commandIndex = 19;
                        break;
                    case "getCurCoordinate":
                        commandIndex = 10;
                        break;
                    case "moveToCoordinate":
                        commandIndex = 11;
                        break;
                    case "startPlaySdVideo":
                        commandIndex = 2;
                        break;
                    default:
                        commandIndex = -1;
                        break;
                }
                switch (commandIndex) {
                    case 0:
                        String returnStr = jsonObjectMessage.optString("returnString");
                        // useDevice is tracked as 0 only when returnString is exactly "success",
                        // else −1.
                        EventTrackProxy.nativeTrackLiveStream(this.this$0.mSerialNumber, "use_device_response", (returnStr == null || !returnStr.equals("success")) ? -1 : 0, null);
                        break;
                    case 1:
                        Logger.d("MediaPlayer", "DataChannelObserver, CMD_START_LIVE response");
                        // A startLive response marks the start as sent even if the send observer
                        // did not.
                        this.this$0.mHaveSendStartPlay = true;
                        String msg = DCReceive.toString();
                        A4xEventTracker.nativeProcessDCMessage(this.this$0.mSerialNumber, 1, msg);
                        break;
                    case 2:
                        Logger.d("MediaPlayer", "DataChannelObserver, CMD_START_PLAYBACK response, returnValue=" + DCReceive.returnVal);
                        this.this$0.mHaveSendStartPlay = true;
                        if (DCReceive.returnVal != 0) {
                            if (!(this.this$0.mDevDataPushListener == null || this.this$0.mDevDataPushListener.get() == null)) {
                                // A non-zero result inside the DeviceState range from
                                // SDCARD_INVALID to INTERNAL_ERROR, and a valid ordinal, is pushed
                                // as a replayDevReport event.
                                if (DCReceive.returnVal >= A4xCommonEntity.DeviceState.SDCARD_INVALID.getIndex() && DCReceive.returnVal <= A4xCommonEntity.DeviceState.INTERNAL_ERROR.getIndex()
                                        && DCReceive.returnVal >= 0 && DCReceive.returnVal < A4xCommonEntity.DeviceState.values().length) {
                                    A4xCommonEntity.DeviceEventReport report = new A4xCommonEntity.DeviceEventReport();
                                    report.action = "replayDevReport";
                                    report.eventType = A4xCommonEntity.DeviceState.values()[DCReceive.returnVal];
                                    ((A4xCommonEntity.IDeviceDataPushListener) this.this$0.mDevDataPushListener.get()).onDevicePush("replayDevReport", report);
                                    break;
                                }
                            }
                        }
                        break;
                    case 3:
                        Logger.w("MediaPlayer", "onMessage, CMD_DATACHANNEL_CONNECTED");
                        break;
                    case 4:
                        Logger.d("MediaPlayer", "DataChannelObserver, CMD_CHANGE_TRANSCEIVER_OFFER setRemoteDescription, sdp=" + DCReceive.data);
                        if (DCReceive.returnVal != 0) {
                            Logger.e("MediaPlayer", "changeTransceiverOffer---returnValue != 0");
                            break;
                        }
                        // The answer is Base64 with flag 2 (NO_WRAP) holding JSON with an "sdp"
                        // field, applied with no version.
                        String answer = jsonObjectMessage.optJSONObject("data").optString("answer");
                        if (answer == null) {
                            Logger.e("MediaPlayer", "changeTransceiverOffer---answer == null");
                            break;
                        }
                        String sdp = new JSONObject(new String(Base64.decode(answer, 2))).getString("sdp");
                        this.this$0.mP2pConnection.setRemoteDescription(sdp, null, this.this$0.mSerialNumber);
                        break;
                    case 13:
                    case 14:
                        Logger.d("MediaPlayer", "DataChannelObserver, CMD_GET_RECORD_FILE_LIST");
                        break;
                    case 15:
                        Logger.d("MediaPlayer", "DataChannelObserver, CMD_REQUEST_CHANGE_TRANSCEIVER_OFFER videoCodec:" + jsonObjectMessage.optJSONObject("parameters").optString("videoCodec"));
                        PlayControl.getPlayControl(this.this$0.mSerialNumber).datachannelAnswer(DCReceive.requestID, "requestChangeTransceiverOffer", "0");
                        // Acknowledges with "0", creates a new offer on the existing connection
                        // and sends it back over the data channel through sendOfferFromSdp.
                        this.this$0.mP2pConnection.createOffer(this.this$0.mSerialNumber, (sdpType, offerSdp) -> sendOfferFromSdp(sdpType, offerSdp));
                        break;
                    case 16:
                        Logger.d("MediaPlayer", "DataChannelObserver, CMD_RECORD_PLAY_SEEK");
                        // seekTime must be present; a missing field throws JSONException, which
                        // skips the forward to PlayControl.
                        long seekTime = jsonObjectMessage.getJSONObject("parameters").getLong("seekTime");
                        if (this.this$0.mDevDataPushListener != null && this.this$0.mDevDataPushListener.get() != null) {
                            A4xCommonEntity.RecordPlaySeekPos pos = new A4xCommonEntity.RecordPlaySeekPos();
                            pos.action = DCReceive.action;
                            pos.seekTime = seekTime;
                            ((A4xCommonEntity.IDeviceDataPushListener) this.this$0.mDevDataPushListener.get()).onDevicePush(DCReceive.action, pos);
                        }
                        break;
                    case 17:
                        Logger.d("MediaPlayer", "DataChannelObserver, CMD_RECORD_PLAY_DEV_REPORT");
                        int devRpt = jsonObjectMessage.getJSONObject("parameters").getInt("value");
                        // Same range check as the playback response before pushing the report.
                        if (!(this.this$0.mDevDataPushListener == null || this.this$0.mDevDataPushListener.get() == null || devRpt < A4xCommonEntity.DeviceState.SDCARD_INVALID.getIndex() || devRpt > A4xCommonEntity.DeviceState.INTERNAL_ERROR.getIndex()
                                || devRpt < 0 || devRpt >= A4xCommonEntity.DeviceState.values().length)) {
                            A4xCommonEntity.DeviceEventReport report2 = new A4xCommonEntity.DeviceEventReport();
                            report2.action = DCReceive.action;
                            report2.eventType = A4xCommonEntity.DeviceState.values()[devRpt];
                            ((A4xCommonEntity.IDeviceDataPushListener) this.this$0.mDevDataPushListener.get()).onDevicePush(DCReceive.action, report2);
                        }
                        break;
                    case 18:
                        // Defaults are 1.0; the presence of "amplitude" is what selects the signal
                        // test in audioTest.
                        Boolean bOpenAudioTest = Boolean.valueOf(jsonObjectMessage.optBoolean("openTest"));
                        double amplitude = 1.0d;
                        double threshold = 1.0d;
                        Boolean changeAmplify = false;
                        if (jsonObjectMessage.has("amplitude")) {
                            changeAmplify = true;
                            amplitude = jsonObjectMessage.optDouble("amplitude");
                        }
                        if (jsonObjectMessage.has("threshold")) {
                            threshold = jsonObjectMessage.optDouble("threshold");
                        }
                        Logger.d("MediaPlayer", "======bOpenAudioTest=" + bOpenAudioTest + ", amplitude=" + amplitude + ", threshold=" + threshold);
                        this.this$0.audioTest(bOpenAudioTest, changeAmplify, amplitude, threshold);
                        break;
                    case 19:
                        // The whole message is handed to the bitrate control.
                        this.this$0.mDevAutoBitrateControl.fill(jsonObjectMessage.toString());
                        break;
                    default:
                        break;
                }
                Logger.d("MediaPlayer", "onCommandResponse, action:" + DCReceive.action + ", requestId:" + DCReceive.requestID + ", dataLen:" + (DCReceive.data != null ? DCReceive.data.length() : 0));
                // Reached for each action unless a JSONException was thrown above.
                PlayControl.getPlayControl(this.this$0.mSerialNumber).onCommandResponse(DCReceive);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Only logs; the start command is sent on the OPEN state change and the first message.
         */
        public void onOpen() {
            Logger.d("MediaPlayer", "DataChannelObserver onOpen, will startLive, resolution=" + this.this$0.mVideoResolution);
        }

        public void onClose() {
            Logger.w("MediaPlayer", "DataChannelObserver, onClose");
        }

        /**
         * A first message is another trigger for sendStartPlay, which returns early if already
         * sent.
         */
        public void onRecvFirstMessage(int channelId) {
            Logger.d("MediaPlayer", "DataChannelObserver, onRecvFirstMessage, id:" + channelId);
            this.this$0.sendStartPlay();
        }

        public void onDataChannelStateChange(int channelId, String info, DataChannel.State state) {
            Logger.i("MediaPlayer", "DataChannelObserver, onDataChannelStateChange, state=" + state);
            EventTrackProxy.nativeTrackDataChannelState(this.this$0.mSerialNumber, state.ordinal());
            switch (state) {
                case OPEN:
                    Logger.d("MediaPlayer", "DataChannelObserver, onDataChannelStateChange, CHANNEL_OPEN---webrtc");
                    // On OPEN, tracks the connected step with the latest candidate types, sends
                    // the start command and marks the command channel ready.
                    A4xEventTracker.nativeUpdateSafeRtcProcessParam(this.this$0.mSerialNumber, new A4xEventTracker.TrackSafeRtcProcessParam.Builder()
                    .localCandidateType(this.this$0.mMainLastStats.get("localType") != null ? (String) this.this$0.mMainLastStats.get("localType") : "")
                    .remoteCandidateType(this.this$0.mMainLastStats.get("remoteType") != null ? (String) this.this$0.mMainLastStats.get("remoteType") : "")
                    .localNetworkType(this.this$0.mMainLastStats.get("localNetworkType") != null ? (String) this.this$0.mMainLastStats.get("localNetworkType") : "").build());
                    EventTrackProxy.nativeTrackSafeRtcConnectProcess(this.this$0.mSerialNumber, "safertc_connected", 0);
                    this.this$0.sendStartPlay();
                    PlayControl.getPlayControl(this.this$0.mSerialNumber).mCommand.datachannelReady(false);
                    return;
                case CLOSED:
                    Logger.d("MediaPlayer", "====DataChannelObserver, onDataChannelStateChange, CHANNEL_CLOSED---webrtc");
                    return;
                default:
                    return;
            }
        }

        public void onBinaryData(byte[] msg, int len, int offset) {
            // Frames shorter than 3 bytes or with a negative length are dropped.
            if (msg == null || msg.length < 3 || len < 0) {
                Logger.e("MediaPlayer", "onBinaryData, invalid message length");
                return;
            }
            // Bit 1 of byte 2 selects the path: 0x02 gives ((0x02 & 2) >> 1) = 1 and the frame is
            // ignored here; 0x01 gives 0 and the frame is checked as an SCP message.
            if (((msg[2] & 2) >> 1) != 1) {
                if (Utility.checkSCPBinaryMsg(msg)) {
                    A4xPeerFetch.A4xSCPPacket scpPacket = new A4xPeerFetch.A4xSCPPacket();
                    // The payload buffer is sized from len before parsing.
                    scpPacket.payload = new byte[len];
                    if (A4xPeerFetch.parseSCPPacket(msg, scpPacket) != 0) {
                        Logger.e("MediaPlayer", "parseSCPPacket return null");
                    } else if (scpPacket.len != 0) {
                        StringBuilder logSb = new StringBuilder();
                        logSb.append("scppacket ver:").append(scpPacket.ver);
                        logSb.append(", fin:").append(scpPacket.fin);
                        logSb.append(", trans:").append(scpPacket.trans);
                        logSb.append(", http:").append(scpPacket.http);
                        logSb.append(", streamId:").append(scpPacket.streamId);
                        logSb.append(", payload:");
                        Logger.d("MediaPlayer", logSb.toString() + new String(scpPacket.payload));
                        try {
                            String message = new String(scpPacket.payload);
                            JSONObject jsonObjectMessage = new JSONObject(message);
                            if (!jsonObjectMessage.has("action")) {
                                Logger.e("MediaPlayer", "processDataChannelMessage:--message--has not action");
                                return;
                            }
                            String action = jsonObjectMessage.optString("action");
                            String requestID = jsonObjectMessage.optString("requestID");
                            int returnValue = jsonObjectMessage.optInt("returnValue");
                            String data = jsonObjectMessage.optString("data");
                            DataChannelCommand.DataChannelReceive receive = new DataChannelCommand.DataChannelReceive();
                            receive.action = action;
                            receive.requestID = requestID;
                            receive.returnVal = returnValue;
                            receive.data = data;
                            receive.rawMessage = message;
                            processDCMsg(receive, jsonObjectMessage);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        /**
         * Sends a renegotiated offer as Base64 of {"type":"offer","sdp":...} through
         * PlayControl.changeTransceiverOffer.
         */
        void sendOfferFromSdp(int sessionDescriptionType, String sdp) {
            Logger.d("MediaPlayer", "======DataChannelObserver, CMD_REQUEST_CHANGE_TRANSCEIVER_OFFER, send sdpoffer");
            JSONObject sdpBase64Json = new JSONObject();
            try {
                sdpBase64Json.put("type", "offer");
                sdpBase64Json.put("sdp", sdp);
                String changeTransceiverEncoded = "";
                // Undo the "\/" escaping that JSONObject.toString() applies to slashes
                if (Build.VERSION.SDK_INT >= 26) {
                    // The regex \\/ matches a backslash followed by a slash: "a\/b" splits into
                    // "a" and "b" and is joined back as "a/b".
                    String[] sdpSplit = sdpBase64Json.toString().split("\\\\/");
                    StringBuilder sdpBuilder = new StringBuilder();
                    if (sdpSplit.length > 0) {
                        sdpBuilder.append(sdpSplit[0]);
                        for (int i = 1; i < sdpSplit.length; i++) {
                            sdpBuilder.append("/");
                            sdpBuilder.append(sdpSplit[i]);
                        }
                    }
                    changeTransceiverEncoded = sdpBuilder.toString();
                } else {
                    // Same result on older SDKs, joining with "/" between parts.
                    String[] sdpSplit = sdpBase64Json.toString().split("\\\\/");
                    StringBuilder sdpBuilder = new StringBuilder();
                    for (int i = 0; i < sdpSplit.length; i++) {
                        sdpBuilder.append(sdpSplit[i]);
                        if (i < sdpSplit.length - 1) {
                            sdpBuilder.append("/");
                        }
                    }
                    changeTransceiverEncoded = sdpBuilder.toString();
                }
                // Flag 2 is NO_WRAP, so the Base64 text has no line breaks.
                String changeTransceiverOffer = Base64.encodeToString(changeTransceiverEncoded.getBytes(), 2);
                PlayControl.getPlayControl(this.this$0.mSerialNumber).changeTransceiverOffer(changeTransceiverOffer, null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
