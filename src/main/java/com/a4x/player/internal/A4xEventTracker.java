/*
 * Collects tracking data for player connections. String constants name the play types and tracked
 * events. Five parameter classes, each filled through its own chained Builder, carry common,
 * live-stream, SafeRtc, SD-card-playback and audio/video-quality values into the matching native
 * update method. Every native entry takes the connection id as its first argument, and
 * nativeRemoveTracker takes only that id. The static initializer loads the native library and only
 * logs a warning if loading fails; any native method called afterwards then throws
 * UnsatisfiedLinkError. onEventTrack hands an event to the listener held in the public static
 * field, if one is set.
 */
package com.a4x.player.internal;

import java.io.Serializable;
import java.util.Map;

/**
 * All members are static. The only Java-side state is the listener field; every other value is
 * passed straight through to native methods.
 */
public class A4xEventTracker {

    /**
     * Names only, no behaviour. A caller passes the string values, not the Java names, as
     * eventName or playType. For example, kEventSdPlayStart is passed as "sdcard_play_start", so
     * anything that matches events by text must use the values.
     */
    public static class EventTrackName {

        /**
         * Play-type values, meant for the String playType of TrackPointCommonParam; its Builder
         * defaults that field to "" rather than to any of these.
         */
        public static final String kPlayTypeIdle = "idle";
        public static final String kPlayTypeLive = "live";
        public static final String kPlayTypeSdPlay = "sdplay";
        public static final String kPlayTypeBind = "bind";

        /**
         * WebSocket stage events, grouped by value prefix "ws_" except the ticket event
         * "get_websocket_ticket", which does not share the prefix.
         */
        public static final String kEventGetWebSocketTicket = "get_websocket_ticket";
        public static final String kEventWsStart = "ws_start";
        public static final String kEventWsConnected = "ws_connected";
        public static final String kEventWsFailed = "ws_failed";
        public static final String kEventWsClose = "ws_close";

        public final static String kEventOpenSpeech = "open_speech";
        public final static String kEventCloseSpeech = "close_speech";

        /**
         * Live-view events mostly follow a start/success/failed/stop pattern with the shared
         * prefix "live_". wakeup_camera and join_live do not carry that prefix.
         */
        public final static String kEventLiveStart = "live_start";
        public final static String kEventLiveSuccess = "live_success";
        public final static String kEventLiveFailed = "live_failed";
        public final static String kEventLiveInterrupt = "live_interrupt";
        public final static String kEventLiveStop = "live_stop";
        public final static String kEventWakeupCamera = "wakeup_camera";
        public final static String kEventJoinLive = "join_live";

        /**
         * SD-card playback events all use the prefix "sdcard_play_" except switch_auto_resolution,
         * so a prefix filter on "sdcard_play_" leaves that one out.
         */
        public final static String kEventSdPlayStart = "sdcard_play_start";
        public final static String kEventSdPlaySuccess = "sdcard_play_success";
        public final static String kEventSdPlayFailed = "sdcard_play_failed";
        public final static String kEventSwitchAutoResolution = "switch_auto_resolution";
        public final static String kEventSdPlayStop = "sdcard_play_stop";

        /**
         * The Java names put the verb first, but the values put it last ("rtc_connection_open"),
         * so search by value, not by name order.
         */
        public final static String kEventOpenRtcConnection = "rtc_connection_open";
        public final static String kEventCloseRtcConnection = "rtc_connection_close";

        /**
         * Values here are not uniformly prefixed. Start and Closed begin with the verb
         * ("start_safertc", "close_safertc"), while most others begin with "safertc_", so a filter
         * on "safertc_" misses start, close, the two start-result events and use_device_send.
         */
        public final static String kEventSafeRtcStart = "start_safertc";
        public final static String kEventSafeRtcConnected = "safertc_connected";
        public final static String kEventSafeRtcInterrupt = "safertc_interrupt";
        public final static String kEventSafeRtcAbnormal = "safertc_abnormal";
        public final static String kEventSafeRtcFailed = "safertc_failed";
        public final static String kEventSafeRtcClosed = "close_safertc";
        public final static String kEventSafeRtcStartFailed = "start_safertc_failed";
        public final static String kEventSafeRtcStartSuccess = "start_safertc_success";
        public final static String kEventUseDeviceSend = "use_device_send";


