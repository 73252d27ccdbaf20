/*
 * Handles a failed scan-and-auto-select step during Wi-Fi list retrieval: it closes GATT, tracks
 * bind_get_wifi_list_fail with code -404, and reports -404 to the callback.
 */
package com.ai.addxbind.devicebind

import com.a4x.ble.A4xBluetoothManager
import com.a4x.ble.bean.WifiInfoBean
import com.ai.addxbase.CallBack

internal class ScanAutoSelectError(
    private val callback: CallBack<List<WifiInfoBean>>
) {

    operator fun invoke() {
        A4xBluetoothManager.getInstance().closeGATT()
        BindUtil.bindSDKSelfTrack(
            "bind_get_wifi_list_fail",
            "error_code" to "-404",
            "error_msg" to "get wifi scan and auto select device error"
        )
        callback.onError(-404, "scan and auto select device error")
    }
}
