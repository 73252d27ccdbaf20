package com.ai.addx.model.request

/**
 * Turns merged push notifications on (1) or off (0) for the account.
 */
class MegerPushEntry : BaseEntry() {
    var messageMergeSwitch: Int = 0
}
