package com.ai.addx.model.response

import com.ai.addx.model.DeviceConfigBean

/**
 * A device's user config.
 */
class UserConfigResponse : BaseResponse() {
    var data: DeviceConfigBean? = null
}
