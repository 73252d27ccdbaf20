/*
 * Reports an erroneous device response to the Wi-Fi list request: it tracks the failure event with
 * -400, then passes -400 to the callback, leaving GATT untouched.
 */
package com.ai.addxbind.devicebind

import com.a4x.ble.bean.WifiInfoBean
import com.ai.addxbase.CallBack

private class WifiListDeviceResponseError(
    private val callback: CallBack<List<WifiInfoBean>>
) {

    operator fun invoke() {
        BindUtil.bindSDKSelfTrack(
            "bind_get_wifi_list_fail",
            "error_code" to "-400",
            "error_msg" to "get wifi device response is error"
        )
        callback.onError(-400, "device response is error")
    }
}
