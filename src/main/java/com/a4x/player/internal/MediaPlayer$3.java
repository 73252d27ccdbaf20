package com.a4x.player.internal;

import android.os.Build;
import android.util.Base64;

import com.a4x.player.A4xCommonEntity;
import com.a4x.player.A4xDataChannel;
import com.a4x.player.A4xPeerFetch;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.DataChannel;

/**
 * Data-channel observer bound to one MediaPlayer. Text JSON messages (onMessage) and SCP binary
 * packets (onBinaryData) both end up in processDCMsg, which also forwards every parsed message to
 * PlayControl.
 */
class MediaPlayer$3 implements A4xDataChannel.DataChannelObserver {
    final MediaPlayer this$0;

    public MediaPlayer$3(MediaPlayer this$0) {
        this.this$0 = this$0;
    }

    public void onMessage(byte[] data) {
        // Decoded with the platform default charset, which is UTF-8 on Android.
        String message = new String(data);
        try {
            JSONObject jsonObjectMessage = new JSONObject(message);
            if (!jsonObjectMessage.has("action")) {
                Logger.e("MediaPlayer", "processDataChannelMessage:--message--has not action");
                return;
            }
            // Missing keys fall back to "" or 0; "action" is always present past the check above.
            String action = jsonObjectMessage.has("action") ? jsonObjectMessage.optString("action") : "";
            String requestID = jsonObjectMessage.has("requestID") ? jsonObjectMessage.optString("requestID") : "";
            int returnValue = jsonObjectMessage.has("returnValue") ? jsonObjectMessage.optInt("returnValue") : 0;
            int channelId = jsonObjectMessage.has("channelId") ? jsonObjectMessage.optInt("channelId") : 0;
            DataChannelCommand.DataChannelReceive receive = new DataChannelCommand.DataChannelReceive();
            receive.action = action;
            receive.requestID = requestID;
            receive.returnVal = returnValue;
            receive.channelId = channelId;
            // get().toString() keeps an object or array "data" value as its JSON text, so the case
            // handlers can re-parse it.
            receive.data = jsonObjectMessage.has("data") ? jsonObjectMessage.get("data").toString() : "";
            receive.rawMessage = message;
            processDCMsg(receive, jsonObjectMessage);
        } catch (JSONException e) {
            // A message that is not valid JSON is only logged and dropped; nothing is forwarded.
            e.printStackTrace();
        }
    }

