package com.a4x.ble

import com.a4x.ble.bean.ScanedBean
import com.ai.addxbase.CallBack
import com.ai.addxbase.GlobalResult
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * 自动选择扫描回调类
 * 处理设备扫描结果和错误回调
 * @param continuation 协程续体，用于返回扫描结果
 */
class AutoSelectScanCallback(
    private val continuation: CancellableContinuation<GlobalResult<ScanedBean>>
) : CallBack<ScanedBean> {

    /**
     * 扫描错误回调
     * @param code 错误码
     * @param message 错误信息
     */
    override fun onError(code: Int, message: String?) {
        // A continuation may resume only once. This check drops callbacks that arrive after a
        // result or a cancellation.
        if (continuation.isActive) {
            continuation.resume(GlobalResult.error(code, message ?: ""))
        }
    }

    /**
     * 扫描成功回调
     * @param code 状态码
     * @param msg 状态信息
     * @param bean 扫描到的设备信息
     */
    override fun onSuccess(code: Int, msg: String, bean: ScanedBean?) {
        if (continuation.isActive) {
            // A success must carry a bean; a null bean throws here before the caller resumes.
            continuation.resume(GlobalResult.success(bean!!))
        }
    }

}
