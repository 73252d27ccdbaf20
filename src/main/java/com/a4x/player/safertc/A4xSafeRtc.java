/*
 * Coordinates base-station RTC links through one lazily created shared instance that also tracks
 * whether the app is in the background. connectSafeRTC registers the sn as a station player,
 * merges the caller's tokens into a per-sn ticket and, via selectLocalOrCloudRtc, asks
 * A4xPeerFetch to build the connection, then re-reports station or RTC states that are already
 * CONNECTED. discoverLocalDevice runs an mDNS search whose result writes a local address and mode
 * flag into the same ticket, which makeLocalRtcTicket turns into signaling JSON. Two private
 * listeners cache states per sn before forwarding them outward; setupHttpAgent and stopHttpAgent
 * bracket A4xPeerFetch init and deinit.
 */
package com.a4x.player.safertc;

import app.util.CommonUtils;

import com.a4x.player.A4xCommonEntity;
import com.a4x.player.A4xMediaPlayerController;
import com.a4x.player.A4xPeerFetch;
import com.a4x.player.A4xRtcConnection;
import com.a4x.player.A4xServiceContext;
import com.a4x.player.A4xSignalConnection;
import com.a4x.player.internal.A4xAudioSet;
import com.a4x.player.internal.A4xEventTracker;
import com.a4x.player.internal.A4xStationState;
import com.a4x.player.internal.EventTrackProxy;
import com.a4x.player.internal.Logger;
import com.belvovia.common.utils.Utils;
import com.ai.addxbase.contentprovider.MyApp;
import com.ai.addxbase.util.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.PeerConnection;

/**
 * 直连基站RTC连接，包含本地模式的mDNS局域网发现和连接；云端连接模式的信令服务器分配
 */

public class A4xSafeRtc {

    /**
     * Assigned only inside instance(), under the class lock, after a null check made both before
     * and after taking the lock.
     */
    private static A4xSafeRtc mSafeRtc;
    final private String TAG = "A4xSafeRtc";
    /**
     * May stay null; every place that forwards to it checks for null first.
     */
    private A4xRtcConnection.RtcStateChangedObserver mRtcStateChangeObserver; // 外部设置的WebRTC状态监听者
    private A4xStationState.StationStateListener mStationStateChangeObserver; // 外部设置的基站状态监听者
    // SDK内部的WebRTC状态监听者，用于与外部监听者分发通知消息
    private A4xRtcConnection.RtcStateChangedObserver mPrivateStateChangedObserver = new A4xRtcConnection.RtcStateChangedObserver() {
        @Override
        public void onRtcStateChange(String sn, String linkToken, int rtcState) {
            Logger.d(TAG,"onRtcStateChange rtcState:" + rtcState);
            // The cached value is what connectSafeRTC checks to decide whether an existing
            // CONNECTED link must be closed because its link token changed; it is recorded even
            // when no outside observer is set.
            mRtcStateMap.put(sn, rtcState);
            //分发通知消息
            if(mRtcStateChangeObserver != null) {
                mRtcStateChangeObserver.onRtcStateChange(sn, linkToken, rtcState);
            }
        }
    };

