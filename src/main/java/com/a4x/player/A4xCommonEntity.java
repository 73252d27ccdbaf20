/*
 * Groups the data holders, enums and callback interfaces shared by the player code.
 * HaveRecordDayResponse and VideoTimeModelResponse parse a JSON string in their constructors with
 * org.json and catch JSONException, so bad input leaves a partly filled object rather than
 * throwing. CustomParam merges settings from another instance, and MediaStreamParam keeps video
 * tracks keyed by name and renders them as a JSON request. Several enums pair a numeric code with
 * a text value and look codes up by linear search with a fixed fallback; their codes can be
 * changed at run time through setIndex.
 */
package com.a4x.player;

import android.graphics.Bitmap;

import com.ai.addx.model.response.PreLocationResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class A4xCommonEntity {

    /**
     * Per-day recording flags parsed from a JSON string, one entry per element of its videoInfo
     * array.
     */
    public static class HaveRecordDayResponse {
        public List<HaveRecordEntry> recordInfo;

        public static class HaveRecordEntry {
            public boolean hasVideo;
            public long startTime;
        }

        /**
         * The list is created before the empty check, so it exists even for empty input. A null
         * json throws NullPointerException at the length call. A missing videoInfo key leaves the
         * list empty, and a JSONException part way through keeps the entries added before the
         * failing element. Example:
         * {"videoInfo":[{"hasVideo":true,"startTime":100},{"startTime":200}]} adds the first
         * entry, then getBoolean fails on the second, so recordInfo ends with one entry.
         */
        public HaveRecordDayResponse(String json) {
            this.recordInfo = new ArrayList();
            if (json.length() == 0) {
                return;
            }
            if (this.recordInfo == null) {
                this.recordInfo = new ArrayList();
            }
            try {
                JSONObject jsonObject = new JSONObject(json);
                if (jsonObject.has("videoInfo")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("videoInfo");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        HaveRecordEntry haveRecordEntry = new HaveRecordEntry();
                        haveRecordEntry.hasVideo = jsonArray.getJSONObject(i).getBoolean("hasVideo");
                        haveRecordEntry.startTime = jsonArray.getJSONObject(i).getLong("startTime");
                        this.recordInfo.add(haveRecordEntry);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Video time slices parsed from a JSON string, together with the earliest slice, which the
     * JSON reports in a separate object.
     */
    public static class VideoTimeModelResponse {
        public VideoTimeModel earliestVideoSlice;
        public List<VideoTimeModel> videoSlices = new ArrayList();

        /**
         * Empty input returns at once with an empty list and earliestVideoSlice null; null input
         * throws NullPointerException. videoSlices is required: if it is absent, getJSONArray
         * throws before anything is set. earliestVideoSlice is read after the slices, so if it is
         * absent the slices are kept and only it stays null. Example:
         * {"videoSlices":[{"startTime":10,"endTime":20}],"earliestVideoSlice":{"startTime":5,"endTime":8}}
         * gives one slice 10 to 20 and an earliest slice 5 to 8.
         */
        public VideoTimeModelResponse(String json) {
            if (json.length() == 0) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(json);
                JSONArray jsonArray = jsonObject.getJSONArray("videoSlices");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject sliceObject = jsonArray.getJSONObject(i);
                    this.videoSlices.add(new VideoTimeModel(sliceObject.getLong("startTime"), sliceObject.getLong("endTime")));
                }
                JSONObject earliestObject = jsonObject.getJSONObject("earliestVideoSlice");
                this.earliestVideoSlice = new VideoTimeModel(earliestObject.getLong("startTime"), earliestObject.getLong("endTime"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Values are stored exactly as passed, with no ordering check between start and end.
     */
    public static class VideoTimeModel {
        public long endTime;
        public long startTime;

        public VideoTimeModel(long startTime, long endTime) {
            this.startTime = startTime;
            this.endTime = endTime;
        }
    }

    public static class DeviceModel {
        public String sn;
        public String[] supportResolution;
    }

    /**
     * Serializable session options. reset and reset2 copy fields from another instance; neither
     * copies useSurfaceRender, and toString prints neither useSurfaceRender nor
     * needCheck4GVIPMode.
     */
    public static class CustomParam implements Serializable {
        public boolean isAPMode;
        public boolean isBXStation;
        public String resolution;
        public String targetId;
        public boolean verifyDormancyPlan;
        public boolean needCheck4GVIPMode = true;
        public boolean useSurfaceRender = false;

        /**
         * Merges from customParam and ignores null. verifyDormancyPlan, isAPMode and
         * needCheck4GVIPMode are copied unconditionally, resolution only when non-null, and
         * targetId only when non-null and non-empty, so a source whose targetId is "" keeps the
         * current targetId. isBXStation is left as it is.
         */
        public void reset(CustomParam customParam) {
            if (customParam != null) {
                this.verifyDormancyPlan = customParam.verifyDormancyPlan;
                this.isAPMode = customParam.isAPMode;
                this.needCheck4GVIPMode = customParam.needCheck4GVIPMode;
                String resolution = customParam.resolution;
                if (resolution != null) {
                    this.resolution = resolution;
                }
                String targetId = customParam.targetId;
                if (targetId != null && !targetId.isEmpty()) {
                    this.targetId = customParam.targetId;
                }
            }
        }

        /**
         * Like reset but also copies isBXStation, and copies targetId whenever it is non-null,
         * including an empty one; for example a source targetId of "" replaces a current "abc"
         * here but not in reset.
         */
        public void reset2(CustomParam customParam) {
            if (customParam != null) {
                this.verifyDormancyPlan = customParam.verifyDormancyPlan;
                this.isAPMode = customParam.isAPMode;
                this.needCheck4GVIPMode = customParam.needCheck4GVIPMode;
                String resolution = customParam.resolution;
                if (resolution != null) {
                    this.resolution = resolution;
                }
                this.isBXStation = customParam.isBXStation;
                String targetId = customParam.targetId;
                if (targetId != null) {
                    this.targetId = targetId;
                }
            }
        }

        /**
         * Prints verifyDormancyPlan and isAPMode, then resolution if non-null, then isBXStation,
         * then targetId if non-null, one per line after a CustomParam: header.
         */
        @Override
        public String toString() {
            String text = "CustomParam:\n verifyDormancyPlan:" + this.verifyDormancyPlan + "\n isAPMode:" + this.isAPMode;
            if (this.resolution != null) {
                text = text + "\n resolution:" + this.resolution;
            }
            String withStation = text + "\n isBXStation:" + this.isBXStation;
            if (this.targetId != null) {
                return withStation + "\n targetId:" + this.targetId;
            }
            return withStation;
        }
    }

    /**
     * Serializable device capabilities. Unless a constructor sets them, audio sample rate and
     * channel count are -1, stream and track are 1, deviceType is the UNKNOWN ordinal and
     * supportRtcConnectAcceleration is 0.
     */
    public static class DeviceSupport implements Serializable {
        public String deriveModel;
        public String firmwareVersion;
        public String originalModel;
        public String sn;
        public int audioSampleRate = -1;
        public int audioChannelCount = -1;
        public int stream = 1;
        public int track = 1;
        /**
         * Stored as an A4xDevPlayerType ordinal; A4xDevPlayerType.fromInt turns it back into a
         * constant and gives DEV_PLAYER_TYPE_UNKNOWN for any value outside 0 to 3.
         */
        public int deviceType = A4xDevPlayerType.DEV_PLAYER_TYPE_UNKNOWN.ordinal();
        public int supportRtcConnectAcceleration = 0;

        /**
         * Forwards -1 as supportRtcConnectAcceleration, not the field default of 0, and the next
         * overload then adds -1 for both audio values.
         */
        public DeviceSupport(String sn, int deviceType, int stream, int track, String originalModel, String deriveModel, String firmwareVersion) {
            this(sn, deviceType, stream, track, originalModel, deriveModel, firmwareVersion, -1);
        }

        /**
         * Sets the four strings to empty rather than null; every numeric field keeps its declared
         * default.
         */
        public DeviceSupport() {
            this.sn = "";
            this.originalModel = "";
            this.deriveModel = "";
            this.firmwareVersion = "";
        }

        public DeviceSupport(String sn, int deviceType, int stream, int track, String originalModel, String deriveModel, String firmwareVersion, int supportRtcConnectAcceleration) {
            this(sn, deviceType, stream, track, originalModel, deriveModel, firmwareVersion, supportRtcConnectAcceleration, -1, -1);
        }

        /**
         * Stores every argument as given; strings are not null-checked, so a null passed here
         * stays null, unlike with the no-argument constructor.
         */
        public DeviceSupport(String sn, int deviceType, int stream, int track, String originalModel, String deriveModel, String firmwareVersion, int supportRtcConnectAcceleration, int audioSampleRate, int audioChannelCount) {
            this.sn = sn;
            this.deviceType = deviceType;
            this.stream = stream;
            this.track = track;
            this.originalModel = originalModel;
            this.deriveModel = deriveModel;
            this.firmwareVersion = firmwareVersion;
            this.supportRtcConnectAcceleration = supportRtcConnectAcceleration;
            this.audioSampleRate = audioSampleRate;
            this.audioChannelCount = audioChannelCount;
        }

    }

    public static class RecordPlaySeekPos {
        public String action;
        public long seekTime;
    }

    public static class DeviceEventReport {
        public String action;
        public DeviceState eventType;
    }

    public static class PtzControlResponse {
        public String action;
        public int result;
    }

    public static class PresetCoordinateResponse {
        public String coordinate;
        public int id;
        public String rotationPointName;
        public String serialNumber;
        public String thumbnailUrl;
    }

    /**
     * Each action string has an integer key declared beside it as a separate constant: network_low
     * goes with 1, replaySeek with 2 and replayDevReport with 3, so a new action needs both.
     */
    public static class DeviceDataPushAction {
        public static final String DEVICE_EVENTREPORT = "replayDevReport";
        public static final int DEVICE_EVENTREPORT_KEY = 3;
        public static final String DEVICE_NETWORK_LOW = "network_low";
        public static final int DEVICE_NETWORK_LOW_KEY = 1;
        public static final String DEVICE_RECORDPLAY_SEEK_TIME = "replaySeek";
        public static final int DEVICE_RECORDPLAY_SEEK_TIME_KEY = 2;
    }

        /**
         * Serializable media request: named video tracks in streams, a multiTrack flag, and
         * whether an audio entry is added. The constructors that create streams use a
         * CopyOnWriteArrayList, so the loops below iterate over a snapshot and a concurrent add or
         * remove does not throw ConcurrentModificationException.
         */
        public static class MediaStreamParam implements Serializable {
            public List<StreamTrack> streams;
            public boolean multiTrack;
            public boolean withAudio;

            /**
             * Removes any track with the same name first, so re-adding a name replaces it: adding
             * mainView at 1280x720 and then mainView at 1920x1080 leaves a single mainView entry
             * at 1920x1080, at the end of the list.
             */
            public void addTrack(StreamTrack streamTrack) {
                removeTrack(streamTrack.track);
                streams.add(streamTrack);
            }

            /**
             * Linear search that returns the first track whose name equals trackName, or null when
             * none does; a null trackName matches nothing.
             */
            public StreamTrack getTrack(String trackName) {
                for (StreamTrack streamTrack : streams) {
                    if (streamTrack.track.equals(trackName)) {
                        return streamTrack;
                    }
                }
                return null;
            }

            /**
             * Drops every entry with the given name, not only the first; matches are gathered
             * during the loop and removed together by one removeAll afterwards.
             */
            public void removeTrack(String trackName) {
                ArrayList toRemove = new ArrayList();
                for (StreamTrack streamTrack : streams) {
                    if (streamTrack.track.equals(trackName)) {
                        toRemove.add(streamTrack);
                    }
                }
                streams.removeAll(toRemove);
            }

            public static class StreamTrack implements Serializable {
                public String resolution;
                public String stream;
                public String track;

                public StreamTrack(String stream, String track, String resolution) {
                    this.stream = stream;
                    this.track = track;
                    this.resolution = resolution;
                }
            }

            public MediaStreamParam() {
                this.multiTrack = false;
                this.withAudio = true;
                this.streams = new CopyOnWriteArrayList();
            }

            /**
             * Adds one track with an empty resolution only when stream and track are both non-null
             * and non-empty. Otherwise streams stays null: toJson then returns null and toString
             * an empty string, while addTrack, getTrack and removeTrack throw
             * NullPointerException.
             */
            public MediaStreamParam(String stream, String track) {
                this.multiTrack = false;
                this.withAudio = true;
                if (stream != null && track != null && stream.length() != 0 && track.length() != 0) {
                    CopyOnWriteArrayList<StreamTrack> trackList = new CopyOnWriteArrayList<>();
                    this.streams = trackList;
                    trackList.add(new StreamTrack(stream, track, ""));
                }
            }

            /**
             * Builds one track on STREAM_INDEX and MAIN_TRACK whose resolution is the argument;
             * for example "1280x720" gives a single mainView track on Stream-1 at 1280x720.
             */
            public MediaStreamParam(String mode) {
                this.multiTrack = false;
                this.withAudio = true;
                CopyOnWriteArrayList<StreamTrack> trackList = new CopyOnWriteArrayList<>();
                this.streams = trackList;
                trackList.add(new StreamTrack(A4xCommonEntity.STREAM_INDEX, A4xCommonEntity.MAIN_TRACK, mode));
            }


            /**
             * Returns null when streams is null or empty, or when a JSONException occurs. Each
             * track adds a packet with media and resolution to medias, and withAudio appends a
             * final audio packet without a resolution. Example: one mainView track on Stream-1 at
             * 1280x720 with audio gives
             * {"stream":"Stream-1","medias":[{"media":"mainView","resolution":"1280x720"},{"media":"audio"}]}.
             */
            public JSONObject toJson() {
                try {
                    if (this.streams != null && this.streams.size() > 0) {
                        JSONObject jsonObject = new JSONObject();
                        JSONArray jsonArray = new JSONArray();
                        for (StreamTrack streamTrack : this.streams) {
                            // Written again on each pass, so when tracks use different streams
                            // only the last track's stream remains.
                            jsonObject.put("stream", streamTrack.stream);
                            JSONObject packet = new JSONObject();
                            packet.put("media", streamTrack.track);
                            packet.put("resolution", streamTrack.resolution);
                            jsonArray.put(packet);
                        }
                        if (this.withAudio) {
                            JSONObject packet = new JSONObject();
                            packet.put("media", "audio");
                            jsonArray.put(packet);
                        }
                        jsonObject.put("medias", jsonArray);
                        return jsonObject;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

            /**
             * Builds the same object as toJson plus a withAudio field and returns its text, or an
             * empty string when there are no tracks or building fails.
             */
            @Override
            public String toString() {
                try {
                    if (this.streams != null && this.streams.size() > 0) {
                        JSONObject jsonObject = new JSONObject();
                        JSONArray jsonArray = new JSONArray();
                        for (StreamTrack streamTrack : this.streams) {
                            jsonObject.put("stream", streamTrack.stream);
                            JSONObject packet = new JSONObject();
                            packet.put("media", streamTrack.track);
                            packet.put("resolution", streamTrack.resolution);
                            jsonArray.put(packet);
                        }
                        if (this.withAudio) {
                            JSONObject packet = new JSONObject();
                            packet.put("media", "audio");
                            jsonArray.put(packet);
                        }
                        jsonObject.put("medias", jsonArray);
                        jsonObject.put("withAudio", this.withAudio);
                        return jsonObject.toString();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return "";
            }
        }

        public static class APModeParameter {
            public String apAddr;
            public String token;
            public String userId;
        }

        public static class DiscoveryDevice implements Serializable {
            public String deviceSN;
            public String domain;
            public String hostName;
            public String ipv4;
            public int port;
            public String serviceName;
            public String serviceType;
            public String usrSN;
            public String version;
        }

        /**
         * Resolution presets that pair an index with WIDTHxHEIGHT text; VIDEO_SIZE_AUTO uses index
         * -1.
         */
        public enum VideoResolution {
            VIDEO_SIZE_AUTO(-1, "auto"),
            VIDEO_SIZE_640x360(0, "640x360"),
            VIDEO_SIZE_640x480(1, "640x480"),
            VIDEO_SIZE_960x720(2, "960x720"),
            VIDEO_SIZE_1280x720(3, "1280x720"),
            VIDEO_SIZE_1280x960(4, "1280x960"),
            VIDEO_SIZE_1920x1080(5, "1920x1080"),
            VIDEO_SIZE_2048x1440(6, "2048x1440"),
            VIDEO_SIZE_2048x1536(7, "2048x1536"),
            VIDEO_SIZE_2304x1296(8, "2304x1296"),
            VIDEO_SIZE_2560x1440(9, "2560x1440"),
            Video_SIZE_2960x1666(10, "2960x1666"),
            VIDEO_SIZE_3840x2160(11, "3840x2160"),
            VIDEO_SIZE_7680x4320(12, "7680x4320");

            /**
             * Mutable: setIndex changes the shared enum constant for the whole process, and with
             * it what getValue(int) matches for every caller.
             */
            private int index;
            private String value;

            VideoResolution(int index, String value) {
                this.index = index;
                this.value = value;
            }

            public void setIndex(int index) {
                this.index = index;
            }

            public int getIndex() {
                return this.index;
            }

            /**
             * Instance method, so it is reached through any constant, as in
             * VIDEO_SIZE_AUTO.getValue(5), which returns VIDEO_SIZE_1920x1080. An index that
             * matches no constant, such as 42, returns VIDEO_SIZE_1280x720.
             */
            public VideoResolution getValue(int index) {
                for (VideoResolution videoResolution : values()) {
                    if (videoResolution.index == index) {
                        return videoResolution;
                    }
                }
                return VIDEO_SIZE_1280x720;
            }

            public String getValue() {
                return this.value;
            }
        }

        public enum DeviceState {
            SDCARD_INVALID(0x01, "设备无sdcard或者被拔除"),
            SDCARD_NO_RECORDFILE(0x02, "设备无录像文件"),
            SDCARD_NEEDTO_REFORMAT(0x03, "sdcard格式不支持，需要格式化"),
            RECORD_IS_PLAYING(0x04, "当前有人正在观看录像"),
            SDCARD_IS_FORMATING(0x05, "SD卡正在格式化"),
            INTERNAL_ERROR(0x06, "设备内部错误");
            private int index;
            private String value;

            DeviceState(int index, String value) {
                this.index = index;
                this.value = value;
            }

            public void setIndex(int index) {
                this.index = index;
            }

            public int getIndex() {
                return this.index;
            }

            /**
             * Instance lookup by code, like VideoResolution's; a code that matches no constant,
             * such as 9, returns INTERNAL_ERROR.
             */
            public DeviceState getValue(int index) {
                for (DeviceState state : values()) {
                    if (state.index == index) {
                        return state;
                    }
                }
                return INTERNAL_ERROR;
            }

            public String getValue() {
                return this.value;
            }
        }

        /**
         * Default stream and track names; the one-argument MediaStreamParam constructor pairs
         * STREAM_INDEX with MAIN_TRACK.
         */
        public final static String STREAM_INDEX = "Stream-1";
        public final static String MAIN_TRACK = "mainView";
        public final static String SUB_TRACK = "subView";

        /**
         * This and each callback interface down to ScreenSpotCallBack, except
         * IDeviceDataPushListener, separate failure, reported through onError with a code and
         * message, from a success method that carries the result.
         */
        public interface DiscoveryResultObserver {
            void onError(int code, String message);

            void onResult(List<DiscoveryDevice> list);
        }

        public interface IHaveRecordDayCallback {
            void onComplete(int code, HaveRecordDayResponse haveRecordDayResponse);

            void onError(int code, String message);
        }

        public interface IVideoRecordCallback {
            void onComplete(int code, VideoTimeModelResponse videoTimeModelResponse);

            void onError(int code, String message);
        }

        public interface IDeviceDataPushListener {
            void onDevicePush(String action, Object data);
        }

        public interface IPerLocationPointCallback {
            void onError(int code, String message);

            void onSuccess(int code, List<PreLocationResponse.DataBean.PreLocationBean> list);
        }

        public interface ILiveCallback {
            void onError(int code, String message);

            void onSuccess(int code, String response);
        }

        public interface ScreenSpotCallBack {
            void onError(int code, String message);

            void onSuccess(int code, Bitmap bitmap);
        }

        /**
         * Result codes with short messages; as declared, no two constants share a code, so
         * getError finds at most one match. index and value are public and non-final, so assigning
         * them or calling setIndex changes the constant for every user.
         */
        public enum ErrorMessage {
            ERR_OK(0, "ok"),
            ERR_TIMEOUT(-1, "timeout"),
            ERR_FAILED(2, "fail"),
            ERR_DENY_ACCESS(3, "deny access"),
            ERR_MAX_LIMIT_CONNECTION(3002, "limit connection"),
            ERR_INVALID_ARGUMENT(5, "invalid parameter"),
            ERR_IN_PROGRESS(6, "in progress"),
            ERR_UNKNOWN(100, "unknown error"),
            ERR_WEBSOCKET_HAVE_EXIST(3004, "websocket have exist"),
            ERR_NOT_LOGIN(-1022, "not login"),
            ERR_LOG_IN_EXPIRED(-1023, "webrtcticket expired"),
            ERR_ACCOUNT_GET_KICKED(-1024, "have login in other app"),
            ERR_TOKEN_MISSING(-1025, "token missing"),
            ERR_IN_DORMANCYPLAN(-2133, "device dormant in plan"),
            ERR_PLAY_NOTRECV_FIRSTFRAME(-10, "connected but not recv first frame"),
            ERR_DEVICE_NO_ACCESS(-2002, "device no access"),
            ERR_DEVICE_4G_NO_ACCESS(-2005, "4G device have no vip privilege"),
            ERR_DEVICE_OFFLINE(-5001, "device is offline");

            public int index;
            public String value;

            ErrorMessage(int index, String value) {
                this.index = index;
                this.value = value;
            }

            /**
             * Static linear search by code; any code not listed returns ERR_UNKNOWN, for example
             * getError(4), while getError(3002) gives ERR_MAX_LIMIT_CONNECTION.
             */
            public static ErrorMessage getError(int index) {
                for (ErrorMessage errorMessage : values()) {
                    if (errorMessage.index == index) {
                        return errorMessage;
                    }
                }
                return ERR_UNKNOWN;
            }

            public void setIndex(int index) {
                this.index = index;
            }
        }

        public enum A4xRtcUseCase {
            RTC_USE_CASE_IDLE,
            RTC_USE_CASE_BIND,
            RTC_USE_CASE_LIVE,
            RTC_USE_CASE_PLAYBACK
        };

        public enum NetworkMode {
            NET_MODE_WIFI, NET_MODE_AP
        }

        public enum A4xDevPlayerType {
            DEV_PLAYER_TYPE_BATTERY,
            DEV_PLAYER_TYPE_STATION,
            DEV_PLAYER_TYPE_DEDICATEDPOWER,
            DEV_PLAYER_TYPE_UNKNOWN;

            /**
             * Matches on ordinal, so the order of the constants defines the stored codes: 1 gives
             * DEV_PLAYER_TYPE_STATION, while -1 or 4 give DEV_PLAYER_TYPE_UNKNOWN. Reordering the
             * constants changes how stored DeviceSupport.deviceType values decode.
             */
            public static A4xDevPlayerType fromInt(int value) {
                for (A4xDevPlayerType type : A4xDevPlayerType.values()) {
                    if (type.ordinal() == value) {
                        return type;
                    }
                }
                return DEV_PLAYER_TYPE_UNKNOWN;
            }
        }

        public enum VideoDecodeType {
            VIDEO_DECODE_HARDWARE, VIDEO_DECODE_SOFTWARE
        }

        public enum VoiceEffects {
            NO_CHANGE_VOICE, LOW_PITCHED_VOICE, MONSTROUS_VOICE, CUTE_VOICE
        }

    public interface ILocalAudioListener {
        void OnLocalAudio(byte[] buffer);
    }
}
