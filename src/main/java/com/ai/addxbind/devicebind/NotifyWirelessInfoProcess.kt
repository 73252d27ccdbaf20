package com.ai.addxbind.devicebind

import com.ai.addx.model.BindApResponse

/**
 * Passes the operation id of [result] to [listener] as process 10304 when it is a [StartBindCallbackAdapter].
 */
internal fun notifyWirelessInfoProcess(listener: StartBindCallback, result: BindApResponse.DataBean) {
    // Other StartBindCallback implementations get no notification; only the adapter receives
    // process 10304.
    if (listener is StartBindCallbackAdapter) {
        listener.onProcess(
            10304,
            result.operationId,
        )
    }
}
