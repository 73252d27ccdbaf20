package com.a4x.ble

import com.a4x.ble.bean.ScanedBean
import com.ai.addxbase.CallBack
import com.ai.addxbase.GlobalResult
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * 发现和选择扫描回调类
 * 处理设备扫描结果和错误回调
 * @param continuation 协程续体，用于返回扫描结果
 */
class DiscoverAndSelectScanCallback(
    private val continuation: CancellableContinuation<GlobalResult<ScanedBean>>
) : CallBack<ScanedBean> {

    /**
     * 设备扫描错误回调
     * @param code 错误码
     * @param message 错误信息
     */
    override fun onError(code: Int, message: String?) {
        // Only the first callback resumes. Later or post-cancellation callbacks are ignored, so a
        // double resume cannot throw.
        if (continuation.isActive) {
            continuation.resume(GlobalResult.error(code, message ?: ""))
        }
    }

    /**
     * 设备扫描成功回调
     * @param code 状态码
     * @param msg 状态信息
     * @param bean 扫描到的设备信息
     */
    override fun onSuccess(code: Int, msg: String, bean: ScanedBean?) {
        if (continuation.isActive) {
            // The non-null assertion throws when a success arrives with a null bean.
            continuation.resume(GlobalResult.success(bean!!))
        }
    }
}