    /**
     * One mDNS service per sn, created on demand by getMdnsDiscovery and reused by later
     * discoveries for that sn; no entry is removed anywhere in this class.
     */
    private Map<String, A4xmDNSService> mDNSServiceMap = new HashMap<>();
    /**
     * 1 while the app is in the background, 0 in the foreground; written only by
     * mAppStateChangedListener and read through isBackground().
     */
    private int mIsBackground = 0;
    /**
     * Its ordinal is written into the tracking params each time createSafeRtcConnection runs; it
     * stays idle until setRtcUseCase changes it.
     */
    private A4xCommonEntity.A4xRtcUseCase mRtcUseCase = A4xCommonEntity.A4xRtcUseCase.RTC_USE_CASE_IDLE;
    // SDK内部的基站状态监听者，用于与外部监听者分发通知消息
    private A4xStationState.StationStateListener mPrivateStationStateChangedObserver = new A4xStationState.StationStateListener() {
        @Override
        public void onStationState(String sn, int state) {
            Logger.w(TAG,"onStationState station state:" + state + ", sn:" + sn);
            EventTrackProxy.nativeTrackStationState(sn, state);
            updateStationState(sn, state);
            // DISCONNECTED and NET_ERROR both tear the link down; the close runs on a new thread
            // so this callback does not wait for it, and the outside listener below is still told
            // of the state.
            if(state == A4xStationState.A4xStationConnectState.STATION_STATE_DISCONNECTED.ordinal() ||
                    state == A4xStationState.A4xStationConnectState.STATION_STATE_NET_ERROR.ordinal()) { //异常状态，立即清理safertc链接
                Logger.e(TAG,"onStationState state is DISCONNECTED or NET_ERROR should close safertc");

                new Thread() {
                    @Override
                    public void run() {
                        A4xPeerFetch.closeRtcConnectionImmediately(sn);
                    }
                }.start();
            }

            if(mStationStateChangeObserver != null) {
                mStationStateChangeObserver.onStationState(sn, state);
            }
        }
    };
    // 缓存WebRTC连接状态, key:sn, value: state
    private Map<String, Integer> mRtcStateMap = new HashMap<>();
    // key:sn，serialNumber
    private Map<String, BxStationRtcTicket> mBxStationTicketMap = new HashMap<>();
    /**
     * Guards mBxStationTicketMap and the field updates on tickets taken from it;
     * getOrCreateBxStationTicket takes it again while callers already hold it, which Java monitors
     * allow.
     */
    private final Object mBxStationTicketLock = new Object();
    /**
     * Held by connectSafeRTC for its whole connect step and by closeSafeRTC around the close, so
     * the two do not interleave.
     */
    private final Object mConnectSafeRtcLock = new Object();
    /**
     * Held around A4xPeerFetch init in setupHttpAgent and deinit in stopHttpAgent so they do not
     * overlap.
     */
    private final Object mInitPeerFetchLock = new Object();
    // 缓存基站连接状态，key:sn，value:state
    private Map<String, Integer> mStationStateMap = new HashMap<>();

    // mdns开启发现时需要加锁
    private final Object mMdnsDiscoveryLock = new Object();

    /**
     * 开启检测app前后台切换
     */
    private void detectAppBackground() {
        // Called only from instance() right after construction, so the listener is registered once
        // for the single instance.
        AppUtils.registerAppStatusChangedListener(this, mAppStateChangedListener);
    }

    /**
     * app前后台切换监听，记录app是否处于后台
     */
    public Utils.OnAppStatusChangedListener mAppStateChangedListener = new Utils.OnAppStatusChangedListener() {
        @Override
        public void onBackground() {
            Logger.w(TAG, "onBackground enter");
            mIsBackground = 1;
        }

        @Override
        public void onForeground() {
            Logger.w(TAG, "onForeground enter");
            mIsBackground = 0;
        }
    };

    /**
     * 描述：获取sn对应的mdns发现服务，不存在时创建
     */
    private A4xmDNSService getMdnsDiscovery(String sn) {
        A4xmDNSService discovery;
        // Lookup and insert happen under one lock so two callers for the same sn get the same
        // service instead of each creating one.
        synchronized (mMdnsDiscoveryLock) {
            discovery = mDNSServiceMap.get(sn);
            if (discovery == null) {
                discovery = new A4xmDNSService();
                mDNSServiceMap.put(sn, discovery);
            }
        }
        return discovery;
    }

    /**
     * 获取基站ticket，不存在时创建
     */
    private BxStationRtcTicket getOrCreateBxStationTicket(String sn) {
        BxStationRtcTicket ticket = null;
        // cacheBxStationTicket and setBxStationLocalAddr call this while already holding the lock;
        // a new ticket gets only its serialNumber, and every other field keeps its default until
        // filled.
        synchronized (mBxStationTicketLock) {
            ticket = mBxStationTicketMap.get(sn);
            if (ticket == null) {
                ticket = new BxStationRtcTicket();
                ticket.serialNumber = sn;
                mBxStationTicketMap.put(sn, ticket);
            }
        }
        return ticket;
    }

