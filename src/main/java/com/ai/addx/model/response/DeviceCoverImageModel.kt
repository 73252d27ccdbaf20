package com.ai.addx.model.response

import com.ai.addx.model.JsonBean

/**
 * The latest image a device pushed, and when (seconds).
 */
class DeviceCoverImageModel : JsonBean {
    var serialNumber: String? = null
    var lastPushImageUrl: String? = null
    var lastPushTime: Long? = null
}
