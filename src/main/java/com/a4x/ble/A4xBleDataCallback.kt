/*
 * Bridges the CallBack interface into a suspended coroutine by resuming its continuation once,
 * with either an error or a success GlobalResult.
 */
package com.a4x.ble

import com.a4x.ble.bean.A4xBleDataBean
import com.ai.addxbase.CallBack
import com.ai.addxbase.GlobalResult
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * A4x蓝牙数据回调类
 * @param continuation 用于返回结果的协程续体
 */
class A4xBleDataCallback(
    private val continuation: CancellableContinuation<GlobalResult<A4xBleDataBean>>
) : CallBack<A4xBleDataBean> {
    // 错误回调
    override fun onError(code: Int, message: String?) {
        // The isActive check skips resuming after cancellation or after an earlier callback, since
        // a continuation can be resumed only once.
        if (continuation.isActive) {
            continuation.resume(GlobalResult.error(code, message ?: ""))
        }
    }

    // 成功回调
    override fun onSuccess(code: Int, msg: String, bean: A4xBleDataBean?) {
        if (continuation.isActive) {
            continuation.resume(GlobalResult.success(bean!!))
        }
    }
}
