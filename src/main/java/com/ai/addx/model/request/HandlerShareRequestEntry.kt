package com.ai.addx.model.request

/**
 * Accepts or refuses one request to share a device: the request's id, the user who asked, the
 * share id asked with, and the status given.
 */
class HandlerShareRequestEntry : BaseEntry() {
    var id: Int = 0
    var targetId: Int = 0
    var status: Int = 0
    var shareId: String? = null
}
