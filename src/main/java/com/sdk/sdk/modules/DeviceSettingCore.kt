/*
 * Maps device-setting method names onto the DeviceSettingCore singleton: reading a device's
 * attributes, writing one or many attributes, toggling motion tracking and fetching recent cover
 * images. Write requests wrap each name and value pair in an AttributesEntry.Modifiable and send
 * them as a list, so single and bulk updates share one request path. Results reach callbackMethod
 * under the caller's eventId. Writes succeed only on code 0, while reads succeed whenever a body
 * is present, whatever the code. Bodies are serialized to JSON by GsonUtils.
 */
package com.sdk.sdk.modules

import com.belvovia.common.utils.GsonUtils
import com.ai.addx.model.request.AttributesEntry
import com.ai.addx.model.response.BaseResponse
import com.ai.addx.model.response.DeviceAttributesBean
import com.ai.addx.model.response.DeviceCoverImageModel
import com.ai.addxbase.CallBack
import com.ai.settingcore.DeviceSettingCore
import com.sdk.sdk.SDKPlugin

internal fun deviceSettingCoreCall(that: SDKPlugin, methodName:String, eventId:String, args: List<Any?>?) {

    if (methodName == "getAttribute") {
        val deviceId = args?.get(0).toString()
        DeviceSettingCore.getInstance().getDeviceAttributes(deviceId, object : CallBack<DeviceAttributesBean> {
            override fun onSuccess(code: Int, msg: String, bean: DeviceAttributesBean?) {
                // A null bean is reported as onError, so the caller waiting on eventId still hears
                // back.
                if (bean != null) {
                    that.callbackMethod("onSuccess", eventId, listOf("Int", "String", "Any"), listOf(code, msg, GsonUtils.toJson(bean)))
                } else {
                    that.callbackMethod("onError", eventId, listOf("Int", "String"), listOf(code, msg))
                }
            }

            override fun onError(code: Int, msg: String?) {
                that.callbackMethod("onError", eventId, listOf("Int", "String"), listOf(code, msg))
            }
        })
    }

    if (methodName == "updateAttribute") {
        val deviceId = args?.get(0).toString()
        val key = args?.get(1).toString()
        // The value is taken as is with getOrNull, so any type passes through. If it is missing or
        // null, onError(-1, "value is null") is sent and the return leaves deviceSettingCoreCall
        // at once, so no request is made.
        val value = args?.getOrNull(2) ?: run {
            that.callbackMethod("onError", eventId, listOf("Int", "String"), listOf(-1, "value is null"))
            return
        }

        DeviceSettingCore.getInstance().updateAttribute(deviceId, listOf(AttributesEntry.Modifiable().also {
            it.name = key
            it.value = value
        }), object : CallBack<BaseResponse>{
            override fun onError(code: Int, msg: String?) {
                that.callbackMethod("onError", eventId, listOf("Int", "String"), listOf(code, msg ?: "request error"))
            }

            override fun onSuccess(code: Int, msg: String, response: BaseResponse?) {
                if (code == 0) {
                    that.callbackMethod("onSuccess", eventId, listOf("Int", "String"), listOf(code, msg))
                } else {
                    // On a non-zero code the server message is replaced with text naming the code;
                    // for example, code 3 gives "request succeed but code error, code: 3".
                    that.callbackMethod("onError", eventId, listOf("Int", "String"), listOf(code, "request succeed but code error, code: $code"))
                }
            }

        })
    }

    if (methodName == "setMotionTrack") {
        val deviceId = args?.get(0).toString()
        // A missing, null or non-Boolean second argument falls back to false, so a malformed call
        // requests false instead of failing.
        val enabled = (args?.get(1) as? Boolean) ?: false

        DeviceSettingCore.getInstance().setMotionTrack(deviceId, enabled, object : CallBack<BaseResponse> {
            override fun onSuccess(code: Int, msg: String, response: BaseResponse?) {
                if (code == 0) {
                    that.callbackMethod("onSuccess", eventId, listOf("Int", "String"), listOf(code, msg))
                } else {
                    that.callbackMethod("onError", eventId, listOf("Int", "String"), listOf(code, msg))
                }
            }
            override fun onError(code: Int, message: String?) {
                that.callbackMethod("onError", eventId, listOf("Int", "String"), listOf(code, message ?: "request error"))
            }
        })
    }

    if (methodName == "updateAttributes") {
        val deviceId = args?.get(0).toString()
        // The second argument must be a map from attribute name to value, and only the Map type
        // itself is checked at runtime. Each entry becomes one Modifiable in the map's iteration
        // order, so an empty map sends an empty list.
        val attributes = args?.get(1) as Map<String, Any>
        DeviceSettingCore.getInstance().updateAttribute(deviceId, attributes.map {
            AttributesEntry.Modifiable().also { modi ->
                modi.name = it.key
                modi.value = it.value
            }
        }, object : CallBack<BaseResponse>{
            override fun onError(code: Int, msg: String?) {
                that.callbackMethod("onError", eventId, listOf("Int", "String"), listOf(code, msg ?: "request error"))
            }
            override fun onSuccess(code: Int, msg: String, response: BaseResponse?) {
                // As with a single update, only code 0 is success, but here the server message is
                // kept as is on failure.
                if (code == 0) {
                    that.callbackMethod("onSuccess", eventId, listOf("Int", "String"), listOf(code, msg))
                } else {
                    that.callbackMethod("onError", eventId, listOf("Int", "String"), listOf(code, msg))
                }
            }
        })
    }

    if (methodName == "getRecentCoverImage") {
        // This local shadows the function's args. The first argument must itself be a list of
        // strings, which is passed straight through as the request input.
        var args = args?.get(0) as List<String>
        DeviceSettingCore.getInstance().getRecentCoverImage(args, object : CallBack<List<DeviceCoverImageModel>> {
            override fun onError(code: Int, msg: String?) {
                that.callbackMethod("onError", eventId, listOf("Int", "String"), listOf(code, msg ?: "request error"))
            }

            override fun onSuccess(code: Int, msg: String, list: List<DeviceCoverImageModel>?) {
                // A null list is reported as onError, so the caller waiting on eventId still hears
                // back.
                if (list != null) {
                    that.callbackMethod("onSuccess", eventId, listOf("Int", "String", "Any"), listOf(code, msg, GsonUtils.toJson(list)))
                } else {
                    that.callbackMethod("onError", eventId, listOf("Int", "String"), listOf(code, msg))
                }
            }
        })
    }
}
