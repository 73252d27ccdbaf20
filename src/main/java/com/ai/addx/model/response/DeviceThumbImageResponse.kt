package com.ai.addx.model.response

/**
 * The latest image each device pushed.
 */
class DeviceThumbImageResponse : BaseResponse() {
    var data: List<DeviceCoverImageModel>? = null
}