    public static A4xSafeRtc instance() {
        // The outer check skips locking once the instance exists; the inner one stops a thread
        // that waited on the lock from building a second instance and registering a second
        // app-state listener.
        if (null == mSafeRtc) {
            synchronized (A4xSafeRtc.class) {
                if (null == mSafeRtc) {
                    mSafeRtc = new A4xSafeRtc();
                    mSafeRtc.detectAppBackground();
                }
            }
        }

        return mSafeRtc;
    }

    /**
     * 描述：更新缓存的基站状态
     *
     * @Params: sn 产品序列号
     */
    private void updateStationState(String sn, int state) {
        mStationStateMap.put(sn, state);
    }

    /**
     * 描述：缓存基站ticket，只覆盖传入的非空字段
     *
     * @Params: ticket
     */
    public void cacheBxStationTicket(BxStationRtcTicket ticket) {
        synchronized (mBxStationTicketLock) {
            // localIotAddr and isLocalIotMode are not merged, so the false set by connectSafeRTC
            // does not reset a mode found by discovery; only setBxStationLocalAddr changes them.
            BxStationRtcTicket safeRtcTicket = getOrCreateBxStationTicket(ticket.serialNumber);
            // A ticket carrying only a linkToken leaves the cached cloudAccessToken and
            // iotCloudAddr as they were.
            if (ticket.cloudAccessToken != null) {
                safeRtcTicket.cloudAccessToken = ticket.cloudAccessToken;
            }
            if (ticket.iotCloudAddr != null) {
                safeRtcTicket.iotCloudAddr = ticket.iotCloudAddr;
            }
            // Unlike the two fields above, linkToken also skips the empty string, so "" never
            // clears a stored link token.
            if (ticket.linkToken != null && !ticket.linkToken.isEmpty()) {
                safeRtcTicket.linkToken = ticket.linkToken;
            }
            // 0 counts as unset, so a stored userId cannot be reset to 0 through this method.
            if (ticket.userId != 0) {
                safeRtcTicket.userId = ticket.userId;
            }
        }
    }

    /**
     * 描述：关闭safeRTC连接
     */
    public void closeSafeRTC(String sn) {
        CommonUtils.logDebugConcat("closeSafeRTC sn:", sn, TAG);
        // connectSafeRTC already holds this lock when it calls here after a token change; the
        // monitor is reentrant, so that path does not block.
        synchronized (mConnectSafeRtcLock) {
            A4xPeerFetch.closeRtcConnectionImmediately(sn);
        }
        // IDLE is cached and reported only when an outside station listener is set; without one
        // the cached station state is left unchanged.
        if (mStationStateChangeObserver != null) {
            updateStationState(sn, A4xStationState.A4xStationConnectState.STATION_STATE_IDLE.ordinal());
            mStationStateChangeObserver.onStationState(sn, A4xStationState.A4xStationConnectState.STATION_STATE_IDLE.ordinal());
        }
    }

