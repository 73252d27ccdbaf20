/*
 * Builds the commands sent to a device, each pairing a request ID, connection ID and timestamp
 * with a fixed action string. Every subclass forwards the three shared fields to the sealed base
 * and hard-codes its action from CommandType, so callers never pass the action themselves.
 * Commands that need extra data add their own val, usually an object named parameters and built
 * from the small JsonBean parameter classes. changeTransceiverOffer alone also writes its own JSON
 * text in toString. The rocker, save-point, move, motion-track and offer-request subclasses follow
 * the same pattern with their own actions.
 */
package com.ai.addxvideo.addxvideoplay.addxplayer.webrtcplayer

import com.ai.addx.model.JsonBean
import com.alibaba.fastjson.JSON

/**
 * 设备命令
 */
sealed class DataChannelCommand(
    val requestID: String,
    val connectionID: String,
    val timeStamp: Long,
    val action: String
) : JsonBean {

    /**
     * Starts SD-card playback; StartPlayParam supplies the start time in parameters.
     */
    class StartPlay(
        requestID: String,
        connectionID: String,
        timeStamp: Long,
        val parameters: StartPlayParam
    ) : DataChannelCommand(requestID, connectionID, timeStamp, CommandType.STARTPLAYSDVIDEO.type)

    /**
     * Carries only the shared fields; no parameters object is sent.
     */
    class StopPlay(
        requestID: String,
        connectionID: String,
        timeStamp: Long
    ) : DataChannelCommand(requestID, connectionID, timeStamp, CommandType.STOPPLAYSDVIDEO.type)

    /**
     * Asks for the SD video list within the range given in GetVideoListParam.
     */
    class GetVideoList(
        requestID: String,
        connectionID: String,
        timeStamp: Long,
        val parameters: GetVideoListParam
    ) : DataChannelCommand(requestID, connectionID, timeStamp, CommandType.GETSDVIDEOLIST.type)


    /**
     * Reuses GetVideoListParam, so this days query takes the same startTime/stopTime pair as the
     * list query.
     */
    class GetSdHasVideoDays(
        requestID: String,
        connectionID: String,
        timeStamp: Long,
        val parameters: GetVideoListParam
    ) : DataChannelCommand(requestID, connectionID, timeStamp, CommandType.GETSDHASVIDEODAYS.type)

    class SetWhiteLight(
        requestID: String,
        connectionID: String,
        timeStamp: Long,
        val parameters: SetWhiteLightParam
    ) : DataChannelCommand(requestID, connectionID, timeStamp, CommandType.SETWHITELIGHT.type)

    /**
     * The resolution value is an unchecked string taken from LiveResolutionParam.
     */
    class SetLiveResolution(
        requestID: String,
        connectionID: String,
        timeStamp: Long,
        val parameters: LiveResolutionParam
    ) : DataChannelCommand(requestID, connectionID, timeStamp, CommandType.SETLIVERESOLUTION.type)

    class TriggerAlarm(
        requestID: String,
        connectionID: String,
        timeStamp: Long
    ) : DataChannelCommand(requestID, connectionID, timeStamp, CommandType.TRIGGERALARM.type)


    /**
     * Named in lower camel case unlike its siblings, so callers must write
     * DataChannelCommand.closeP2P.
     */
    class closeP2P(
        requestID: String,
        connectionID: String,
        timeStamp: Long
    ) : DataChannelCommand(requestID, connectionID, timeStamp, CommandType.CLOSEP2P.type)


    class GetStatus(
        requestID: String,
        connectionID: String,
        timeStamp: Long
    ) : DataChannelCommand(requestID, connectionID, timeStamp, CommandType.GETSTATUS.type)

    /**
     * Unlike most commands, size is a top-level field next to action, not inside a parameters
     * object.
     */
    class StartLive(
        requestID: String,
        connectionID: String,
        timeStamp: Long,
        val size: String
    ) : DataChannelCommand(requestID, connectionID, timeStamp, CommandType.STARTLIVE.type)

    /**
     * Ends live view with just the shared fields.
     */
    class StopLive(
        requestID: String,
        connectionID: String,
        timeStamp: Long
    ) : DataChannelCommand(requestID, connectionID, timeStamp, CommandType.STOPLIVE.type)

    /**
     * 云台转动
     */
    class RockerRotate(
        requestID: String,
        connectionID: String,
        timeStamp: Long,
        val parameters: RockerMoveParams
    ) : DataChannelCommand(requestID, connectionID, timeStamp, CommandType.ROCKERROTATE.type)

    /**
     * 记录当前位置
     */
    class RockerSavePoint(
        requestID: String,
        connectionID: String,
        timeStamp: Long
    ) : DataChannelCommand(requestID, connectionID, timeStamp, CommandType.GETCURCOORDINATE.type)

    /**
     * 云台快速移动到指定点位
     */
    class MoveToCoordinate(
        requestID: String,
        connectionID: String,
        timeStamp: Long,
        val parameters: MoveToCoordinateParams
    ) : DataChannelCommand(requestID, connectionID, timeStamp, CommandType.MOVETOCOORDINATE.type)


    /**
     * 获取是否开启自动追踪
     */
    class getMotionTrackStatus(
        requestID: String,
        connectionID: String,
        timeStamp: Long
    ) : DataChannelCommand(requestID, connectionID, timeStamp, CommandType.GETMOTIONTRACKSTATUS.type)


    /**
     * 设置是否开启自动追踪
     */
    class setMotionTrackStatus(
        requestID: String,
        connectionID: String,
        timeStamp: Long,
        val parameters: SetMotionTrackParams
    ) : DataChannelCommand(requestID, connectionID, timeStamp, CommandType.SETMOTIONTRACKSTATUS.type)


    /**
     * 请求生成offer
     */
    class requestChangeTransceiverOffer(
        requestID: String,
        connectionID: String,
        timeStamp: Long,
        val returnValue: String
    ) : DataChannelCommand(
        requestID,
        connectionID,
        timeStamp,
        CommandType.REQUESTCHANGETRANSCEIVEROFFER.type
    ) {}


    /**
     * Sends a transceiver offer; its output comes from the toString override below, not from any
     * parameters object generated by field reflection.
     */
    class changeTransceiverOffer(
        requestID: String,
        connectionID: String,
        timeStamp: Long,
        val parameters: ChangeTransceiverOfferParams
    ) : DataChannelCommand(requestID, connectionID, timeStamp, CommandType.CHANGETRANSCEIVEROFFER.type) {
        /**
         * Builds the command JSON by hand in the order requestID, connectionID, timeStamp, action,
         * parameters.
         */
        override fun toString(): String {
            // Only the offer goes through JSON.toJSONString, which adds its quotes and escapes
            // line breaks and quotes, so a multi-line offer still parses; the other values are put
            // into the text as they are.
            return "{\n" +
                    "    \"requestID\": \"${requestID}\",\n" +
                    "    \"connectionID\": \"$connectionID\",\n" +
                    "    \"timeStamp\":$timeStamp,\n" +
                    "    \"action\": \"${CommandType.CHANGETRANSCEIVEROFFER.type}\",\n" +
                    "    \"parameters\": {\n" +
                    "    \"offer\": ${JSON.toJSONString(parameters.offer)}\n" +
                    "    }\n" +
                    "}"
        }
    }

}
