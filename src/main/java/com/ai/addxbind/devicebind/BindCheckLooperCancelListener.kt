/*
 * A function object that takes an optional Throwable, ignores it, and only logs a warning naming
 * the held continuation and callback.
 */
package com.ai.addxbind.devicebind

import kotlinx.coroutines.CancellableContinuation

class BindCheckLooperCancelListener(
    private val job: CancellableContinuation<Unit>,
    private val callback: StartBindCallback
) : (Throwable?) -> Unit {
    override fun invoke(p1: Throwable?) {
        BindLogger.w(
            "BindCore",
            "job:$job callback:$callback bind check looper is cancel"
        )
    }
}
