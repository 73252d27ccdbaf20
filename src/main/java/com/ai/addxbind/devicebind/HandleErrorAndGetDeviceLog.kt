/*
 * Reports a bind failure to the callback, tracks it as bind_fail and stops the bind core; the
 * error is replaced by -404 when no BLE token exists.
 */
package com.ai.addxbind.devicebind

import com.a4x.ble.A4xBluetoothManager
import com.a4x.ble.utils.BindUtils

suspend fun handleErrorAndGetDeviceLog(
    hasBleToken: Boolean,
    errorCode: Int,
    errorMessage: String,
    listener: StartBindCallback,
    core: BindCore
) {
    val data = if (!hasBleToken) {
        Pair(-404, "BLE token is null")
    } else {
        Pair(errorCode, errorMessage)
    }

    val bleManager = A4xBluetoothManager.getInstance()
    val bleVersion = bleManager.version

    val supportRetry = if (bleVersion.isNotEmpty()) {
        BindUtils.compareVersions(
            bleVersion, BindUtils.BleVersion.VERSION_2_0_3.version
        ) >= 0
    } else {
        false
    }

    // Only code 5 with retry support leaves GATT open; a missing token yields -404, so GATT is
    // always closed in that case.
    if (supportRetry && data.first == 5) {
        listener.onError(data.first, "${data.second} and supportedRetry")
    } else {
        listener.onError(data.first, data.second)
        bleManager.closeGATT()
    }

    BindUtil.bindSDKSelfTrack(
        "bind_fail",
        "error_code" to data.first.toString(),
        "error_msg" to data.second
    )
    core.stopBind()
}
