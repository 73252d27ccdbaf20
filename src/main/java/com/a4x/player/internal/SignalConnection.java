/*
 * Keeps one signalling connection per device serial number, wrapping a native handle from
 * A4xSignal behind Java locks. createSignalConnection fetches or reuses a WebRTC ticket, then
 * initSignalConnection closes any stale handle and calls init and connect. Native callbacks arrive
 * through mSignalStateListener, which sends an AUTH message once connected, marks the link
 * authenticated on a successful AUTH_RESPONSE, flushes queued messages and passes each event on to
 * registered listeners. On close it schedules a named reconnect timer that runs the creation path
 * again, unless destroy or an account error has set mManualClose. mNative, mState and mObserver
 * are shared between caller and callback threads; native calls take mNativeCallLock and then
 * mOptLock, in that order.
 */
package com.a4x.player.internal;

import com.a4x.player.A4xCommonEntity;
import com.a4x.player.A4xMediaPlayerController;
import com.a4x.player.A4xSignalConnection;
import com.a4x.player.safertc.A4xSafeRtc;
import com.a4x.player.safertc.NetDetectUtil;

import java.net.URI;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * getSignalConnection hands out one shared instance per serial number, while the public
 * constructor creates one outside that registry and without timer names.
 */
public class SignalConnection implements A4xSignalConnection {

    private static final String TAG = "SignalConnection";

    /**
     * Native connection handle from A4xSignal.init, where 0 means no handle. It is written under
     * mOptLock and cleared by close, so send and connect return -1 once it is 0.
     */
    private volatile long mNative;
    /**
     * Serialises each call that uses or replaces the handle (init, send, connect, close). In this
     * class it is always taken before mOptLock and never while holding it, which keeps the lock
     * order fixed.
     */
    private final Object mNativeCallLock = new Object();

    /**
     * Listeners that receive forwarded state, message and close events. The list is guarded by
     * mOptLock, and callbacks iterate over a copy taken under the lock, so a listener may remove
     * itself while it is being notified.
     */
    private List<A4xSignal.SignalStateListener> mObserver = new LinkedList<>();
    /**
     * Guards mNative, mObserver and the auth flag updates made from callbacks.
     */
    private final Object mOptLock = new Object();
    /**
     * True only after a successful AUTH_RESPONSE, or on connect in AP mode. It is cleared by close
     * and onClose, and it gates both the immediate path of sendWhenConnected and the flush of
     * cached messages.
     */
    public volatile boolean mIsAuth = false;

    /**
     * Taken by initSignalConnection with tryLock, so overlapping init attempts return instead of
     * waiting.
     */
    private final Lock mSignalLock = new ReentrantLock();
    /**
     * Messages queued by sendWhenConnected until the link is connected and authenticated; guarded
     * by mMsgCacheLock.
     */
    private List<MsgCached> mMsgCacheQueue = new LinkedList<>();
    private final Object mMsgCacheLock = new Object();

    /**
     * Last known connection state. It is written by the onState and onClose callbacks, by close
     * (back to IDLE) and by initSignalConnection (CONNECTING or CLOSED), and it is read without a
     * lock as a quick check.
     */
    private volatile A4xSignal.SignalConnState mState = A4xSignal.SignalConnState.SIGNAL_IDLE;
    public String mAPSignalAddr;
    public int mApSignalPort;
    public boolean mManualClose = false;
    public boolean mIsAPMode = false;   //当前webrtc连接是否是通过ap模式穿透连接的
    /**
     * Usage tag copied into each tracking update; set through setUsage.
     */
    public int mUsage = 0;
    /**
     * Set to 1 once the reconnect timer triggers a retry, and to 0 by the constructor and destroy;
     * reported to the event tracker.
     */
    public int mIsAutoRetry = 0;
    /**
     * Stops two createSignalConnection calls from requesting a ticket at the same time. It is
     * cleared on each exit path of that method or in the ticket callback.
     */
    private final AtomicBoolean mIsCreating = new AtomicBoolean(false);
    public String mSerialNumber;
    /**
     * Timer names are per serial number, so TimerManager can cancel or deduplicate one device's
     * reconnect and init jobs without touching another device's.
     */
    public String mSignalReconnectTimerName;
    private String mSignalInitTimerName;
    private static final String AUTH_DEFAULT_VERSION = "0.0.1";
    /**
     * Delay before the reconnect timer fires. It is 5000 ms by default and after any non-AP
     * connect, 100 ms in AP mode, and 10 ms after a 401 or 403 AUTH_RESPONSE outside AP mode.
     */
    private int mReconnectDelayMillis = 5000;

    // 票据是否由外部管理；为 true 时 createSignalConnection 不再调用 getWebRTCTicket
    private volatile boolean mTicketManagedExternally = false;

    /**
     * Registry of live instances keyed by serial number, guarded by mManagerLock; destroy removes
     * the entry.
     */
    private static Map<String, SignalConnection> mSignalManager = new HashMap<>();
    private static final Object mManagerLock = new Object();

    /**
     * Returns the registered instance for sn, or creates and registers a new one with its timer
     * names. For sn "A1" the timers are signalReconnect-A1 and signalInit-A1. A null sn is
     * accepted by HashMap and yields names ending in null.
     */
    public static SignalConnection getSignalConnection(String sn) {
        synchronized (mManagerLock) {
            if (!mSignalManager.containsKey(sn)) {
                SignalConnection signalConnection = new SignalConnection();
                signalConnection.mSerialNumber = sn;
                signalConnection.mSignalReconnectTimerName = "signalReconnect-" + sn;
                signalConnection.mSignalInitTimerName = "signalInit-" + sn;

                mSignalManager.put(sn, signalConnection);
                return signalConnection;
            } else {
                Logger.w(TAG, "have exist websocket connection sn:" + sn);
                return mSignalManager.get(sn);
            }
        }
    }

