package com.ai.addxbase.bluetooth.request

import com.ai.addx.model.DeviceConfigBean
import com.ai.addxbase.bluetooth.APRequestKey

/**
 * setInfo
 *
 *
 * {
 * "messageId": "abc798b8",
 * "messageType": "setInfo",
 * "setting": {
 * "language": "zh",
 * "timeZone": 0,
 * "timeZoneArea": "Asia/Shanghai",
 * "unitSystem": "metric"
 * }
 * }
 */

class APSetDeviceMessage(config: DeviceConfigBean) :
    BaseRequestData(messageTypeBean = com.ai.addxbase.bluetooth.APRequestKey.REQUEST_SET_INFO) {
    /**
     * Carries the device config alongside the inherited messageType, token and messageId fields.
     */
    var settings: DeviceConfigBean? = config
}
