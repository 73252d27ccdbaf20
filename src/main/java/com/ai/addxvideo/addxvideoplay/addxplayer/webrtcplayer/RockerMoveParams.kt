/*
 * Pitch and yaw values carried in the rotate command's parameters.
 */
package com.ai.addxvideo.addxvideoplay.addxplayer.webrtcplayer

import com.ai.addx.model.JsonBean

data class RockerMoveParams(
    val pitch: Float,
    val yaw: Float
) : JsonBean {
}
