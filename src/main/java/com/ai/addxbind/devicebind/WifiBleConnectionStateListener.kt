/*
 * Logs BLE connection state changes. On a disconnect, it reports a bind failure only when the data
 * transfer has not finished and binding has not succeeded. All three values read here are shared
 * Ref holders, so each check sees what other code holding the same Ref instances wrote before the
 * disconnect.
 */
package com.ai.addxbind.devicebind

import com.a4x.ble.ConnectionState
import com.a4x.ble.ConnectionStateCallback
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

internal class WifiBleConnectionStateListener(
    private val dataTransferComplete: Ref.BooleanRef,
    private val bindSuccess: Ref.BooleanRef,
    private val retryCount: Ref.IntRef,
    private val core: BindCore,
    private val callback: StartBindCallback,
) : ConnectionStateCallback {
    override fun onConnectionStateChange(state: ConnectionState) {
            when (state) {
                ConnectionState.CONNECTING -> {
                    BindLogger.instance.i("BindCore", "BLE connecting")
                }
                ConnectionState.CONNECTED -> {
                    BindLogger.instance.i("BindCore", "BLE connected 6")
                }
                ConnectionState.DISCONNECTED -> {
                    BindLogger.instance.w("BindCore", "BLE disconnected")
                    // A finished transfer or a confirmed bind makes a later disconnect harmless,
                    // so only the log line runs.
                    if (!dataTransferComplete.element && !bindSuccess.element) {
                        // 只有在3次重试后仍然断开才回调失败
                        if (retryCount.element >= 3) {
                            // The error is sent by launching in core.mMainScope instead of calling
                            // it directly from this callback.
                            core.mMainScope.launch {
                                core.callbackError(callback, -404, "BLE connection lost during data transfer")
                            }
                        }
                    }
                }
                else -> {}
            }
    }
}
