/*
 * Runs a QR-code bind: requests QR info for the bind type and reports an error if none comes back.
 * Otherwise it gives the decoded image to the callback and starts the bind check with the returned
 * operation id. Wire and 4G QR binds put the image in the third slot and pass no Wi-Fi
 * credentials. Every other type uses the first slot and passes ssid and password. The function
 * then suspends in listenerBindCheckLooper until checking ends.
 */
package com.ai.addxbind.devicebind

import com.ai.addxbind.devicebind.base.BindCheckManager

internal suspend fun startBindByQRCodeFlow(core: BindCore, bindType: BindType, ssid: String?, password: String?, callback: StartBindCallback) {
    when (bindType) {
        BindType.WIRE_QR -> {
            val data = core.getQRCodeInfo(ssid, password, bindType, callback)
            // All three branches use error code -10302 and differ only in the message.
            if (data == null) {
                core.callbackError(callback, -10302, "wire qr acquire error")
                return
            }
            core.callbackOnGenerateQRCode(callback, null, null, BindUtil.parseBitmapFromBase64(data.image!!))

            BindCheckManager.get().startBindCheck(data.operationId, null, null, true)
        }
        BindType.SIM4G_QR -> {
            val data = core.getQRCodeInfo(ssid, password, bindType, callback)
            if (data == null) {
                core.callbackError(callback, -10302, "4G qr acquire error")
                return
            }
            core.callbackOnGenerateQRCode(callback, null, null, BindUtil.parseBitmapFromBase64(data.image!!))

            BindCheckManager.get().startBindCheck(data.operationId, null, null, true)
        }
        else -> {
            val data = core.getQRCodeInfo(ssid, password, bindType, callback)
            if (data == null) {
                core.callbackError(callback, -10302, "qr acquire error")
                return
            }
            core.callbackOnGenerateQRCode(callback, BindUtil.parseBitmapFromBase64(data.image!!), null, null)

            // Only this branch passes ssid and password to the check.
            BindCheckManager.get().startBindCheck(
                data.operationId,
                ssid,
                password,
                true
            )
        }
    }

    // The finally block logs whether the looper returns, throws or is cancelled.
    try {
        core.listenerBindCheckLooper(callback, StartBindByQRCodeEmptyAction)
    } finally {
        BindLogger.instance.w("BindCore", "finally startWirelessQRBind stoped")
    }
}
