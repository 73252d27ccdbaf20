/*
 * Integer value sent as the setWhiteLight command's parameters.
 */
package com.ai.addxvideo.addxvideoplay.addxplayer.webrtcplayer

import com.ai.addx.model.JsonBean

data class SetWhiteLightParam(
    val value: Int
) : JsonBean
