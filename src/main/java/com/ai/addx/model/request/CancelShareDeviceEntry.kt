package com.ai.addx.model.request

/**
 * The owner stops sharing a device with one user.
 */
class CancelShareDeviceEntry : BaseEntry() {
    var serialNumber: String? = null
    var targetId: Int = 0
}
