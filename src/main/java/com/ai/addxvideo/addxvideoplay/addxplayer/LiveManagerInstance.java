/*
 * Process-wide registry that holds one IVideoPlayer per device serial number. Players come from
 * getPlayer or creatLivePlayer. WebRTC devices get a WebrtcPlayerWrap fed from the AP, local or
 * cloud device source, and other devices get a player class loaded by name. destroyLive and
 * releaseAll remove and destroy players and post release events on RxBus, and each device-list
 * update event pushes the latest LocalDevice into the cached players. A separate per-serial flag
 * records whether resolution may be changed and defaults to true.
 */
package com.ai.addxvideo.addxvideoplay.addxplayer;

import util.ErrorReporter;

import android.text.TextUtils;

import com.belvovia.common.utils.LogUtils;
import com.ai.addx.model.DeviceBean;
import com.ai.addxbase.CallBack;
import com.ai.addxbase.DeviceManager;
import com.ai.addxbase.LocalDevice;
import com.ai.addxbase.bluetooth.APDeviceManager;
import com.ai.addxbase.bluetooth.LocalWebSocketClient;
import com.ai.settingcore.DeviceManageCore;
import com.blankj.rxbus.RxBus;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 播放器的管理类
 */
public class LiveManagerInstance {
    private static final String TAG = "LiveManagerInstance";
    /**
     * Marked volatile so a thread that skips the lock in getInstance never sees a half-built
     * instance.
     */
    private static volatile LiveManagerInstance addxPlayerManager = null;

    /**
     * Keyed by serial number. A serial maps to at most one player, and a cached player is returned
     * instead of a new one being built.
     */
    HashMap<String, IVideoPlayer> playerMap = new HashMap<>();

    private HashMap<String, Boolean> canChangeResolutionMap = new HashMap<>();

    private LiveManagerInstance() {
        LogUtils.d(TAG, "RxBus.getDefault().subscribe EVENT_REFRESH_LIVEPLAYER");
        // Registered in the only constructor, so every device-list update from then on runs
        // updateDeviceBean.
        RxBus.getDefault().subscribe(this, "EVENT_DEVICE_LIST_UPDATE", new RxBus.Callback<Object>() {
            @Override
            public void onEvent(Object o) {
                updateDeviceBean();
            }
        });
    }


    /**
     * Double-checked locking: the unlocked check skips synchronization once the instance exists.
     * The second check inside the lock stops two racing threads from both constructing it.
     */
    public static LiveManagerInstance getInstance() {
        if (addxPlayerManager == null) {
            synchronized (LiveManagerInstance.class) {
                if (null == addxPlayerManager) {
                    addxPlayerManager = new LiveManagerInstance();
                }
            }
        }
        return addxPlayerManager;
    }

    public void destroyLive(DeviceBean deviceBean) {
        destroyLive(deviceBean.serialNumber);
    }

    /**
     * Clears the local WebSocket client's connected data even when no player is cached for this
     * serial. It then destroys and forgets the player, drops the resolution flag, and only then
     * posts event_release_player with the serial.
     */
    public void destroyLive(String serialNumber) {
        LogUtils.d(TAG, ErrorReporter.concat("releasePlayer----serialNumber:", serialNumber));

        LocalWebSocketClient.getINSTANCE().clearConnectedDatas();
        if (playerMap.containsKey(serialNumber)) {
            IVideoPlayer iVideoPlayer = playerMap.remove(serialNumber);
            if (iVideoPlayer != null) {
                iVideoPlayer.destroyLive();
            }
        }
        clearCanChangeResolution(serialNumber);
        RxBus.getDefault().post(serialNumber, "event_release_player");
    }

    /**
     * 释放所有的播放器
     */
    public void releaseAll() {
        LogUtils.d(TAG, "releaseAllPlayer----");

        LocalWebSocketClient.getINSTANCE().clearConnectedDatas();
        // Unlike destroyLive, the release event is posted before any player is destroyed, and it
        // carries an empty string instead of a serial.
        RxBus.getDefault().post("", "event_release_all_player");

        if (playerMap.size() > 0) {
            Set<Map.Entry<String, IVideoPlayer>> entrySet = playerMap.entrySet();
            if (entrySet != null) {
                Iterator<Map.Entry<String, IVideoPlayer>> iterator = entrySet.iterator();
                // Removing through the iterator empties the map during the loop without a
                // ConcurrentModificationException.
                while (iterator.hasNext()) {
                    Map.Entry<String, IVideoPlayer> entry = iterator.next();
                    entry.getValue().destroyLive();
                    iterator.remove();
                }
            }
        }
    }


    public synchronized IVideoPlayer creatLivePlayer(String serialNumber) {
        return creatLivePlayer(serialNumber, false);
    }

    /**
     * Example: for a non-AP serial missing from DeviceManager, a bare wrap is cached and returned
     * at once, and its data source and model are filled later by freshSingleDevice's callback. AP
     * devices are never queried from the cloud.
     */
    public synchronized IVideoPlayer creatLivePlayer(String serialNumber, boolean isApType) {
        if (TextUtils.isEmpty(serialNumber)) {
            throw new IllegalArgumentException("serialNumber must not be null");
        }

        if (playerMap.containsKey(serialNumber)) {
            return playerMap.get(serialNumber);
        } else {
            WebrtcPlayerWrap wrap = new WebrtcPlayerWrap();
            DeviceBean localDevice;
            if (isApType) {
                localDevice = APDeviceManager.getINSTANCE().getLocalApDeviceInfoBySn(serialNumber);
            } else {
                localDevice = DeviceManager.getInstance().get(serialNumber);
            }
            // 如果不是ap配网，请求云端，如果是ap配网，云端拿不到设备信息
            if (!isApType && localDevice == null) {
                freshSingleDevice(serialNumber, wrap);
            } else {
                wrap.setDataSource(localDevice);
                wrap.setDeviceModel();
            }
            playerMap.put(serialNumber, wrap);
            LogUtils.d(TAG, "creatLivePlayer----serialNumber:" + serialNumber);
            return wrap;
        }
    }

