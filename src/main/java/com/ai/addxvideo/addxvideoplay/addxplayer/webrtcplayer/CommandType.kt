/*
 * Maps each command to the action string it carries, which is what the device sees; every
 * DataChannelCommand subclass passes one of these types up as its action.
 */
package com.ai.addxvideo.addxvideoplay.addxplayer.webrtcplayer

/**
 * The enum name is not sent, only type, so renaming a constant is harmless but editing a string
 * changes the wire action.
 */
enum class CommandType(var type: String) {
    STARTLIVE("startLive"),
    STOPLIVE("stopLive"),
    STARTPLAYSDVIDEO("startPlaySdVideo"),
    STOPPLAYSDVIDEO("stopPlaySdVideo"),
    GETSDVIDEOLIST("getSdVideoList"),
    GETSDHASVIDEODAYS("getSdHasVideoDays"),
    SETWHITELIGHT("setWhiteLight"),
    SETLIVERESOLUTION("setLiveResolution"),
    TRIGGERALARM("triggerAlarm"),
    CLOSEP2P("closeP2P"),
    GETSTATUS("getStatus"),
    /**
     * The wire action is "rotate", not "rockerRotate"; RockerRotate uses it.
     */
    ROCKERROTATE("rotate"),
    /**
     * RockerSavePoint sends this action to record the current position.
     */
    GETCURCOORDINATE("getCurCoordinate"),
    MOVETOCOORDINATE("moveToCoordinate"),
    GETMOTIONTRACKSTATUS("getMotionTrackStatus"),
    SETMOTIONTRACKSTATUS("setMotionTrackStatus"),
    REQUESTCHANGETRANSCEIVEROFFER("requestChangeTransceiverOffer"),
    CHANGETRANSCEIVEROFFER("changeTransceiverOffer")
    
}
