/*
 * Process-wide registry of media players and per-device capabilities. A lazily created singleton
 * keeps players keyed by serial number under one lock and DeviceSupport records under another. The
 * init methods set up A4xServiceContext with app and user data, and a4xSDKUnInit tears down
 * players and shared connections. Capability records decide how a player is shut down (station
 * devices close through A4xSafeRtc) and which stream and track counts are reported. Local
 * discovery runs mDNS on a separate thread and reports through the caller's observer.
 */
package com.a4x.player;

import app.util.CommonUtils;

import android.util.Pair;

import com.a4x.player.internal.Logger;
import com.a4x.player.internal.MediaPlayer;
import com.a4x.player.internal.RestApiClient;
import com.a4x.player.internal.signaling.XLinkSignalConnection;
import com.a4x.player.safertc.A4xSafeRtc;
import com.a4x.player.safertc.A4xmDNSService;
import com.a4x.player.safertc.HubCapability;
import com.a4x.player.safertc.NetDetectUtil;
import com.belvovia.common.utils.PackageUtils;
import com.ai.addx.model.UserBean;
import com.ai.addxbase.AccountManager;
import com.ai.addxbase.SmartDeviceCore;
import com.ai.addxbase.contentprovider.MyApp;
import com.ai.addxnet.NetSharePreManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Media Player SDK 控制器
 *
 * 管理所有播放器实例
 */
public class A4xMediaPlayerController {
    private String TAG = "A4xMediaPlayerController";

    /**
     * volatile so the double-checked lock in instance publishes a fully built controller to other
     * threads.
     */
    private static volatile A4xMediaPlayerController mPlayerController;

    /**
     * Guarded by mPlayerMapLock; keys are non-empty serial numbers, since createOrGetPlayer
     * rejects null or empty ones.
     */
    private Map<String, IA4xMediaPlayer> mPlayerMap = new HashMap<>();
    private final Object mPlayerMapLock = new Object();
    /**
     * One record per serial number, guarded by its own lock, separate from the player map's lock.
     */
    private Map<String, A4xCommonEntity.DeviceSupport> mDeviceSupportMap = new HashMap<>();
    private final Object mDeviceSupportMapLock = new Object();

    public static A4xMediaPlayerController instance() {
        if (mPlayerController == null) {
            synchronized (A4xMediaPlayerController.class) {
                if (mPlayerController == null) {
                    mPlayerController = new A4xMediaPlayerController();
                }
            }
        }
        return mPlayerController;
    }

    private A4xMediaPlayerController() {
    }

    /**
     * Builds AppInfo from the application instance with fixed language, tenant and country values.
     * It reads the base URL and the logged-in user's token and id (empty and 0 when there is no
     * user or token), then initializes A4xServiceContext; it always returns 0.
     */
    public int a4xPushSDKInit() {
        A4xServiceContext.AppInfo appInfo = new A4xServiceContext.AppInfo();
        appInfo.appName = PackageUtils.getAppName(MyApp.getInstance());
        appInfo.language = "en";
        appInfo.tenantId = "safemo";
        appInfo.countryNo = "US";
        appInfo.bundle = PackageUtils.getAppPackageName(MyApp.getInstance());
        appInfo.version = PackageUtils.getAppVersionCode(MyApp.getInstance());
        appInfo.versionName = PackageUtils.getAppVersionName(MyApp.getInstance());
        String serviceUrl = NetSharePreManager.getInstance(MyApp.getInstance()).getBaseUrl();
        String token = "";
        int uid = 0;
        UserBean currentUser = AccountManager.getInstance().getUser();
        if (currentUser != null && currentUser.getToken() != null) {
            token = currentUser.getToken().getToken();
            uid = currentUser.getId();
        }

        Logger.w(TAG, "======a4xSDKInit, serviceUrl=" + serviceUrl + ", token=***");
        A4xServiceContext.instance().initialize(MyApp.getInstance(),
                                                appInfo,
                                                serviceUrl,
                                                token,
                                                uid);
        return 0;
    }

