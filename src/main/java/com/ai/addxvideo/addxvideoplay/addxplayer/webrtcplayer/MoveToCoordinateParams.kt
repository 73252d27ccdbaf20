/*
 * Coordinate string sent as the moveToCoordinate command's parameters.
 */
package com.ai.addxvideo.addxvideoplay.addxplayer.webrtcplayer

import com.ai.addx.model.JsonBean

data class MoveToCoordinateParams(
    val coordinate: String
) : JsonBean