        /**
         * Signalling events share the "signal_" prefix. Login outcomes are separate events from
         * connect and disconnect.
         */
        public final static String kEventSignalStart = "signal_start";
        public final static String kEventSignalConnected = "signal_connected";
        public final static String kEventSignalDisconnected = "signal_disconnected";
        public final static String kEventSignalLoginSuccess = "signal_login_success";
        public final static String kEventSignalLoginFailed = "signal_login_failed";

        public final static String kEventUseDeviceResponse = "use_device_response";
        public final static String kEventGetHubCapability = "get_hub_capability";

        /**
         * WebRTC negotiation events, roughly in the order a peer connection is set up, ending with
         * close_p2p.
         */
        public final static String kEventRecvWebRtcConfig = "recv_webrtc_config";
        public final static String kEventCreatePeerConnection = "create_peer_connection";
        public final static String kEventSendOffer = "send_offer";
        public final static String kEventRecvAnswer = "recv_answer";
        public final static String kEventRecvPeerIn = "recv_peer_in";
        public final static String kEventRecvPeerOut = "recv_peer_out";
        public final static String kEventCloseP2p = "close_p2p";


        /**
         * Generic WebSocket step and auth events, separate from the connection lifecycle names
         * above.
         */
        public final static String kEventWsStep = "ws_step";
        public final static String kEventWsAuth = "ws_auth";
    }


    /**
     * Connection-wide values that can be handed to nativeUpdateCommonParam. Instances come only
     * from Builder.build(), because the constructor is private. The fields stay public and
     * assignable after building.
     */
    public static class TrackPointCommonParam implements Serializable {
        public String connectionId;
        public String rtcSessionId;
        public String devSN;
        public String mdns;
        /**
         * Stored as int, not boolean. The Builder default of -1 therefore stays distinct from any
         * flag value the caller sets, such as 0 or 1.
         */
        public int isBackground;
        public String playType;
        public String devModel;
        public String devFirmwareVersion;
        public String devType;
        public int multiTrack;
        public int bluetoothEarphones;
        public int rtcUseCase;
        public int rtcConnectAccelerate;

        /**
         * Copies every builder field once. Setter calls on the same Builder after build() do not
         * reach an object already built; calling build() again gives a new snapshot.
         */
        private TrackPointCommonParam(Builder builder) {

            this.connectionId = builder.connectionId;
            this.rtcSessionId = builder.rtcSessionId;
            this.devSN = builder.devSN;
            this.mdns = builder.mdns;
            this.isBackground = builder.isBackground;
            this.playType = builder.playType;
            this.devModel = builder.devModel;
            this.devFirmwareVersion = builder.devFirmwareVersion;
            this.multiTrack = builder.multiTrack;
            this.bluetoothEarphones = builder.bluetoothEarphones;
            this.devType = builder.devType;
            this.rtcUseCase = builder.rtcUseCase;
            this.rtcConnectAccelerate = builder.rtcConnectAccelerate;
        }

        /**
         * Setters assign without checks and return this for chaining. Passing null to a String
         * setter replaces the "" default with null. Example: new Builder().devSN("A").build()
         * yields devSN "A", playType "" and isBackground -1.
         */
        public static class Builder implements Serializable {
            private String connectionId = "";
            private String rtcSessionId = "";
            private String devSN = "";
            private String mdns = "";
            /**
             * Every int field here starts at -1 and every String at "", so unset values reach
             * native code as -1 or "", not 0 or null.
             */
            private int isBackground = -1;
            private String playType = "";
            private String devModel = "";
            private String devFirmwareVersion = "";
            private String devType = "";
            private int multiTrack = -1;
            private int bluetoothEarphones = -1;
            private int rtcUseCase = -1;
            private int rtcConnectAccelerate = -1;


