/*
 * Start time sent as the startPlaySdVideo command's parameters.
 */
package com.ai.addxvideo.addxvideoplay.addxplayer.webrtcplayer

import com.ai.addx.model.JsonBean

data class StartPlayParam(
    val startTime: Long,

) : JsonBean
