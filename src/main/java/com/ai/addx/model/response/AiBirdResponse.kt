package com.ai.addx.model.response

import com.ai.addx.model.JsonBean

/**
 * A device's bird AI setting.
 */
class AiBirdResponse : BaseResponse() {
    var data: AiBirdSettingBean? = null

    /**
     * Whether the device's videos are analysed for birds, and whether birds are notified.
     */
    class AiBirdSettingBean : JsonBean {
        var serialNumber: String? = null
        var aiAnalyzeSwitch: Boolean? = null
        var aiNotifySwitch: Boolean? = null
    }
}
