/*
 * Routes tracking events between the app's tracker and a swappable bridge. The singleton's
 * listener, installed into A4xEventTracker on first instance(), masks address-like strings and
 * forwards events to the shared EventTracker. The static native* entry points mostly refresh
 * per-device common parameters (local or cloud mode, background state, connect acceleration)
 * before forwarding to sNativeBridge, whose default implementation calls A4xEventTracker or
 * A4xStationState and logs any Throwable. The instance also keeps one connection id per device,
 * builds trace-parent strings and turns string-valued audio/video statistics into a typed quality
 * parameter.
 */
package com.a4x.player.internal;

import com.a4x.player.A4xMediaPlayerController;
import com.a4x.player.safertc.A4xSafeRtc;
import com.belvovia.common.EventTracker;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class EventTrackProxy {
    public interface EventTrackNativeBridge {
        void trackEvent(String deviceDirId, String eventName, Map<String, Object> param);

        void trackRtcConnectionState(String deviceDirId, int error);

        void trackDataChannelState(String deviceDirId, int error);

        void updateCommonParam(String deviceDirId, A4xEventTracker.TrackPointCommonParam param);

        void syncSignalAttributionState(String deviceDirId, boolean connectedWs, boolean authenticated, int mqttErrorCode);

        void updateAudioVideoQualityParam(String deviceDirId, A4xEventTracker.AudioVideoQualityParam param);

        void trackSafeRtcConnectProcess(String deviceDirId, String errorCode, int eventState);

        void trackLiveStream(String deviceDirId, String errorCode, int eventState, Map<String, Object> way);

        void trackStationState(String deviceDirId, int state);

        void updateEventState(String deviceDirId, String eventName, int state);
    }

    private static final String TAG = "EventTrackProxy";
    /**
     * Created lazily by instance(); its listener is installed into A4xEventTracker once, at
     * creation.
     */
    private static EventTrackProxy mTrackerProxy;
    /**
     * Maps deviceDirId to the id handed out by getConnectionId; read and written only while
     * holding mConnectionIdLock.
     */
    private Map<String, String> mConnectionIdMap = new HashMap<>();
    private final Object mConnectionIdLock = new Object();
    /**
     * Receives every forwarded call; volatile so that a replacement from setNativeBridgeForTest is
     * seen across threads.
     */
    static volatile EventTrackNativeBridge sNativeBridge = new DefaultEventTrackNativeBridge();

    public A4xEventTracker.EventTrackListener mTrackerListener = new A4xEventTracker.EventTrackListener() {

        @Override
        public void onEventTrack(String sn, String event, Map<String, Object> param) {
            // Events are masked before both logging and forwarding, so neither sees the raw
            // values.
            Map<String, Object> filteredParam = filterSensitiveData(param);
            Logger.d(TAG, "onEventTrack sn:" + sn + ", event:" + event + ", param:" + filteredParam.toString());
            EventTracker.Companion.getShared().track(event, filteredParam);
        }
    };

    /**
     * Works on a copy, so the caller's map is never modified; a null map yields an empty one. Only
     * String values change. Replacing values through entry.setValue while iterating is allowed
     * because it does not change the map's structure.
     */
    private Map<String, Object> filterSensitiveData(Map<String, Object> param) {
        HashMap<String, Object> map = new HashMap<>();
        if (param != null) {
            map.putAll(param);
            Set<Map.Entry<String, Object>> entries = map.entrySet();
            for (Map.Entry<String, Object> tmp : entries) {
                if (tmp.getValue() instanceof String) {
                    String value = (String) tmp.getValue();
                    if (value == null)
                        continue;

                    String modifiedValue = value.replaceAll("(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3}\\.\\d{1,3})", "*.*.$3");
                    if (modifiedValue.contains("p-signal-")) {
                        // The greedy ^.* removes everything up to and including the last
                        // "p-signal-", e.g. "a p-signal-eu1" becomes "******eu1"; the coturn rule
                        // below works the same way.
                        modifiedValue = modifiedValue.replaceAll("^.*p-signal-", "******");
                    }

                    if (modifiedValue.contains("turn:coturn-")) {
                        modifiedValue = modifiedValue.replaceAll("^.*turn:coturn-", "******");
                    }
                    tmp.setValue(modifiedValue);
                }
            }
        }
        return map;
    }

    public static EventTrackProxy instance() {
        if (mTrackerProxy == null) {
            synchronized (EventTrackProxy.class) {
                if (mTrackerProxy == null) {
                    mTrackerProxy = new EventTrackProxy();
                    try {
                        // A Throwable from this assignment is logged and the proxy is still
                        // returned without the listener.
                        A4xEventTracker.mEventTrackListener = mTrackerProxy.mTrackerListener;
                    } catch (Throwable e) {
                        Logger.w(TAG, "Skip A4xEventTracker init in unit test: " + e);
                    }
                }
            }
        }
        return mTrackerProxy;
    }

    private String makeConnectionId() {
        // Millisecond timestamp, so two ids made in the same millisecond are equal.
        return "connection-" + System.currentTimeMillis();
    }

    public static void nativeSyncSignalAttributionState(String deviceDirId, boolean connected, boolean authenticated, int errorCode) {
        Logger.i(TAG, "nativeSyncSignalAttributionState connected:" + connected + ", authenticated:" + authenticated + ", errorCode:" + errorCode);
        // Unlike most entry points here, this one does not refresh the common parameters first.
        sNativeBridge.syncSignalAttributionState(deviceDirId, connected, authenticated, errorCode);
    }

    public static void nativeTrackDataChannelState(String deviceDirId, int errCode) {
        // Refreshing first lets the bridge see the current mode, background state and acceleration
        // before the state event.
        updateCommonParam(deviceDirId);
        sNativeBridge.trackDataChannelState(deviceDirId, errCode);
    }

    public static void nativeTrackLiveStream(String deviceDirId, String eventName, int errCode, Map<String, Object> param) {
        Logger.i(TAG, "nativeTrackLiveStream event:" + eventName + ", errorCode:" + errCode);
        updateCommonParam(deviceDirId);
        sNativeBridge.trackLiveStream(deviceDirId, eventName, errCode, param);
    }

    public static void nativeTrackRtcConnectionState(String deviceDirId, int errCode) {
        updateCommonParam(deviceDirId);
        sNativeBridge.trackRtcConnectionState(deviceDirId, errCode);
    }

    public static void nativeTrackSafeRtcConnectProcess(String deviceDirId, String eventName, int state) {
        updateCommonParam(deviceDirId);
        Logger.i(TAG, "nativeTrackSafeRtcConnectProcess event:" + eventName + ", errorCode:" + state);
        sNativeBridge.trackSafeRtcConnectProcess(deviceDirId, eventName, state);
    }

    public static void nativeTrackStationState(String deviceDirId, int state) {
        updateCommonParam(deviceDirId);
        // The common parameters are refreshed even for a non-station device; only the forwarding
        // is skipped.
        if (!A4xMediaPlayerController.instance().isStationPlayer(deviceDirId))
            return;
        sNativeBridge.trackStationState(deviceDirId, state);
    }

    public static void nativeUpdateEventState(String deviceDirId, String eventName, int step) {
        Logger.i(TAG, "update station state eventName:" + eventName + ", state:" + step);
        // Forwards only for station players and does not refresh the common parameters.
        if (!A4xMediaPlayerController.instance().isStationPlayer(deviceDirId))
            return;
        sNativeBridge.updateEventState(deviceDirId, eventName, step);
    }

    public static void setNativeBridgeForTest(EventTrackNativeBridge bridge) {
        // Passing null restores the default bridge, so sNativeBridge is never null.
        sNativeBridge = bridge == null ? new DefaultEventTrackNativeBridge() : bridge;
    }

    private static void updateCommonParam(String deviceDirId) {
        // "local" when A4xSafeRtc reports local IoT mode for the device, otherwise "cloud".
        String mdns = A4xSafeRtc.instance().isLocalIotMode(deviceDirId) ? "local" : "cloud";
        int background = A4xSafeRtc.instance().isBackground();
        // 1: acceleration active, 0: inactive
        int accelerState = RtcSessionDescription.isRtcConnectAccelerationActive(deviceDirId) ? 1 : 0;
        A4xEventTracker.TrackPointCommonParam param = new A4xEventTracker.TrackPointCommonParam.Builder()
                .isBackground(background)
                .mdns(mdns)
                .rtcConnectAccelerate(accelerState)
                .build();
        sNativeBridge.updateCommonParam(deviceDirId, param);
    }

    /**
     * @return connection identifier dedicated to distinguish rtc connect in each whole process
     */
    public String getConnectionId(String deviceDirId) {
        // The same id is returned for a device until removeConnectionId drops it; the next call
        // then makes a new one.
        synchronized (mConnectionIdLock) {
            if (mConnectionIdMap.containsKey(deviceDirId)) {
                return mConnectionIdMap.get(deviceDirId);
            } else {
                String newId = makeConnectionId();
                mConnectionIdMap.put(deviceDirId, newId);
                return newId;
            }
        }
    }

    public String newTraceParentId() {
        // 32 hex characters from a random UUID with its dashes removed; the parent id below takes
        // the first 16 of a second UUID.
        String traceId = UUID.randomUUID().toString().replace("-", "").toLowerCase();
        String parentId = UUID.randomUUID().toString().replace("-", "").toLowerCase().substring(0, 16);
        String traceFlag = "01"; // 01 表示追踪开启，00 表示未开启

        // Layout is version-traceId-parentId-flag, e.g. "00-" followed by 32 hex, "-", 16 hex,
        // "-01".
        String traceParentId = "00" + "-" + traceId + "-" + parentId + "-" + traceFlag;
        return traceParentId;
    }

    public void removeConnectionId(String deviceDirId) {
        // Removing an unknown device does nothing.
        synchronized (mConnectionIdLock) {
            if (mConnectionIdMap.containsKey(deviceDirId)) {
                mConnectionIdMap.remove(deviceDirId);
            }
        }
    }

    public void trackEventWithParam(String deviceDirId,
                                    String eventName,
                                    Map<String, Object> param) {
        Logger.i(TAG, "trackEventWithParam event:" + eventName);
        // The map is passed on as given; the masking in filterSensitiveData is not applied on this
        // path.
        sNativeBridge.trackEvent(deviceDirId, eventName, param);
    }


    public void updateAVQualityParam(String deviceDirId,
                                     String trackIndex,
                                     Map<String, String> param) {
        // Null or empty statistics send nothing to the bridge.
        if (param == null || param.isEmpty()) return;
        // Fields whose keys are absent keep the builder's defaults.
        A4xEventTracker.AudioVideoQualityParam qualityParam = new A4xEventTracker.AudioVideoQualityParam.Builder().build();
        qualityParam.trackIndex = trackIndex;

        // The first value that fails to parse ends the parsing, yet the partly filled parameter is
        // still sent below; keys after the bad one keep their defaults.
        try {
            if (param.containsKey("videoPackets")) {
                qualityParam.videoRecvPacket = Integer.parseInt(param.get("videoPackets"));
            }
            if (param.containsKey("videoFramesReceived")) {
                qualityParam.videoRecvFrame = Integer.parseInt(param.get("videoFramesReceived"));
            }
            if (param.containsKey("videoFramesDecoded")) {
                qualityParam.videoRenderFrame = Integer.parseInt(param.get("videoFramesDecoded"));
            }
            if (param.containsKey("videoDuration")) {
                qualityParam.videoDuration = Double.parseDouble(param.get("videoDuration"));
            }
            if (param.containsKey("videoCodec")) {
                qualityParam.videoCodec = param.get("videoCodec");
            }
            if (param.containsKey("suggestBitrate")) {
                qualityParam.suggestBitrate = Integer.parseInt(param.get("suggestBitrate"));
            }
            if (param.containsKey("videoFreezeDuration")) {
                qualityParam.videoFreezeDuration = Double.parseDouble(param.get("videoFreezeDuration"));
            }
            if (param.containsKey("videoFreezeCount")) {
                qualityParam.videoFreezeCount = Integer.parseInt(param.get("videoFreezeCount"));
            }
            if (param.containsKey("audioSamplesReceived")) {
                qualityParam.audioRecvFrame = Integer.parseInt(param.get("audioSamplesReceived"));
            }
            if (param.containsKey("audioDuration")) {
                qualityParam.audioDuration = Double.parseDouble(param.get("audioDuration"));
            }
            if (param.containsKey("audioLevel")) {
                qualityParam.recvAudioLevel = Double.parseDouble(param.get("audioLevel"));
            }
            if (param.containsKey("rtt")) {
                // note: currentRoundTripTime单位为s
                qualityParam.rtt = (int) (Double.parseDouble(param.get("rtt")) * 1000);
            }
            if (param.containsKey("videoRecvBitrate")) {
                // Integer.valueOf is unboxed, so it parses exactly like parseInt and throws the
                // same NumberFormatException.
                qualityParam.videoRecvBitrate = Integer.valueOf(param.get("videoRecvBitrate"));
            }
        } catch (NumberFormatException e) {
            Logger.e(TAG, "Invalid parameter value: e:" + e);
        }

        sNativeBridge.updateAudioVideoQualityParam(deviceDirId, qualityParam);
    }

    /**
     * Each method wraps one static call and logs a Throwable instead of letting it reach the
     * caller. The private constructor limits creation to this class, which makes one as the
     * default and when a null bridge is set for tests.
     */
    public static final class DefaultEventTrackNativeBridge implements EventTrackNativeBridge {
        private DefaultEventTrackNativeBridge() {
        }

        @Override
        public void trackEvent(String deviceDirId, String eventName, Map<String, Object> param) {
            try {
                A4xEventTracker.nativeTrackEvent(deviceDirId, eventName, param);
            } catch (Throwable e) {
                Logger.w(TAG, "nativeTrackEvent failed: " + e);
            }
        }

        @Override
        public void trackRtcConnectionState(String deviceDirId, int errCode) {
            try {
                A4xEventTracker.nativeTrackRtcConnectionState(deviceDirId, errCode);
            } catch (Throwable e) {
                Logger.w(TAG, "nativeTrackRtcConnectionState failed: " + e);
            }
        }

        @Override
        public void trackDataChannelState(String deviceDirId, int errCode) {
            try {
                A4xEventTracker.nativeTrackDataChannelState(deviceDirId, errCode);
            } catch (Throwable e) {
                Logger.w(TAG, "nativeTrackDataChannelState failed: " + e);
            }
        }

        @Override
        public void updateCommonParam(String deviceDirId, A4xEventTracker.TrackPointCommonParam param) {
            try {
                A4xEventTracker.nativeUpdateCommonParam(deviceDirId, param);
            } catch (Throwable e) {
                Logger.w(TAG, "nativeUpdateCommonParam failed: " + e);
            }
        }

        @Override
        public void syncSignalAttributionState(String deviceDirId,
                                               boolean connectedWs,
                                               boolean authenticated,
                                               int mqttErrorCode) {
            try {
                A4xEventTracker.nativeSyncSignalAttributionState(
                        deviceDirId, connectedWs, authenticated, mqttErrorCode);
            } catch (Throwable e) {
                Logger.w(TAG, "nativeSyncSignalAttributionState failed: " + e);
            }
        }

        @Override
        public void updateAudioVideoQualityParam(String deviceDirId, A4xEventTracker.AudioVideoQualityParam param) {
            try {
                A4xEventTracker.nativeUpdateAudioVideoQualityParam(deviceDirId, param);
            } catch (Throwable e) {
                Logger.w(TAG, "nativeUpdateAudioVideoQualityParam failed: " + e);
            }
        }

        @Override
        public void trackSafeRtcConnectProcess(String deviceDirId, String eventName, int state) {
            try {
                A4xEventTracker.nativeTrackSafeRtcConnectProcess(deviceDirId, eventName, state);
            } catch (Throwable e) {
                Logger.w(TAG, "nativeTrackSafeRtcConnectProcess failed: " + e);
            }
        }

        @Override
        public void trackLiveStream(String deviceDirId, String eventName, int state, Map<String, Object> way) {
            try {
                A4xEventTracker.nativeTrackLiveStream(deviceDirId, eventName, state, way);
            } catch (Throwable e) {
                Logger.w(TAG, "nativeTrackLiveStream failed: " + e);
            }
        }

        @Override
        public void trackStationState(String deviceDirId, int state) {
            try {
                A4xEventTracker.nativeTrackStationState(deviceDirId, state);
            } catch (Throwable e) {
                Logger.w(TAG, "nativeTrackStationState failed: " + e);
            }
        }

        @Override
        public void updateEventState(String deviceDirId, String eventName, int state) {
            try {
                // Unlike the other methods, this one calls A4xStationState rather than
                // A4xEventTracker.
                A4xStationState.nativeUpdateEventState(deviceDirId, eventName, state);
            } catch (Throwable e) {
                Logger.w(TAG, "nativeUpdateEventState failed: " + e);
            }
        }
    }
}
