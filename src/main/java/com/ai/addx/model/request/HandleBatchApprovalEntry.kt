/*
 * Immutable request body with shareId, targetId and status; the constructor takes shareId, then
 * status, then targetId, which differs from the field order.
 */
package com.ai.addx.model.request

class HandleBatchApprovalEntry : BaseEntry {

    val shareId: String
    val targetId: Int
    val status:Int

    constructor(shareId: String,status: Int, targetId: Int) {
        this.shareId = shareId
        this.status = status
        this.targetId = targetId

    }
}
