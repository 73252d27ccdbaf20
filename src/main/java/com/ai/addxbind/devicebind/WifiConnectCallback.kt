package com.ai.addxbind.devicebind

import L8.D_2
import L8.H_2
import com.ai.addx.model.BindApResponse
import com.ai.addxbind.devicebind.bluetooth.BleWifiManager

class WifiConnectCallback(
    private val scope: D_2,
    private val callback: StartBindCallback,
    private val bindData: BindApResponse.DataBean,
    private val bindCore: BindCore
) : BleWifiManager.ConnectCallback {
    /**
     * Progress 10101 is sent only when H_2.r(scope) is true and the callback is a
     * StartBindCallbackAdapter.
     */
    override fun onConnectSuccess() {
        if (H_2.r(scope)) {
            (callback as? StartBindCallbackAdapter)?.onProcess(10101, bindData.operationId)
        }
    }

    /**
     * A Wi-Fi connect timeout reports -10313 and any other reason reports -10312. Nothing is
     * reported while H_2.r(scope) is false.
     */
    override fun onConnectFailed(reason: BleWifiManager.FailedReason) {
        if (H_2.r(scope)) {
            if (reason == BleWifiManager.FailedReason.WIFI_CONNECTED_TIMEOUT) {
                bindCore.callbackError(callback, -10313, "wireless connected timeout : $reason")
                return
            } else {
                bindCore.callbackError(callback, -10312, "wireless connect failed : $reason")
            }
        }
    }
}