    /**
     * Maps native state integers to SignalConnState. Values with no case, such as 2 or 8, fall
     * through to SIGNAL_IDLE. For example, stateFromInt(5) gives SIGNAL_RECONNECTING, while
     * stateFromInt(2) gives SIGNAL_IDLE.
     */
    public static A4xSignal.SignalConnState stateFromInt(int state) {
        A4xSignal.SignalConnState result = A4xSignal.SignalConnState.SIGNAL_IDLE;
        switch (state) {
            case 0:
                result = A4xSignal.SignalConnState.SIGNAL_IDLE;
                break;
            case 1:
                result = A4xSignal.SignalConnState.SIGNAL_CONNECTING;
                break;
            case 3:
                result = A4xSignal.SignalConnState.SIGNAL_CONNECTED;
                break;
            case 4:
                result = A4xSignal.SignalConnState.SIGNAL_DISCONNECT;
                break;
            case 5:
                result = A4xSignal.SignalConnState.SIGNAL_RECONNECTING;
                break;
            case 6:
                result = A4xSignal.SignalConnState.SIGNAL_RELEASING;
                break;
            case 7:
                result = A4xSignal.SignalConnState.SIGNAL_CLOSED;
                break;
        }

        return result;
    }

    /**
     * Starts with no handle, no creation in progress and zero usage and retry flags. Callers that
     * go through getSignalConnection also get a serial number and timer names.
     */
    public SignalConnection() {
        mNative = 0;
        mIsCreating.set(false);
        mIsAutoRetry = 0;
        mUsage = 0;
    }

    @Override
    public void destroy() {
        mManualClose = true;
        mIsAutoRetry = 0;
        TimerManager.instance().cancel(mSignalReconnectTimerName);

        if (mSignalInitTimerName != null) {
            TimerManager.instance().cancel(mSignalInitTimerName);
        }

        close(CommonEntry.SafeRtcSpecialErrorCode.ERROR_WS_CONNECT_INTERRUPT.value);
        // Queued messages are discarded rather than sent later.
        synchronized (mMsgCacheLock) {
            mMsgCacheQueue.clear();
        }

        // Removes the registry entry only when it still points at this object, so destroying a
        // stale instance cannot evict a newer one for the same serial number.
        synchronized (mManagerLock) {
            SignalConnection signalConnection = mSignalManager.get(mSerialNumber);
            if (signalConnection == this) {
                mSignalManager.remove(mSerialNumber);
            }
        }
    }

    /**
     * 异步初始化SignalConnection。
     * 通过 TimerManager 立即调度 initSignalConnection()
     */
    public void asyncInitSignalConnection() {
        // Builds the timer name on demand for instances made with the public constructor, which
        // leaves it null.
        if (mSignalInitTimerName == null) {
            mSignalInitTimerName = "signalInit-" + (mSerialNumber == null ? "unknown" : mSerialNumber);
        }
        // Schedules with zero delay under a fixed name, so initSignalConnection runs on the
        // timer's thread instead of the caller's.
        TimerManager.instance().schedule(mSignalInitTimerName, new Runnable() {
            @Override
            public void run() {
                initSignalConnection();
            }
        }, 0, TimeUnit.MILLISECONDS);
    }

