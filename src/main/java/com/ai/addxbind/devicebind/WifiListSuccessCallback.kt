/*
 * Delivers a fetched Wi-Fi list to the callback with code 0 and a fixed success message.
 */
package com.ai.addxbind.devicebind

import com.a4x.ble.bean.WifiInfoBean
import com.ai.addxbase.CallBack

private class WifiListSuccessCallback(
    private val callback: CallBack<List<WifiInfoBean>>,
    private val wifiList: List<WifiInfoBean>
) {

    operator fun invoke() {
        callback.onSuccess(0, "success getWifiList", wifiList)
    }
}