            /**
             * Can be called more than once; each call builds a new object from the builder's
             * current values.
             */
            public TrackPointCommonParam build() {
                return new TrackPointCommonParam(this);
            }

            public Builder connectionId(String value) {
                connectionId = value;
                return this;
            }

            public Builder rtcSessionId(String value) {
                rtcSessionId = value;
                return this;
            }

            public Builder devSN(String value) {
                devSN = value;
                return this;
            }

            public Builder mdns(String value) {
                mdns = value;
                return this;
            }

            public Builder isBackground(int value) {
                isBackground = value;
                return this;
            }

            public Builder playType(String value) {
                playType = value;
                return this;
            }

            public Builder devModel(String value) {
                devModel = value;
                return this;
            }

            public Builder devFirmwareVersion(String value) {
                devFirmwareVersion = value;
                return this;
            }

            public Builder devType(String value) {
                devType = value;
                return this;
            }

            public Builder multiTrack(int value) {
                multiTrack = value;
                return this;
            }

            public Builder bluetoothEarphones(int value) {
                bluetoothEarphones = value;
                return this;
            }

            public Builder rtcUseCase(int value) {
                rtcUseCase = value;
                return this;
            }

            public Builder rtcConnectAccelerate(int value) {
                rtcConnectAccelerate = value;
                return this;
            }
        }

    }


    /**
     * Values for SD-card playback, handed to nativeUpdateSdPlayParam. timeElapsed defaults to 0
     * rather than -1, so an unset elapsed time looks the same as a measured zero.
     */
    public static class TrackSdPlayParam implements Serializable {
        public String clickId;
        public String playTime;
        public int timeElapsed;

        /**
         * Private; the only way in is Builder.build(), which copies the three builder values.
         */
        private TrackSdPlayParam(Builder builder) {
            this.clickId = builder.clickId;
            this.playTime = builder.playTime;
            this.timeElapsed = builder.timeElapsed;
        }

        public static class Builder implements Serializable {
            private String clickId = "";
            private String playTime = "";
            /**
             * Zero default, unlike the -1 used for unset ints in the other builders.
             */
            private int timeElapsed = 0;

            public TrackSdPlayParam build() {
                return new TrackSdPlayParam(this);
            }

            public Builder clickId(String value) {
                clickId = value;
                return this;
            }

            public Builder playTime(String value) {
                playTime = value;
                return this;
            }

            public Builder timeElapsed(int value) {
                timeElapsed = value;
                return this;
            }

        }

    }


    /**
     * Values for the SafeRtc connect process, handed to nativeUpdateSafeRtcProcessParam. The
     * fields cover WebSocket, ICE, SDP and candidate details for one connection attempt.
     */
    public static class TrackSafeRtcProcessParam implements Serializable {
        public int errorCode;
        public int isAutoRetry;
        public int isRelay;
        public int timeElapsed;
        public String wsHost;
        public String wsAddr;
        public String iceServer;
        public String webSocketTicketUrl;
        public String kiss;
        public int wsState;
        public String wsReason;
        public int wsUsage;
        public int wsIsAutoRetry;
        public int sdpMode;
        public String sdpVersion;
        public String localCandidateType;
        public String remoteCandidateType;
        public String localNetworkType;