    /**
     * Creates and connects a native handle from the current settings. It returns early when
     * another thread holds mSignalLock, after destroy or an account error, or while already
     * connecting. When already connected it only syncs the attribution state. Failures are logged,
     * not returned; the outcome arrives later through mSignalStateListener.
     */
    public void initSignalConnection() {
        Logger.i(TAG, "===>TEST initSignalConnection enter this:" + this);

        // The ticket is read before the lock is taken. Outside AP mode its mData supplies the
        // server host, IP, port and path.
        WebRTCTicketInfo ticketInfo = WebRTCTicketInfo.getTicket(mSerialNumber);

        // tryLock is used instead of lock, so a second concurrent caller simply returns while the
        // first one builds the connection.
        if (!mSignalLock.tryLock()) {
            Logger.w(TAG, "initSignalConnection have lock this:" + this);
            return;
        }

        try {
            if (mManualClose) {
                Logger.w(TAG, "initSignalConnection mManualClose is true");
                return;
            }

            Logger.i(TAG, "initSignalConnection, signal state=" + mState);
            if (mState == A4xSignal.SignalConnState.SIGNAL_CONNECTING) {
                Logger.w(TAG, "initSignalConnection, connection state:SIGNAL_CONNECTING, so return");
                return;
            } else if (mState == A4xSignal.SignalConnState.SIGNAL_CONNECTED) {
                Logger.w(TAG, "initSignalConnection, websocket have connected");
                // signal 已连上，同步归因状态
                EventTrackProxy.nativeSyncSignalAttributionState(mSerialNumber, true, mIsAuth, 0);
                return;
            }

            // Outside AP mode, a ticket with a non-empty signalServer is required; AP mode uses
            // mAPSignalAddr instead.
            if (!mIsAPMode) {
                if (ticketInfo.mData == null || ticketInfo.mData.signalServer == null
                        || ticketInfo.mData.signalServer.length() == 0) {
                    Logger.e(TAG, "initSignalConnection, ticketInfo is null or signalServer is null");
                    return;
                }
            }

            // 重新连接前先关闭原来的连接
            if (mState != A4xSignal.SignalConnState.SIGNAL_CONNECTED) {
                Logger.w(TAG, "initSignalConnection close first, mState:" + mState);
                // Reason 0 closes any leftover handle without the interrupt or address-change
                // handling. Setting CLOSED afterwards overrides the IDLE that close writes when a
                // handle existed.
                close(0);

                mState = A4xSignal.SignalConnState.SIGNAL_CLOSED;
            }

            // Any pending reconnect is cancelled, because this call itself reconnects.
            TimerManager.instance().cancel(mSignalReconnectTimerName);

            A4xEventTracker.nativeUpdateSafeRtcProcessParam(mSerialNumber,
                    new A4xEventTracker.TrackSafeRtcProcessParam.Builder()
                            .wsHost(ticketInfo.mData.signalServer)  // 记录WebSocket服务器域名
                            .wsAddr(ticketInfo.mData.signalServerIpAddress) // 记录WebSocket服务器IP地址
                            .wsUsage(mUsage)  // 设置WebSocket用途（用于区分不同业务场景）
                            .wsIsAutoRetry(mIsAutoRetry) // 记录是否为自动重连（0:否，1:是）
                            .build());

            EventTrackProxy.nativeTrackSafeRtcConnectProcess(mSerialNumber, "ws_start", 0);

            if (mIsAPMode) {
                Logger.d(TAG, "initSignalConnection, AP mode websocket addr=" + mAPSignalAddr + ", state=" + mState);
                if (mAPSignalAddr == null) {
                    return;
                }
                // AP mode always uses mode 1, the fixed host name and the /websocket path on
                // mApSignalPort. A nonzero result from init stops here without touching mState.
                if (init(mAPSignalAddr, "ap.device.example", mApSignalPort, "/websocket", 1) != 0) {
                    Logger.e(TAG, "mSignalConnection.init failed");
                    return;
                }

                // State becomes CONNECTING before connect, so a parallel init or create returns
                // early; the native callbacks replace it later.
                mState = A4xSignal.SignalConnState.SIGNAL_CONNECTING;
                if (connect() != 0) {
                    Logger.e(TAG, "initSignalConnection failed");
                }
            } else {
                EventTrackProxy.nativeUpdateEventState(mSerialNumber, "kWsConnectEvent",
                        A4xStationState.WsConnectState.WS_STATE_CONNECTING.ordinal());
                long locSignalHandler = 0;

                // Only the host part of signalServer is used as the host, and the method returns
                // when none can be extracted. URI.create throws IllegalArgumentException for a
                // string that is not a valid URI.
                String urlHost = URI.create(ticketInfo.mData.signalServer).getHost();
                String path = ticketInfo.mData.websocketPath;

                if (urlHost == null) {
                    Logger.i(TAG, "initSignalConnection, host is null");
                    return;
                }

                // Connects to the resolved IP when the ticket has one and falls back to the host
                // name. An empty signalServerIpAddress therefore connects straight to the host
                // parsed from signalServer.
                String signalAddr = ticketInfo.mData.signalServerIpAddress;
                if (signalAddr == null || signalAddr.length() == 0) {
                    signalAddr = urlHost;
                }

                Logger.i(TAG, "initSignalConnection, new SignalConnection---webrtc, host=" + urlHost
                        + ", signalUrl=" + ticketInfo.mData.signalServer + ", signalServerIpAddress=" + signalAddr
                        + ", port:" + ticketInfo.mData.signalPort + ", this:" + this);

                // Mode 2 is used only for a station-type device in local IoT mode; every other
                // device uses mode 0.
                if (A4xMediaPlayerController.instance().getDevType(mSerialNumber) == A4xCommonEntity.A4xDevPlayerType.DEV_PLAYER_TYPE_STATION
                        && A4xSafeRtc.instance().isLocalIotMode(mSerialNumber)) {
                    locSignalHandler = init(signalAddr, urlHost, ticketInfo.mData.signalPort, path, 2);
                } else {
                    locSignalHandler = init(signalAddr, urlHost, ticketInfo.mData.signalPort, path, 0);
                }

                // init returns 0 on success and -1 on failure, so any nonzero value aborts before
                // connect.
                if (locSignalHandler != 0) {
                    Logger.e(TAG, "mSignalConnection.init failed");
                    return;
                }

                Logger.i(TAG, "initSignalConnection will connect this:" + this);
                mState = A4xSignal.SignalConnState.SIGNAL_CONNECTING;
                // The result of connect is only reported through the listener callbacks on this
                // path.
                connect();
            }
        } finally {
            // Unlocking in finally makes every early return above release mSignalLock.
            mSignalLock.unlock();
            Logger.i(TAG, "initSignalConnection done this:" + this);
        }
    }

    /**
     * Switches this instance to AP mode with the given address on a fixed port, a 100 ms reconnect
     * delay and mManualClose cleared. Later onClose retries call initSignalConnection directly,
     * and createSignalConnection becomes a no-op.
     */
    public void setAPMode(String addr) {
        Logger.d(TAG, "setAPMode apAddr:" + addr);

        mIsAPMode = true;
        mAPSignalAddr = addr;
        mApSignalPort = 443;
        mReconnectDelayMillis = 100;
        mManualClose = false;
    }

    /**
     * When true, createSignalConnection goes straight to initSignalConnection with whatever ticket
     * is cached for the serial number.
     */
    public void setTicketManagedExternally(boolean external) {
        mTicketManagedExternally = external;
    }

