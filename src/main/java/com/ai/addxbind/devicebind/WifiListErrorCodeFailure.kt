/*
 * Reports an error code returned by the device for the Wi-Fi list request under the fixed code
 * -401; for example, code 5 appears as "device response error code is:5".
 */
package com.ai.addxbind.devicebind

import com.a4x.ble.bean.WifiInfoBean
import com.ai.addxbase.CallBack

private class WifiListErrorCodeFailure(
    private val code: Int,
    private val callback: CallBack<List<WifiInfoBean>>
) {

    operator fun invoke() {
        val error = "get wifi device response error code is:$code"
        BindUtil.bindSDKSelfTrack(
            "bind_get_wifi_list_fail",
            "error_code" to "-401",
            "error_msg" to error
        )
        callback.onError(-401, "device response error code is:$code")
    }
}
