/*
 * Forwards a bind result's operationId to the listener as progress code 10304, but only when the
 * listener is a StartBindCallbackAdapter.
 */
package com.ai.addxbind.devicebind

import com.ai.addx.model.response.BindCableResponse

private class BindInfoProgressReporter(
    private val listener: StartBindCallback,
    private val result: BindCableResponse.DataBean
) {

    operator fun invoke() {
        if (listener is StartBindCallbackAdapter) {
            listener.onProcess(
                10304,
                result.operationId
            )
        }
    }
}
