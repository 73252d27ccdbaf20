/*
 * Start and stop times for SD video list and days queries.
 */
package com.ai.addxvideo.addxvideoplay.addxplayer.webrtcplayer

import com.ai.addx.model.JsonBean

data class GetVideoListParam(
    val startTime: Long,
    val stopTime: Long
) : JsonBean
