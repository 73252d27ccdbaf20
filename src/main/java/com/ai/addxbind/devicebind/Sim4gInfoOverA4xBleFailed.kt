/*
 * Reports a failed BLE connection or a blank BLE token to the callback as error -404.
 */
package com.ai.addxbind.devicebind

import com.a4x.ble.bean.Sim4gInfoBean
import com.ai.addxbase.CallBack

/**
 * [BindCore.getSim4gInfoOverA4xBle] connect failure branch.
 */
internal fun sim4gInfoOverA4xBleFailed(callback: CallBack<Sim4gInfoBean>) {
    callback.onError(-404, "scan and auto select device error")
}