        /**
         * Copies all eighteen builder fields; the order of assignments does not matter because
         * each reads a different field.
         */
        private TrackSafeRtcProcessParam(Builder builder) {
            this.errorCode = builder.errorCode;
            this.isAutoRetry = builder.isAutoRetry;
            this.isRelay = builder.isRelay;
            this.wsHost = builder.wsHost;
            this.wsAddr = builder.wsAddr;
            this.iceServer = builder.iceServer;
            this.timeElapsed = builder.timeElapsed;
            this.webSocketTicketUrl = builder.webSocketTicketUrl;
            this.kiss = builder.kiss;
            this.wsState = builder.wsState;
            this.wsReason = builder.wsReason;
            this.wsUsage = builder.wsUsage;
            this.wsIsAutoRetry = builder.wsIsAutoRetry;
            this.sdpMode = builder.sdpMode;
            this.sdpVersion = builder.sdpVersion;
            this.localCandidateType = builder.localCandidateType;
            this.remoteCandidateType = builder.remoteCandidateType;
            this.localNetworkType = builder.localNetworkType;
        }

        public static class Builder implements Serializable {
            /**
             * errorCode and wsState default to 0, while the retry, relay, usage and sdpMode flags
             * default to -1. An unset error code therefore cannot be told apart from an explicit
             * 0.
             */
            private int errorCode = 0;
            private int isAutoRetry = -1;
            private int isRelay = -1;
            private int timeElapsed = 0;
            private String wsHost = "";
            private String wsAddr = "";
            private String iceServer = "";
            private String webSocketTicketUrl = "";
            private String kiss = "";
            /**
             * These four fields are public, unlike the rest, so they can also be assigned directly
             * on the Builder with the same effect as their setters.
             */
            public int wsState = 0;
            public String wsReason = "";
            public int wsUsage = -1;
            public int wsIsAutoRetry = -1;
            private int sdpMode = -1;
            private String sdpVersion = "";
            private String localCandidateType = "";
            private String remoteCandidateType = "";
            private String localNetworkType = "";

            public TrackSafeRtcProcessParam build() {
                return new TrackSafeRtcProcessParam(this);
            }

            public Builder errorCode(int value) {
                errorCode = value;
                return this;
            }

            public Builder isAutoRetry(int value) {
                isAutoRetry = value;
                return this;
            }

            public Builder isRelay(int value) {
                isRelay = value;
                return this;
            }

            public Builder timeElapsed(int value) {
                timeElapsed = value;
                return this;
            }

            public Builder wsHost(String value) {
                wsHost = value;
                return this;
            }

            public Builder wsAddr(String value) {
                wsAddr = value;
                return this;
            }


            public Builder iceServer(String value) {
                iceServer = value;
                return this;
            }


            public Builder webSocketTicketUrl(String value) {
                webSocketTicketUrl = value;
                return this;
            }

            public Builder kiss(String value) {
                // Null is turned into "", so kiss is never null after this setter. Most other
                // String setters store null as given.
                kiss = value == null ? "" : value;
                return this;
            }

            public Builder wsState(int value) {
                wsState = value;
                return this;
            }

            public Builder wsReason(String value) {
                wsReason = value;
                return this;
            }

            public Builder wsUsage(int value) {
                wsUsage = value;
                return this;
            }

            public Builder wsIsAutoRetry(int value) {
                wsIsAutoRetry = value;
                return this;
            }

            public Builder sdpMode(int value) {
                sdpMode = value;
                return this;
            }

            public Builder sdpVersion(String value) {
                // Same null-to-"" rule as kiss. Only these two setters in this Builder apply it.
                sdpVersion = value == null ? "" : value;
                return this;
            }

            public Builder localCandidateType(String value) {
                // No null check here: passing null stores null, overriding the "" default.
                localCandidateType = value;
                return this;
            }

            public Builder remoteCandidateType(String value) {
                remoteCandidateType = value;
                return this;
            }

            public Builder localNetworkType(String value) {
                localNetworkType = value;
                return this;
            }
        }
    }


