package com.ai.addxbase.bluetooth.request

import com.ai.addxbase.bluetooth.APRequestKey

/**
 * Asks the camera on its AP link to format its SD card; it carries only the inherited fields.
 */
class APFormatSDCard : BaseRequestData(messageTypeBean = APRequestKey.REQUEST_FORMAT_SDCARD)
