package com.ai.addx.model.request

/**
 * Turns a device's push notifications on or off.
 */
class PushSwitchEntry : BaseEntry() {
    var serialNumber: String? = null
    var switchOn: Boolean = false
}