    /**
     * Values for a live stream, handed to nativeUpdateLiveStreamParam: camera identity, outcome
     * (errorCode, successCount), timing and media details.
     */
    public static class TrackLiveStreamParam implements Serializable {
        public String cameraModel;
        public String cameraDeriveModel;
        public String cameraFirmwareVersion;
        public int errorCode;
        public int successCount;
        public String resolution;
        public String clickId;
        public String liveSN;
        public int timeElapsed;
        public String supportSizeRange;
        public String mediaParam;
        public int deviceSdpMode;

        /**
         * Copies each builder field, so the result is independent of later changes to the Builder.
         */
        private TrackLiveStreamParam(Builder builder) {
            this.cameraModel = builder.cameraModel;
            this.cameraDeriveModel = builder.cameraDeriveModel;
            this.cameraFirmwareVersion = builder.cameraFirmwareVersion;
            this.errorCode = builder.errorCode;
            this.successCount = builder.successCount;
            this.resolution = builder.resolution;
            this.clickId = builder.clickId;
            this.liveSN = builder.liveSN;
            this.timeElapsed = builder.timeElapsed;
            this.supportSizeRange = builder.supportSizeRange;
            this.mediaParam = builder.mediaParam;
            this.deviceSdpMode = builder.deviceSdpMode;
        }

        public static class Builder implements Serializable {
            private String cameraModel = "";
            private String cameraDeriveModel = "";
            private String cameraFirmwareVersion = "";
            /**
             * Defaults to -99999 unless errorCode() is called. An unset code therefore differs
             * both from 0 and from the -1 defaults used for successCount and deviceSdpMode.
             */
            private int errorCode = -99999;
            private int successCount = -1;
            private String resolution = "";
            private String clickId = "";
            private String liveSN = "";
            /**
             * timeElapsed starts at 0, like the other builders' elapsed-time fields.
             */
            private int timeElapsed = 0;
            private String supportSizeRange = "";
            private String mediaParam = "";
            private int deviceSdpMode = -1;


            public Builder cameraModel(String value) {
                cameraModel = value;
                return this;
            }

            public Builder cameraDeriveModel(String value) {
                cameraDeriveModel = value;
                return this;
            }

            public Builder cameraFirmwareVersion(String value) {
                cameraFirmwareVersion = value;
                return this;
            }

            public Builder errorCode(int value) {
                errorCode = value;
                return this;
            }

            public Builder successCount(int value) {
                successCount = value;
                return this;
            }

            public Builder resolution(String value) {
                resolution = value;
                return this;
            }

            public Builder clickId(String value) {
                clickId = value;
                return this;
            }

            public Builder liveSN(String value) {
                liveSN = value;
                return this;
            }

            public Builder timeElapsed(int value) {
                timeElapsed = value;
                return this;
            }

            public Builder supportSizeRange(String value) {
                supportSizeRange = value;
                return this;
            }

            public Builder mediaParam(String value) {
                mediaParam = value;
                return this;
            }

            public Builder deviceSdpMode(int value) {
                deviceSdpMode = value;
                return this;
            }

            /**
             * Declared last here, but it works like the other builders' build(): one new object
             * per call.
             */
            public TrackLiveStreamParam build() {
                return new TrackLiveStreamParam(this);
            }
        }
    }


    /**
     * Audio and video statistics for one track, handed to nativeUpdateAudioVideoQualityParam.
     * Durations and the audio level are doubles; counts, bitrates and rtt are ints.
     */
    public static class AudioVideoQualityParam implements Serializable {
        public int videoRecvPacket;
        public int videoRecvFrame;
        public int videoRenderFrame;
        public double videoDuration;
        public String videoCodec;
        public int suggestBitrate;
        public double videoFreezeDuration;
        public int videoFreezeCount;
        public int audioRecvFrame;
        public int audioSendFrame;
        public double audioDuration;
        public double recvAudioLevel;
        public int rtt;
        public int videoRecvBitrate;
        public String trackIndex;
        public String localCandidateType;
        public String remoteCandidateType;
        public String localNetworkType;

