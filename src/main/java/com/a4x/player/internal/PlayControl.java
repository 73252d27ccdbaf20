/*
 * Sends control commands to a camera device over a data channel and matches the device's replies
 * to caller callbacks. getPlayControl keeps one instance per serial number. Each request method
 * builds a DataChannelCommand.CommandParam with a fresh request id and an action name, then passes
 * it to mCommand.sendCmdMessage. When a callback is expected, the callback is first stored in one
 * of three maps and a delayed task with the same id is queued in mDelayCallerQueue, both under
 * mControlLock. A reply in onCommandResponse removes that task and then invokes and removes the
 * stored callback; tasks reported by the delay queue are settled through mTaskEventListener
 * instead. mSupportV2Api chooses the binary message form and whether a target id is sent, and
 * preset storage and lookup use RestApiClient over HTTP rather than the data channel.
 */
package com.a4x.player.internal;

import app.util.CommonUtils;
import com.a4x.player.A4xCommonEntity;
import com.a4x.player.A4xMediaPlayerController;
import com.alibaba.fastjson.JSON;
import com.norsaro.service_framework.CmdValueBuilder;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every read and write of the three callback maps in this class happens inside synchronized
 * (mControlLock), together with the matching add or remove on the delay queue.
 */
public class PlayControl {
    //播放控制单例
    private static Map<String, PlayControl> mPlayControllerManager = new HashMap<>();
    private static final Object mManagerLock = new Object();
    private String TAG = "PlayControl";
    /**
     * Delay value given to cacheDelayRequestCall for most tracked requests; setLiveResolutionX
     * passes 5 instead. The unit is the one AsyncDelayCaller uses.
     */
    private final int MAX_RESPONSE_TIMEOUT = 40;

    /**
     * Holds one delayed task per outstanding request id. Removing the task is how
     * onCommandResponse tells a request still waiting for its reply from one that is no longer
     * queued.
     */
    private AsyncDelayCaller mDelayCallerQueue = new AsyncDelayCaller();
    /**
     * Pending ILiveCallback handlers by request id for rotate, setLiveResolution,
     * changeTransceiverOffer, triggerAlarm, enableTracking, moveToCoordinate, getCurCoordinate,
     * setWhiteLight and userCtrlZoom.
     */
    private Map<String, A4xCommonEntity.ILiveCallback> mNormalDelayRequest = new HashMap<>();
    /**
     * Pending getSdVideoList callbacks. This map and mHaveRecordDayDelayRequest are the ones whose
     * entries get an ERR_TIMEOUT report in stop().
     */
    private Map<String, A4xCommonEntity.IVideoRecordCallback> mRecordDelayRequest = new HashMap<>();
    /**
     * Pending getSdHasVideoDays callbacks, keyed like the others by request id.
     */
    private Map<String, A4xCommonEntity.IHaveRecordDayCallback> mHaveRecordDayDelayRequest = new HashMap<>();

    /**
     * Carries every outgoing command; sendCmdMessage returning 0 means sent, and any other value
     * is treated as a send failure.
     */
    public DataChannelCommand mCommand;
    /**
     * Makes the check-invoke-remove on a map entry atomic. A reply and a delay event for the same
     * id therefore cannot both find and call the callback.
     */
    private final Object mControlLock = new Object();
    private String mSerialNumber;
    /**
     * When true, commands use the binary form and the wrappers pass liveSN as targetId. When
     * false, stopLive, closeP2P, setLiveResolution, triggerAlarm and SetWhiteLight pass null as
     * the target.
     */
    public boolean mSupportV2Api = false;
    /**
     * Holds the last value given to enableTracking; it is set before the command is sent and is
     * not changed by the reply.
     */
    public boolean mEnableTracking = false;

    /**
     * Receives the action and raw text of each reply that has a non-empty raw message, before the
     * reply is matched to a pending request.
     */
    public interface IDataChannelMessageListener {
        void onDataChannelMessage(String action, String message);
    }

    private IDataChannelMessageListener mDataChannelMessageListener = null;

    /**
     * Replaces any earlier listener; null turns notification off.
     */
    public void setDataChannelMessageListener(IDataChannelMessageListener listener) {
        this.mDataChannelMessageListener = listener;
    }

    /**
     * Only creates the command transport; the delay queue comes from its field initializer and is
     * started separately by start().
     */
    public PlayControl(String serialNumber) {
        mSerialNumber = serialNumber;
        mCommand = new DataChannelCommand();
    }
    public void start() {
        if (mDelayCallerQueue != null) {
            mDelayCallerQueue.start();
        }
    }
    /**
     * Stops the transport first. Then, under mControlLock, it fails every pending record-list and
     * record-day request with ERR_TIMEOUT, empties all three maps, and stops the delay queue last.
     * Pending live callbacks are removed without being called.
     */
    public void stop() {
        if (mCommand != null) {
            mCommand.stop();
        }
        // Holding the lock keeps a reply or delay event from reaching a callback while the maps
        // are being drained.
        synchronized (mControlLock) {
            if (mRecordDelayRequest != null) {
                if (mRecordDelayRequest.size() > 0)
                    for (Map.Entry<String, A4xCommonEntity.IVideoRecordCallback> entry : mRecordDelayRequest.entrySet()) {
                        String key = entry.getKey();
                        A4xCommonEntity.IVideoRecordCallback value = entry.getValue();
                        if (value != null) {
                            value.onError(A4xCommonEntity.ErrorMessage.ERR_TIMEOUT.index, A4xCommonEntity.ErrorMessage.ERR_TIMEOUT.value);
                            Logger.e(TAG, "PlayControl stop, datachannel cmd call timeout, requestId=" + key);
                        }
                    }
                mRecordDelayRequest.clear();
            }

            if (mNormalDelayRequest != null) {
                mNormalDelayRequest.clear();
            }

            if (mHaveRecordDayDelayRequest != null)
            {
                if (mHaveRecordDayDelayRequest.size() > 0) {
                    for (Map.Entry<String, A4xCommonEntity.IHaveRecordDayCallback> entry : mHaveRecordDayDelayRequest.entrySet()) {
                        String key = entry.getKey();
                        A4xCommonEntity.IHaveRecordDayCallback value = entry.getValue();
                        if (value != null) {
                            value.onError(A4xCommonEntity.ErrorMessage.ERR_TIMEOUT.index, A4xCommonEntity.ErrorMessage.ERR_TIMEOUT.value);
                            Logger.e(TAG, "PlayControl stop, datachannel cmd call timeout, requestId=" + key);
                        }
                    }
                }
                mHaveRecordDayDelayRequest.clear();
            }

            // By the time the queue is stopped its entries are gone from the maps, so a listener
            // event after this point finds no callback and calls nothing.
            if (mDelayCallerQueue != null) {
                mDelayCallerQueue.stop();
            }
        }
    }

