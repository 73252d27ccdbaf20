package com.ai.addx.model.request

/**
 * Sets a device's bird AI switches: analysing its videos for birds, and notifying of them.
 */
class AiBirdUpdateEntry : BaseEntry() {
    var serialNumber: String? = null
    var aiAnalyzeSwitch: Boolean? = null
    var aiNotifySwitch: Boolean? = null
}
