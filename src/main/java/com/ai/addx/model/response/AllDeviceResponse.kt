package com.ai.addx.model.response

import com.ai.addx.model.DeviceBean

/**
 * The account's devices.
 */
class AllDeviceResponse : BaseResponse() {
    var data: DataBean? = null

    class DataBean {
        var list: List<DeviceBean>? = null
    }
}
