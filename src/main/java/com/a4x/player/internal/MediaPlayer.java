package com.a4x.player.internal;
import android.os.Handler;
import android.os.HandlerThread;

import com.a4x.player.A4xAVOptions;
import com.a4x.player.A4xCommonEntity;
import com.a4x.player.A4xDataChannel;
import com.a4x.player.A4xOnErrorListener;
import com.a4x.player.A4xSurfaceRender;
import com.a4x.player.A4xVideoViewRender;
import com.a4x.player.IA4xMediaPlayer;
import com.a4x.player.IA4xOnPlayerStateListener;
import com.a4x.player.internal.signaling.LiveSignalSession;
import com.a4x.player.internal.signaling.WebSocketLiveSignalSession;
import com.a4x.player.internal.signaling.XLinkSignalConnection;
import com.a4x.player.safertc.NetDetectUtil;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import org.webrtc.RendererCommon;

public class MediaPlayer implements IA4xMediaPlayer {

    private static final int FIRST_FRAME_OBSERVER_STOP_DELAY_MS = 100;
    /**
     * 10000 ms is 10 seconds.
     */
    private static final long RECONNECT_COOLDOWN_MS = 10000L;

    private final String TAG;

    /**
     * This is held weakly so the player never keeps a render alive. get() may return null once it
     * is collected, here and for mViewRender.
     */
    private WeakReference<A4xSurfaceRender> mSurfaceRender;
    private WeakReference<A4xVideoViewRender> mViewRender;

    //自动分辨力逻辑
    private boolean mAutoResolutionSwitch;
    private final String autoResolutionTag;
    private MultiStreamPlayer mStreamPlayer;
    private final Object mPeerConnectionLock;

    /**
     * 是否重连
     */
    private boolean mIsAutoRetry;

    /**
     * 网络连接状态
     */
    private boolean mIsNetworkConnected;

    /**
     * 信令的重连时间
     */
    private long mWsLastReconnectTime;

    private LiveSignalSession mSignalSession;

    /**
     * 信令状态
     */
    private A4xSignal.SignalConnState mSignalState;

    /**
     * 是否发送Start_Play消息
     */
    boolean mHaveSendStartPlay;

    private boolean mManualRtcClose;
    private boolean mManualPlayClose;

    /**
     * Volatile gives cross-thread visibility of single reads and writes, but not an atomic
     * check-then-set.
     */
    private volatile boolean mRecvSdpAnswerForSend;

    private final List<String> mLocalIceCandidateCache;
    private final Object mLocalIceCacheLock;

    private final Object mWorkerThreadLock;
    private HandlerThread mWorkerThread;
    private Handler mWorkerHandler;

    private boolean mAudioEnable;
    private boolean mSpeakEnable;

    private final Handler mAudioRouteHandler;

    private final Object mPlayerStateLock;
    private int mPlayState;

    /**
     * Volatile makes a release on one thread visible to others. A check followed by dependent work
     * is still not atomic.
     */
    private volatile boolean mIsReleased;

    private double mCurRecvStreamBitrate;
    private long mLastStatisticTime;
    private long mLastRecvBytes;

    /**
     * 网络状态回调
     */
    private final NetDetectUtil.NetworkStateCallback mNetworkStateCallback;

    /**
     * 超时参数
     */
    private final int mRecvPeerInTimeout;
    private final int mRecvFirstFrameTimeout;
    private final int mPlayTimeoutSecs;

    /**
     * 信令会话的锁。
     */
    private final Object mSignalSessionLock;
    /**
     * 媒体传输协议。
     */
    private String mP2pProtocol;
    private final XLinkSignalConnection.MsgSentResponseObserver mJoinLiveResponseObserver;

    private final LiveSignalSession.RouteChangeListener mSignalRouteChangeListener;

    private final WebSocketLiveSignalSession.Hooks mWebSocketSignalHooks;

    public WebRTCTicketInfo.IWebRtcTicketObserver mWebRtcTicketObserver;

    private A4xDataChannel.DataChannelObserver mDataChannelObserver;
    private PeerConnectionObserver mPeerConnObserver;
    private A4xSignal.SignalStateListener mSignalStateListener;
    private RendererCommon.RendererEvents mFirstFrameRenderObserver;

    /**
     * This is weak, so the listener stays reachable only while the caller holds its own strong
     * reference. After that, get() returns null.
     */
    WeakReference<A4xCommonEntity.IDeviceDataPushListener> mDevDataPushListener;
    private DataChannelCommand.DataChannelSendObserver mDataChannelSendObserver;
    private A4xCommonEntity.ILocalAudioListener mLocalAudioListener;
    /**
     * The same weak-reference rule applies here: get() returns null once the caller drops its
     * listener.
     */
    private WeakReference<A4xCommonEntity.ILocalAudioListener> mExternalLocalAudioListener;

    private String mEnv;

    /**
     * 设备序列号。
     */
    String mSerialNumber;

    /**
     * 扩展参数。
     */
    private A4xCommonEntity.CustomParam mCustomParam;

    private long mFirstFrameRenderTime;
    private EncodeAVCallback.FirstEncodeFrameReceiveObserver mFirstFrameRecvObserver;

    CommonEntry.DevAutoBitrateControl mDevAutoBitrateControl;
    CommonEntry.DeviceOnlineState mDevOnline;
    P2PConnection mP2pConnection;

    /**
     * 流统计信息。
     */
    private CommonEntry.RtcMediaStats mMediaStats;

    private String mFirstFrameObserverStopTimerName;

    /**
     * 播放器类型
     */
    CommonEntry.PlayerType mPlayerType;

    /**
     * 媒体统计的定时器
     */
    private String mGetStatsTimerName;

    /**
     * This is boxed and not initialised here, so it is null until assigned. Unboxing it while null
     * throws NullPointerException.
     */
    private Boolean mIsClicked;
    private String mClickId;

    private A4xCommonEntity.NetworkMode mNetworkMode;

    private long mRecordStartTime;

    private int mDelayCloseTime;

    /**
     * This is boxed like mIsClicked. It is null until set, and unboxing null throws
     * NullPointerException.
     */
    private Boolean mKeepalive;

    /**
     * This is boxed and null until assigned. Null-check it or compare with Boolean.TRUE before
     * using it as a condition.
     */
    private Boolean mLiveInterrupt;

    /**
     * This is boxed and may be null, so check it before unboxing.
     */
    private Boolean mRenderFrameSuccess;

    private double mVolume;

    private A4xCommonEntity.APModeParameter mAPPlayParam;

    private A4xCommonEntity.DeviceModel mDeviceModel;

    private MediaFileRecord mFileRecorder;

    private String mMode;

    String mVideoResolution;

    private final Object mSDVideoLock;

    /**
     * This is an explicit Lock, unlike the monitor objects above. Every lock() needs an unlock()
     * in a finally block, or later callers block forever.
     */
    private final Lock mSignalLock;

    private Map<String, String> mSubLastStats;
    Map<String, String> mMainLastStats;

    private EncodeAVCallback mEncodeVideoCallback;
    private DecodeVideoCallback mDecodeVideoCallback;

    private A4xOnErrorListener mOnErrorListener;

    private String mSenderClientId;

    private String mWaitFirstFrameTimerName;
    private String mPeerConnectedTimerName;
    private String mPlayTimeoutTimerName;
    private String mSignalReconnectTimerName;
    private A4xAVOptions mAVOptions;

    private List<IA4xOnPlayerStateListener> mOnPlayerStateListener;
}
