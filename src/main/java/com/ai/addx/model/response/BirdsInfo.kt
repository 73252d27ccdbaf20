/*
 * Holds one bird entry: its ids and names, an image URL, visit and view counters, and nullable
 * timestamps and trace ids for the last visit and for the video the image was taken from.
 */
package com.ai.addx.model.response

import com.ai.addx.model.JsonBean

class BirdsInfo : JsonBean {
    var id: Int = 0
    var neverViewed: Boolean = true
    var birdStdName: String = ""
    var birdName: String? = ""
    var birdImageUrl: String = ""
    var lastTraceId: String? = ""
    var keyShotCount: Int = 0
    var lastVisitTime: Long? = null
    var lastVideoTime: Long? = null
    var imgSrcVideoStartTime: Long? = null
    var imgSrcVideoEndTime: Long? = null
    var imgSrcTraceId: String? = null
    var imgSrcValid: Boolean = false
    var imgSrcDeviceName: String? = null
    var visitedTimes: Int = 0
    var missType: Int = 0
}
