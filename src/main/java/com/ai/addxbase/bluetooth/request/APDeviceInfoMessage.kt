package com.ai.addxbase.bluetooth.request

import com.ai.addxbase.bluetooth.APRequestKey

/**
 * Asks the camera on its AP link for its device info and settings; it carries only the inherited
 * fields.
 */
class APDeviceInfoMessage : BaseRequestData(messageTypeBean = APRequestKey.REQUEST_GET_INFO)
