package com.ai.addx.model.response

import com.ai.addx.model.DeviceBean

/**
 * One device.
 */
class GetSingleDeviceResponse : BaseResponse() {
    var data: DeviceBean? = null
}