    /**
     * Two steps: the action string is mapped to an index, then the index is dispatched. A
     * JSONException thrown by any handler jumps to the catch, so that message never reaches
     * onCommandResponse.
     */
    private void processDCMsg(DataChannelCommand.DataChannelReceive DCReceive, JSONObject jsonObjectMessage) {
        int commandIndex;
        try {
            switch (DCReceive.action) {
                case "audio_test":
                    commandIndex = 18;
                    break;
                case "dataChannelConnected":
                    commandIndex = 3;
                    break;
                case "replayDevReport":
                    commandIndex = 17;
                    break;
                case "stopLive":
                    commandIndex = 12;
                    break;
                case "stopPlaySdVideo":
                    commandIndex = 9;
                    break;
                case "useDevice":
                    commandIndex = 0;
                    break;
                case "setWhiteLight":
                    commandIndex = 8;
                    break;
                case "getSdVideoList":
                    commandIndex = 14;
                    break;
                case "replaySeek":
                    commandIndex = 16;
                    break;
                case "requestChangeTransceiverOffer":
                    commandIndex = 15;
                    break;
                case "changeTransceiverOffer":
                    commandIndex = 4;
                    break;
                case "getSdHasVideoDays":
                    commandIndex = 13;
                    break;
                case "closeP2P":
                    commandIndex = 6;
                    break;
                case "setLiveResolution":
                    commandIndex = 7;
                    break;
                case "triggerAlarm":
                    commandIndex = 5;
                    break;
                case "startLive":
                    commandIndex = 1;
                    break;
                case "autoBitrate":
                    commandIndex = 19;
                    break;
                case "getCurCoordinate":
                    commandIndex = 10;
                    break;
                case "moveToCoordinate":
                    commandIndex = 11;
                    break;
                case "startPlaySdVideo":
                    commandIndex = 2;
                    break;
                default:
                    commandIndex = -1;
                    break;
            }
            // Indexes 5 to 12 and -1 (unknown action) have no case here; those messages are only
            // logged and forwarded below.
            switch (commandIndex) {
                case 0:
                    String returnStr = jsonObjectMessage.optString("returnString");
                    // Only the exact string "success" is tracked as 0; anything else, including a
                    // missing key, is tracked as -1.
                    EventTrackProxy.nativeTrackLiveStream(this.this$0.mSerialNumber, "use_device_response", (returnStr == null || !returnStr.equals("success")) ? -1 : 0, null);
                    break;
                case 1:
                    Logger.d("MediaPlayer", "DataChannelObserver, CMD_START_LIVE response");
                    this.this$0.mHaveSendStartPlay = true;
                    String msg = DCReceive.toString();
                    A4xEventTracker.nativeProcessDCMessage(this.this$0.mSerialNumber, 1, msg);
                    break;
                case 2:
                    Logger.d("MediaPlayer", "DataChannelObserver, CMD_START_PLAYBACK response, returnValue=" + DCReceive.returnVal);
                    this.this$0.mHaveSendStartPlay = true;
                    // A returnVal of 0 pushes nothing. A nonzero value is pushed only when it lies
                    // between SDCARD_INVALID and INTERNAL_ERROR inclusive.
                    if (DCReceive.returnVal != 0) {
                        if (!(this.this$0.mDevDataPushListener == null || this.this$0.mDevDataPushListener.get() == null)) {
                            // The second pair of bounds keeps DeviceState.values()[returnVal] from
                            // throwing out of range.
                            if (DCReceive.returnVal >= A4xCommonEntity.DeviceState.SDCARD_INVALID.getIndex() && DCReceive.returnVal <= A4xCommonEntity.DeviceState.INTERNAL_ERROR.getIndex()
                                    && DCReceive.returnVal >= 0 && DCReceive.returnVal < A4xCommonEntity.DeviceState.values().length) {
                                A4xCommonEntity.DeviceEventReport report = new A4xCommonEntity.DeviceEventReport();
                                report.action = "replayDevReport";
                                report.eventType = A4xCommonEntity.DeviceState.values()[DCReceive.returnVal];
                                ((A4xCommonEntity.IDeviceDataPushListener) this.this$0.mDevDataPushListener.get()).onDevicePush("replayDevReport", report);
                                break;
                            }
                        }
                    }
                    break;
                case 3:
                    Logger.w("MediaPlayer", "onMessage, CMD_DATACHANNEL_CONNECTED");
                    break;
                case 4:
                    Logger.d("MediaPlayer", "DataChannelObserver, CMD_CHANGE_TRANSCEIVER_OFFER setRemoteDescription, sdp=" + DCReceive.data);
                    if (DCReceive.returnVal != 0) {
                        Logger.e("MediaPlayer", "changeTransceiverOffer---returnValue != 0");
                        break;
                    }
                    String answer = jsonObjectMessage.optJSONObject("data").optString("answer");
                    if (answer == null) {
                        Logger.e("MediaPlayer", "changeTransceiverOffer---answer == null");
                        break;
                    }
                    // "answer" is Base64 of a JSON object holding "sdp". Flag 2 is Base64.NO_WRAP.
                    // A missing "sdp" throws, and the message is not forwarded.
                    String sdp = new JSONObject(new String(Base64.decode(answer, 2))).getString("sdp");
                    this.this$0.mP2pConnection.setRemoteDescription(sdp, null, this.this$0.mSerialNumber);
                    break;
                case 13:
                case 14:
                    Logger.d("MediaPlayer", "DataChannelObserver, CMD_GET_RECORD_FILE_LIST");
                    break;
                case 15:
                    Logger.d("MediaPlayer", "DataChannelObserver, CMD_REQUEST_CHANGE_TRANSCEIVER_OFFER videoCodec:" + jsonObjectMessage.optJSONObject("parameters").optString("videoCodec"));
                    // The request is acknowledged with "0" before the offer exists. The offer is
                    // sent later, from the createOffer callback, by sendOfferFromSdp.
                    PlayControl.getPlayControl(this.this$0.mSerialNumber).datachannelAnswer(DCReceive.requestID, "requestChangeTransceiverOffer", "0");
                    this.this$0.mP2pConnection.createOffer(this.this$0.mSerialNumber, (sdpType, offerSdp) -> sendOfferFromSdp(sdpType, offerSdp));
                    break;
                case 16:
                    Logger.d("MediaPlayer", "DataChannelObserver, CMD_RECORD_PLAY_SEEK");
                    // getJSONObject/getLong throw when the field is missing, so that seek is
                    // neither pushed nor forwarded.
                    long seekTime = jsonObjectMessage.getJSONObject("parameters").getLong("seekTime");
                    if (this.this$0.mDevDataPushListener.get() != null) {
                        A4xCommonEntity.RecordPlaySeekPos pos = new A4xCommonEntity.RecordPlaySeekPos();
                        pos.action = DCReceive.action;
                        pos.seekTime = seekTime;
                        ((A4xCommonEntity.IDeviceDataPushListener) this.this$0.mDevDataPushListener.get()).onDevicePush(DCReceive.action, pos);
                    }
                    break;
                case 17:
                    Logger.d("MediaPlayer", "DataChannelObserver, CMD_RECORD_PLAY_DEV_REPORT");
                    int devRpt = jsonObjectMessage.getJSONObject("parameters").getInt("value");
                    if (!(this.this$0.mDevDataPushListener == null || this.this$0.mDevDataPushListener.get() == null || devRpt < A4xCommonEntity.DeviceState.SDCARD_INVALID.getIndex() || devRpt > A4xCommonEntity.DeviceState.INTERNAL_ERROR.getIndex()
                            || devRpt < 0 || devRpt >= A4xCommonEntity.DeviceState.values().length)) {
                        A4xCommonEntity.DeviceEventReport report2 = new A4xCommonEntity.DeviceEventReport();
                        report2.action = DCReceive.action;
                        report2.eventType = A4xCommonEntity.DeviceState.values()[devRpt];
                        ((A4xCommonEntity.IDeviceDataPushListener) this.this$0.mDevDataPushListener.get()).onDevicePush(DCReceive.action, report2);
                    }
                    break;
                case 18:
                    // optBoolean gives false when "openTest" is absent. The amplitude and
                    // threshold defaults are 1.0.
                    Boolean bOpenAudioTest = Boolean.valueOf(jsonObjectMessage.optBoolean("openTest"));
                    double amplitude = 1.0d;
                    double threshold = 1.0d;
                    Boolean changeAmplify = false;
                    if (jsonObjectMessage.has("amplitude")) {
                        // Only a supplied amplitude sets changeAmplify; a threshold alone does
                        // not.
                        changeAmplify = true;
                        amplitude = jsonObjectMessage.optDouble("amplitude");
                    }
                    if (jsonObjectMessage.has("threshold")) {
                        threshold = jsonObjectMessage.optDouble("threshold");
                    }
                    Logger.d("MediaPlayer", "======bOpenAudioTest=" + bOpenAudioTest + ", amplitude=" + amplitude + ", threshold=" + threshold);
                    this.this$0.audioTest(bOpenAudioTest, changeAmplify, amplitude, threshold);
                    break;
                case 19:
                    // The whole message is passed on as JSON text, not just "data".
                    this.this$0.mDevAutoBitrateControl.fill(jsonObjectMessage.toString());
                    break;
                default:
                    break;
            }
            // Reached for every action, handled or not, unless a JSONException was thrown above.
            Logger.d("MediaPlayer", "onCommandResponse, action:" + DCReceive.action + ", requestId:" + DCReceive.requestID + ", dataLen:" + (DCReceive.data != null ? DCReceive.data.length() : 0));
            PlayControl.getPlayControl(this.this$0.mSerialNumber).onCommandResponse(DCReceive);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onOpen() {
        Logger.d("MediaPlayer", "DataChannelObserver onOpen, will startLive, resolution=" + this.this$0.mVideoResolution);
    }

    public void onClose() {
        Logger.w("MediaPlayer", "DataChannelObserver, onClose");
    }

    public void onRecvFirstMessage(int channelId) {
        Logger.d("MediaPlayer", "DataChannelObserver, onRecvFirstMessage, id:" + channelId);
        // sendStartPlay is also called when the channel reaches OPEN, so both events request start
        // play.
        this.this$0.sendStartPlay();
    }

    public void onDataChannelStateChange(int channelId, String info, DataChannel.State state) {
        Logger.i("MediaPlayer", "DataChannelObserver, onDataChannelStateChange, state=" + state);
        // Tracks the enum ordinal, so the tracked numbers follow the declaration order of
        // DataChannel.State.
        EventTrackProxy.nativeTrackDataChannelState(this.this$0.mSerialNumber, state.ordinal());
        switch (state) {
            case OPEN:
                Logger.d("MediaPlayer", "DataChannelObserver, onDataChannelStateChange, CHANNEL_OPEN---webrtc");
                // Missing stats entries are sent as "" so the builder never gets null.
                A4xEventTracker.nativeUpdateSafeRtcProcessParam(this.this$0.mSerialNumber, new A4xEventTracker.TrackSafeRtcProcessParam.Builder()
                .localCandidateType(this.this$0.mMainLastStats.get("localType") != null ? (String) this.this$0.mMainLastStats.get("localType") : "")
                .remoteCandidateType(this.this$0.mMainLastStats.get("remoteType") != null ? (String) this.this$0.mMainLastStats.get("remoteType") : "")
                .localNetworkType(this.this$0.mMainLastStats.get("localNetworkType") != null ? (String) this.this$0.mMainLastStats.get("localNetworkType") : "").build());
                EventTrackProxy.nativeTrackSafeRtcConnectProcess(this.this$0.mSerialNumber, "safertc_connected", 0);
                this.this$0.sendStartPlay();
                PlayControl.getPlayControl(this.this$0.mSerialNumber).mCommand.datachannelReady(false);
                return;
            case CLOSED:
                Logger.d("MediaPlayer", "====DataChannelObserver, onDataChannelStateChange, CHANNEL_CLOSED---webrtc");
                return;
            default:
                return;
        }
    }

    public void onBinaryData(byte[] msg, int len, int offset) {
        // Three bytes are the minimum needed to read msg[2]. A non-negative len lets the payload
        // buffer below be allocated without a NegativeArraySizeException.
        if (msg == null || msg.length < 3 || len < 0) {
            Logger.e("MediaPlayer", "onBinaryData, invalid message length");
            return;
        }
        // Packets with bit 1 (mask 0x02) of the third byte set are ignored. Only the others are
        // checked as SCP packets.
        if (((msg[2] & 2) >> 1) != 1) {
            if (Utility.checkSCPBinaryMsg(msg)) {
                A4xPeerFetch.A4xSCPPacket scpPacket = new A4xPeerFetch.A4xSCPPacket();
                // The payload buffer is sized from len before parsing.
                scpPacket.payload = new byte[len];
                if (A4xPeerFetch.parseSCPPacket(msg, scpPacket) != 0) {
                    Logger.e("MediaPlayer", "parseSCPPacket return null");
                } else if (scpPacket.len != 0) {
                    StringBuilder logSb = new StringBuilder();
                    logSb.append("scppacket ver:").append(scpPacket.ver);
                    logSb.append(", fin:").append(scpPacket.fin);
                    logSb.append(", trans:").append(scpPacket.trans);
                    logSb.append(", http:").append(scpPacket.http);
                    logSb.append(", streamId:").append(scpPacket.streamId);
                    logSb.append(", payload:");
                    Logger.d("MediaPlayer", logSb.toString() + new String(scpPacket.payload));
                    try {
                        String message = new String(scpPacket.payload);
                        JSONObject jsonObjectMessage = new JSONObject(message);
                        if (!jsonObjectMessage.has("action")) {
                            Logger.e("MediaPlayer", "processDataChannelMessage:--message--has not action");
                            return;
                        }
                        String action = jsonObjectMessage.optString("action");
                        String requestID = jsonObjectMessage.optString("requestID");
                        int returnValue = jsonObjectMessage.optInt("returnValue");
                        String data = jsonObjectMessage.optString("data");
                        DataChannelCommand.DataChannelReceive receive = new DataChannelCommand.DataChannelReceive();
                        receive.action = action;
                        receive.requestID = requestID;
                        receive.returnVal = returnValue;
                        receive.data = data;
                        receive.rawMessage = message;
                        // channelId is not set on this path, unlike the text path.
                        processDCMsg(receive, jsonObjectMessage);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private void sendOfferFromSdp(int sessionDescriptionType, String sdp) {
        Logger.d("MediaPlayer", "======DataChannelObserver, CMD_REQUEST_CHANGE_TRANSCEIVER_OFFER, send sdpoffer");
        JSONObject sdpBase64Json = new JSONObject();
        try {
            sdpBase64Json.put("type", "offer");
            sdpBase64Json.put("sdp", sdp);
            String changeTransceiverEncoded = "";
            // Undo the "\/" escaping that JSONObject.toString() applies to slashes
            if (Build.VERSION.SDK_INT >= 26) {
                // The regex matches a literal backslash followed by a slash. Example:
                // {"sdp":"a=x\/y"} becomes {"sdp":"a=x/y"}. split drops trailing empty strings,
                // which loses nothing here because the JSON text ends with "}".
                String[] sdpSplit = sdpBase64Json.toString().split("\\\\/");
                StringBuilder sdpBuilder = new StringBuilder();
                if (sdpSplit.length > 0) {
                    sdpBuilder.append(sdpSplit[0]);
                    for (int i = 1; i < sdpSplit.length; i++) {
                        sdpBuilder.append("/");
                        sdpBuilder.append(sdpSplit[i]);
                    }
                }
                changeTransceiverEncoded = sdpBuilder.toString();
            } else {
                // This branch gives the same result as the one above, joining the pieces with "/".
                String[] sdpSplit = sdpBase64Json.toString().split("\\\\/");
                StringBuilder sdpBuilder = new StringBuilder();
                for (int i = 0; i < sdpSplit.length; i++) {
                    sdpBuilder.append(sdpSplit[i]);
                    if (i < sdpSplit.length - 1) {
                        sdpBuilder.append("/");
                    }
                }
                changeTransceiverEncoded = sdpBuilder.toString();
            }
            // Flag 2 is Base64.NO_WRAP, so the offer is a single line with no newlines.
            String changeTransceiverOffer = Base64.encodeToString(changeTransceiverEncoded.getBytes(), 2);
            PlayControl.getPlayControl(this.this$0.mSerialNumber).changeTransceiverOffer(changeTransceiverOffer, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
