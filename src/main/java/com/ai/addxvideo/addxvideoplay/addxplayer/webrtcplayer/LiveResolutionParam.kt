/*
 * String value sent as the setLiveResolution command's parameters.
 */
package com.ai.addxvideo.addxvideoplay.addxplayer.webrtcplayer

import com.ai.addx.model.JsonBean

data class LiveResolutionParam(
    val value: String
) : JsonBean
