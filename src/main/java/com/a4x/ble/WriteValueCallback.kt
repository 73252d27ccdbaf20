/*
 * Turns a CallBack<Int> into a coroutine result: whichever of onError or onSuccess fires first
 * resumes the continuation. Success carries only the code, not t.
 */
package com.a4x.ble

import com.ai.addxbase.CallBack
import com.ai.addxbase.GlobalResult
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class WriteValueCallback(val continuation: CancellableContinuation<GlobalResult<Int>>) : CallBack<Int> {

    override fun onError(code: Int, msg: String?) {
        // Skips resuming once the continuation is cancelled or already resumed, so a second
        // callback never resumes it twice.
        if (continuation.isActive) {
            continuation.resume(GlobalResult.error(code, msg ?: ""))
        }
    }

    override fun onSuccess(code: Int, msg: String, t: Int?) {
        if (continuation.isActive) {
            continuation.resume(GlobalResult.success(code))
        }
    }
}