    @Override
    public void createSignalConnection() {
        Logger.d(TAG, "createSignalConnection state:" + mState + "sn:" + mSerialNumber);

        if (mIsAPMode) {
            return;
        }

        // compareAndSet lets only one caller proceed; every later exit path resets the flag so a
        // following call can run.
        if (!mIsCreating.compareAndSet(false, true)) {
            Logger.w(TAG, "createSignalConnection is already creating");
            return;
        }

        if (mState == A4xSignal.SignalConnState.SIGNAL_CONNECTING) {
            mIsCreating.set(false);
            return;
        }

        // 正式开始建立WebRTC连接，重置手动关闭标志（之前的禁用状态已失效）
        mManualClose = false;

        // 初始化该设备在事件跟踪器中的状态
        A4xStationState.nativeInit(mSerialNumber);

        // 更新WebRTC连接事件状态（kWsConnectEvent），记录当前连接状态（如CONNECTING、CONNECTED等）
        EventTrackProxy.nativeUpdateEventState(mSerialNumber, "kWsConnectEvent", mState.ordinal());

        // 获取设备支持信息和设备类型（DEV_PLAYER_TYPE_STATION -> "hub"）
        A4xCommonEntity.DeviceSupport deviceSupport = A4xMediaPlayerController.instance().getDeviceSupport(mSerialNumber);
        // Any device type other than station is reported as camera.
        String deviceType = A4xCommonEntity.A4xDevPlayerType.fromInt(deviceSupport.deviceType)
                == A4xCommonEntity.A4xDevPlayerType.DEV_PLAYER_TYPE_STATION ? "hub" : "camera";

        A4xEventTracker.nativeUpdateCommonParam(mSerialNumber,
                new A4xEventTracker.TrackPointCommonParam.Builder()
                        .devModel(deviceSupport.originalModel)    // 设备型号
                        .devFirmwareVersion(deviceSupport.firmwareVersion)    // 设备固件版本
                        .devType(deviceType)   // 设备类型（hub/camera）
                        .devSN(mSerialNumber) // 设备序列号
                        .connectionId(EventTrackProxy.instance().getConnectionId(mSerialNumber))    // 连接ID
                        .build());

        // 更新WebSocket连接参数，记录本次连接的用途
        A4xEventTracker.nativeUpdateSafeRtcProcessParam(mSerialNumber,
                new A4xEventTracker.TrackSafeRtcProcessParam.Builder()
                        .wsUsage(mUsage)  // 设置WebSocket用途（用于区分不同业务场景）
                        .build());

        if (mTicketManagedExternally) {
            // 票据已由外部管理，直接复用，不再调用 getWebRTCTicket
            Logger.i(TAG, "createSignalConnection reuse externally managed ticket sn:" + mSerialNumber);
            // Reset here, because no ticket callback will clear the flag on this path.
            mIsCreating.set(false);
            initSignalConnection();
            return;
        }

        WebRTCTicketInfo ticketInfo = WebRTCTicketInfo.getTicket(mSerialNumber);
        // The callback clears mIsCreating first and then decides. Account or access errors stop
        // all retries, an address change closes the current link, an error without a cached ticket
        // gives up, and otherwise the connection is initialised.
        ticketInfo.getWebRTCTicket(new WebRTCTicketInfo.IGetWebRtcTicketResponse() {
            @Override
            public void onComplete(int errorCode, boolean useCached, boolean wsNeedReconnect, boolean rtcConnectionCreate) {
                Logger.d(TAG, "getWebRTCTicket errCode:" + errorCode + ", useCached:" + useCached + ", wsNeedReconnect:" + wsNeedReconnect + ", rtcConnectionCreate:" + rtcConnectionCreate + "sn:" + mSerialNumber);
                mIsCreating.set(false);

                // These errors set mManualClose, so the reconnect runnable and
                // initSignalConnection return early until a later createSignalConnection or
                // setAPMode clears it.
                if (errorCode == A4xCommonEntity.ErrorMessage.ERR_NOT_LOGIN.index
                        || errorCode == A4xCommonEntity.ErrorMessage.ERR_LOG_IN_EXPIRED.index
                        || errorCode == A4xCommonEntity.ErrorMessage.ERR_ACCOUNT_GET_KICKED.index
                        || errorCode == A4xCommonEntity.ErrorMessage.ERR_TOKEN_MISSING.index
                        || errorCode == A4xCommonEntity.ErrorMessage.ERR_DEVICE_NO_ACCESS.index) {
                    Logger.w(TAG, "getWebRTCTicket account/access error:" + errorCode
                            + ", stop signal reconnect/init");
                    mManualClose = true;
                    close(errorCode);
                    return;
                }

                // Closing with ERROR_WS_ADDR_CHANGED also calls onClose on every registered
                // listener, which close does not do for other reasons.
                if (wsNeedReconnect) {
                    Logger.w(TAG, "getWebRTCTicket onComplete wsNeedReconnect is true");
                    close(CommonEntry.SafeRtcSpecialErrorCode.ERROR_WS_ADDR_CHANGED.value);
                }

                // A failure is tolerated when a cached ticket is available; a nonzero errorCode
                // with useCached true still goes on to the asynchronous init.
                if ((0 != errorCode) && !useCached) {
                    Logger.e(TAG, "getWebRTCTicket onComplete errCode:" + errorCode + ", useCached:" + useCached);
                    return;
                }

                // A cached ticket leads to init on the timer thread, while a freshly fetched one
                // is initialised in the callback's thread.
                if (useCached) {
                    // 获取到ticket，异步建立signal连接
                    asyncInitSignalConnection();
                } else {
                    initSignalConnection();
                }
            }
        });
    }