    /**
     * 描述：启动SAFERTC服务,与基站建立连接
     *
     * @Params:localToken:局域网链接string
     * @Params:cloudToken:云token
     * @Params:iotServerAddr:IOT服务器地址
     * @Params:userId : userId
     */
    public int connectSafeRTC(String sn, String localToken, String cloudToken, String iotServerAddr, long userId) {
        int ret = 0;
        Logger.d(TAG, "===>TEST connectSafeRTC sn:" + sn + ", linkToken:linkToken, cloudToken:cloudToken, iotCloudAddr:" + iotServerAddr + ", usrId:" + userId);
        // The sn is marked as a station player and its device support recorded before the player
        // is created or reused and set to keep alive.
        A4xMediaPlayerController.instance().setDevType(sn, A4xCommonEntity.A4xDevPlayerType.DEV_PLAYER_TYPE_STATION);
        A4xMediaPlayerController.instance().setDeviceSupportSingle(new A4xCommonEntity.DeviceSupport(sn,
                A4xCommonEntity.A4xDevPlayerType.DEV_PLAYER_TYPE_STATION.ordinal(),
                1, 2, "", "", "", -1));
        A4xMediaPlayerController.instance().createOrGetPlayer(sn).setKeepalive();
        synchronized (mConnectSafeRtcLock) {
            // A CONNECTED link whose cached link token differs from localToken is closed first,
            // and a cached null token counts as different; with an equal token the link stays
            // open, and the connection is still requested below.
            if (mRtcStateMap.containsKey(sn) && mRtcStateMap.get(sn) == PeerConnection.PeerConnectionState.CONNECTED.ordinal()) {
                Logger.d(TAG, "connectSafeRTC safertc have connected sn:" + sn);
                if (!localToken.equals(getBxStationLinkToken(sn))) {
                    Logger.d(TAG, "linkToken different closeSafeRTC firstly");
                    closeSafeRTC(sn);
                }
            }

            A4xCommonEntity.DeviceSupport deviceSupport = A4xMediaPlayerController.instance().getDeviceSupport(sn);
            A4xEventTracker.nativeUpdateCommonParam(sn,
                    new A4xEventTracker.TrackPointCommonParam.Builder()
                            .devSN(sn)
                            .bluetoothEarphones(A4xAudioSet.mBluetoothEarphones)
                            .multiTrack(A4xMediaPlayerController.instance().isSupportMultiTrack(sn) ? 1 : 0)
                            .connectionId(EventTrackProxy.instance().getConnectionId(sn))
                            .devModel(deviceSupport.originalModel)
                            .devFirmwareVersion(deviceSupport.firmwareVersion)
                            .build());
            EventTrackProxy.nativeTrackSafeRtcConnectProcess(sn, "start_safertc", 0);
            // A fresh ticket is merged instead of replacing the cached one, so a null cloudToken
            // or iotServerAddr, an empty localToken or a userId of 0 keeps the value already
            // cached for this sn.
            BxStationRtcTicket ticket = new BxStationRtcTicket();
            ticket.serialNumber = sn;
            ticket.cloudAccessToken = cloudToken;
            ticket.iotCloudAddr = iotServerAddr;
            ticket.linkToken = localToken;
            ticket.userId = userId;
            ticket.isLocalIotMode = false;
            cacheBxStationTicket(ticket);
            // Still inside mConnectSafeRtcLock, so creating the connection and re-reporting
            // CONNECTED states cannot interleave with closeSafeRTC.
            ret = selectLocalOrCloudRtc(sn, localToken);
        }

        return ret;
    }

    /**
     * 描述：创建safertc连接
     *
     * @Params: linkToken:局域网初始链接值
     */
    public int createSafeRtcConnection(String sn, String linkToken) {
        Logger.d(TAG, "createSafeRtcConnection sn:" + sn);
        A4xEventTracker.nativeUpdateCommonParam(sn, new A4xEventTracker.TrackPointCommonParam
                .Builder().rtcUseCase(mRtcUseCase.ordinal()).build());
        A4xCommonEntity.CustomParam customParam = new A4xCommonEntity.CustomParam();
        customParam.verifyDormancyPlan = true;
        customParam.isBXStation = true;
        // The link is flagged as a base station and dormancy-plan verification is requested
        // through the custom params.
        int ret = A4xPeerFetch.createRtcConnectionWithCustomParam(sn, linkToken, customParam);
        // Any nonzero result counts as failure; it is only logged and then returned to the caller
        // unchanged.
        if (ret != 0) {
            Logger.e(TAG, "createRtcConnectionWithCustomParam failed");
        }
        return ret;
    }