    /**
     * Returns the single instance stored for sn, creating it on first use. The containsKey check
     * and put run under mManagerLock, so two threads asking for the same new sn receive the same
     * object. A null sn is a legal HashMap key and gets its own instance.
     */
    public static PlayControl getPlayControl(String sn) {
        synchronized (mManagerLock) {
            if (!mPlayControllerManager.containsKey(sn)) {
                PlayControl control = new PlayControl(sn);
                mPlayControllerManager.put(sn, control);
                return control;
            }
            return mPlayControllerManager.get(sn);
        }
    }


    /**
     * Rotates by pan and tilt using the message form chosen by mSupportV2Api.
     */
    public void PTZControl(String liveSN, float pan, float tilt, A4xCommonEntity.ILiveCallback handle) {
        PTZControlX(liveSN, pan, tilt, handle, mSupportV2Api);
    }

    /**
     * Returns without sending, and without calling handle, when the transport is missing or not
     * ready. The callback is registered before sending, so an immediate reply already finds it.
     * The rotate reply branch always reports onSuccess, carrying the device's return value.
     */
    public void PTZControlX(String liveSN, float pan, float tilt, A4xCommonEntity.ILiveCallback handle, boolean is_binary) {
        if (mCommand == null || !mCommand.ready()) {
            return;
        }

        String request_id = makeRequestId();
        synchronized (mControlLock) {
            // The delay task and the map entry share request_id; the action name is what
            // mTaskEventListener uses to pick the map.
            mDelayCallerQueue.cacheDelayRequestCall(MAX_RESPONSE_TIMEOUT, request_id, "rotate", true, mTaskEventListener);
            mNormalDelayRequest.put(request_id, handle);
        }

        DataChannelCommand.CommandParam cmd_param = new DataChannelCommand.CommandParam();
        cmd_param.requestID = request_id;
        cmd_param.targetId = liveSN;
        cmd_param.action = "rotate";
        cmd_param.parameters = new CommonEntry.PTZControlParam(pan, tilt).toJson();
        cmd_param.isBinary = is_binary;
        // A send failure is only logged; the callback stays registered until the delay queue
        // reports its task.
        if (0 != mCommand.sendCmdMessage(cmd_param, false)) {
            Logger.d(TAG, "PTZControlX send failed");
        }
    }