    @Override
    public int init(String ipAddress, String host, int port, String path, int mode) {
        synchronized (mNativeCallLock) {
            long newNative = A4xSignal.init(ipAddress, host, port, path, mode);
            if (newNative != 0) {
                A4xSignal.setListener(newNative, mSignalStateListener);

                synchronized (mOptLock) {
                    mNative = newNative;
                }
            } else {
                Logger.e(TAG, "SignalConnection, init failed");
                return -1;
            }
        }

        return 0;
    }

    @Override
    public int send(byte[] msg, int len, boolean binary) {
        Logger.d(TAG, "send enter");
        if (!mIsAuth) {
            Logger.w(TAG, "send mIsAuth = false");
        }

        int ret = 0;

        synchronized (mNativeCallLock) {
            long handler = 0;
            synchronized (mOptLock) {
                if (mNative == 0) {
                    Logger.e(TAG, "send failed because connection have closed");
                    return -1;
                }

                handler = mNative;
            }

            ret = A4xSignal.send(handler, msg, len, binary);
            if (ret != 0) {
                Logger.e(TAG, "send failed");
            }
        }

        Logger.d(TAG, "send done");
        return ret;
    }

    @Override
    public int sendWithAuth(String loginId, byte[] msg, boolean binary) {
        try {
            A4xSafeRtc.BxStationRtcTicket bxstationTicketInfo = A4xSafeRtc.instance().getBxStationTicket(loginId);
            if (null == bxstationTicketInfo) {
                Logger.e(TAG, "sendWithAuth failed because bx ticket missing");
                return -1;
            }

            WebRTCTicketInfo ticketInfo = new WebRTCTicketInfo();

            if (!ticketInfo.useLocalCacheWebrtcTicket(loginId)
                    || ticketInfo.mData == null) {
                Logger.e(TAG, "sendWithAuth failed because wss ticket missing");
                return -2;
            }

            // new String(msg) decodes with the platform default charset, and put replaces any
            // existing keys with the same names.
            JSONObject object = new JSONObject(new String(msg));
            object.put("id", bxstationTicketInfo.userId);
            object.put("clientType", "app");
            object.put("linkToken", bxstationTicketInfo.linkToken);
            object.put("accessToken", ticketInfo.mData.accessToken);

            String newmsg = object.toString();
            Logger.d(TAG, "sendWithAuth msgKeys:" + object.names());

            byte[] newmsgBytes = newmsg.getBytes();
            int ret = send(newmsgBytes, newmsgBytes.length, false);
            if (ret != 0) {
                Logger.e(TAG, "sendWithAuth failed");
            }
            return ret;
        } catch (JSONException e) {
            Logger.w(TAG, "sendWithAuth json error: " + e);
            return -3;
        }
    }

    @Override
    public int sendWhenConnected(byte[] msg, int len, boolean binary, int expiredTime) {
        int ret = 0;
        Logger.d(TAG, "===>TEST sendWhenConnected state:" + mState + ", len:" + len + ", expiredTime:" + expiredTime);
        if (mState == A4xSignal.SignalConnState.SIGNAL_CONNECTED && mIsAuth) {

            return send(msg, len, binary);
        } else {
            Logger.d(TAG, "sendWhenConnected cache this message waiting for send");
            MsgCached cache = new MsgCached(msg, len, binary, expiredTime);
            synchronized (mMsgCacheLock) {
                mMsgCacheQueue.add(cache);
            }
        }

        return ret;
    }

    @Override
    public void setLogLevel(int logLevel, String path) {
        A4xSignal.setLogLevel(logLevel, path);
    }

    @Override
    public void addListener(A4xSignal.SignalStateListener observer) {
        Logger.d(TAG, "addListener listener:" + observer + ", size:" + mObserver.size());

        // 连接成功，直接通知
        if (mState == A4xSignal.SignalConnState.SIGNAL_CONNECTED) {
            observer.onState(A4xSignal.SignalConnState.SIGNAL_CONNECTED.ordinal());
        }

        synchronized (mOptLock) {
            // 加锁，防止onClose等情况下同时遍历列表
            // 去重
            Iterator<A4xSignal.SignalStateListener> iterator = mObserver.iterator();
            while (iterator.hasNext()) {
                A4xSignal.SignalStateListener signalStateListener = iterator.next();

                if (signalStateListener == observer) {
                    return;
                }
            }

            mObserver.add(observer);
        }
    }

