/*
 * Handles a missing BLE token while fetching the Wi-Fi list: it closes the GATT link, records a
 * failure tracking event, then reports error -404 to the callback.
 */
package com.ai.addxbind.devicebind

import com.a4x.ble.A4xBluetoothManager
import com.a4x.ble.bean.WifiInfoBean
import com.ai.addxbase.CallBack

internal class BleTokenNullError(
    private val callback: CallBack<List<WifiInfoBean>>
) {

    operator fun invoke() {
        A4xBluetoothManager.getInstance().closeGATT()
        BindUtil.bindSDKSelfTrack(
            "bind_get_wifi_list_fail",
            "error_code" to "-404",
            "error_msg" to "ble token is null"
        )
        callback.onError(-404, "scan and auto select device error")
    }
}
