/*
 * Cancellation handler that cancels the pending AP socket send and ignores the Throwable it
 * receives.
 */
package com.ai.addxbind.devicebind

import com.ai.addxbase.bluetooth.APSocketManager

internal class SendApDirectCancelAction(
    private val sendMessage: APSocketManager.Cancelable
) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        sendMessage.cancel()
    }
}