    @Override
    public void removeListener(A4xSignal.SignalStateListener observer) {
        Logger.d(TAG, "removeListener listener:" + observer);
        synchronized (mOptLock) {
            // 加锁，防止onclose或等其他情况下同时遍历列表
            if (!mObserver.isEmpty()) {
                Iterator<A4xSignal.SignalStateListener> iterator = mObserver.iterator();
                while (iterator.hasNext()) {
                    A4xSignal.SignalStateListener signalStateListener = iterator.next();

                    if (signalStateListener == observer) {
                        iterator.remove();
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void close(int reason) {
        Logger.d(TAG, "close enter reason:" + reason);
        synchronized (mNativeCallLock) {
            A4xSignal.SignalConnState oldState = A4xSignal.SignalConnState.SIGNAL_IDLE;
            long handler = 0;
            synchronized (mOptLock) {
                oldState = mState;
                handler = mNative;
                if (mNative != 0) {
                    Logger.w(TAG, "SignalConnection close, mNative=" + mNative);
                    mNative = 0;
                    mState = A4xSignal.SignalConnState.SIGNAL_IDLE;
                    mIsAuth = false;
                }
            }

            if (oldState == A4xSignal.SignalConnState.SIGNAL_CONNECTING) {
                Logger.e(TAG, "close signal for some reason when state is kSignalStateConnecting");
                EventTrackProxy.nativeTrackSafeRtcConnectProcess(mSerialNumber, "ws_failed", reason);
            }

            if (handler == 0) {
                Logger.e(TAG, "SignalConnection have closed, mNative=" + mNative);
                return;
            }

            A4xSignal.close(handler);
        }

        EventTrackProxy.nativeTrackSafeRtcConnectProcess(mSerialNumber, "ws_close", 0);
        EventTrackProxy.nativeUpdateEventState(mSerialNumber, "kWsConnectEvent",
                A4xStationState.WsConnectState.WS_STATE_DISCONNECTED.ordinal());

        // Only an address change is pushed to listeners; for other reasons close itself does not
        // notify them.
        if (reason == CommonEntry.SafeRtcSpecialErrorCode.ERROR_WS_ADDR_CHANGED.value) {
            List<A4xSignal.SignalStateListener> tmpObserver;

            synchronized (mOptLock) {
                tmpObserver = new LinkedList<>(mObserver);
            }

            if (!tmpObserver.isEmpty()) {
                for (A4xSignal.SignalStateListener listener : tmpObserver) {
                    if (listener != null) {
                        listener.onClose(reason);
                    }
                }
            }
        }

        Logger.w(TAG, "SignalConnection close done");
    }

    @Override
    public int connect() {
        Logger.d(TAG, "connect enter");
        int ret = 0;

        synchronized (mNativeCallLock) {
            long handler = 0;
            synchronized (mOptLock) {
                if (mNative == 0) {
                    Logger.w(TAG, "signal connection have destoryed");
                    return -1;
                }

                handler = mNative;
            }

            ret = A4xSignal.connect(handler);
            if (ret != 0) {
                Logger.e(TAG, "connect failed");
            }
        }

        Logger.d(TAG, "connect done");
        return ret;
    }

    @Override
    public int getState() {
        return mState.ordinal();
    }

    @Override
    public void setUsage(int usage) {
        mUsage = usage;
    }

    @Override
    public void setLinkToken(String token) {
        A4xSafeRtc.BxStationRtcTicket data = new A4xSafeRtc.BxStationRtcTicket();
        data.serialNumber = mSerialNumber;
        data.linkToken = token;

        A4xSafeRtc.instance().cacheBxStationTicket(data);
    }

    /**
     * Flushes the cache only when authenticated. Expired entries are dropped: with expiredTime 5
     * and a message queued at 1000 ms, a flush at 7000 ms sees 6000 > 5000 and drops it, while
     * entries with -1 never expire. Survivors are moved out under mMsgCacheLock and sent
     * afterwards, so slow sends do not hold the lock. The result is always 0.
     */
    private int sendCachedMsg() {
        List<MsgCached> messages = new LinkedList<>();

        synchronized (mMsgCacheLock) {
            if (!mIsAuth || mMsgCacheQueue.isEmpty()) {
                Logger.w(TAG, "not auth or cache msg queue is empty");
                return 0;
            }

            Iterator<MsgCached> iterator = mMsgCacheQueue.iterator();
            while (iterator.hasNext()) {
                MsgCached msg = iterator.next();
                if (msg.expiredTime != -1) {
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - msg.callTime > msg.expiredTime * 1000L) {
                        Logger.w(TAG, "drop expired cached message");
                        iterator.remove();
                        continue;
                    }
                }
                // 可能会耗时，所以先迭代得到所有数据，再一次性发出
                messages.add(msg);
                // Each entry is removed before sending, so a failed send is not retried.
                iterator.remove();
            }
        }

        for (MsgCached msg : messages) {
            int ret = send(msg.msg, msg.len, msg.binary);
            if (ret != 0) {
                Logger.e(TAG, "send cached message failed, ret=" + ret);
            }
        }

        return 0;
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * A single native callback object shared by every handle this instance creates. It updates
     * local state, then forwards each event to a copy of mObserver.
     */
    private A4xSignal.SignalStateListener mSignalStateListener = new A4xSignal.SignalStateListener() {
        @Override
        public void onState(int state) {
            Logger.d(TAG, "onState state:" + state);

            // mState is updated before the listeners run, so getState inside a listener sees the
            // new value.
            mState = stateFromInt(state);

            List<A4xSignal.SignalStateListener> tmpObserver;

            boolean sendAuth = false;
            boolean sendCached = false;
            synchronized (mOptLock) {
                tmpObserver = new LinkedList<>(mObserver);

                // Only CONNECTED and CLOSED change anything here. CONNECTED restores the 5000 ms
                // delay outside AP mode and requests auth.
                switch (mState) {
                    case SIGNAL_IDLE:

                        break;
                    case SIGNAL_CONNECTING:
                        break;
                    case SIGNAL_CONNECTED:
                        if (!mIsAPMode) {
                            mReconnectDelayMillis = 5000;
                        }
                        sendAuth = true;
                        // sendCached is taken from mIsAuth at this moment, before authSignal runs;
                        // a link that is not yet authenticated waits for AUTH_RESPONSE to flush.
                        if (mState == A4xSignal.SignalConnState.SIGNAL_CONNECTED && mIsAuth) {
                            sendCached = true;
                        }
                        break;
                    case SIGNAL_RECONNECTING:
                        break;
                    case SIGNAL_DISCONNECT:
                        break;
                    case SIGNAL_CLOSED:
                        mIsAuth = false;
                        break;
                }
            }

            if (sendAuth) {
                A4xEventTracker.nativeUpdateSafeRtcProcessParam(mSerialNumber,
                        new A4xEventTracker.TrackSafeRtcProcessParam.Builder()
                                .wsIsAutoRetry(mIsAutoRetry) // 记录是否为自动重连
                                .wsUsage(mUsage)  // 设置WebSocket用途（用于区分不同业务场景）
                                .build());


                EventTrackProxy.nativeTrackSafeRtcConnectProcess(mSerialNumber, "ws_connected", 0);
                EventTrackProxy.nativeUpdateEventState(mSerialNumber, "kWsConnectEvent",
                        A4xStationState.WsConnectState.WS_STATE_CONNECTED.ordinal());
            }

            // AUTH is sent before the cached messages and before listeners hear about CONNECTED.
            if (sendAuth) {
                // websocket连接成功
                authSignal();
            }

            if (sendCached) {
                sendCachedMsg();
            }

            if (!tmpObserver.isEmpty()) {
                for (A4xSignal.SignalStateListener observer : tmpObserver) {
                    if (observer != null) {
                        // Listeners receive the raw native integer, not the mapped enum.
                        observer.onState(state);
                    }
                }
            }
        }

        @Override
        public void onMsgRecv(byte[] buffer, int len, boolean binary) {
            Logger.d(TAG, "onMsgRecv len:" + len + ", observer.size:" + mObserver.size());
            List<A4xSignal.SignalStateListener> tmpObserver;

            boolean isAuthMessage = false;
            synchronized (mOptLock) {
                tmpObserver = new LinkedList<>(mObserver);

                if (!binary && !mIsAuth) {
                    // 没鉴权，拦截所有消息，直到收到鉴权消息
                    isAuthMessage = true;
                }
            }

            if (isAuthMessage) {
                CommonEntry.SignalMsg msg = new CommonEntry.SignalMsg();
                if (msg.parse(buffer, len) != 0) {
                    Logger.e(TAG, "onMsgRecv parse failed");
                    return;
                }
                switch (msg.realMsgType) {
                    case "AUTH_RESPONSE":
                        // 记录auth成功后才允许发送命令
                        if (msg.code == 0) {
                            synchronized (mOptLock) {
                                mIsAuth = true;
                            }
                        }

                        EventTrackProxy.nativeUpdateEventState(mSerialNumber, "kWsAuthResultEvent",
                                msg.code == 0 ?
                                        A4xStationState.WsAuthResult.WS_AUTH_SUCCESS.ordinal() :
                                        A4xStationState.WsAuthResult.WS_AUTH_FAILED.ordinal());
                        EventTrackProxy.nativeTrackSafeRtcConnectProcess(mSerialNumber, "ws_auth", msg.code);
                        // Code 0 flushes the cache now that sending is allowed. Codes 401 and 403
                        // shorten the reconnect delay outside AP mode and clear the ticket's
                        // cached data through cleanCacheData. Other codes are only tracked.
                        switch (msg.code) {
                            case 0:
                                sendCachedMsg();
                                break;
                            case 401:
                            case 403:
                                Logger.e(TAG, "AUTH_RESPONSE return " + msg.code);

                                if (!mIsAPMode) {
                                    synchronized (mOptLock) {
                                        mReconnectDelayMillis = 10; // 修改重连时间为10毫秒
                                    }
                                }

                                WebRTCTicketInfo ticketInfo = WebRTCTicketInfo.getTicket(mSerialNumber);
                                ticketInfo.cleanCacheData(mSerialNumber);
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
            }

            if (!tmpObserver.isEmpty()) {
                for (A4xSignal.SignalStateListener observer : tmpObserver) {
                    if (observer != null) {
                        observer.onMsgRecv(buffer, len, binary);
                    } else {
                        Logger.w(TAG, "onMsgRecv observer is null");
                    }
                }
            }

            Logger.d(TAG, "onMsgRecv done");
        }

        @Override
        public void onClose(int code) {
            Logger.d(TAG, "onClose enter closeCode:" + code + "sn:" + mSerialNumber);
            List<A4xSignal.SignalStateListener> tmpObserver;
            final String timerName;

            synchronized (mOptLock) {
                mIsAuth = false;
                mState = A4xSignal.SignalConnState.SIGNAL_CLOSED;

                // 防止在回调中删除oberver
                tmpObserver = new LinkedList<>(mObserver);

                // The timer name is built on demand for instances made outside
                // getSignalConnection.
                if (mSignalReconnectTimerName == null) {
                    mSignalReconnectTimerName = "signalReconnect-" + (mSerialNumber == null ? "unknown" : mSerialNumber);
                }
                timerName = mSignalReconnectTimerName;
            }

            EventTrackProxy.nativeUpdateEventState(mSerialNumber, "kWsConnectEvent",
                    A4xStationState.WsConnectState.WS_STATE_DISCONNECTED.ordinal());
            A4xEventTracker.nativeUpdateSafeRtcProcessParam(mSerialNumber,
                    new A4xEventTracker.TrackSafeRtcProcessParam.Builder()
                            .wsIsAutoRetry(mIsAutoRetry) // 记录是否为自动重连
                            .wsUsage(mUsage)  // 设置WebSocket用途（用于区分不同业务场景）
                            .build());
            EventTrackProxy.nativeTrackSafeRtcConnectProcess(mSerialNumber, "ws_failed", code);

            if (!tmpObserver.isEmpty()) {
                for (A4xSignal.SignalStateListener observer : tmpObserver) {
                    if (observer != null) {
                        observer.onClose(code);
                    }
                }
            }

            // checkIfExist keeps repeated close callbacks from stacking several reconnect timers.
            TimerManager.instance().checkIfExist(timerName, new TimerManager.ExistCallback() {
                @Override
                public void onExist(boolean isExist) {
                    Logger.d(TAG, "checkIfExist mSignalReconnectTimerName exist:" + isExist);

                    if (isExist) {
                        Logger.w(TAG, "signal reconnect timer have exist");
                        return;
                    }

                    // The delay is read from mReconnectDelayMillis when the timer is scheduled, so
                    // a 401 or 403 that arrived earlier gives a 10 ms retry.
                    TimerManager.instance().schedule(
                            timerName,
                            new Runnable() {
                                @Override
                                public void run() {
                                    // The conditions are checked again when the timer fires. An
                                    // already restored link, no network or a manual close skips
                                    // this retry without rescheduling it; only a later close
                                    // schedules another one.
                                    if (mState == A4xSignal.SignalConnState.SIGNAL_CONNECTED) {
                                        return;
                                    }

                                    if(!NetDetectUtil.getInstance().isNetworkConnected()) {
                                        Logger.w(TAG, "onClose reconnect but network offline");
                                        return;
                                    }

                                    if (mManualClose) {
                                        Logger.w(TAG, "SignalStateListener, signal connection reinit, but interrupt");
                                        return;
                                    }

                                    Logger.i(TAG, "postDelayed, reinitSignalConnection, sn:" + mSerialNumber);
                                    mIsAutoRetry = 1;
                                    // AP mode reconnects directly, while otherwise
                                    // createSignalConnection fetches or reuses a ticket first.
                                    if (mIsAPMode) {
                                        initSignalConnection();
                                    } else {
                                        createSignalConnection();
                                    }
                                }
                            },
                            mReconnectDelayMillis,
                            TimeUnit.MILLISECONDS);
                }
            });

            Logger.d(TAG, "onClose done");
        }

        @Override
        public void onConnecting(int state, String err, int errorCode) {
            Logger.d(TAG, "onConnecting enter, state:" + state + ", reason:" + err + ", code:" + errorCode);
            A4xEventTracker.nativeUpdateSafeRtcProcessParam(mSerialNumber,
                    new A4xEventTracker.TrackSafeRtcProcessParam.Builder()
                            .wsState(state)
                            .wsReason(err)
                            .build());
            EventTrackProxy.nativeTrackSafeRtcConnectProcess(mSerialNumber, "ws_step", errorCode);
        }
    };

    /**
     * Sends the AUTH text message with the ticket's accessToken and id, plus the station link
     * token when one is cached. It skips when already authenticated. In AP mode it marks the link
     * authenticated without sending anything. Without ticket data or an access token it does
     * nothing and leaves mIsAuth false.
     */
    private void authSignal() {
        if (mIsAuth) {
            Logger.w(TAG, "authSignal have auth");
            return;
        }

        if (mIsAPMode) {
            mIsAuth = true;
            return;
        }

        WebRTCTicketInfo ticketInfo = WebRTCTicketInfo.getTicket(mSerialNumber);

        if (null == ticketInfo || ticketInfo.mData == null) {
            Logger.e(TAG, "authSignal failed: ticketInfo is null");
            return;
        }

        if (ticketInfo.mData.accessToken == null || ticketInfo.mData.accessToken.isEmpty()){
            Logger.e(TAG, "authSignal failed: accessToken is empty");
            return;
        }

        JSONObject object = new JSONObject();

        try {
            object.put("method", "AUTH");

            String linkToken = A4xSafeRtc.instance().getBxStationLinkToken(mSerialNumber);
            if (linkToken != null) {
                object.put("linkToken", linkToken);
            }

            object.put("accessToken", ticketInfo.mData.accessToken);
            object.put("version", AUTH_DEFAULT_VERSION);
            object.put("id", ticketInfo.mData.id);
            object.put("clientType", "app");
            object.put("status", "normal");

            String msgAuth = object.toString();
            int ret = send(msgAuth.getBytes(), msgAuth.length(), false);
            if (ret != 0) {
                Logger.e(TAG, "send signal auth failed");
            }
        } catch (JSONException e) {
            Logger.w(TAG, "authSignal json error: " + e);
        }

        Logger.i(TAG, "authSignal done");
    }

    /** 缓存，未认证或未连接时候的发送的消息 */
    public static class MsgCached {
        public byte[] msg;
        public int len;
        public boolean binary;
        /**
         * Seconds the message may wait before a flush drops it; -1 means no limit.
         */
        public int expiredTime;
        public long callTime;

        /**
         * Copies the first len bytes, so later changes to the caller's array do not alter the
         * queued message. A null array, a len of 0 or less, or a len beyond the array yields an
         * empty message. callTime stamps the enqueue time used for expiry.
         */
        public MsgCached(byte[] msg, int len, boolean binary, int expiredTime) {
            if (msg == null || len <= 0 || len > msg.length) {
                this.msg = new byte[0];
                this.len = 0;
            } else {
                this.msg = new byte[len];
                System.arraycopy(msg, 0, this.msg, 0, len);
                this.len = len;
            }

            this.binary = binary;
            this.expiredTime = expiredTime;
            this.callTime = System.currentTimeMillis();
        }
    }
}
