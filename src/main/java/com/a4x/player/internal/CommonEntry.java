/*
 * Shared definitions for a live and playback player's signalling and media code. It holds
 * integer-valued error and reason enums, and string constants for signal message types and
 * methods. It has small parameter holders that turn themselves into JSON text with org.json, and a
 * parser that fills a SignalMsg from a received JSON byte buffer. DevAutoBitrateControl is a
 * bitrate table that must be loaded with fill before its queries return anything but null or 0.
 * RtcMediaStats is a five-sample window that scores network quality only on each fifth update.
 * Every toJson and toString here catches JSONException, prints it and still returns whatever the
 * object held so far.
 */
package com.a4x.player.internal;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonEntry {
    /**
     * Each constant carries a fixed integer in value. Callers compare that integer, not the
     * ordinal, against received codes; the codes are negative except
     * ERROR_JOIN_LIVE_RESPONSE_DEV_OFFLINE, which is 2.
     */
    public enum SafeRtcSpecialErrorCode {

        ERROR_SAFERTC_FAILED_WSCLOSED(-101),
        ERROR_WS_ADDR_CHANGED(-9999),
        ERROR_GET_WEBRTC_TICKET_PARAM_INVALID(-1001),
        ERROR_RECV_PEER_OUT_OF_DEV_POWER_OFF(-1002),
        ERROR_NETWORK_OFFLINE(-1003),
        ERROR_WS_CONNECT_INTERRUPT(-10000),
        ERROR_JOIN_LIVE_RESPONSE_DEV_OFFLINE(2);

        public int value;

        SafeRtcSpecialErrorCode(int value) {
            this.value = value;
        }


    }

    public enum DeviceOnlineState {
        DEVICE_ONLINE,
        DEVICE_OFFLINE
    }

    public enum PlayerType {
        PLAYER_IDLE,
        PLAYER_LIVE,
        PLAYER_PLAYBACK
    }

    /**
     * A timer task that carries up to three strings set before it is scheduled.
     */
    public interface RunnableWithUserData extends Runnable {
        void setUserData(String data);

        void setUserData2(String data);

        void setUserData3(String data);
    }

    /**
     * These strings are what SignalMsg.parse puts into realMsgType when the method is TRANSMIT, so
     * they must match the messageType text sent on the wire exactly.
     */
    public static class LiveSignalMsgType {
        public static final String MSG_WEBRTC_CONFIG = "WEBRTC_CONFIG";
        public static final String MSG_SDP_OFFER_RESPONSE = "SDP_OFFER_RESPONSE";
        public static final String MSG_SDP_ANSWER = "SDP_ANSWER";
        public static final String MSG_ICE_CANDIDATE = "ICE_CANDIDATE";

        public static final String MSG_SDP_OFFER = "SDP_OFFER";
        public static final String MSG_PEER_IN = "PEER_IN";
        public static final String MSG_PEER_OUT = "PEER_OUT";
        public static final String MSG_AP_MESSAGE = "AP_MESSAGE";
    }

    /**
     * Values of the top-level method field of a signal message; SignalMsg.parse treats TRANSMIT
     * specially and uses any other value directly as the message type.
     */
    public static class LiveSignalMsgMethod {
        public static final String MSG_METHOD_AUTH_RESPONSE = "AUTH_RESPONSE";
        public static final String MSG_METHOD_WAKE_UP_RESPONSE = "WAKE_UP_RESPONSE";
        public static final String MSG_METHOD_JOIN_LIVE_RESPONSE = "JOIN_LIVE_RESPONSE";
        public static final String MSG_METHOD_TRANSMIT = "TRANSMIT";
        public static final String MSG_METHOD_RESPONSE = "RESPONSE";
        public static final String MSG_METHOD_TRANSMIT_RESPONSE = "TRANSMIT_RESPONSE";
    }

    /**
     * Method strings for device status and capability report messages; each constant's value
     * differs from its name.
     */
    public static class BusinessSignalMsgMethod {
        public static final String MSG_METHOD_STATUS_REPORT = "REPORT_STATUS_SET";
        public static final String MSG_METHOD_CAPABILITY_REPORT = "REPORT_CAPABILITY_SET";
    }

    /**
     * Time range for a playback request; the units of startTime and stopTime are whatever the
     * receiver expects, and no check is made that stopTime follows startTime.
     */
    public static class PlaybackParam {
        public long startTime;
        public long stopTime;

        public PlaybackParam(long startTime, long stopTime) {
            this.startTime = startTime;
            this.stopTime = stopTime;
        }

        /**
         * Produces an object with both keys, for example startTime 100 and stopTime 200 give
         * {"startTime":100,"stopTime":200}.
         */
        public String toJson() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("startTime", startTime);
                jsonObject.put("stopTime", stopTime);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject.toString();
        }

        /**
         * Seeking only sends the start point, so stopTime is left out of this JSON even when it is
         * set.
         */
        public String toSeekPlayJson() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("startTime", startTime);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject.toString();
        }

    }

    /**
     * Plain int codes rather than an enum, so they can be compared directly with numbers taken
     * from device messages.
     */
    public static class DeviceSleepState {
        public static final int DEVICE_SLEEPING = 0, DEVICE_SLEEP_POWERING_OFF = 1, DEVICE_AWAKE = 2;
    }

    /**
     * Reason codes for a peer joining; SignalMsg.reason holds the raw int, which is matched
     * against value.
     */
    public enum PeerInReason {
        REASON_NORMAL(0),
        REASON_REMOTE_PEER_POWER_ON(11),
        REASON_REMOTE_PEER_WS_CONNECTED(12),
        REASON_REMOTE_PEER_JOIN_LIVE(13);
        public int value;

        PeerInReason(int value) {
            this.value = value;
        }
    }

    /**
     * Reason codes for a peer leaving; these overlap numerically with PeerInReason, so the message
     * type decides which enum applies.
     */
    public enum PeerOutReason {
        REASON_NORMAL(0),
        REASON_REMOTE_PEER_POWER_OFF(1),
        REASON_REMOTE_PEER_WS_DISCONNECT(2);
        public int value;

        PeerOutReason(int value) {
            this.value = value;

        }
    }
    /**
     * Holds one decoded signal message. Every string field starts as "" so callers can call equals
     * without a null check. If one instance is parsed twice, a failed parse or a missing version
     * leaves earlier values in place.
     */
    public static class SignalMsg implements Serializable {

        public String payload = "";
        public String sessionId = "";
        public String senderClientId = "";
        public String recipientClientId = "";

        public String realMsgType = "";
        public String realClientId = "";

        public String method = "";
        public int code = 0;
        public String version = "";

        public int reason = 0;

        /**
         * Decodes the whole byte array with the platform default charset, reads the fields by name
         * and always returns 0, even when the text is not valid JSON.
         */
        public int parse(byte[] msg, int msgLen) {
            String temp = new String(msg);
            String realClientId = "";
            // This default only survives if the JSONObject constructor throws, because optString
            // gives "" rather than null for an absent key.
            String messageType = LiveSignalMsgType.MSG_AP_MESSAGE;
            try {
                JSONObject jsonObject = new JSONObject(temp);
                messageType = jsonObject.optString("messageType");
                payload = jsonObject.optString("messagePayload");
                sessionId = jsonObject.optString("sessionId");
                senderClientId = jsonObject.optString("senderClientId");
                realClientId = jsonObject.optString("clientId");
                recipientClientId = jsonObject.optString("recipientClientId");
                method = jsonObject.optString("method");
                // optInt yields 0 when code or reason is missing or not numeric, so 0 cannot be
                // told apart from an absent value.
                code = jsonObject.optInt("code");
                reason = jsonObject.optInt("reason");
                // Unlike the other fields, version is only overwritten when the key exists, so a
                // message without it keeps the previous version.
                if (jsonObject.has("version")) {
                    version = jsonObject.optString("version");
                }
            } catch (JSONException e) {
                Logger.e("SignalMsg", "onMsgRecv parse exception,e=" + e.toString());
            }

            // Relayed messages carry their real kind in messageType. For example, method TRANSMIT
            // with messageType SDP_ANSWER gives realMsgType SDP_ANSWER, while method
            // JOIN_LIVE_RESPONSE gives realMsgType JOIN_LIVE_RESPONSE.
            if (method.equals(LiveSignalMsgMethod.MSG_METHOD_TRANSMIT)) {
                this.realMsgType = messageType;
            } else {
//              the response from auth & joinlive msg, set real msg type
                this.realMsgType = method;
            }
            // clientId wins when non-empty; a message without clientId falls back to
            // senderClientId, which may itself be "".
            if (realClientId.length() > 0) {
                this.realClientId = realClientId;
            } else {
                this.realClientId = senderClientId;
            }

            return 0;
        }

    }


    /**
     * Serialises control under the key value, for example 1 gives {"value":1}.
     */
    public static class WhiteLightParam {
        public int control;

        public WhiteLightParam(int value) {
            control = value;
        }

        public String toJson() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("value", control);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject.toString();
        }
    }

    /**
     * Plain holder with no JSON conversion; all three fields start as null.
     */
    public static class PresetCoordinateInfo {
        public String serialNumber;
        public String coordinateName;
        public String coordinate;
    }

    public static class PresetCoordinate {
        public String coordinate;

        public PresetCoordinate(String value) {
            coordinate = value;
        }

        public String toJson() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("coordinate", coordinate);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject.toString();
        }
    }

    /**
     * The single field is written under returnValue, not retValue.
     */
    public static class DataChannelAnswerParam {
        public String retValue;

        public DataChannelAnswerParam(String value) {
            retValue = value;
        }

        public String toJson() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("returnValue", retValue);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject.toString();
        }
    }

    /**
     * toString emits JSON rather than a readable dump. Every field except expiredTime is written,
     * so a log of this object includes username and credential.
     */
    public static class IceServerEntity {
        public long expiredTime;
        public String ipAddress;
        public String url;
        public String username;
        public String credential;
        public int ttl;

        @Override
        public String toString() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("url", url);
                jsonObject.put("username", username);
                jsonObject.put("credential", credential);
                jsonObject.put("ipAddress", ipAddress);
                jsonObject.put("ttl", ttl);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject.toString();
        }
    }

    /**
     * Same content as LiveParam but with the mapped size under the key value instead of size; the
     * mapping is done by Utility.mapVideoSize on each call.
     */
    public static class VideoResolutionParam {
        String mResolution;

        public VideoResolutionParam(String resolution) {
            mResolution = resolution;
        }

        public String toJson() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("value", Utility.mapVideoSize(mResolution));
                jsonObject.put("resolution", mResolution);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject.toString();
        }
    }

    /**
     * Live request parameters: the raw resolution string plus its Utility.mapVideoSize result
     * under size.
     */
    public static class LiveParam {
        public String mResolution;

        public LiveParam(String resolution) {
            mResolution = resolution;
        }

        public String toJson() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("size", Utility.mapVideoSize(mResolution));
                jsonObject.put("resolution", mResolution);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject.toString();
        }
    }

    /**
     * Floats are widened to double by JSONObject.put. A NaN or infinite angle makes put throw;
     * that is caught, so the JSON lacks that key and any key after it.
     */
    public static class PTZControlParam {
        public float pitch;
        public float yaw;

        public PTZControlParam(float pitch, float yaw) {
            this.pitch = pitch;
            this.yaw = yaw;
        }

        public String toJson() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("pitch", pitch);
                jsonObject.put("yaw", yaw);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject.toString();
        }
    }

    /**
     * Wraps a session description under the key offer; a null offer leaves the key out.
     */
    public static class ChangeTranceiverOfferParam {
        public String offer;

        public ChangeTranceiverOfferParam(String value) {
            offer = value;
        }

        public String toJson() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("offer", offer);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject.toString();
        }
    }

    /**
     * Serialises status under the key status, for example 1 gives {"status":1}.
     */
    public static class MotionTrackStatus {
        public int status;

        public MotionTrackStatus(int value) {
            status = value;
        }

        public String toJson() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("status", status);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject.toString();
        }
    }

    /**
     * Keeps two bitrate tables taken from a device message: main for resolutions at least 1920
     * wide or 1080 tall, and sub for the rest. Both tables must be loaded, or the queries below
     * return null or 0.
     */
    public static class DevAutoBitrateControl {

        /**
         * One table row: an input range from mMinBitrate (exclusive) to mMaxBitrate (inclusive, or
         * -1 for no upper limit), mapped to mTargetBitrate.
         */
        public static class Bitrate {
            public int mMinBitrate;
            public int mMaxBitrate;
            public int mTargetBitrate;
        }

        private Bitrate mMainBitrate[];
        private Bitrate mSubBitrate[];

        /**
         * Acts only when action is autoBitrate and autoBitrateEnable is true; otherwise the
         * existing tables stay. Each table is replaced only if its key exists. A missing action or
         * enable key throws and leaves both tables untouched. A row lacking min, max or bitrate
         * stops the loop, leaving that row and the later ones null.
         */
        public void fill(String data) {
            try {
                JSONObject rootObject = new JSONObject(data);
                String action = rootObject.getString("action");
                if (action.equals("autoBitrate")) {
                    boolean enable = rootObject.getBoolean("autoBitrateEnable");
                    if (enable) {
                        if (rootObject.has("mainAutoBitrateLimit")) {
                            JSONArray mainAutoBitrateArray = rootObject.getJSONArray("mainAutoBitrateLimit");
                            mMainBitrate = new Bitrate[mainAutoBitrateArray.length()];
                            for (int i = 0; i < mainAutoBitrateArray.length(); i++) {
                                mMainBitrate[i] = new Bitrate();
                                mMainBitrate[i].mMinBitrate = mainAutoBitrateArray.getJSONObject(i).getInt("min");
                                mMainBitrate[i].mMaxBitrate = mainAutoBitrateArray.getJSONObject(i).getInt("max");
                                mMainBitrate[i].mTargetBitrate = mainAutoBitrateArray.getJSONObject(i).getInt("bitrate");
                            }
                        }
                        if (rootObject.has("subAutoBitrateLimit")) {
                            JSONArray mainAutoBitrateArray = rootObject.getJSONArray("subAutoBitrateLimit");
                            mSubBitrate = new Bitrate[mainAutoBitrateArray.length()];
                            for (int i = 0; i < mainAutoBitrateArray.length(); i++) {
                                mSubBitrate[i] = new Bitrate();
                                mSubBitrate[i].mMinBitrate = mainAutoBitrateArray.getJSONObject(i).getInt("min");
                                mSubBitrate[i].mMaxBitrate = mainAutoBitrateArray.getJSONObject(i).getInt("max");
                                mSubBitrate[i].mTargetBitrate = mainAutoBitrateArray.getJSONObject(i).getInt("bitrate");
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * The bound runs from the first row's target to the last row's target. For example, main
         * targets 500, 1000, 2000 give min 500 and max 2000. A width of 1280 with a height of 720
         * selects the sub table. Each table needs at least one row, or the index lookups throw.
         */
        public Bitrate bitrateBound(String resolution) {
            if (mMainBitrate != null && mSubBitrate != null) {
                Bitrate bitrate = new Bitrate();
                Utility.VideoResolutionInteger result = Utility.getResolutionInteger(resolution);
                if (result.width >= 1920 || result.height >= 1080) {
                    bitrate.mMinBitrate = mMainBitrate[0].mTargetBitrate;
                    bitrate.mMaxBitrate = mMainBitrate[mMainBitrate.length - 1].mTargetBitrate;
                } else {
                    bitrate.mMinBitrate = mSubBitrate[0].mTargetBitrate;
                    bitrate.mMaxBitrate = mSubBitrate[mSubBitrate.length - 1].mTargetBitrate;
                }
                return bitrate;
            }else{
                return null;
            }

        }

        /**
         * Returns the target of the first row whose range holds inputBitrate, or 0 if the tables
         * are not loaded or no row matches. For example, with rows (0,500]→400 and (500,-1]→800,
         * input 300 gives 400 and input 900 gives 800. Input 0 gives 0 because the minimum is
         * exclusive.
         */
        public int findDevEncodeBitrate(String resolution, int inputBitrate) {
            int result = 0;
            if (mMainBitrate != null && mSubBitrate != null) {
                Utility.VideoResolutionInteger resolutionInteger = Utility.getResolutionInteger(resolution);
                if (resolutionInteger.width >= 1920 || resolutionInteger.height >= 1080) {
                    for (int i = 0; i < mMainBitrate.length; i++) {
                        if ((inputBitrate > mMainBitrate[i].mMinBitrate) && (inputBitrate <= mMainBitrate[i].mMaxBitrate)) {
                            result = mMainBitrate[i].mTargetBitrate;
                            break;
                        }
                        // A max of -1 marks the open-ended top row; it matches any input above its
                        // minimum.
                        if ((inputBitrate > mMainBitrate[i].mMinBitrate) && (mMainBitrate[i].mMaxBitrate == -1)) {
                            result = mMainBitrate[i].mTargetBitrate;
                            break;
                        }

                    }
                } else {
                    for (int i = 0; i < mSubBitrate.length; i++) {
                        if ((inputBitrate > mSubBitrate[i].mMinBitrate) && (inputBitrate <= mSubBitrate[i].mMaxBitrate)) {
                            result = mSubBitrate[i].mTargetBitrate;
                            break;
                        }
                        if ((inputBitrate > mSubBitrate[i].mMinBitrate) && (mSubBitrate[i].mMaxBitrate == -1)) {
                            result = mSubBitrate[i].mTargetBitrate;
                            break;
                        }
                    }
                }
            }

            return result;


        }

    }

    /**
     * Collects per-second style media samples into a five-slot window. On the fifth update it
     * averages them, checks the average levels and the step-to-step changes against fixed
     * thresholds, and records which checks failed. The window then restarts empty; windows do not
     * overlap.
     */
    public static class RtcMediaStats implements Serializable {
        private final String TAG = "RtcMediaStats";
        private final int MAX_ARRAY_SIZE = 5;
        public double mAvgPackLossRate = 0;
        public int mAvgRtt = 0;
        public int mAvgSuggestBitrate = 0;
        public int mAvgRecvFrameRate = 0;

        /**
         * Limits on the five-sample averages and on single steps between consecutive samples;
         * mThrSwitch is how many of the four steps must exceed a step limit for that trend to
         * count.
         */
        private final double mThrPacketLostRate = 0.1;
        private final double mThrPacketLostRateDelta = 0.02;
        private final int mThrRtt = 3000;
        private final int mThrRttDelta = 100;
        private final int mThrSuggestBitrate = 50;
        private final int mThrSuggestBitrateDelta = 100;
        private final int mThrSwitch = 2;
        private final int mThrRecvFrameRate = 2;


        private double[] mVideoPacketLostRate = new double[MAX_ARRAY_SIZE];
        private int[] mRtt = new int[MAX_ARRAY_SIZE];
        private int[] mSuggestBitrate = new int[MAX_ARRAY_SIZE];

        private int[] mRecvFrameRate = new int[MAX_ARRAY_SIZE];
        private int mIndex = 0;

        //use add switcher to calculate final value;
        final private int packLostRateReach = 1;
        final private int rttReach = 10;
        final private int suggestReach = 100;
        final private int packLostRateDeltaReach = 1000;
        final private int rttDeltaReach = 10000;
        final private int suggestDeltaReach = 100000;
        final private int recvFrameReach = 1000000;
        /**
         * Sum of the reach constants for the checks that failed in the last full window. Each
         * constant is a distinct power of ten and each is added at most once, so every decimal
         * digit is a separate flag. For example, 1000010 means average frame rate below 2 and
         * average RTT above 3000.
         */
        private int mReachToNetworkPoorItem = 0;


        /**
         * Divides by the full array length, which is always five here, so it is only meaningful
         * once every slot has been written.
         */
        private double favg(double[] darray) {
            if (darray.length == 0) {
                return 0;
            }
            double sum = 0;
            for (int i = 0; i < darray.length; i++) {
                sum += darray[i];
            }

            return sum / darray.length;
        }

        /**
         * Integer division truncates; for example, RTTs 100, 100, 100, 100, 101 sum to 501 and
         * average 100.
         */
        private int iavg(int[] iarray) {
            if (iarray.length == 0) {
                return 0;
            }
            int sum = 0;
            for (int i = 0; i < iarray.length; i++) {
                sum += iarray[i];
            }

            return sum / iarray.length;
        }

        public int getNetworkPoorItem() {
            return mReachToNetworkPoorItem;
        }

        /**
         * Only rewinds the write position; old samples are overwritten by later updates, and the
         * averages and poor-network flags keep their last values.
         */
        public void reset() {
            mIndex = 0;
        }


        /**
         * Returns true only on the call that fills the fifth slot, and only if at least one check
         * failed. Every other call returns false and leaves the averages and flags from the
         * previous window unchanged.
         */
        public boolean updateMediaStats(double videoPackLossRate, int rtt, int suggestBitrate, int recvFrameRate) {
            boolean isNetworkPoor = false;
            mVideoPacketLostRate[mIndex] = videoPackLossRate;
            mRtt[mIndex] = rtt;
            mSuggestBitrate[mIndex] = suggestBitrate;
            mRecvFrameRate[mIndex] = recvFrameRate;
            mIndex++;


            double[] packRateDeltaArray = new double[MAX_ARRAY_SIZE - 1];
            int[] rttRateDeltaArray = new int[MAX_ARRAY_SIZE - 1];
            int[] suggestDeltaArray = new int[MAX_ARRAY_SIZE - 1];

            if (mIndex >= MAX_ARRAY_SIZE) {

                // Builds the four consecutive differences. For suggested bitrate only drops count,
                // as positive amounts, so 800 then 600 gives 200 while a rise gives 0.
                for (int i = 1; i < MAX_ARRAY_SIZE; i++) {
                    packRateDeltaArray[i - 1] = mVideoPacketLostRate[i] - mVideoPacketLostRate[i - 1];
                    rttRateDeltaArray[i - 1] = mRtt[i] - mRtt[i - 1];
                    if ((mSuggestBitrate[i] - mSuggestBitrate[i - 1]) < 0) {
                        suggestDeltaArray[i - 1] = Math.abs(mSuggestBitrate[i] - mSuggestBitrate[i - 1]);
                    } else {
                        suggestDeltaArray[i - 1] = 0;
                    }

                }


                mAvgPackLossRate = favg(mVideoPacketLostRate);
                mAvgRtt = iavg(mRtt);
                mAvgSuggestBitrate = iavg(mSuggestBitrate);
                mAvgRecvFrameRate = iavg(mRecvFrameRate);

                String packLostRateStr = "";
                String rttStr = "";
                String suggestStr = "";
                for (int i = 0; i < MAX_ARRAY_SIZE; i++) {
                    packLostRateStr += mVideoPacketLostRate[i];
                    packLostRateStr += " ";

                    rttStr += mRtt[i];
                    rttStr += " ";

                    suggestStr += mSuggestBitrate[i];
                    suggestStr += " ";

                }
                // Logs the raw window once per full window, before the checks.
                Logger.d("RtcMediaStats", "packLostRateStr:" + packLostRateStr + "\nrttStr:" + rttStr + "\nsuggestStr:"

                        + suggestStr + "\navgRecvFrameRate:" + mAvgRecvFrameRate);

                int packDeltaReachRate = 0;
                int rttDeltaReachRate = 0;
                int suggestDeltaReachRate = 0;

                // A step trend triggers when at least two of the four steps exceed its limit. For
                // example, loss rates 0, 0.03, 0.06, 0.06, 0.06 have two steps of 0.03, each above
                // 0.02, so the trend counts.
                for (int i = 0; i < MAX_ARRAY_SIZE - 1; i++) {
                    if (packRateDeltaArray[i] > mThrPacketLostRateDelta) {
                        packDeltaReachRate++;
                    }

                    if (rttRateDeltaArray[i] > mThrRttDelta) {
                        rttDeltaReachRate++;
                    }

                    if (suggestDeltaArray[i] > mThrSuggestBitrateDelta) {
                        suggestDeltaReachRate++;
                    }
                }

                mReachToNetworkPoorItem = 0;
                if (packDeltaReachRate >= mThrSwitch) {
                    mReachToNetworkPoorItem += packLostRateDeltaReach;
                }

                if (rttDeltaReachRate >= mThrSwitch) {
                    mReachToNetworkPoorItem += rttDeltaReach;
                }

                if (suggestDeltaReachRate >= mThrSwitch) {
                    mReachToNetworkPoorItem += suggestDeltaReach;
                }
                if (mAvgPackLossRate > mThrPacketLostRate) {
                    mReachToNetworkPoorItem += packLostRateReach;
                }
                if (mAvgRtt > mThrRtt) {
                    mReachToNetworkPoorItem += rttReach;
                }

                // An average of 0 or below is excluded, so a window where no suggestion was
                // reported does not flag low bitrate.
                if (mAvgSuggestBitrate < mThrSuggestBitrate && mAvgSuggestBitrate>0) {
                    mReachToNetworkPoorItem += suggestReach;
                }

                // Integer averaging means frame rates such as 1, 2, 2, 2, 2 sum to 9 and average
                // 1, which falls below 2 and sets the flag.
                if (mAvgRecvFrameRate < mThrRecvFrameRate) {
                    mReachToNetworkPoorItem += recvFrameReach;
                }

                if (mReachToNetworkPoorItem > 0) {
                    isNetworkPoor = true;
                }

                // Starting the next window empty means each sample is judged in exactly one
                // window.
                mIndex = 0;
            }

            return isNetworkPoor;
        }
    }
    /**
     * Debug switches are constants that return false, so any logging guarded by them stays off
     * unless the return value is changed here.
     */
    public static Boolean localDebugLog() {
        return false;
    }

    public static Boolean debugSignal(){ return false;}

    public static Boolean debugWebrtc(){ return false;}
}