    public synchronized void setCanChangeResolution(String serialNumber, boolean canChange) {
        LogUtils.d(TAG, "setCanChangeResolution----serialNumber:" + serialNumber + ", canChange:" + canChange);
        canChangeResolutionMap.put(serialNumber, canChange);
    }

    public synchronized void clearCanChangeResolution(String serialNumber) {
        canChangeResolutionMap.remove(serialNumber);
    }

    /**
     * Returns true when no flag was ever stored or after it was cleared. For example, after
     * setCanChangeResolution(sn, false) it returns false until destroyLive(sn) clears the flag,
     * and then returns true again.
     */
    public synchronized boolean getCanChangeResolution(String serialNumber) {
        Boolean value = canChangeResolutionMap.get(serialNumber);
        return value == null ? true : value;
    }

    /**
     * Returns null only for a null bean, and a cached player is returned whatever the bean's type.
     * A null mApType counts as not AP because Boolean.TRUE.equals(null) is false.
     */
    public synchronized IVideoPlayer getPlayer(DeviceBean deviceBean) {
        if (deviceBean == null) {
            return null;

        }

        if (playerMap.containsKey(deviceBean.serialNumber))
            return playerMap.get(deviceBean.serialNumber);

        if (deviceBean.isWebRTC()) {
            return creatLivePlayer(deviceBean.serialNumber, Boolean.TRUE.equals(deviceBean.mApType));
        } else {
            try {
                // The non-WebRTC player is loaded by class name. If the class is absent or can't
                // be instantiated, the error is logged and control falls through to the
                // RuntimeException below. newInstance needs an accessible no-argument constructor.
                Class addxVideoIjkPlayerClass = Class.forName("com.ai.addxvideo.addxvideoplay.addxplayer.addxijkplayer.AddxVideoIjkPlayer");
                IVideoPlayer iVideoPlayer = (IVideoPlayer) addxVideoIjkPlayerClass.newInstance();
                playerMap.put(deviceBean.serialNumber, iVideoPlayer);
                return iVideoPlayer;
            } catch (ClassNotFoundException e) {
                LogUtils.e(TAG, e.getMessage());
            } catch (IllegalAccessException e) {
                LogUtils.e(TAG, e.getMessage());
            } catch (InstantiationException e) {
                LogUtils.e(TAG, e.getMessage());
            }
        }
        throw new RuntimeException("creare player error");
    }

    /**
     * 获取RTC会话id
     */
    public String getRtcSessionId(String deviceSerialNumber) {
        // Stays empty only when getPlayer receives null, that is, when DeviceManager has no device
        // for the serial. Otherwise getPlayer may create and cache a player as a side effect.
        String rtcSessionId = "";
        IVideoPlayer player = getPlayer(DeviceManager.getInstance().get(deviceSerialNumber));
        if (null != player) {
            LogUtils.d(TAG, "getRtcSessionId----" + player.getRtcSessionId());
            return player.getRtcSessionId();
        }

        return rtcSessionId;
    }

    /**
     * 当deviceList修改的时候，所有的deviceBean都需要重新修改一下，将新的deviceBean扔进去播放器中
     */
    public void updateDeviceBean() {
        // Players whose serial is no longer in DeviceManager keep their old bean. WebRTC wraps
        // also get freshLiveState(false) after the new bean is set.
        if (playerMap.size() > 0) {
            Set<Map.Entry<String, IVideoPlayer>> entrySet = playerMap.entrySet();
            for (Map.Entry<String, IVideoPlayer> videoPlayerEntry : entrySet) {
                IVideoPlayer videoPlayer = videoPlayerEntry.getValue();
                LocalDevice localDevice = DeviceManager.getInstance().get(videoPlayerEntry.getKey());
                if (null != videoPlayer && null != localDevice) {
                    videoPlayer.setDataSource(localDevice);
                    if (videoPlayer instanceof WebrtcPlayerWrap) {
                        ((WebrtcPlayerWrap) videoPlayer).freshLiveState(false);
                    }
                }
            }
        }
    }


    /**
     * Returns the map's live values view rather than a copy, and null instead of an empty
     * collection when no player is cached.
     */
    public Collection<IVideoPlayer> getAllPlayer() {
        if (null != playerMap && playerMap.size() != 0) {
            return playerMap.values();
        }
        return null;
    }

    /**
     * 从云端查询单个设备信息
     *
     * @param serialNumber
     * @param webRTCLivePlayer
     */
    private synchronized void freshSingleDevice(String serialNumber, WebrtcPlayerWrap webRTCLivePlayer) {
        DeviceManageCore.Companion.getInstance().querySingleDeviceInfo(serialNumber, new CallBack<DeviceBean>() {
            @Override
            public void onSuccess(int code, String message, DeviceBean deviceBean) {
                // Only code 0 with a non-null bean fills the wrap. Any other success result throws
                // inside the callback, and onError does nothing, so on failure the cached wrap
                // keeps no data source.
                if (code == 0 && deviceBean != null) {
                    webRTCLivePlayer.setDataSource(deviceBean);
                    webRTCLivePlayer.setDeviceModel();
                } else {
                    throw new IllegalArgumentException("serialNumber is error,ensure serialNumber in your device list");
                }
            }

            @Override
            public void onError(int code, String message) {

            }
        });


    }
}
