/*
 * Finishes an AP direct bind from the socket reply. Each callback first cancels bindJob, then
 * reports through bindCore or callback. A successful reply is parsed as DeviceInfo, server fields
 * are copied into the wireless device's info, and the device is saved locally before success is
 * reported.
 */
package com.ai.addxbind.devicebind

import kotlinx.coroutines.CancellableContinuation
import com.ai.addx.model.DeviceBean
import com.ai.addx.model.DeviceInfo
import com.ai.addxbase.bluetooth.APDeviceManager
import com.ai.addxbase.bluetooth.APSocketManager
import com.ai.addxbase.bluetooth.request.BaseRequestData
import com.ai.addxbase.bluetooth.response.BaseResponseData
import com.ai.addxbind.devicebind.model.BindDeviceModel
import com.alibaba.fastjson.JSON

class ApDirectBindCallback(
    private val bindJob: CancellableContinuation<Unit>,
    private val bindCore: BindCore,
    private val callback: StartBindCallback,
    private val bindDeviceModel: BindDeviceModel,
    private val device: DeviceBean
) : APSocketManager.Callback() {
    override fun onSuccessMessage(result: BaseResponseData, message: String) {
        // bindJob.cancel(null) runs first on every outcome, before any result is reported.
        bindJob.cancel(null)
        
        // A failed reply reports -10311 with a retry message and skips parsing.
        if (!result.isSuccess()) {
            bindCore.callbackError(callback, -10311, "AP_DIRECT bind failed please retry")
            return
        }
        
        val deviceInfo = JSON.parseObject(message, DeviceInfo::class.java)
        // A null parse result or null info ends the method here with no callback at all.
        val deviceBean = deviceInfo?.info ?: return
        deviceBean.timeZoneArea = deviceInfo.settings.timeZone
        // Requires bindDeviceModel.wirelessDevice to be non-null, or this line throws.
        APDeviceManager.INSTANCE.copyServerDeviceInfo(deviceBean, bindDeviceModel.wirelessDevice!!.deviceInfo)
        BindLogger.d("BindCore", "bind success to save deviceBean ： " + JSON.toJSONString(deviceBean))
        APDeviceManager.INSTANCE.saveAPDeviceToLocal(deviceBean)
        // The device is saved before success is reported, and a null serial number is sent as an
        // empty string.
        callback.onSuccess(0, device.serialNumber.orEmpty())
        BindUtil.bindSDKSelfTrack("bind_ok")
    }

    override fun onFailed(requestData: BaseRequestData, message: APSocketManager.Message) {
        bindJob.cancel(null)
        // Only USER_CANCELED gets the message naming the SSID to join by hand; both branches use
        // code -10311.
        if (message == APSocketManager.Message.USER_CANCELED) {
            bindCore.callbackError(callback, -10311, "AP_DIRECT bind failed ,need manual connect ${device.apDeviceSSID}")
        } else {
            bindCore.callbackError(callback, -10311, "AP_DIRECT bind failed please retry")
        }
    }
}
