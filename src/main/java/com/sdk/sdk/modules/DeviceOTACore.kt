/*
 * Handles a set of firmware-update method names against the DeviceOTACore singleton and forwards
 * each asynchronous result to callbackMethod under the caller's eventId. For the same names it
 * behaves differently from the device-management routing in this package. The detail call always
 * reports onSuccess, using "{}" in place of a missing body. Upload progress is reported as
 * onProgress rather than onProcess, and the callback turns on both process hooks.
 */
package com.sdk.sdk.modules

import com.belvovia.common.utils.GsonUtils
import com.ai.addx.model.OtaBean
import com.ai.addx.model.response.GetOtaStatueResponse
import com.ai.addxbase.CallBack
import com.ai.addxbase.DeviceOTACore
import com.ai.addxbase.OTACallback
import com.sdk.sdk.SDKPlugin

internal fun deviceOTACoreCall(that: SDKPlugin, methodName:String, eventId:String, args: List<Any?>?) {

    if (methodName == "getDeviceOtaDetail") {
        val deviceId = args?.get(0).toString()
        DeviceOTACore.getInstance().getDeviceOtaDetail(deviceId, object: CallBack<OtaBean> {
            override fun onSuccess(code: Int, msg: String, otaBean: OtaBean?) {
                // The code is not checked, and a null bean still gives three values with "{}" as
                // the JSON, so the receiver always finds a payload in the third slot.
                that.callbackMethod("onSuccess", eventId, listOf("Int", "String", "Any"), listOf(code, msg, otaBean?.let { GsonUtils.toJson(it) } ?: "{}"))
            }

            override fun onError(code: Int, msg: String?) {
                that.callbackMethod("onError", eventId, listOf("Int", "String"), listOf(code, msg))
            }
        })
    }

    if (methodName == "otaStart") {
        val package_ = args?.get(0).toString()

        DeviceOTACore.getInstance().otaStart(package_, object: OTACallback<GetOtaStatueResponse>() {
            override fun onError(code: Int, msg: String?) {
                that.callbackMethod("onError", eventId, listOf("Int", "String"), listOf(code, msg))
            }

            override fun onProcess(process: Int) {
                that.callbackMethod("onProgress", eventId, listOf("Int"), listOf(process))
            }

            override fun onSuccess(code: Int, msg: String, data: GetOtaStatueResponse?) {
                that.callbackMethod("onSuccess", eventId, listOf("Int", "String"), listOf(code, msg))
            }

            // Both process hooks return true here, while the other otaStart callback in this
            // package keeps the OTACallback defaults.
            override fun isNeedOtaStartProcess(): Boolean {
                return true
            }

            override fun isNeedOtastatusProcess(): Boolean {
                return true
            }
        })
    }

    if (methodName == "stopOTA") {
        DeviceOTACore.getInstance().stopOta()
    }

    if (methodName == "enableOTAAutoUpgrade") {
        val deviceId = args?.get(0).toString()
        // Unlike the safe cast in setMotionTrack, this hard cast throws if the second argument is
        // missing or is not a Boolean, and it does so before any request is sent.
        val enable = args?.get(1) as Boolean

        DeviceOTACore.getInstance().enableOTAAutoUpgrade(deviceId, enable, object : CallBack<String> {
            override fun onSuccess(code: Int, msg: String, data: String?) {
                that.callbackMethod("onSuccess", eventId, listOf("Int", "String"), listOf(code, msg))
            }

            override fun onError(msgId: Int, msg: String?) {
                that.callbackMethod("onError", eventId, listOf("Int", "String"), listOf(msgId, msg))
            }
        })
    }
}