    /**
     * 开启局域网发现
     */
    public void discoverLocalDevice(String sn) {
        CommonUtils.logDebugConcat("discoverLocalDevice enter sn:", sn, TAG);
        // The observer is replaced under mMdnsDiscoveryLock, so a new discovery for the same sn
        // overrides the observer of any earlier one.
        A4xmDNSService mDNSService = getMdnsDiscovery(sn);
        synchronized (mMdnsDiscoveryLock) {
            mDNSService.mDiscoveryResultObserver = new A4xCommonEntity.DiscoveryResultObserver() {
                @Override
                public void onResult(List<A4xCommonEntity.DiscoveryDevice> device) {
                    // Results are handled under the same lock used when starting, so they do not
                    // interleave with a new discovery being set up.
                    synchronized (mMdnsDiscoveryLock) {
                        boolean bFoundLocalDevice = false;
                        if (!device.isEmpty()) {
                            // Only the first entry whose deviceSN equals sn counts: its ipv4
                            // becomes the local address and local mode is switched on.
                            for (int i = 0; i < device.size(); i++) {
                                A4xCommonEntity.DiscoveryDevice discoveryDevice = device.get(i);
                                if (discoveryDevice.deviceSN.equals(sn)) {
                                    bFoundLocalDevice = true;
                                    Logger.d(TAG, "discoverLocalDevice mDNS found local device:" + sn);
                                    setBxStationLocalAddr(sn, discoveryDevice.ipv4, true);
                                    break;
                                }
                            }
                        }

                        //没发现目标设备
                        if (!bFoundLocalDevice) {
                            Logger.w(TAG, "discoverLocalDevice mDNS not found device:" + sn);
                            setBxStationLocalAddr(sn,"", false);
                        }
                        // The search is stopped after each result, whether or not the device was
                        // found.
                        mDNSService.stop();
                    }
                }

                @Override
                public void onError(int errCode, String errorMessage) {
                    // A discovery error resets the ticket the same way as not finding the device,
                    // then stops the search.
                    setBxStationLocalAddr(sn,"", false);
                    mDNSService.stop();
                    Logger.e(TAG, "discoverLocalDevice mDNS discovery failed, not found device:" + sn);
                }
            };
            // The search list holds only this one sn, and the context comes from the application
            // rather than from the caller.
            ArrayList<String> snList = new ArrayList<>(Arrays.asList(sn));
            mDNSService.start(snList, 0.5, true, MyApp.getInstance().getApplicationContext());
        }
    }

    /**
     * 获取基站linkToken
     */
    public String getBxStationLinkToken(String sn) {
        // Returns null both for an unknown sn and for a cached ticket whose linkToken was never
        // set; connectSafeRTC treats either as a token mismatch.
        synchronized (mBxStationTicketLock) {
            if (!mBxStationTicketMap.containsKey(sn)) {
                return null;
            }
            return mBxStationTicketMap.get(sn).linkToken;
        }
    }

    /**
     * 描述：获取基站ticket
     *
     * @Returns:ticket BxStationRtcTicket
     */
    public BxStationRtcTicket getBxStationTicket(String sn) {
        // Returns the cached object itself, so changes a caller makes to its fields show up in
        // later reads.
        synchronized (mBxStationTicketLock) {
            if (!mBxStationTicketMap.containsKey(sn)) {
                return null;
            }
            return mBxStationTicketMap.get(sn);
        }
    }

    /**
     * WebRTC连接状态
     *
     * @Params: sn
     */
    public int getRtcState(String sn) {
        // Queries A4xPeerFetch for the live state rather than reading mRtcStateMap, so the result
        // can differ from the state cached by the private observer.
        int state = A4xPeerFetch.getPeerConnState(sn);
        return state;
    }

    /**
     * 获取SDK内部的WebRTC状态监听
     *
     * @Returns:RtcStateChangedObserver
     */

    public A4xRtcConnection.RtcStateChangedObserver getRtcStateChangeObserver() {
        // Callers get the private observer, not the one given to setRtcStateObserver, so events
        // sent through it are cached before being forwarded.
        return mPrivateStateChangedObserver;
    }

    /**
     * 描述：获取基站信令连接
     *
     * @Params:sn
     * @Returns:A4xSignalConnection
     */
    public A4xSignalConnection getSignalConnection(String sn) {
        // Creates the player for sn if none exists yet, so even a lookup can build a player.
        return A4xMediaPlayerController.instance().createOrGetPlayer(sn).getSignalConnection();
    }

    /**
     * 获取基站状态，无缓存时为DISCONNECTED
     *
     * @Params: sn
     */
    public int getStationState(String sn) {
        // Before any station callback for sn, this returns DISCONNECTED's ordinal, so
        // selectLocalOrCloudRtc re-reports no station state.
        int state = A4xStationState.A4xStationConnectState.STATION_STATE_DISCONNECTED.ordinal();
        if (mStationStateMap.containsKey(sn)) {
            state = mStationStateMap.get(sn);
        }
        return state;
    }

