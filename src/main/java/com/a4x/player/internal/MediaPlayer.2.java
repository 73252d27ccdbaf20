package com.a4x.player.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import com.a4x.player.A4xCommonEntity;
import com.a4x.player.A4xDataChannel;
import com.a4x.player.A4xMediaPlayerController;
import com.a4x.player.A4xServiceContext;
import com.a4x.player.A4xSurfaceRender;
import com.a4x.player.A4xVideoViewRender;
import com.a4x.player.IA4xMediaPlayer;
import com.a4x.player.IA4xOnPlayerStateListener;
import com.a4x.player.internal.signaling.LiveSignalSession;
import com.a4x.player.internal.signaling.WebSocketLiveSignalSession;
import com.a4x.player.internal.signaling.XLinkSignalConnection;
import com.a4x.player.safertc.NetDetectUtil;
import com.ai.addxbase.SmartDeviceCore;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.IceCandidate;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.RendererCommon;
import org.webrtc.RtpReceiver;
import org.webrtc.VideoSink;

import app.util.CommonUtils;

/**
 * Player for one device, named by its serial number. It drives signaling, the WebRTC peer
 * connection and the data channel, and reports state through the registered listeners.
 */
public class MediaPlayer implements IA4xMediaPlayer {
    private final String TAG = "MediaPlayer";
    private final Object mPlayerStateLock = new Object();       ///< 播放状态锁
    private A4xCommonEntity.NetworkMode mNetworkMode = A4xCommonEntity.NetworkMode.NET_MODE_WIFI;       ///< 网络模式
    private String mMode = "vicoo";


    private int mPlayState = 0;                 ///< 播放状态
    private boolean mAudioEnable = false;                       ///< 是否播放音频
    private boolean mSpeakEnable = false;                       ///< 是否带对讲功能
    private double mVolume = 5.0;

    private final Handler mAudioRouteHandler = new Handler(Looper.getMainLooper());  ///< 主线程Handler
    private final Object mWorkerThreadLock = new Object();               ///< 工作线程锁
    private volatile boolean mIsReleased = false;

    private long mRecordStartTime = 0;      ///< 录像开始时间
    private int mDelayCloseTime = 20;       ///< 延迟关闭时间

    private final int mRecvPeerInTimeout = 20;        ///< 接收PEERIN超时
    private final int mRecvFirstFrameTimeout = 10;    ///< 接收第一帧超时
    private final int mPlayTimeoutSecs = 40;

    CommonEntry.PlayerType mPlayerType = CommonEntry.PlayerType.PLAYER_IDLE;

    String mSerialNumber;                ///< 设备ID
    String mVideoResolution = "1280x720";
    P2PConnection mP2pConnection;           ///< P2P连接
    private final Object mSignalSessionLock = new Object();
    private String mP2pProtocol = "unknown";

    private boolean mManualPlayClose = true;                           ///< 是否手动关闭播放
    private boolean mManualRtcClose = true;                            ///< 是否手动主动关闭了P2P连接
    private A4xSignal.SignalConnState mSignalState = A4xSignal.SignalConnState.SIGNAL_IDLE;                     ///< 信令服务器连接状态
    private Boolean mKeepalive = false;                               ///< 保活
    private Boolean mIsClicked = true;                            ///< 是否是用户的点击动作
    private Boolean mLiveInterrupt = false;                    ///< 实时播放是否被外部打断
    private Boolean mRenderFrameSuccess = false;              ///< 视频是否渲染成功
    CommonEntry.DeviceOnlineState mDevOnline;                            ///< 设备网络在线状态

    private A4xCommonEntity.APModeParameter mAPPlayParam = null;         ///< AP模式播放参数
    private final Object mSDVideoLock = new Object();

    private A4xCommonEntity.DeviceModel mDeviceModel = null;

    private A4xCommonEntity.CustomParam mCustomParam = null;

    private final Lock mSignalLock = new ReentrantLock();

    CommonEntry.DevAutoBitrateControl mDevAutoBitrateControl;

    Map<String, String> mMainLastStats = new LinkedHashMap<>();
    private Map<String, String> mSubLastStats = new LinkedHashMap<>();

