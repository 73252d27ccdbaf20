package com.ai.addx.model.request

/**
 * A user asks to share a device with the share id its owner made.
 */
class ShareIdEntry : BaseEntry() {
    var shareId: String? = null
}