    /**
     * Builds the startLive parameters: size from Utility.mapVideoSize, the resolution string and,
     * when guest streams exist, their stream name and medias array copied from
     * MediaStreamParam.toJson(). No callback is registered, so the reply only reaches the
     * data-channel listener and a log line.
     */
    private void startLiveX(String resolution, String liveSN, boolean isBinary, A4xCommonEntity.MediaStreamParam guestMediaStreams) {
        Logger.d(TAG, "startLiveX resolution:" + resolution + ", liveSN:" + liveSN);
        // For a station player, a useDevice message is sent ahead of startLive on the same
        // channel; useDevice itself sends nothing unless isBinary is true.
        if (A4xMediaPlayerController.instance().isStationPlayer(mSerialNumber)) {
            useDevice(liveSN, resolution, isBinary, guestMediaStreams);
        }
        JSONObject param = new JSONObject();
        try {
            param.put("size", Utility.mapVideoSize(resolution));
            param.put("resolution", resolution);
            if (guestMediaStreams != null && guestMediaStreams.streams.size() > 0) {
                // 提取stream信息
                JSONObject jsonParams = guestMediaStreams.toJson();
                // 检查解析结果
                if (jsonParams != null) {
                    param.put("stream", jsonParams.optString("stream"));
                    if (jsonParams.has("medias")) {
                        param.put("medias", jsonParams.getJSONArray("medias"));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        DataChannelCommand.CommandParam cmd_param;
        cmd_param = new DataChannelCommand.CommandParam();
        cmd_param.requestID = makeRequestId();
        cmd_param.action = "startLive";
        cmd_param.parameters = param.toString();
        cmd_param.targetId = liveSN;
        cmd_param.isBinary = isBinary;
        if (0 != mCommand.sendCmdMessage(cmd_param, false)) {
            CommonUtils.logDebugConcat("startLiveX send failed, liveSN:", liveSN, TAG);
        }
    }

    /**
     * Always passes liveSN as target, unlike stopLive, which drops it when mSupportV2Api is false.
     */
    public void startLive(String resolution, String liveSN, A4xCommonEntity.MediaStreamParam guestMediaStreams) {
        startLiveX(resolution, liveSN, mSupportV2Api, guestMediaStreams);
    }

    /**
     * Starts SD-card playback from start_time. The PlaybackParam stop time is 0 and it is
     * serialised with toSeekPlayJson rather than toJson. No target id and no callback are set.
     */
    private void startPlaybackX(long start_time, boolean isBinary) {
        Logger.d(TAG, "startPlaybackX enter");

        DataChannelCommand.CommandParam cmd_param;
        cmd_param = new DataChannelCommand.CommandParam();
        cmd_param.requestID = makeRequestId();
        cmd_param.action = "startPlaySdVideo";
        cmd_param.parameters = new CommonEntry.PlaybackParam(start_time, 0).toSeekPlayJson();
        cmd_param.isBinary = isBinary;
        if (0 != mCommand.sendCmdMessage(cmd_param, false)) {
            Logger.d(TAG, "startPlaybackX send failed");
        }
    }

    public void startPlayback(long start_time) {
        startPlaybackX(start_time, mSupportV2Api);
    }

    /**
     * Parameters are an empty JSON object unless guest streams are given, in which case the whole
     * MediaStreamParam.toJson() object is sent, not just its stream and medias keys.
     */
    private void stopLiveX(String liveSN, boolean isBinary, A4xCommonEntity.MediaStreamParam guestMediaStreams) {
        Logger.d(TAG, "stopLiveX liveSN:" + liveSN);
        JSONObject param = new JSONObject();
        if (guestMediaStreams != null && guestMediaStreams.streams.size() > 0) {
            param = guestMediaStreams.toJson();
        }
        DataChannelCommand.CommandParam cmd_param;
        cmd_param = new DataChannelCommand.CommandParam();
        cmd_param.requestID = makeRequestId();
        cmd_param.action = "stopLive";
        cmd_param.parameters = param.toString();
        cmd_param.targetId = liveSN;
        cmd_param.isBinary = isBinary;
        if (0 != mCommand.sendCmdMessage(cmd_param, false)) {
            CommonUtils.logDebugConcat("stopLiveX send failed, liveSN:", liveSN, TAG);
        }
    }

    public void stopLive(String liveSN, A4xCommonEntity.MediaStreamParam guestMediaStreams) {
        // In the non-binary form no target id is sent, so liveSN only matters when mSupportV2Api
        // is true.
        stopLiveX(mSupportV2Api ? liveSN : null, mSupportV2Api, guestMediaStreams);
    }

    /**
     * Sends no parameters, no target and no callback; onCommandResponse only breaks on the
     * stopPlaySdVideo reply.
     */
    private void stopPlaybackX(boolean isBinary) {
        Logger.d(TAG, "stopPlaybackX enter");

        DataChannelCommand.CommandParam cmd_param;
        cmd_param = new DataChannelCommand.CommandParam();
        cmd_param.requestID = makeRequestId();
        cmd_param.action = "stopPlaySdVideo";
        cmd_param.isBinary = isBinary;
        if (0 != mCommand.sendCmdMessage(cmd_param, false)) {
            Logger.d(TAG, "stopPlaybackX send failed");
        }
    }

    public void stopPlayback() {
        stopPlaybackX(mSupportV2Api);
    }

    public void closeP2P(String liveSN) {
        closeP2PX(mSupportV2Api ? liveSN : null, mSupportV2Api);
    }

    /**
     * No callback is registered, and closeP2P has no case in onCommandResponse, so its reply
     * reaches only the data-channel listener.
     */
    public void closeP2PX(String liveSN, boolean isBinary) {
        Logger.d(TAG, "closeP2PX enter liveSN:" + liveSN);

        DataChannelCommand.CommandParam cmd_param;
        cmd_param = new DataChannelCommand.CommandParam();
        cmd_param.requestID = makeRequestId();
        cmd_param.action = "closeP2P";
        cmd_param.targetId = liveSN;
        cmd_param.isBinary = isBinary;
        if (0 != mCommand.sendCmdMessage(cmd_param, false)) {
            Logger.d(TAG, "closeP2PX send failed");
        }
    }

    public void setLiveResolution(String liveSN, String resolution, A4xCommonEntity.MediaStreamParam newStreamsInfo, A4xCommonEntity.ILiveCallback handle) {
        setLiveResolutionX(mSupportV2Api ? liveSN : null, resolution, handle, mSupportV2Api, newStreamsInfo);
    }

    /**
     * This is the one request here that fails its callback at once on a send error: it takes back
     * the delay task and calls onError(-1, ""). Its delay value is 5 rather than
     * MAX_RESPONSE_TIMEOUT.
     */
    public void setLiveResolutionX(String liveSN, String resolution, A4xCommonEntity.ILiveCallback live_callback, boolean isBinary, A4xCommonEntity.MediaStreamParam newStreamsInfo) {
        Logger.d(TAG, "setLiveResolutionX enter liveSN:" + liveSN + ", resolution:" + resolution);

        String request_id = makeRequestId();
        synchronized (mControlLock) {
            mDelayCallerQueue.cacheDelayRequestCall(5, request_id, "setLiveResolution", true, mTaskEventListener);
            mNormalDelayRequest.put(request_id, live_callback);
        }

        JSONObject param = new JSONObject();
        try {
            param.put("value", Utility.mapVideoSize(resolution));
            param.put("resolution", resolution);
            // Each track overwrites the single stream key, so the last track's stream name is the
            // one sent. For example, tracks (s1, main, r1) and (s2, sub, r2) give stream=s2 and
            // medias=[{media:main,resolution:r1},{media:sub,resolution:r2}].
            if (newStreamsInfo != null && newStreamsInfo.streams.size() > 0) {
                JSONArray jsonArray = new JSONArray();
                for (A4xCommonEntity.MediaStreamParam.StreamTrack stream : newStreamsInfo.streams) {
                    param.put("stream", stream.stream);

                    JSONObject streamObj = null;
                    streamObj = new JSONObject();
                    streamObj.put("media", stream.track);
                    streamObj.put("resolution", stream.resolution);
                    jsonArray.put(streamObj);
                }
                param.put("medias", jsonArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        DataChannelCommand.CommandParam cmd_param;
        cmd_param = new DataChannelCommand.CommandParam();
        cmd_param.requestID = request_id;
        cmd_param.parameters = param.toString();
        cmd_param.action = "setLiveResolution";
        cmd_param.targetId = liveSN;
        cmd_param.isBinary = isBinary;
        if (0 != mCommand.sendCmdMessage(cmd_param, false)) {
            Logger.e(TAG, "setLiveResolutionX failed");
            synchronized (mControlLock) {
                // Removing the task under the lock decides who settles the request. If a reply or
                // delay event got there first, the task is gone and only a log line follows.
                AsyncDelayCaller.DelayedItem request = mDelayCallerQueue.removeDelayTaskByRequestId(cmd_param.requestID);
                if (request == null) {
                    Logger.e(TAG, "AsyncDelayCaller task is null");
                } else if (mNormalDelayRequest.get(request.requestId) == null) {
                    Logger.e(TAG, "mNormalDelayRequest request is null");
                } else {
                    mNormalDelayRequest.get(request.requestId).onError(-1, "");
                    mNormalDelayRequest.remove(request.requestId);
                }
            }
        }
    }

    /**
     * Builds an id of the form <current epoch millis>-<random 0..999>; for example, 1000 ms and
     * random 42 give "1000-42". Ids made in the same millisecond differ only in the random part.
     * The method is synchronized on this instance.
     */
    public synchronized String makeRequestId() {

        long currentTimeMs = System.currentTimeMillis();
        Random rand = new Random();
        int r = rand.nextInt(1000);
        return String.valueOf(currentTimeMs) + "-" + r;
    }

    public void changeTransceiverOffer(String offer, A4xCommonEntity.ILiveCallback callback) {
        changeTransceiverOfferX(offer, callback, mSupportV2Api);
    }

    /**
     * Registers a callback under changeTransceiverOffer, but onCommandResponse does nothing for
     * that action beyond a break. The callback is therefore settled only when mTaskEventListener
     * receives its task.
     */
    public void changeTransceiverOfferX(String offer, A4xCommonEntity.ILiveCallback callback, boolean isBinary) {
        Logger.d(TAG, "changeTransceiverOfferX enter");

        String request_id = makeRequestId();
        synchronized (mControlLock) {
            mDelayCallerQueue.cacheDelayRequestCall(MAX_RESPONSE_TIMEOUT, request_id, "changeTransceiverOffer", true, mTaskEventListener);
            mNormalDelayRequest.put(request_id, callback);
        }

        DataChannelCommand.CommandParam cmd_param;
        cmd_param = new DataChannelCommand.CommandParam();
        cmd_param.requestID = request_id;
        cmd_param.action = "changeTransceiverOffer";
        cmd_param.parameters = new CommonEntry.ChangeTranceiverOfferParam(offer).toJson();
        cmd_param.isBinary = isBinary;
        if (0 != mCommand.sendCmdMessage(cmd_param, false)) {
            Logger.d(TAG, "changeTransceiverOfferX send failed");
        }
    }

    public void datachannelAnswer(String request_id, String action, String data) {
        datachannelAnswerX(request_id, action, data, mSupportV2Api);
    }

    /**
     * Sends data wrapped in DataChannelAnswerParam under the caller's own request_id and action.
     * Nothing is registered locally and a send failure is only logged.
     */
    public void datachannelAnswerX(String request_id, String action, String data, boolean isBinary) {
        Logger.d(TAG, "datachannelAnswerX enter");

        DataChannelCommand.CommandParam cmd_param;
        cmd_param = new DataChannelCommand.CommandParam();
        cmd_param.requestID = request_id;
        cmd_param.action = action;
        cmd_param.parameters = new CommonEntry.DataChannelAnswerParam(data).toJson();
        cmd_param.isBinary = isBinary;
        if (0 != mCommand.sendCmdMessage(cmd_param, false)) {
            Logger.d(TAG, "datachannelAnswerX send failed");
        }
    }

    /**
     * Runs over HTTP through RestApiClient, not the data channel. Code 0 calls onSuccess with the
     * raw response and any other code calls onError(code, ""); callback is dereferenced, so it
     * must be non-null.
     */
    public void deletePresetCoordinate(String serialNumber, int presetId, A4xCommonEntity.ILiveCallback callback) {
        RestApiClient.instance().delPresetCoordinate(serialNumber, presetId, new RestApiClient.IHttpResponseCall() {
            @Override
            public void onResponse(int code, String response) {
                CommonUtils.logDebugConcat("deletePresetCoordinate, response=", response, TAG);
                if (code == 0) {
                    callback.onSuccess(code, response);
                    return;
                }
                callback.onError(code, "");
            }
        });
    }

    /**
     * Also HTTP-based: a nonzero code gives onError(code, ""). On code 0, a body that fails JSON
     * parsing is only logged and neither callback runs.
     */
    public void getPresetCoordinate(String serialNumber, A4xCommonEntity.ILiveCallback callback) {
        RestApiClient.instance().getPresetCoordinate(serialNumber, new RestApiClient.IHttpResponseCall() {
            @Override
            public void onResponse(int code, String response) {
                CommonUtils.logDebugConcat("getPresetCoordinate, response=", response, TAG);
                if (code == 0) {
                    try {
                        new A4xCommonEntity.PresetCoordinateResponse();
                        // only passed on if the response parses as JSON
                        new JSONObject(response);
                        callback.onSuccess(0, response);
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                }
                callback.onError(code, "");
            }
        });
    }

    /**
     * Returns 0 when the request was handed to the transport and -1 when sendCmdMessage failed;
     * the list itself arrives later through the callback.
     */
    public int getRecordFileList(long start_time, long stop_time, A4xCommonEntity.IVideoRecordCallback callback) {
        return getRecordFileListX(start_time, stop_time, callback, mSupportV2Api);
    }

    /**
     * The request is marked reliable and sent with the second sendCmdMessage argument true, the
     * same pair getHasRecordDaysX uses. On a send failure the callback stays in
     * mRecordDelayRequest, and only the return value reports the failure at once.
     */
    private int getRecordFileListX(long start_time, long stop_time, A4xCommonEntity.IVideoRecordCallback callback, boolean isBinary) {

        Logger.d(TAG, CmdValueBuilder.buildTimeLog(start_time, "getRecordFileListX enter startTime:", ", stopTime").append(stop_time).toString());
        String request_id = makeRequestId();
        synchronized (mControlLock) {
            mDelayCallerQueue.cacheDelayRequestCall(MAX_RESPONSE_TIMEOUT, request_id, "getSdVideoList", true, mTaskEventListener);
            mRecordDelayRequest.put(request_id, callback);
        }

        DataChannelCommand.CommandParam cmd_param;
        CommonEntry.PlaybackParam playbackParam = new CommonEntry.PlaybackParam(start_time, stop_time);
        cmd_param = new DataChannelCommand.CommandParam();
        cmd_param.requestID = request_id;
        cmd_param.action = "getSdVideoList";
        cmd_param.parameters = playbackParam.toJson();
        cmd_param.reliable = true;
        cmd_param.isBinary = isBinary;
        if (0 != mCommand.sendCmdMessage(cmd_param, true)) {
            Logger.d(TAG, "getRecordFileListX send failed");
            return -1;
        }
        return 0;
    }

    public void triggerAlarm(String liveSN, A4xCommonEntity.ILiveCallback callback) {
        triggerAlarmX(mSupportV2Api ? liveSN : null, callback, mSupportV2Api);
    }

    /**
     * When mSupportV2Api is false the wrapper passes null as liveSN. The reply is reported as
     * onError(returnVal, "") for a nonzero value and as onSuccess(0, "") otherwise.
     */
    public void triggerAlarmX(String liveSN, A4xCommonEntity.ILiveCallback callback, boolean isBinary) {
        Logger.d(TAG, "triggerAlarmX enter");

        String request_id = makeRequestId();
        synchronized (mControlLock) {
            mDelayCallerQueue.cacheDelayRequestCall(MAX_RESPONSE_TIMEOUT, request_id, "triggerAlarm", true, mTaskEventListener);
            mNormalDelayRequest.put(request_id, callback);
        }

        DataChannelCommand.CommandParam cmd_param;
        cmd_param = new DataChannelCommand.CommandParam();
        cmd_param.requestID = request_id;
        cmd_param.action = "triggerAlarm";
        cmd_param.targetId = liveSN;
        cmd_param.isBinary = isBinary;
        if (0 != mCommand.sendCmdMessage(cmd_param, false)) {
            Logger.d(TAG, "triggerAlarmX send failed");
        }
    }

    /**
     * Sends the start_time to stop_time range through PlaybackParam.toJson, reliable and with the
     * second sendCmdMessage argument true. The reply's data is parsed into HaveRecordDayResponse.
     * Unlike getRecordFileListX, the send result is only logged.
     */
    private void getHasRecordDaysX(long start_time, long stop_time, A4xCommonEntity.IHaveRecordDayCallback callback, boolean isBinary) {

        Logger.d(TAG, CmdValueBuilder.buildTimeLog(start_time, "getHasRecordDaysX enter startTime:", ", stopTime").append(stop_time).toString());
        String request_id = makeRequestId();
        synchronized (mControlLock) {
            mDelayCallerQueue.cacheDelayRequestCall(MAX_RESPONSE_TIMEOUT, request_id, "getSdHasVideoDays", true, mTaskEventListener);
            mHaveRecordDayDelayRequest.put(request_id, callback);
        }

        DataChannelCommand.CommandParam cmd_param;
        CommonEntry.PlaybackParam playbackParam = new CommonEntry.PlaybackParam(start_time, stop_time);
        cmd_param = new DataChannelCommand.CommandParam();
        cmd_param.requestID = request_id;
        cmd_param.action = "getSdHasVideoDays";
        cmd_param.parameters = playbackParam.toJson();
        cmd_param.isBinary = isBinary;
        cmd_param.reliable = true;
        if (0 != mCommand.sendCmdMessage(cmd_param, true)) {
            Logger.d(TAG, "getHasRecordDaysX send failed");
        }
    }

    public void getHasRecordDays(long start_time, long stop_time, A4xCommonEntity.IHaveRecordDayCallback callback) {
        getHasRecordDaysX(start_time, stop_time, callback, mSupportV2Api);
    }

    /**
     * The raw message goes to the listener first, outside mControlLock, and a listener exception
     * is caught and logged so dispatch continues. Then, under the lock, tracked actions remove
     * their delay task. A null task means it is no longer queued, so the reply is logged as a
     * timeout and dropped. Otherwise the callback for that id is invoked once and removed; actions
     * without a case are ignored.
     */
    public void onCommandResponse(DataChannelCommand.DataChannelReceive command) {

        CommonUtils.logDebugAppended(new StringBuilder("PlayControl, onCommandResponse, command.action=").append(command.action).append(", requestId="), command.requestID, TAG);

        if (mDataChannelMessageListener != null && command.rawMessage != null && !command.rawMessage.isEmpty()) {
            try {
                mDataChannelMessageListener.onDataChannelMessage(command.action, command.rawMessage);
            } catch (Exception e) {
                Logger.e(TAG, "Error notifying DataChannelMessageListener: " + e.getMessage());
            }
        }

        synchronized (mControlLock) {
            // A null action would throw a NullPointerException here, because a switch on a String
            // calls hashCode on it.
            switch (command.action) {
                // Playback, seek and live start or stop replies look up no callback and only reach
                // break.
                case "startPlaySdVideo":
                case "stopPlaySdVideo":
                case "replaySeek":
                    break;
                case "startLive":
                    Logger.d(TAG, "onCommandResponse, CMD_START_LIVE response");
                    break;
                case "stopLive":
                    Logger.e(TAG, "onCommandResponse, CMD_STOP_LIVE response");
                    break;
                case "setWhiteLight":
                // setWhiteLight and setLiveResolution share one branch: a nonzero returnVal goes
                // to onError with that value, and zero goes to onSuccess(0, "").
                case "setLiveResolution": {
                    AsyncDelayCaller.DelayedItem dataCaller = mDelayCallerQueue.removeDelayTaskByRequestId(command.requestID);
                    if (dataCaller == null) {
                        Logger.e(TAG, "onCommandResponse, request response timeout,action=" + command.action);
                        break;
                    }

                    // A task whose map entry is missing or null ends here; for instance, a null
                    // handle passed to a request is stored as null and never called.
                    if (mNormalDelayRequest.get(dataCaller.requestId) == null) {
                        break;
                    }

                    if (command.returnVal != 0) {
                        mNormalDelayRequest.get(dataCaller.requestId).onError(command.returnVal, "");
                    } else {
                        mNormalDelayRequest.get(dataCaller.requestId).onSuccess(0, "");
                    }
                    mNormalDelayRequest.remove(dataCaller.requestId);
                }
                break;
                case "triggerAlarm": {
                    AsyncDelayCaller.DelayedItem dataCaller = mDelayCallerQueue.removeDelayTaskByRequestId(command.requestID);
                    if (dataCaller == null) {
                        Logger.e(TAG, "onCommandResponse, request response timeout,action=" + command.action);
                        break;
                    }
                    if (mNormalDelayRequest.get(dataCaller.requestId) == null) {
                        break;
                    }

                    if (command.returnVal != 0) {
                        mNormalDelayRequest.get(dataCaller.requestId).onError(command.returnVal, "");
                    } else {
                        mNormalDelayRequest.get(dataCaller.requestId).onSuccess(0, "");
                    }
                    mNormalDelayRequest.remove(dataCaller.requestId);
                }
                break;
                case "userCtrlZoom":
                // Zoom and tracking replies are logged first, then settled the same way as the
                // other live callbacks.
                case "enableTracking": {
                    Logger.d(TAG, "onCommandResponse, action:" + command.action);
                    AsyncDelayCaller.DelayedItem dataCaller = mDelayCallerQueue.removeDelayTaskByRequestId(command.requestID);
                    if (dataCaller == null) {
                        Logger.e(TAG, "onCommandResponse, request response timeout,action=" + command.action);
                        break;
                    }
                    if (mNormalDelayRequest.get(dataCaller.requestId) == null) {
                        break;
                    }

                    if (command.returnVal != 0) {
                        mNormalDelayRequest.get(dataCaller.requestId).onError(command.returnVal, "");
                    } else {
                        mNormalDelayRequest.get(dataCaller.requestId).onSuccess(command.returnVal, "");
                    }
                    mNormalDelayRequest.remove(dataCaller.requestId);
                }
                break;
                case "replayDevReport":
                    break;
                // A rotate reply always reaches onSuccess, even when returnVal is nonzero. The
                // value travels both as the code and as PtzControlResponse.result; for example,
                // returnVal 3 gives onSuccess(3, json) with result 3 inside.
                case "rotate": {
                    Logger.d(TAG, "onCommandResponse, PTZ_CONTROL, response=" + command.data);

                    AsyncDelayCaller.DelayedItem dataCaller = mDelayCallerQueue.removeDelayTaskByRequestId(command.requestID);
                    if (dataCaller == null) {
                        Logger.e(TAG, "onCommandResponse, request response timeout,action=" + command.action);
                        break;
                    }
                    if (mNormalDelayRequest.get(dataCaller.requestId) == null) {
                        break;
                    }

                    A4xCommonEntity.PtzControlResponse ptzControlResponse = new A4xCommonEntity.PtzControlResponse();
                    ptzControlResponse.action = "rotate";
                    ptzControlResponse.result = command.returnVal;
                    mNormalDelayRequest.get(dataCaller.requestId).onSuccess(command.returnVal, JSON.toJSONString(ptzControlResponse));
                    mNormalDelayRequest.remove(dataCaller.requestId);
                }
                break;
                // No callback is looked up for these actions, so an entry stored by
                // changeTransceiverOfferX stays until mTaskEventListener handles its task.
                case "changeTransceiverOffer":
                case "requestChangeTransceiverOffer":
                    break;
                // VideoTimeModelResponse is built from data before returnVal is checked, but it is
                // handed to onComplete only when returnVal is 0.
                case "getSdVideoList": {
                    AsyncDelayCaller.DelayedItem dataCaller = mDelayCallerQueue.removeDelayTaskByRequestId(command.requestID);
                    if (dataCaller == null) {
                        Logger.e(TAG, "onCommandResponse, request response timeout,action=" + command.action);
                        break;
                    }
                    if (mRecordDelayRequest.get(dataCaller.requestId) == null) {
                        break;
                    }

                    A4xCommonEntity.VideoTimeModelResponse response = new A4xCommonEntity.VideoTimeModelResponse(command.data);
                    if (command.returnVal != 0) {
                        Logger.e(TAG, "CMD_GET_RECORD_FILE_LIST failed, returnVal=" + command.returnVal);
                        mRecordDelayRequest.get(dataCaller.requestId).onError(command.returnVal, "");
                    } else {
                        Logger.e(TAG, "CMD_GET_RECORD_FILE_LIST SUCC");
                        mRecordDelayRequest.get(dataCaller.requestId).onComplete(0, response);
                    }
                    mRecordDelayRequest.remove(dataCaller.requestId);
                }
                break;
                // Settled like getSdVideoList but through mHaveRecordDayDelayRequest, with
                // HaveRecordDayResponse as the success payload.
                case "getSdHasVideoDays": {
                    AsyncDelayCaller.DelayedItem dataCaller = mDelayCallerQueue.removeDelayTaskByRequestId(command.requestID);
                    if (dataCaller == null) {
                        Logger.e(TAG, "onCommandResponse, request response timeout,action=" + command.action);
                        break;
                    }
                    if (mHaveRecordDayDelayRequest.get(dataCaller.requestId) == null) {
                        break;
                    }

                    A4xCommonEntity.HaveRecordDayResponse response = new A4xCommonEntity.HaveRecordDayResponse(command.data);
                    if (command.returnVal != 0) {
                        Logger.e(TAG, "CMD_GET_HAS_RECORD_DAYS failed, returnVal=" + command.returnVal);
                        mHaveRecordDayDelayRequest.get(dataCaller.requestId).onError(command.returnVal, "");
                    } else {
                        mHaveRecordDayDelayRequest.get(dataCaller.requestId).onComplete(0, response);
                    }
                    mHaveRecordDayDelayRequest.remove(dataCaller.requestId);

                }
                break;
                // movePreSetCoordinateX stores a PlayerCallbackProxy here, so these calls forward
                // to the original handle when it is non-null.
                case "moveToCoordinate": {
                    AsyncDelayCaller.DelayedItem dataCaller = mDelayCallerQueue.removeDelayTaskByRequestId(command.requestID);
                    if (dataCaller == null) {
                        Logger.e(TAG, "onCommandResponse, request response timeout,action=" + command.action);
                        break;
                    }
                    if (mNormalDelayRequest.get(dataCaller.requestId) == null) {
                        break;
                    }
                    if (command.returnVal != 0) {
                        mNormalDelayRequest.get(dataCaller.requestId).onError(command.returnVal, "");
                    } else {
                        mNormalDelayRequest.get(dataCaller.requestId).onSuccess(0, "");
                    }
                    mNormalDelayRequest.remove(dataCaller.requestId);
                }
                break;
                // Only a PlayerCallbackProxy receives the coordinate data, and
                // addPresetCoordinateX always stores one. For any other callback type, the branch
                // breaks before the map entry is removed.
                case "getCurCoordinate": {
                    AsyncDelayCaller.DelayedItem dataCaller = mDelayCallerQueue.removeDelayTaskByRequestId(command.requestID);
                    if (dataCaller == null) {
                        Logger.e(TAG, "onCommandResponse, request response timeout,action=" + command.action);
                        break;
                    }
                    if (mNormalDelayRequest.get(dataCaller.requestId) == null) {
                        break;
                    }

                    if (command.returnVal != 0) {
                        mNormalDelayRequest.get(dataCaller.requestId).onError(command.returnVal, "");
                    } else {
                        PlayerCallbackProxy proxy = null;
                        if (mNormalDelayRequest.get(dataCaller.requestId) instanceof PlayControl.PlayerCallbackProxy) {
                            proxy = (PlayerCallbackProxy) mNormalDelayRequest.get(dataCaller.requestId);
                        }

                        if (proxy == null) {
                            break;
                        }

                        proxy.onSuccess(0, command.data);
                    }
                    mNormalDelayRequest.remove(dataCaller.requestId);

                }
                break;
                default:
                    break;
            }
        }
    }

    /**
     * Receives delay-queue events and routes them by action: getSdVideoList and getSdHasVideoDays
     * go to their own maps, and every other action goes to mNormalDelayRequest. Each handler
     * checks for the entry under mControlLock, so a request already answered by onCommandResponse
     * gets nothing more.
     */
    public AsyncDelayCaller.ITaskEventListener mTaskEventListener = new AsyncDelayCaller.ITaskEventListener() {
        @Override
        public void onComplete(AsyncDelayCaller.DelayedItem task) {
            Logger.w(TAG, "AsyncDelayCaller.ITaskEventListener, onComplete, action=" + task.action + ", requestId=" + task.requestId);
            synchronized (mControlLock) {
                // onComplete reports success without data: onComplete(0, null) for the record
                // callbacks and onSuccess(0, "") for live callbacks.
                if (task.action.equals("getSdVideoList")) {
                    if (mRecordDelayRequest.get(task.requestId) != null) {
                        mRecordDelayRequest.get(task.requestId).onComplete(0, null);
                        mRecordDelayRequest.remove(task.requestId);
                    }
                } else if (task.action.equals("getSdHasVideoDays")) {
                    if (mHaveRecordDayDelayRequest.get(task.requestId) != null) {
                        mHaveRecordDayDelayRequest.get(task.requestId).onComplete(0, null);
                        mHaveRecordDayDelayRequest.remove(task.requestId);
                    }
                } else {
                    if (mNormalDelayRequest.get(task.requestId) != null) {
                        mNormalDelayRequest.get(task.requestId).onSuccess(0, "");
                        mNormalDelayRequest.remove(task.requestId);
                    }
                }
            }
        }

        // onError reports ERR_TIMEOUT, with its index and text, to whichever map holds the id,
        // then removes the entry.
        @Override
        public void onError(AsyncDelayCaller.DelayedItem task) {
            Logger.w(TAG, "AsyncDelayCaller.ITaskEventListener, onError, action=" + task.action + ", requestId=" + task.requestId);
            synchronized (mControlLock) {
                if (task.action.equals("getSdVideoList")) {
                    if (mRecordDelayRequest.get(task.requestId) != null) {
                        mRecordDelayRequest.get(task.requestId).onError(A4xCommonEntity.ErrorMessage.ERR_TIMEOUT.index, A4xCommonEntity.ErrorMessage.ERR_TIMEOUT.value);
                        mRecordDelayRequest.remove(task.requestId);
                    }
                } else if (task.action.equals("getSdHasVideoDays")) {
                    if (mHaveRecordDayDelayRequest.get(task.requestId) != null) {
                        mHaveRecordDayDelayRequest.get(task.requestId).onError(A4xCommonEntity.ErrorMessage.ERR_TIMEOUT.index, A4xCommonEntity.ErrorMessage.ERR_TIMEOUT.value);
                        mHaveRecordDayDelayRequest.remove(task.requestId);
                    }
                } else {
                    if (mNormalDelayRequest.get(task.requestId) != null) {
                        mNormalDelayRequest.get(task.requestId).onError(A4xCommonEntity.ErrorMessage.ERR_TIMEOUT.index, A4xCommonEntity.ErrorMessage.ERR_TIMEOUT.value);
                        mNormalDelayRequest.remove(task.requestId);
                    }
                }
            }
        }
    };

    /**
     * Checks only that mCommand exists, not that it is ready, and always sends in binary form
     * regardless of mSupportV2Api. mEnableTracking takes the requested value before the send,
     * whatever the device replies.
     */
    public void enableTracking(String liveSN, boolean enable, A4xCommonEntity.ILiveCallback handle) {
        if (mCommand == null) {
            return;
        }
        mEnableTracking = enable;
        String request_id = makeRequestId();
        synchronized (mControlLock) {
            mDelayCallerQueue.cacheDelayRequestCall(MAX_RESPONSE_TIMEOUT, request_id, "enableTracking", true, mTaskEventListener);
            mNormalDelayRequest.put(request_id, handle);
        }

        DataChannelCommand.CommandParam cmd_param = new DataChannelCommand.CommandParam();
        cmd_param.requestID = request_id;
        cmd_param.targetId = liveSN;
        cmd_param.action = "enableTracking";
        JSONObject json = new JSONObject();
        try {
            json.put("trackingEnable", enable);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        cmd_param.parameters = json.toString();
        cmd_param.isBinary = true;
        if (0 != mCommand.sendCmdMessage(cmd_param, true)) {
            Logger.d(TAG, "enableTracking send failed");
        }
    }

    public void movePreSetCoordinate(String coordinate, A4xCommonEntity.ILiveCallback handle) {
        movePreSetCoordinateX(coordinate, handle, mSupportV2Api);
    }

    /**
     * Wraps handle in a PlayerCallbackProxy, so the moveToCoordinate reply and any delay event
     * reach it through the proxy. The coordinate string is serialised by PresetCoordinate.toJson,
     * and no target id is set.
     */
    public void movePreSetCoordinateX(String coordinate, A4xCommonEntity.ILiveCallback handle, boolean is_binary) {
        CommonUtils.logDebugConcat("movePreSetCoordinateX name:", coordinate, TAG);
        if (mCommand == null || !mCommand.ready()) {
            return;
        }

        String request_id = makeRequestId();
        PlayerCallbackProxy proxy = new PlayerCallbackProxy();
        proxy.complete = handle;

        synchronized (mControlLock) {
            mDelayCallerQueue.cacheDelayRequestCall(MAX_RESPONSE_TIMEOUT, request_id, "moveToCoordinate", true, mTaskEventListener);
            mNormalDelayRequest.put(request_id, proxy);
        }

        DataChannelCommand.CommandParam cmd_param = new DataChannelCommand.CommandParam();
        cmd_param.requestID = request_id;
        cmd_param.action = "moveToCoordinate";
        CommonEntry.PresetCoordinate coor = new CommonEntry.PresetCoordinate(coordinate);
        cmd_param.parameters = coor.toJson();
        cmd_param.isBinary = is_binary;
        if (0 != mCommand.sendCmdMessage(cmd_param, false)) {
            Logger.d(TAG, "movePreSetCoordinateX send failed");
        }
    }

    public void addPresetCoordinate(String name, String serialNumber, A4xCommonEntity.ILiveCallback complete) {
        addPresetCoordinateX(name, serialNumber, complete, mSupportV2Api);
    }

    /**
     * Sends getCurCoordinate and stores name and serialNumber on the proxy. The getCurCoordinate
     * reply branch passes the device's data to complete.onSuccess; no HTTP call is made in this
     * method.
     */
    public void addPresetCoordinateX(String name, String serialNumber, A4xCommonEntity.ILiveCallback complete, boolean is_binary) {
        CommonUtils.logDebugConcat("addPresetCoordinateX name:", name, TAG);
        if (mCommand == null || !mCommand.ready()) {
            return;
        }

        String request_id = makeRequestId();
        PlayerCallbackProxy proxy = new PlayerCallbackProxy();
        proxy.complete = complete;
        proxy.presetName = name;
        proxy.serialNumber = serialNumber;

        synchronized (mControlLock) {
            mDelayCallerQueue.cacheDelayRequestCall(MAX_RESPONSE_TIMEOUT, request_id, "getCurCoordinate", true, mTaskEventListener);
            mNormalDelayRequest.put(request_id, proxy);
        }

        DataChannelCommand.CommandParam cmd_param = new DataChannelCommand.CommandParam();
        cmd_param.requestID = request_id;
        cmd_param.action = "getCurCoordinate";
        cmd_param.isBinary = is_binary;
        if (0 != mCommand.sendCmdMessage(cmd_param, false)) {
            Logger.d(TAG, "addPresetCoordinateX send failed");
        }
    }

    // 抽象封装
    public static class PlayerCallbackProxy implements A4xCommonEntity.ILiveCallback {
        /**
         * Target of both forwarding methods; when it is null, both do nothing.
         */
        A4xCommonEntity.ILiveCallback complete;
        String presetName;
        String serialNumber;

        @Override
        public void onSuccess(int code, String response) {
            if (complete != null) {
                complete.onSuccess(code, response);
            }
        }

        @Override
        public void onError(int code, String desc) {
            if (complete != null) {
                complete.onError(code, desc);
            }
        }
    }

    public void SetWhiteLight(String liveSN, boolean lampSwitch, A4xCommonEntity.ILiveCallback handle) {
        SetWhiteLightX(mSupportV2Api ? liveSN : null, lampSwitch, handle, mSupportV2Api);
    }

    /**
     * lampSwitch true becomes 2 and false becomes 1 in WhiteLightParam. The reply is settled by
     * the branch shared with setLiveResolution.
     */
    public void SetWhiteLightX(String liveSN, boolean lampSwitch, A4xCommonEntity.ILiveCallback handle, boolean is_binary) {
        if (mCommand == null || !mCommand.ready()) {
            return;
        }

        String request_id = makeRequestId();
        synchronized (mControlLock) {
            mDelayCallerQueue.cacheDelayRequestCall(MAX_RESPONSE_TIMEOUT, request_id, "setWhiteLight", true, mTaskEventListener);
            mNormalDelayRequest.put(request_id, handle);
        }

        DataChannelCommand.CommandParam cmd_param = new DataChannelCommand.CommandParam();
        cmd_param.action = "setWhiteLight";
        cmd_param.targetId = liveSN;
        cmd_param.requestID = request_id;
        cmd_param.parameters = new CommonEntry.WhiteLightParam(lampSwitch ? 2 : 1).toJson();
        cmd_param.isBinary = is_binary;
        if (0 != mCommand.sendCmdMessage(cmd_param, false)) {
            Logger.d(TAG, "SetWhiteLightX send failed");
        }
    }

    /**
     * Sends nothing unless isBinary is true. The parameters repeat action and targetId, set
     * deviceSdpMode to 1 when the controller reports multi-track support for devSN and 0
     * otherwise, and copy guest stream and medias the same way startLiveX does. No callback is
     * registered.
     */
    public void useDevice(String devSN, String resolution, boolean isBinary, A4xCommonEntity.MediaStreamParam guestMediaStreams) {
        //只是通知server当前已经使用了该parent设备
        if (isBinary) {
            JSONObject param = new JSONObject();
            try {
                param.put("action", "useDevice");
                param.put("targetId", devSN);
                param.put("resolution", resolution);
                param.put("deviceSdpMode", A4xMediaPlayerController.instance().isSupportMultiTrack(devSN) ? 1 : 0);
                if (guestMediaStreams != null && guestMediaStreams.streams.size() > 0) {
                    // 提取stream信息
                    JSONObject jsonParams = guestMediaStreams.toJson();
                    // 检查解析结果
                    if (jsonParams != null) {
                        param.put("stream", jsonParams.optString("stream"));
                        if (jsonParams.has("medias")) {
                            param.put("medias", jsonParams.getJSONArray("medias"));
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            DataChannelCommand.CommandParam cmd_param;
            cmd_param = new DataChannelCommand.CommandParam();
            cmd_param.requestID = makeRequestId();
            cmd_param.action = "useDevice";
            cmd_param.parameters = param.toString();
            cmd_param.targetId = devSN;
            cmd_param.isBinary = isBinary;
            if (0 != mCommand.sendCmdMessage(cmd_param, false)) {
                CommonUtils.logDebugConcat("useDevice send failed, devSN:", devSN, TAG);
            }
        }
    }

    /**
     * Sends the zoom deltas as delta_x and delta_y, always in binary form. The reply is settled by
     * the userCtrlZoom/enableTracking branch, which reports a nonzero returnVal through onError.
     */
    public void userCtrlZoom(String liveSN, double deltaX, double deltaY, A4xCommonEntity.ILiveCallback callback) {
        if (mCommand == null || !mCommand.ready()) {
            return;
        }

        String request_id = makeRequestId();
        synchronized (mControlLock) {
            mDelayCallerQueue.cacheDelayRequestCall(MAX_RESPONSE_TIMEOUT, request_id, "userCtrlZoom", true, mTaskEventListener);
            mNormalDelayRequest.put(request_id, callback);
        }

        DataChannelCommand.CommandParam cmd_param = new DataChannelCommand.CommandParam();
        cmd_param.requestID = request_id;
        cmd_param.targetId = liveSN;
        cmd_param.action = "userCtrlZoom";
        JSONObject json = new JSONObject();
        try {
            json.put("delta_x", deltaX);
            json.put("delta_y", deltaY);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        cmd_param.parameters = json.toString();
        cmd_param.isBinary = true;
        // A failed send is only logged; the callback stays registered until the delay queue
        // reports its task.
        if (0 != mCommand.sendCmdMessage(cmd_param, false)) {
            Logger.d(TAG, "userCtrlZoom send failed");
        }
    }
}