    private String mEnv = "vicoo (" + SmartDeviceCore.getInstance().getBuildEnv() + ")";

    private boolean mAutoResolutionSwitch = false;
    private final String autoResolutionTag = "auto";

    private final Object mPeerConnectionLock = new Object();
    private boolean mIsAutoRetry = false;


    boolean mHaveSendStartPlay = false;             ///< 是否发送了startPlay

    private long mWsLastReconnectTime = 0;          ///< 最近一次因websocket断开而重连的时间

    private boolean mIsNetworkConnected = true;

    private final List<String> mLocalIceCandidateCache = new LinkedList<String>();    ///< 缓存本地ice
    private volatile boolean mRecvSdpAnswerForSend = false;     ///< 是否接收到SDP_ANSWER，接收后可发送本地ice
    private final Object mLocalIceCacheLock = new Object();

    /******
     * Observers
     * *****/
    private PeerConnectionObserver mPeerConnObserver = new PeerConnectionObserver() {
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

        @Override
        public void onIceCandidate(IceCandidate iceCandidate) {
            String ice_candidate = "";
            // In AP mode a candidate needs the AP token; without it ice_candidate stays empty and
            // is dropped below.
            if (isAPMode()) {
                if (mAPPlayParam != null && mAPPlayParam.token != null) {
                    ice_candidate = mP2pConnection.createIceCandidate(iceCandidate, mSerialNumber, mSenderClientId, "vicoo", mAPPlayParam.token);
                } else {
                    Logger.e(TAG, "mAPPlayParam is invalid, mAPPlayParam.token=" + (mAPPlayParam != null ? mAPPlayParam.token : null));
                }
            } else {
                ice_candidate = mP2pConnection.createIceCandidate(iceCandidate, mSerialNumber, mSenderClientId, "vicoo", "");
            }
            // An empty result is neither sent, cached nor tracked.
            if (ice_candidate == null || ice_candidate.isEmpty()){
                return;
            }
            // send ICE_CANDIDATE
            Logger.i(TAG, "onIceCandidate, iceCandidate:" + iceCandidate.toString());


            // The flag check and the cache add share mLocalIceCacheLock with
            // flushLocalIceCandidateCache, so a candidate gathered while SDP_ANSWER is being
            // handled is either sent now or queued for that flush, and never slips between the
            // two. The LinkedList keeps candidates in gathering order.
            synchronized (mLocalIceCacheLock) {
                if (mRecvSdpAnswerForSend) {
                    sendIceCandidateToDevice(ice_candidate);
                } else {
                    Logger.i(TAG, "onIceCandidate, cache ice candidate waiting for SDP_ANSWER");
                    mLocalIceCandidateCache.add(ice_candidate);
                }
            }

            // Tracking gets the candidate's toString, not the signaling message built above.
            String ice_candidate_json = iceCandidate.toString();
            A4xEventTracker.nativeProcessWSMessage(mSerialNumber, 0, ice_candidate_json);
        }

        @Override
        public void onConnectionChange(PeerConnection.PeerConnectionState newState) {
            Logger.i(TAG, "PeerConnectionObserver onConnectionChange=" + newState);
            EventTrackProxy.nativeTrackRtcConnectionState(mSerialNumber, newState.ordinal());
            switch (newState) {
                case CONNECTING:
                    Logger.i(TAG, "PeerConnectionObserver, CONNECTING---webrtc");
                    break;

                case CONNECTED:
                    Logger.i(TAG, "===>TEST PeerConnectionObserver, CONNECTED---webrtc");
                    // track connected event.
                    EventTrackProxy.nativeUpdateEventState(mSerialNumber, "kP2PConnectEvent",A4xStationState.P2PConnectState.P2P_STATE_CONNECTED.ordinal());

                    // cancel timer of waitting for peer connected
                    TimerManager.instance().cancel(mPeerConnectedTimerName);

                    // Sinks are attached only once CONNECTED. The references are weak and the
                    // casts assume each render object is a VideoSink.
                    if (mViewRender != null) {
                        mP2pConnection.addVideoSink((VideoSink) mViewRender.get());
                    }
                    if (mSurfaceRender != null) {
                        mP2pConnection.addVideoSink((VideoSink) mSurfaceRender.get());
                    }
                    // The first-frame observer watches the remote track as decoded video (isEncode
                    // false).
                    mFirstFrameRecvObserver.start(mP2pConnection.getRemoteVideoTrack(), /* isEncode = */false);

                    // send START_PLAY
                    sendStartPlay();
                    statisticRecvBitrate();
                    break;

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
                    // Only FAILED triggers a reconnect; CLOSED and DISCONNECTED just log and
                    // track.
                    reconnectP2p();

                    break;

                case CLOSED:
                    Logger.e(TAG, "PeerConnectionObserver, CLOSED---webrtc");
                    // Stats are cleared on CLOSED so a later FAILED report does not reuse
                    // candidate types from a previous session.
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

            // Listeners are told after the switch, so on FAILED the reconnect has already started
            // when they hear of it. On CONNECTED, onRtcSessionIdChange always comes before
            // onRtcSessionStateChange.
            synchronized (mPlayerStateLock) {
                for (IA4xOnPlayerStateListener stateListener : mOnPlayerStateListener) {
                    if (stateListener != null) {
                        if (newState == PeerConnection.PeerConnectionState.CONNECTED) {
                            // Any protocol string other than "p2p" or "relay" is reported as 2.
                            int protocolType = mP2pProtocol.equals("p2p") ? 0 : (mP2pProtocol.equals("relay") ? 1 : 2);  ///< 0 p2p; 1 relay; 2 unknown
                            stateListener.onRtcSessionIdChange(mSerialNumber, mP2pConnection.getSessionId(), protocolType);
                        }
                        // The state is passed as an ordinal, so reordering PeerConnectionState
                        // changes the numbers listeners see.
                        stateListener.onRtcSessionStateChange(mSerialNumber, newState.ordinal());
                    }
                 }
            }
        }   // end onConnectionChange override
    };  // end mPeerConnObserver

    private A4xSignal.SignalStateListener mSignalStateListener = new A4xSignal.SignalStateListener() {
        @Override
        public void onState(int newState) {
            Logger.i(TAG, "SignalStateListener, onState, state=" + newState + ", this:" + this);
            // newState is used as an ordinal of SignalConnState, so the sender's numbering must
            // match the enum order; a value outside the range throws
            // ArrayIndexOutOfBoundsException.
            mSignalState = A4xSignal.SignalConnState.values()[newState];
            switch (mSignalState) {
                case SIGNAL_IDLE:
                    break;
                case SIGNAL_CONNECTING:
                    Logger.i(TAG, "SignalStateListener, onState, SIGNAL_CONNECTING---webrtc");
                    break;

                case SIGNAL_CONNECTED:
                    joinLive();
                    Logger.i(TAG, "SignalStateListener, onState, SIGNAL_CONNECTED---webrtc");

                    break;
                case SIGNAL_DISCONNECT:
                    Logger.e(TAG, "SignalStateListener, onState, SIGNAL_DISCONNECT---webrtc");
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

        @Override
        public void onClose(int closeCode) {
            Logger.w(TAG, "onClose, closeCode=" + closeCode + ", this:" + this);

            // A close marks the device offline and clears mHaveLocalDescription; PEER_OUT and a
            // failed SDP_OFFER_RESPONSE do the same.
            mSignalState = A4xSignal.SignalConnState.SIGNAL_DISCONNECT;
            mDevOnline = CommonEntry.DeviceOnlineState.DEVICE_OFFLINE;
            mP2pConnection.mHaveLocalDescription = false;
            Logger.e(TAG, "SignalStateListener, onClose, SIGNAL_CLOSED---webrtc");

            // In AP mode a close only updates state and never reconnects.
            if (!isAPMode()) {
                // An interrupted play stops all further close handling, including reconnect.
                if (interruptPlay()) {
                    return;
                }

                // These two close codes are reported to the app as state 4 only while a player
                // type is active. When idle, nothing more happens for them, and they never take
                // the reconnect path below.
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
                    // A websocket close only forces a P2P reconnect while the peer connection is
                    // still CONNECTING; an already CONNECTED session keeps running without
                    // signaling.
                    if (mP2pConnection.getState() == PeerConnection.PeerConnectionState.CONNECTING) {
                        Logger.w(TAG, "onClose, webrtc connecting, stop and reconnect again");

                        long now = System.currentTimeMillis();
                        // do NOT reconnect again within 10s of the last reconnect.
                        if (now - mWsLastReconnectTime > 10000) {
                            mWsLastReconnectTime = now;

                            // The peer-connected wait timer is cancelled before reconnecting so
                            // the old attempt's timeout cannot fire against the new one.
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

        @Override
        public void onMsgRecv(byte[] data, int dataLen, boolean isBinary) {
            Logger.i(TAG, "onMsgRecv, signal msg len:" + dataLen + ", isBinary:" + isBinary);
            if (!isBinary) {
                CommonEntry.SignalMsg signal_msg = new CommonEntry.SignalMsg();
                int ret_parse = signal_msg.parse(data, dataLen);
                if (ret_parse != 0) {
                    Logger.e(TAG, "onMsgRecv parse failed");
                    return;
                }
                // Each id is checked only when the message carries it, so an empty realClientId,
                // recipientClientId or sessionId is accepted. A message naming another device,
                // another user or an older session is dropped before any state changes.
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
                        EventTrackProxy.nativeTrackSafeRtcConnectProcess(mSerialNumber, "join_live", signal_msg.code);

                        if (signal_msg.code == CommonEntry.SafeRtcSpecialErrorCode.ERROR_JOIN_LIVE_RESPONSE_DEV_OFFLINE.value) {
                            Logger.e(TAG, "join live response error: device is offline");
                            handleJoinLiveDeviceOffline();
                        }
                        break;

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

                    case "PEER_IN":
                        Logger.i(TAG, "onMsgRecv, PEER_IN, device is online---webrtc reason:" + signal_msg.reason);
                        // track event.
                        EventTrackProxy.nativeUpdateEventState(mSerialNumber, "kPeerInOutEvent", A4xStationState.PeerInOutEvent.EVENT_PEER_IN.ordinal());
                        EventTrackProxy.nativeTrackSafeRtcConnectProcess(mSerialNumber, "recv_peer_in", signal_msg.reason);

                        mDevOnline = CommonEntry.DeviceOnlineState.DEVICE_ONLINE;
                        // A PEER_IN while already CONNECTED only updates online state;
                        // startInternal must run before dealPeerIn.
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

                        // && binds tighter than ||, so this reads as CONNECTING for any reason, or
                        // CONNECTED only when the reason is REASON_REMOTE_PEER_POWER_OFF; a
                        // PEER_OUT while CONNECTED for any other reason does not reconnect.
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
                        // A payload that does not start with "{" after trimming is taken as Base64
                        // and decoded; a raw JSON payload is used as is. SDP_ANSWER below uses the
                        // same rule.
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

                    case "SDP_OFFER_RESPONSE":
                        Logger.d(TAG, "=====onMsgRecv, SDP_OFFER_RESPONSE---webrtc, code:" + signal_msg.code + ", msg=" + data);
                        // Code 1 marks the device offline, and it reconnects only if the peer is
                        // still CONNECTING.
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
                        // The V2 API flag is set from the version before the interrupt check, so
                        // it is recorded even when this answer is then ignored.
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

                        String sdpPayload;
                        if (!signal_msg.payload.trim().startsWith("{")) {
                            byte[] decodeData = Base64.decode(signal_msg.payload, Base64.DEFAULT);
                            sdpPayload = new String(decodeData);
                        } else
                            sdpPayload = signal_msg.payload;

                        // If the payload is not JSON, webrtcSdp stays empty and the empty string
                        // is still passed to setRemoteDescription.
                        String webrtcSdp = "";
                        try {
                            JSONObject jsObj = new JSONObject(sdpPayload);
                            webrtcSdp = jsObj.optString("sdp");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        final String sdp_payload = webrtcSdp;

                        Logger.i(TAG, "onMsgRecv SDP_ANSWER, version:" + signal_msg.version + ", sessionId:" + signal_msg.sessionId);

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
    private A4xDataChannel.DataChannelObserver mDataChannelObserver = new A4xDataChannel.DataChannelObserver() {

        @Override
        public void onOpen() {
            final String cmd = "DataChannelObserver onOpen".intern();
            Logger.i(TAG, cmd);

            // start heartbeat once the data channel is open.
            if (mP2pConnection.mDataChannel.getState() == A4xDataChannel.DataChannelState.OPEN ){
                if (!mP2pConnection.mCommand.isHeartbeatStarted() && !mP2pConnection.mCommand.isHeartbeatStopped()) {
                    Logger.i(TAG, "real startHeartbeat onOpen");
                    mP2pConnection.mCommand.startHeartbeat();
                }
            }
        }

        @Override
        public void onClose() {
            Logger.i(TAG, "DataChannelObserver onClose");
            mP2pConnection.mCommand.clearPhoneChainBindUser();
        }

        @Override
        public void onMessage(byte[] data, boolean isBinary) {
            if (mP2pConnection.mCommand != null) {
                mP2pConnection.mCommand.onMessage(data, isBinary);
            } else {
                // Messages arriving without a command object raise AssertionError on the data
                // channel callback thread.
                throw new AssertionError("Assert failed");
            }
        }
    };
    private final NetDetectUtil.NetworkStateCallback mNetworkStateCallback = new NetDetectUtil.NetworkStateCallback() {
        @Override
        public void onNetworkConnectedChange(boolean isConnected) {
            Logger.d(TAG, "onNetworkConnectedChange, isConnected:" + isConnected + ", sn:" + mSerialNumber);
        }

        @Override
        public void onNetworkTypeChange(NetDetectUtil.NetEnum netType) {
            Logger.d(TAG, "onNetworkTypeChange, netType:" + netType);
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
     * 处理join_live的响应
     */
    private final XLinkSignalConnection.MsgSentResponseObserver mJoinLiveResponseObserver = new XLinkSignalConnection.MsgSentResponseObserver() {
        @Override
        public void onSendMsgResponse(String msg) {
            handleJoinLiveResponse(msg);
        }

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
        @Override
        public void onSenderClientId(String clientId) {
            // A null or empty id is ignored, keeping the previous one, which starts as the user
            // id.
            if (clientId != null && clientId.length() > 0) {
                mSenderClientId = clientId;
            }
        }

        @Override
        public void onFatalTicketError(int error) {
            // stop signal
            Logger.e(TAG, "prepareSignalSession account/access error:" + error + ", stop auto retry and Signal");
            // Signaling is stopped before the error is reported; the error reaches the app only
            // while a player type is active.
            stop();
            // indicate error
            if (mPlayerType != CommonEntry.PlayerType.PLAYER_IDLE) {
                A4xCommonEntity.ErrorMessage error_result = A4xCommonEntity.ErrorMessage.getError(error);
                updateState(4, error_result);
            }
        }
    };

    private RendererCommon.RendererEvents mFirstFrameRenderObserver = new RendererCommon.RendererEvents() {
        @Override
        public void onFirstFrameRendered() {
            Logger.i(TAG, "IFirstFrameRenderObserver ,render first frame---webrtc");

            TimerManager.instance().cancel(mWaitFirstFrameTimerName);
            endPlayTimeout();

            // Both timers are cancelled before this check, so they stop even when the frame
            // arrives after a manual close or while already playing (state 2); the check then
            // prevents a second success report.
            if (mManualPlayClose || checkState(null) == 2) {
                Logger.w(TAG, "IFirstFrameRenderObserver is playing or have stop");
                return;
            }
            mLastStatisticTime = System.currentTimeMillis();
            updateState(2, A4xCommonEntity.ErrorMessage.ERR_OK);
            if (mPlayerType == CommonEntry.PlayerType.PLAYER_LIVE) {
                EventTrackProxy.nativeTrackLiveStream(mSerialNumber, "live_success", 0, null);
                if (mSpeakEnable) {
                }
            } else if (mPlayerType == CommonEntry.PlayerType.PLAYER_PLAYBACK) {
                A4xEventTracker.nativeTrackSdPlay(mSerialNumber, "sdcard_play_success");
            }
            mRenderFrameSuccess = true;

            mFirstFrameRenderTime = System.currentTimeMillis();
            //start statistic bitrate
            mMediaStats.reset();
            // checkIfExist keeps one GetStats timer per player; it fires every second, starting
            // immediately.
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
                            // A task cancelled by name may still run once, so each tick checks the
                            // cancel flag first.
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

            // Resolution correction runs only when the first-frame A/B option is on.
            if (!A4xServiceContext.instance().getLiveABTest().isFirstFrameOptEnabled())
            {
                Logger.w(TAG, "onFrameResolutionChanged first frame opt disabled");
                return;
            }

            // Nothing is re-requested for auto resolution. Requesting "1280x720" and receiving
            // 640x360 frames re-sends setLiveResolution with "1280x720".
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

                        // The request goes to the worker handler so it does not run on the render
                        // callback thread.
                        getWorkerHandler().post(task);
                    }

                }   // end if inputResolution != null
            }   // end if mVideoResolution null or automatically
        }   // end onFrameResolutionChanged
    };

    private DataChannelCommand.DataChannelSendObserver mDataChannelSendObserver = new DataChannelCommand.DataChannelSendObserver() {
        @Override
        public void onDataChannelSend(String cmd) {
            Logger.i(TAG, "DataChannelSendObserver, cmd:" + cmd + " aready sent SUCC");
            // mHaveSendStartPlay is set only after the data channel confirms the startLive or
            // startPlaySdVideo send, not when it is queued.
            if (cmd.equals("startLive") || cmd.equals("startPlaySdVideo")){
                mHaveSendStartPlay = true;
            }
            if (cmd.equals("useDevice")) {
                // targetId is the serial number unless changed after construction; deviceSdpMode
                // is 1 for multi-track models and 0 otherwise.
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


    private A4xCommonEntity.ILocalAudioListener mLocalAudioListener = new A4xCommonEntity.ILocalAudioListener() {
        @Override
        public void OnLocalAudio(byte[] audioData) {
            // Local audio fans out to the external listener, held weakly, the file recorder, and
            // the multi-track recorder once that exists.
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
    private WeakReference<A4xVideoViewRender> mViewRender;
    private WeakReference<A4xSurfaceRender> mSurfaceRender;
    /**
     * 首帧接收监听
     */
    private EncodeAVCallback.FirstEncodeFrameReceiveObserver mFirstFrameRecvObserver;
    /**
     * 媒体统计数据
     */
    private CommonEntry.RtcMediaStats mMediaStats;
    private String mWaitFirstFrameTimerName;
    private String mFirstFrameObserverStopTimerName;
    private String mGetStatsTimerName;
    private String mPeerConnectedTimerName;
    private String mPlayTimeoutTimerName;
    private String mSignalReconnectTimerName;
    // get web stats.
    private long mLastStatisticTime;

    /* 首帧渲染的时间，未渲染时为0 */
    private long mFirstFrameRenderTime;

    // sender client id of signal messages.
    private String mSenderClientId;

    private MultiStreamPlayer mStreamPlayer;

    private MediaFileRecord mFileRecorder;
    /**
     * 播放状态监听
     */
    private List<IA4xOnPlayerStateListener> mOnPlayerStateListener;

    /**
     * Origin of a start request; WEBRTC_CONFIG uses DEFAULT.
     */
    public enum StartInternalSource {
        DEFAULT,
        SIGNAL_READY,
        JOIN_LIVE_RESPONSE
    }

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
        mCustomParam.targetId = this.mSerialNumber;

        // Timer names carry the serial number so players for different devices do not cancel each
        // other's timers in the shared TimerManager.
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
        EventTrackProxy.instance();
        mFirstFrameRenderTime = 0;

        // Initial sender id for signaling; the websocket hooks may replace it with a server-given
        // client id.
        mSenderClientId = A4xServiceContext.instance().getUserId();   // 用户ID

        mStreamPlayer = new MultiStreamPlayer(this.mSerialNumber);

        // Listeners are iterated under mPlayerStateLock; null entries are skipped.
        mOnPlayerStateListener = new ArrayList<>();

        // 注册网络监听
        NetDetectUtil.getInstance().addNetworkListener(mNetworkStateCallback);
    }   // end constructor.
}