    /**
     * 获取SDK内部的基站状态监听
     *
     * @Returns:Object StationStateListener
     */
    public A4xStationState.StationStateListener getStationStateObserver() {
        return mPrivateStationStateChangedObserver;
    }

    public int isBackground() {
        // Stays 0 until the first switch to the background.
        return mIsBackground;
    }

    public boolean isLocalIotMode(String sn) {
        // False for an unknown sn; otherwise it returns the flag last written by
        // setBxStationLocalAddr, because cacheBxStationTicket never copies it.
        synchronized (mBxStationTicketLock) {
            if (!mBxStationTicketMap.containsKey(sn)) {
                return false;
            }
            return mBxStationTicketMap.get(sn).isLocalIotMode;
        }
    }

    /**
     * 描述：选择基站连接方式
     *
     * @Params:sn
     * @Params:linkTokens
     */
    public int selectLocalOrCloudRtc(String sn, String linkTokens) {
        int ret = 0;
        // The connection is requested first, whatever mode discovery found, with linkTokens passed
        // on unchanged.
        ret = createSafeRtcConnection(sn, linkTokens);
        // Station state comes from the local cache and RTC state from A4xPeerFetch; each is
        // re-reported only when it is CONNECTED and its outside listener is set.
        int station_state = getStationState(sn);
        if (station_state == A4xStationState.A4xStationConnectState.STATION_STATE_CONNECTED.ordinal() && mStationStateChangeObserver != null) {
            //通知外面连接成功
            mStationStateChangeObserver.onStationState(sn, station_state);
        }
        int rtc_state = getRtcState(sn);
        if (rtc_state == PeerConnection.PeerConnectionState.CONNECTED.ordinal() && mRtcStateChangeObserver != null) {
            //通知外面连接成功
            mRtcStateChangeObserver.onRtcStateChange(sn, linkTokens, rtc_state);
        }
        // The notifications above do not change the result of createSafeRtcConnection that is
        // returned here.
        return ret;
    }

    /**
     * 描述：设置基站局域网地址和是否本地模式
     */
    public void setBxStationLocalAddr(String sn, String ipAddr, boolean isLocalIotMode) {
        Logger.d(TAG, "setBxStationLocalAddr sn:" + sn + ", ipAddr:" + ipAddr + ", isLocalIotMode:" + isLocalIotMode);
        synchronized (mBxStationTicketLock) {
            // The ticket is created if discovery finishes before any connect call for this sn;
            // address and mode are written together under the ticket lock.
            BxStationRtcTicket safeRtcTicket = getOrCreateBxStationTicket(sn);
            safeRtcTicket.localIotAddr = ipAddr;
            safeRtcTicket.isLocalIotMode = isLocalIotMode;
        }
    }

    /**
     * 描述：设置WebRTC状态监听器，SDK内部的监听者收到消息后转发给此监听者
     *
     * @Params: observer 监听者
     */
    public void setRtcStateObserver(A4xRtcConnection.RtcStateChangedObserver observer) {
        Logger.d(TAG, "setRtcStateObserver enter");
        // Replaces any earlier observer; null stops forwarding, since every forward checks for
        // null.
        mRtcStateChangeObserver = observer;
    }

    /**
     * 设置使用safertc的业务
     */
    public void setRtcUseCase(A4xCommonEntity.A4xRtcUseCase useCase) {
        // Read when a connection is created, so it must be set before connectSafeRTC to be tracked
        // for that link.
        mRtcUseCase = useCase;
    }

    /**
     * 描述：设置基站连接状态监听器，SDK内部的监听者收到消息后转发给此监听者
     *
     * @Params: observer 监听者
     */
    public void setStationStateObserver(A4xStationState.StationStateListener observer) {
        Logger.d(TAG, "setStationStateObserver enter");
        mStationStateChangeObserver = observer;
    }