        /**
         * Plain field-by-field copy from the Builder.
         */
        private AudioVideoQualityParam(Builder builder) {
            this.videoRecvPacket = builder.videoRecvPacket;
            this.videoRecvFrame = builder.videoRecvFrame;
            this.videoRenderFrame = builder.videoRenderFrame;
            this.videoDuration = builder.videoDuration;
            this.videoCodec = builder.videoCodec;
            this.suggestBitrate = builder.suggestBitrate;
            this.videoFreezeDuration = builder.videoFreezeDuration;
            this.videoFreezeCount = builder.videoFreezeCount;
            this.audioRecvFrame = builder.audioRecvFrame;
            this.audioSendFrame = builder.audioSendFrame;
            this.audioDuration = builder.audioDuration;
            this.recvAudioLevel = builder.recvAudioLevel;
            this.rtt = builder.rtt;
            this.videoRecvBitrate = builder.videoRecvBitrate;
            this.trackIndex = builder.trackIndex;
            this.localCandidateType = builder.localCandidateType;
            this.remoteCandidateType = builder.remoteCandidateType;
            this.localNetworkType = builder.localNetworkType;

        }

        /**
         * Unlike the other builders, these fields have no initializers. Unset ints become 0,
         * doubles 0.0 and Strings null, not "".
         */
        public static class Builder implements Serializable {
            private int videoRecvPacket;
            private int videoRecvFrame;
            private int videoRenderFrame;
            private double videoDuration;
            private String videoCodec;
            private int suggestBitrate;
            private double videoFreezeDuration;
            private int videoFreezeCount;
            private int audioRecvFrame;
            private int audioSendFrame;
            private double audioDuration;
            private double recvAudioLevel;
            private int rtt;
            private int videoRecvBitrate;
            private String trackIndex;
            private String localCandidateType;
            private String remoteCandidateType;
            private String localNetworkType;

            /**
             * The setters below chain by returning this and do no range or null checks.
             */
            public Builder videoRecvFrame(int value) {
                videoRecvFrame = value;
                return this;
            }

            public Builder videoRenderFrame(int value) {
                videoRenderFrame = value;
                return this;
            }

            public Builder videoDuration(double value) {
                videoDuration = value;
                return this;
            }

            public Builder videoCodec(String value) {
                videoCodec = value;
                return this;
            }

            public Builder suggestBitrate(int value) {
                suggestBitrate = value;
                return this;
            }

            public Builder videoFreezeDuration(double value) {
                videoFreezeDuration = value;
                return this;
            }

            public Builder videoFreezeCount(int value) {
                videoFreezeCount = value;
                return this;
            }


            public Builder audioRecvFrame(int value) {
                audioRecvFrame = value;
                return this;
            }

            public Builder audioSendFrame(int value) {
                audioSendFrame = value;
                return this;
            }

            public Builder audioDuration(double value) {
                audioDuration = value;
                return this;
            }

            public Builder recvAudioLevel(double value) {
                recvAudioLevel = value;
                return this;
            }

            public Builder rtt(int value) {
                rtt = value;
                return this;
            }

            public Builder videoRecvBitrate(int value) {
                videoRecvBitrate = value;
                return this;
            }

            public Builder trackIndex(String value) {
                trackIndex = value;
                return this;
            }

            public Builder localCandidateType(String value) {
                localCandidateType = value;
                return this;
            }

            public Builder remoteCandidateType(String value) {
                remoteCandidateType = value;
                return this;
            }

            public Builder localNetworkType(String value) {
                localNetworkType = value;
                return this;
            }

            /**
             * Returns a new object each call; values not set stay 0, 0.0 or null.
             */
            public AudioVideoQualityParam build() {
                return new AudioVideoQualityParam(this);
            }
        }
    }

    /**
     * The one process-wide receiver for onEventTrack. Assigning it replaces any earlier listener,
     * and assigning null stops forwarding.
     */
    public static EventTrackListener mEventTrackListener;

