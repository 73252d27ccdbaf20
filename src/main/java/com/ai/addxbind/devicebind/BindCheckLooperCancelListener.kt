package com.ai.addxbind.devicebind

import L8.k

class BindCheckLooperCancelListener(
    private val job: k,
    private val callback: StartBindCallback
) : (Throwable) -> Unit {
    /**
     * Only logs the cancellation. The callback is not notified.
     */
    override fun invoke(p1: Throwable) {
        AppLogHolder.w(
            "BindCore",
            "job:$job callback:$callback bind check looper is cancel"
        )
    }
}