    /**
     * 描述：启动SAFERTC服务
     */
    public int setupHttpAgent() {
        int port;                   //透传PeerFetch库返回端口号
        synchronized (mInitPeerFetchLock) {
            // Logging is set up before init, at level 2, to a4x_peerfetch.log in Logger's log
            // directory.
            A4xPeerFetch.setLogLevel(2, Logger.getLogFileDir() + "a4x_peerfetch.log");
            // init receives 0 when the service context's isSafemoApp() is true and 1 otherwise;
            // its return value is passed back as the port.
            if (A4xServiceContext.instance().isSafemoApp()) {
                port = A4xPeerFetch.init(0);
            } else {
                port = A4xPeerFetch.init(1);
            }
        }
        Logger.d(TAG, "setupHttpAgent http server port:" + port);
        return port;
    }

    /**
     * 描述：关闭SAFERTC服务
     */
    public void stopHttpAgent() {
        Logger.w(TAG, "stopHttpAgent enter");
        synchronized (mInitPeerFetchLock) {
            A4xPeerFetch.deinit();
        }
    }

    /**
     * Per-sn connection data merged by cacheBxStationTicket and setBxStationLocalAddr; cached
     * instances are shared with callers of getBxStationTicket.
     */
    public static class BxStationRtcTicket {
        public String cloudAccessToken;     //C端用户账号token
        public String iotCloudAddr;         //上层业务层从云服务获取得到的用于进行信令通信的服务器地址
        public String localIotAddr;         //上层业务层在局域网内探测得到的基站地址，可直接用于信令通信，不需要经过IOT服务器
        public String linkToken;            //云端发给APP的ticket
        public String serialNumber;         //产品序列号
        public long userId;                 //云端用户账号ID
        /**
         * On a ticket passed to cacheBxStationTicket this value is ignored; only
         * setBxStationLocalAddr changes it on cached tickets.
         */
        public boolean isLocalIotMode = false;

        // result为0，msg为"Success"
        // data：字段为webrtc信令协商信息
        // iot：连接模式，此处为local
        public String makeLocalRtcTicket() {
            JSONObject jsonSignalConnect = new JSONObject();
            try {
                jsonSignalConnect.put("result", 0);
                jsonSignalConnect.put("msg", "Success");
                JSONObject jsonData = new JSONObject();
                jsonData.put("traceId", "BZFHfmLAumL8IRh8NxyKv1");
                jsonData.put("groupId", serialNumber);
                jsonData.put("role", "viewer");
                // userId is written as text, so an unset userId gives "0".
                jsonData.put("id", "" + userId);
                jsonData.put("signalServer", "wss://" + localIotAddr + ":8443");
                jsonData.put("signalServerIpAddress", localIotAddr);
                jsonData.put("websocketPath", "/bx-channel/connect");
                // The fallback token is stored back into cloudAccessToken, so later calls on this
                // ticket reuse it.
                if (cloudAccessToken == null || cloudAccessToken.length() == 0) {       //没有token时使用服务上下文中的token
                    cloudAccessToken = A4xServiceContext.instance().token();
                }
                jsonData.put("accessToken", cloudAccessToken);
                JSONObject keepAliveParams = new JSONObject();
                keepAliveParams.put("interval", 61);        // 心跳协议 interval
                keepAliveParams.put("timeout", 120);        // 心跳协议 timeout
                keepAliveParams.put("retryInterval", 4);    // 心跳协议 retryInterval
                // Written as 3 * 4, so the JSON carries 12.
                keepAliveParams.put("retryCount", 3 * 4);   // 心跳协议 retryCount
                //心跳协议 broken
                keepAliveParams.put("ban1Ref", 50);
                keepAliveParams.put("ban2Ref", 49);
                keepAliveParams.put("ban3Ref", 50);
                keepAliveParams.put("dtim", 5);             // 心跳协议 dtim
                jsonData.put("keepAliveParams", keepAliveParams);
                jsonSignalConnect.put("data", jsonData);
                jsonSignalConnect.put("iot", "local");
            } catch (JSONException e) {
                // On a JSONException the trace is only printed, and the string returned holds
                // whatever was added before the failure, possibly without data or iot.
                e.printStackTrace();
            }
            return jsonSignalConnect.toString();
        }
    }
}