    /**
     * Same setup as a4xPushSDKInit, but language, tenant, country and context come from
     * SmartDeviceCore, and network detection is also initialized; it also always returns 0.
     */
    public int a4xSDKInit() {
        A4xServiceContext.AppInfo appInfo = new A4xServiceContext.AppInfo();
        appInfo.appName = PackageUtils.getAppName(SmartDeviceCore.getInstance().getmContext());
        appInfo.language = SmartDeviceCore.getInstance().getLanguage();
        appInfo.tenantId = SmartDeviceCore.getInstance().getmTenantId();
        appInfo.countryNo = SmartDeviceCore.getInstance().getCountryNo();
        appInfo.bundle = PackageUtils.getAppPackageName(SmartDeviceCore.getInstance().getmContext());
        appInfo.version = PackageUtils.getAppVersionCode(SmartDeviceCore.getInstance().getmContext());
        appInfo.versionName = PackageUtils.getAppVersionName(SmartDeviceCore.getInstance().getmContext());
        String serviceUrl = NetSharePreManager.getInstance(MyApp.getInstance()).getBaseUrl();
        String token = "";
        int uid = 0;
        UserBean currentUser = AccountManager.getInstance().getUser();
        if (currentUser != null && currentUser.getToken() != null) {
            token = currentUser.getToken().getToken();
            uid = currentUser.getId();
        }

        Logger.w(TAG, "======a4xSDKInit, serviceUrl=" + serviceUrl + ", token=token, id:"+uid);
        A4xServiceContext.instance().initialize(SmartDeviceCore.getInstance().getmContext(),
                                                appInfo,
                                                serviceUrl,
                                                token,
                                                uid);
        NetDetectUtil.getInstance().init(SmartDeviceCore.getInstance().getmContext());
        return 0;
    }

    public void a4xSDKUnInit() {
        Logger.w(TAG, "a4xSDKUnInit enter");
        Map<String, IA4xMediaPlayer> copyMap;
        // The map is copied and cleared under the lock, then players are released outside it, so
        // player shutdown does not run while holding mPlayerMapLock and new lookups already see an
        // empty map.
        synchronized (mPlayerMapLock) {
            copyMap = new HashMap<>(mPlayerMap);
            mPlayerMap.clear();
        }

        for (Map.Entry<String, IA4xMediaPlayer> entry : copyMap.entrySet()) {
            // Station devices, as recorded in the capability map, are closed through A4xSafeRtc by
            // serial number instead of calling release on the player.
            if (isStationPlayer(entry.getKey())) {
                A4xSafeRtc.instance().closeSafeRTC(entry.getKey());
            } else if (entry.getValue() != null) {
                entry.getValue().release();
            }
        }

        // Shared services are shut down only after every player has been handled: the service
        // context first, then the XLink signalling singleton, then the REST connection.
        A4xServiceContext.instance().uninitialize();
        XLinkSignalConnection.getInstance().shutdownForSdkUninit();
        RestApiClient.instance().destroyConnection();
    }

    public IA4xMediaPlayer createOrGetPlayer(String deviceSN) {
        CommonUtils.logDebugConcat("createOrGetPlayer, sn:", deviceSN, TAG);
        if (deviceSN == null || deviceSN.length() == 0) {
            Logger.e(TAG, "createOrGetPlayer failed: sn is empty");
            return null;
        }

        IA4xMediaPlayer mediaPlayer;
        // Check and insert happen under one lock, so two concurrent calls for the same serial
        // number get the same player instead of two.
        synchronized (mPlayerMapLock) {
            if (!mPlayerMap.containsKey(deviceSN)) {
                // The player gets whatever context A4xServiceContext holds at this moment.
                mediaPlayer = new MediaPlayer(deviceSN, A4xServiceContext.instance().getContext());
                mPlayerMap.put(deviceSN, mediaPlayer);
                Logger.w(TAG, "createOrGetPlayer, create new player, player=" + mediaPlayer);
                return mediaPlayer;
            }

            Logger.w(TAG, "createOrGetPlayer, found exist player, sn=" + deviceSN);
            mediaPlayer = mPlayerMap.get(deviceSN);
        }

        return mediaPlayer;
    }

