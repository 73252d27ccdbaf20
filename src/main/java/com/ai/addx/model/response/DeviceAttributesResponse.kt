package com.ai.addx.model.response

/**
 * A device's attributes.
 */
class DeviceAttributesResponse : BaseResponse() {
    var data: DataBean? = null

    class DataBean : DeviceAttributesBean()
}
