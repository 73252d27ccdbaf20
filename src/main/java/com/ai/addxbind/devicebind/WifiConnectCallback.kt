package com.ai.addxbind.devicebind

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import com.ai.addx.model.BindApResponse
import com.ai.addxbind.devicebind.bluetooth.BleWifiManager

class WifiConnectCallback(
    private val scope: CoroutineScope,
    private val callback: StartBindCallback,
    private val bindData: BindApResponse.DataBean,
    private val bindCore: BindCore
) : BleWifiManager.ConnectCallback {
    /**
     * Progress 10101 is sent only when scope.isActive is true and the callback is a
     * StartBindCallbackAdapter.
     */
    override fun onConnectSuccess() {
        if (scope.isActive) {
            (callback as? StartBindCallbackAdapter)?.onProcess(10101, bindData.operationId)
        }
    }

    /**
     * A Wi-Fi connect timeout reports -10313 and any other reason reports -10312. Nothing is
     * reported while scope.isActive is false.
     */
    override fun onConnectFailed(reason: BleWifiManager.FailedReason) {
        if (scope.isActive) {
            if (reason == BleWifiManager.FailedReason.WIFI_CONNECTED_TIMEOUT) {
                bindCore.callbackError(callback, -10313, "wireless connected timeout : $reason")
                return
            } else {
                bindCore.callbackError(callback, -10312, "wireless connect failed : $reason")
            }
        }
    }
}