    public void destroyPlayer(String deviceSN) {
        Logger.w(TAG, "destroyPlayer, sn=" + deviceSN);
        if (deviceSN == null || deviceSN.length() == 0) {
            return;
        }
        IA4xMediaPlayer mediaPlayer;
        synchronized (mPlayerMapLock) {
            // Removed under the lock but released outside it; an unknown serial number is a no-op.
            // Unlike a4xSDKUnInit, this always uses release, even for station devices.
            mediaPlayer = mPlayerMap.remove(deviceSN);
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    public void discoverLocalDevice(final A4xCommonEntity.DiscoveryResultObserver observer) {
        // Defaults: no serial-number filter (an empty list) and a 0.5-second wait.
        discoverLocalDevice(new ArrayList<>(), 0.5, observer);
    }

    public void discoverLocalDevice(final List<String> snList, final A4xCommonEntity.DiscoveryResultObserver observer) {
        discoverLocalDevice(snList, 0.5, observer);
    }

    /**
     *
     * @param snList  sn 列表
     * @param waitSecs 单位秒
     * @param observer 发现结果回调
     */
    public void discoverLocalDevice(final List<String> snList, final double waitSecs, final A4xCommonEntity.DiscoveryResultObserver observer) {
        Logger.d(TAG, "discoverLocalDevice enter, snList:" + snList + ", waitSecs:" + waitSecs);

        // Discovery runs on a new named thread so the caller returns at once; results reach the
        // observer only through the mDNS service.
        Thread thread = new Thread(() -> {
            final A4xmDNSService mDNSService = new A4xmDNSService();
            mDNSService.mDiscoveryResultObserver = observer;

            // The list is copied on the worker thread, and a null list is treated as empty.
            final ArrayList<String> localSNList = new ArrayList<>();
            if (snList != null) {
                localSNList.addAll(snList);
            }

            mDNSService.start(localSNList, waitSecs,
                    true, MyApp.getInstance().getApplicationContext());

            // stop is called as soon as start returns on this same thread.
            mDNSService.stop();
        }, "A4x-mDNS-Discovery");
        thread.start();
    }

    public ArrayList<IA4xMediaPlayer> getAllPlayers() {
        // Returns a snapshot list: later creates or destroys do not change it, though the player
        // objects themselves are shared.
        ArrayList<IA4xMediaPlayer> players = new ArrayList<>();
        synchronized (mPlayerMapLock) {
            for (Map.Entry<String, IA4xMediaPlayer> entry : mPlayerMap.entrySet()) {
                players.add(entry.getValue());
            }
        }
        return players;
    }

    /**
     * 设置设备类型，仅在尚无该设备记录时生效
     */
    public void setDevType(String deviceSN, A4xCommonEntity.A4xDevPlayerType devType) {
        synchronized (mDeviceSupportMapLock) {
            // Only the first record for a serial number is created here, with stream and track 1;
            // an existing record, including one from setDeviceSupport, is left unchanged.
            if (!mDeviceSupportMap.containsKey(deviceSN)) {
                A4xCommonEntity.DeviceSupport deviceSupport = new A4xCommonEntity.DeviceSupport();
                deviceSupport.sn = deviceSN;
                // Stored as the enum's ordinal, which getDevType maps back using fixed cases 0, 1
                // and 2.
                deviceSupport.deviceType = devType.ordinal();
                deviceSupport.stream = 1;
                deviceSupport.track = 1;
                mDeviceSupportMap.put(deviceSN, deviceSupport);
            }
        }
    }

    public A4xCommonEntity.A4xDevPlayerType getDevType(String deviceSN) {
        synchronized (mDeviceSupportMapLock) {
            A4xCommonEntity.A4xDevPlayerType devType = A4xCommonEntity.A4xDevPlayerType.DEV_PLAYER_TYPE_UNKNOWN;
            if (mDeviceSupportMap.containsKey(deviceSN)) {
                // Any other stored value, or a serial number with no record, yields
                // DEV_PLAYER_TYPE_UNKNOWN.
                switch (mDeviceSupportMap.get(deviceSN).deviceType) {
                    case 0: devType = A4xCommonEntity.A4xDevPlayerType.DEV_PLAYER_TYPE_BATTERY; break;
                    case 1: devType = A4xCommonEntity.A4xDevPlayerType.DEV_PLAYER_TYPE_STATION; break;
                    case 2: devType = A4xCommonEntity.A4xDevPlayerType.DEV_PLAYER_TYPE_DEDICATEDPOWER; break;
                }
            }
            return devType;
        }
    }

    public A4xCommonEntity.DeviceSupport getDeviceSupport(String deviceSN) {
        synchronized (mDeviceSupportMapLock) {
            if (mDeviceSupportMap.containsKey(deviceSN)) {
                // Returns the stored instance itself, not a copy; an unknown serial number gets a
                // fresh default object that is not added to the map.
                return mDeviceSupportMap.get(deviceSN);
            }
        }
        return new A4xCommonEntity.DeviceSupport();
    }

    public boolean isStationPlayer(String deviceSN) {
        return getDevType(deviceSN) == A4xCommonEntity.A4xDevPlayerType.DEV_PLAYER_TYPE_STATION;
    }

    public Pair<Integer, Integer> getMultiStream(final String deviceSN) {
        synchronized (mDeviceSupportMapLock) {
            if (!mDeviceSupportMap.containsKey(deviceSN)) {
                // Example: a device never recorded reports (1, 1), the same as one set only by
                // setDevType.
                return new Pair<>(1, 1);
            }
            A4xCommonEntity.DeviceSupport deviceSupport = mDeviceSupportMap.get(deviceSN);
            return new Pair<>(deviceSupport.stream, deviceSupport.track);
        }
    }

    // 判断该SN的设备是否支持多路能力
    public boolean isSupportMultiTrack(String snCode) {
        synchronized (mDeviceSupportMapLock) {
            if (!mDeviceSupportMap.containsKey(snCode)) return false;
            A4xCommonEntity.DeviceSupport ds = mDeviceSupportMap.get(snCode);
            // Example: stream 1 with track 2 counts as multi-track; track 1, or no record at all,
            // does not.
            return ds.stream >= 1 && ds.track >= 2;
        }
    }

    public void setDeviceSupport(List<A4xCommonEntity.DeviceSupport> deviceSupports) {
        synchronized (mDeviceSupportMapLock) {
            // The lock is held across the whole list, and setDeviceSupportSingle takes the same
            // lock again, which synchronized allows. Readers therefore cannot run between entries.
            for (A4xCommonEntity.DeviceSupport deviceSupport : deviceSupports) {
                setDeviceSupportSingle(deviceSupport);
            }
        }
    }

    public void setDeviceSupportSingle(A4xCommonEntity.DeviceSupport deviceSupport) {

        StringBuilder logBuilder = new StringBuilder("setDeviceSupport sn:").append(deviceSupport.sn)
                .append(", devType:").append(deviceSupport.deviceType)
                .append(", stream:").append(deviceSupport.stream)
                .append(", track:").append(deviceSupport.track)
                .append(", originalModel:").append(deviceSupport.originalModel)
                .append(", deriveModel:").append(deviceSupport.deriveModel)
                .append(", firmwareVersion:").append(deviceSupport.firmwareVersion)
                .append(", supportRtcConnectAcceleration:").append(deviceSupport.supportRtcConnectAcceleration)
                .append(", audioSampleRate:").append(deviceSupport.audioSampleRate)
                .append(", audioChannelCount:");
        CommonUtils.appendAndLog(deviceSupport.audioChannelCount, TAG, logBuilder);


        synchronized (mDeviceSupportMapLock) {
            // For the first record of a serial number, the caller's object itself is stored.
            // Sample rate defaults to 16000 and channel count to 1 when either is given as 0 or
            // less.
            if (!mDeviceSupportMap.containsKey(deviceSupport.sn)) {
                if (deviceSupport.audioSampleRate <= 0) {
                    deviceSupport.audioSampleRate = 16000;
                }
                if (deviceSupport.audioChannelCount <= 0) {
                    deviceSupport.audioChannelCount = 1;
                }
                mDeviceSupportMap.put(deviceSupport.sn, deviceSupport);
                return;
            }

            A4xCommonEntity.DeviceSupport ds = mDeviceSupportMap.get(deviceSupport.sn);
            // The check uses the stored track count: once a record has 2 or more tracks, any
            // update is dropped entirely while the hub capability reports supportDualView as 0.
            if (ds.track >= 2) {
                HubCapability hubCap = HubCapability.getHubCapability(deviceSupport.sn);
                if (hubCap.supportDualView == 0) {
                    Logger.d(TAG, "setDeviceSupportSingle, device not support multi track and capability supportDualView is 0");
                    return;
                }
            }
            // Type, stream and track are always overwritten. Below, strings replace the stored
            // ones only when non-empty, audio values only when positive, and acceleration only
            // when it is not -1.
            ds.deviceType = deviceSupport.deviceType;
            ds.stream = deviceSupport.stream;
            ds.track = deviceSupport.track;
            if (deviceSupport.originalModel != null && deviceSupport.originalModel.length() > 0) {
                ds.originalModel = deviceSupport.originalModel;
            }

            if (deviceSupport.deriveModel != null && deviceSupport.deriveModel.length() > 0) {
                ds.deriveModel = deviceSupport.deriveModel;
            }

            if (deviceSupport.firmwareVersion!=null && deviceSupport.firmwareVersion.length()>0){
                ds.firmwareVersion = deviceSupport.firmwareVersion;
            }

            if (deviceSupport.audioSampleRate > 0) {
                ds.audioSampleRate = deviceSupport.audioSampleRate;
            }
            if (deviceSupport.audioChannelCount > 0) {
                ds.audioChannelCount = deviceSupport.audioChannelCount;
            }

            if(deviceSupport.supportRtcConnectAcceleration != -1) {
                ds.supportRtcConnectAcceleration = deviceSupport.supportRtcConnectAcceleration;
            }

            // ds is already the map's value, so this put stores the same object again.
            mDeviceSupportMap.put(deviceSupport.sn, ds);
        }
    }
    /**
     * 停止所有实例的直播并销毁连接
     */
    public void stopAll() {
        synchronized (mPlayerMapLock) {
            Iterator<Map.Entry<String, IA4xMediaPlayer>> iterator = mPlayerMap.entrySet().iterator();
            while(iterator.hasNext()) {
                IA4xMediaPlayer player = iterator.next().getValue();
                // Each player is told to stop while the map lock is held, with 20 and a null
                // second argument; the REST connection is destroyed afterwards. Players stay in
                // the map.
                player.stopLive(20, null);
            }
        }

        RestApiClient.instance().destroyConnection();
    }

    /**
     * 停止除deviceSN以外的其他实例的直播
     */
    public void stopOther(String deviceSN){
        synchronized (mPlayerMapLock) {
            Iterator<Map.Entry<String, IA4xMediaPlayer>> iterator = mPlayerMap.entrySet().iterator();
            while(iterator.hasNext()) {
                Map.Entry<String, IA4xMediaPlayer> entry = iterator.next();
                // Keys are never null, so a null deviceSN stops every player.
                if (!entry.getKey().equals(deviceSN)) {
                    IA4xMediaPlayer player = entry.getValue();
                    player.stopLive(20, null);
                }
            }
        }
    }
}