    static {
        // Runs once when the class is initialized. The catch keeps class loading alive when the
        // library is absent.
        try {
            System.loadLibrary("a4xeventtracker");
        } catch (Throwable t) {
            // Only logs and continues. Later calls to any native method here will then throw
            // UnsatisfiedLinkError, while onEventTrack and the parameter classes still work.
            Logger.w("A4xEventTracker", "Skip native load in unit test: " + t);
        }
    }

    /**
     * Receives events one at a time, with the connection id, the event name and a map of extra
     * values.
     */
    public interface EventTrackListener {
        void onEventTrack(String connectionId, String eventName, Map<String, Object> infoMap);
    }

    /**
     * Forwards to the current listener on the calling thread, and does nothing when no listener is
     * set. The map is passed on as received.
     */
    public static void onEventTrack(String connectionId, String eventName, Map<String, Object> infoMap) {
        // The field is read once into a local. The null check and the call then use the same
        // listener even if the field is reassigned in between.
        EventTrackListener listener = mEventTrackListener;
        if (listener != null) {
            listener.onEventTrack(connectionId, eventName, infoMap);
        }
    }

    // native methods
    public static native void nativeUpdateCommonParam(String connectionId, TrackPointCommonParam param);

    /**
     * Sends a built TrackLiveStreamParam for the connection; the Java object is passed as-is.
     */
    public static native void nativeUpdateLiveStreamParam(String connectionId, TrackLiveStreamParam param);

    /**
     * Sends a built TrackSafeRtcProcessParam for the connection.
     */
    public static native void nativeUpdateSafeRtcProcessParam(String connectionId, TrackSafeRtcProcessParam param);

    /**
     * Sends a built TrackSdPlayParam for the connection.
     */
    public static native void nativeUpdateSdPlayParam(String connectionId, TrackSdPlayParam param);

    /**
     * Sends a built AudioVideoQualityParam for the connection.
     */
    public static native void nativeUpdateAudioVideoQualityParam(String connectionId, AudioVideoQualityParam param);

    /**
     * Tracks a named event with an open map of extra values; eventName is normally one of the
     * EventTrackName strings.
     */
    public static native void nativeTrackEvent(String connectionId, String eventName, Map<String, Object> params);

    /**
     * Connection, data-channel and station states are passed as raw ints; no Java enum constrains
     * their range.
     */
    public static native void nativeTrackRtcConnectionState(String connectionId, int state);

    public static native void nativeTrackDataChannelState(String connectionId, int state);

    public static native void nativeTrackStationState(String connectionId, int state);

    /**
     * Tracks a live-stream event together with an error code and an extra-values map.
     */
    public static native void nativeTrackLiveStream(String connectionId, String eventName, int errCode, Map<String, Object> params);

    /**
     * Tracks SD-card playback for the connection, keyed by a click id.
     */
    public static native void nativeTrackSdPlay(String connectionId, String clickId);

    /**
     * Passes signal-related flags and a station id for the connection in one call.
     */
    public static native void nativeSyncSignalAttributionState(String connectionId, boolean isStationCD150, boolean isSignalConnected, int stationId);

    /**
     * The flag is passed as an int, not a boolean.
     */
    public static native void nativeTrackSafeRtcConnectProcess(String connectionId, String eventName, int isOpenCloudSafeRTC);

    /**
     * Passes a WebSocket message with its numeric type; the message text goes through unchanged.
     */
    public static native void nativeProcessWSMessage(String connectionId, int msgType, String message);

    /**
     * Same shape as nativeProcessWSMessage, but for data-channel messages.
     */
    public static native void nativeProcessDCMessage(String connectionId, int msgType, String message);

    /**
     * Takes only the connection id, to drop tracking for that connection.
     */
    public static native void nativeRemoveTracker(String connectionId);

}
