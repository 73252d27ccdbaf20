package com.ai.addx.model.request

/**
 * Wakes a device.
 */
class WakeUpEntry : BaseEntry() {
    var serialNumber: String? = null
}
