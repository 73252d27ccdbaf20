/*
 * Routes a method name to device-list, device-deletion, SD-card and firmware-update calls on
 * singleton cores, and turns each asynchronous result into one or more callbackMethod reports
 * under the caller's eventId. The name is checked against each branch in turn with separate ifs,
 * so an unknown name does nothing and sends nothing. Every report passes an event name, the
 * eventId, a list of type tags and a value list of the same length and order. Structured results
 * go out as JSON strings built by GsonUtils. The success rule differs per call: some accept any
 * code, some need zero, and some need a non-negative code plus a body.
 */
package com.sdk.sdk.modules

import android.util.Log
import com.belvovia.common.utils.GsonUtils
import com.ai.addx.model.DeviceBean
import com.ai.addx.model.OtaBean
import com.ai.addx.model.response.BaseResponse
import com.ai.addx.model.response.GetOtaStatueResponse
import com.ai.addxbase.CallBack
import com.ai.addxbase.DeviceOTACore
import com.ai.addxbase.OTACallback
import com.ai.addxbase.SDCardManager
import com.ai.settingcore.DeviceManageCore
import com.sdk.sdk.SDKPlugin

/**
 * Arguments are read by position. For the one-argument calls the id is args[0] turned into a
 * String, so a null args list yields the text "null" as the id, while an empty list throws before
 * any request is made.
 */
internal fun deviceManageCoreCall(that: SDKPlugin, methodName:String, eventId:String, args: List<Any?>?) {
    if (methodName == "queryDeviceList") {
        DeviceManageCore.getInstance().queryDeviceList(object : CallBack<List<DeviceBean>> {
            override fun onError(code: Int, msg: String?) {
                that.callbackMethod(
                        "onError",
                        eventId,
                        listOf("Int", "String"),
                        listOf(code, msg)
                )
            }
            override fun onSuccess(code: Int, msg: String, list: List<DeviceBean>?) {
                // The list is wrapped in a one-key map before serializing, so the receiver gets an
                // object such as {"list":[...]} rather than a bare array.
                list?.let {
                    that.callbackMethod(
                        "onSuccess",
                        eventId,
                        listOf("Int", "String", "Any"),
                        listOf(code, msg, GsonUtils.toJson(mapOf(Pair("list", list))))
                    )
                }
            }
        })
    }

    if (methodName == "querySingleDeviceInfo") {
        val deviceId = args?.get(0).toString()
        DeviceManageCore.getInstance().querySingleDeviceInfo(deviceId, object: CallBack<DeviceBean> {
            override fun onSuccess(code: Int, msg: String, bean: DeviceBean?) {
                // A reply counts as success only with a non-negative code and a body. For example,
                // code 0 with a null bean goes out as onError(0, msg).
                if (code >= 0 && bean != null) {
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

    if (methodName == "deleteDevice") {
        val deviceId = args?.get(0).toString()
        DeviceManageCore.getInstance().deleteDevice(deviceId, object: CallBack<BaseResponse> {
            override fun onSuccess(code: Int, msg: String, baseResponse: BaseResponse?) {
                // Only code 0 means the delete went through; any other code, even a positive one,
                // is reported through onError with the server message.
                if (code == 0) {
                    that.callbackMethod("onSuccess", eventId, listOf("Int", "String"), listOf(code, msg))
                } else {
                    that.callbackMethod("onError", eventId, listOf("Int", "String"), listOf(code, msg))
                }
            }
            override fun onError(code: Int, msg: String?) {
                // A null message is replaced with "request error", so the String slot of the error
                // report is never null.
                that.callbackMethod("onError", eventId, listOf("Int", "String"), listOf(code, msg ?: "request error"))
            }
        })
    }

    if (methodName == "deleteShareDevice") {
        val shareId = args?.get(0).toString()
        DeviceManageCore.getInstance().deleteShareDevice(shareId, object: CallBack<Any> {
            override fun onSuccess(code: Int, msg: String, baseResponse: Any?) {
                if (code == 0) {
                    that.callbackMethod("onSuccess", eventId, listOf("Int", "String"), listOf(code, msg))
                } else {
                    that.callbackMethod("onError", eventId, listOf("Int", "String"), listOf(code, msg))
                }
            }
            override fun onError(code: Int, msg: String?) {
                that.callbackMethod("onError", eventId, listOf("Int", "String"), listOf(code, msg ?: "request error"))
            }
        })
    }

    if (methodName == "sdCardFormat") {
        val deviceId = args?.get(0).toString()
        SDCardManager.getSInstance().sdCardFormat(deviceId, object: CallBack<String> {
            // Any code is forwarded as success and the returned string s is dropped, so the
            // receiver gets only the code and the message.
            override fun onSuccess(msgId: Int, msg: String, s: String?) {
                that.callbackMethod("onSuccess", eventId, listOf("Int", "String"), listOf(msgId, msg))
            }
            override fun onError(code: Int, msg: String?) {
                that.callbackMethod("onError", eventId, listOf("Int", "String"), listOf(code, msg ?: "request error"))
            }
        })
    }

    if (methodName == "getDeviceOtaDetail") {
        val deviceId = args?.get(0).toString()
        DeviceOTACore.getInstance().getDeviceOtaDetail(deviceId, object: CallBack<OtaBean> {
            override fun onSuccess(code: Int, msg: String, bean: OtaBean?) {
                // A negative code or a null body is still sent as onSuccess, but with two values
                // instead of three. The receiver tells the two cases apart only by the missing
                // JSON payload.
                if (code >= 0 && bean != null) {
                    that.callbackMethod("onSuccess", eventId, listOf("Int", "String", "Any"), listOf(code, msg, GsonUtils.toJson(bean)))
                } else {
                    that.callbackMethod("onSuccess", eventId, listOf("Int", "String"), listOf(code, msg))
                }
            }

            override fun onError(code: Int, msg: String?) {
                that.callbackMethod("onError", eventId, listOf("Int", "String"), listOf(code, msg ?: "request error"))
            }
        })
    }

    if (methodName == "otaStart") {
        val package_ = args?.get(0).toString()
        val ota = DeviceOTACore.getInstance()
        ota.otaStart(package_, object: OTACallback<GetOtaStatueResponse>() {
            override fun onError(code: Int, msg: String?) {
                Log.i("DeviceManageCore", "otaStart error code == $code, msg == $msg")
                that.callbackMethod("onError", eventId, listOf("Int", "String"), listOf(code, msg))
            }

            // Each progress tick becomes its own onProcess report carrying only the Int, so one
            // eventId can receive many reports besides its final onSuccess or onError.
            override fun onProcess(process: Int) {
                Log.i("DeviceManageCore", "otaStart onProcess process == ${process}")
                that.callbackMethod("onProcess", eventId, listOf("Int"), listOf(process))
            }

            override fun onSuccess(code: Int, msg: String, data: GetOtaStatueResponse?) {
                // The status data is only logged here; the report carries the code and the message
                // but not the status object.
                Log.i("DeviceManageCore", "otaStart onSuccess code == $code, msg == ${msg} data == ${GsonUtils.toJson(data?.data)}")
                that.callbackMethod("onSuccess", eventId, listOf("Int", "String"), listOf(code, msg))
            }
        })
    }

    if (methodName == "getOtaStatus") {
        val package_ = args?.get(0).toString()
        val ota = DeviceOTACore.getInstance()
        ota.getOtaStatus(package_, object: OTACallback<GetOtaStatueResponse>() {
            override fun onError(code: Int, msg: String?) {
                Log.i("DeviceManageCore", "getOtaStatus error code == $code, msg == $msg")
                that.callbackMethod("onError", eventId, listOf("Int", "String"), listOf(code, msg))
            }

            override fun onProcess(process: Int) {
                Log.i("DeviceManageCore", "getOtaStatus onProcess process == ${process}")
                that.callbackMethod("onProcess", eventId, listOf("Int"), listOf(process))
            }

            override fun onSuccess(code: Int, msg: String, data: GetOtaStatueResponse?) {
                Log.i("DeviceManageCore", "getOtaStatus onSuccess code == $code, msg == ${msg}, data == ${GsonUtils.toJson(data?.data)}")
                val dataObj = data?.data
                // The result is reduced to one Boolean from the two sizes: transferredSize 512 of
                // totalSize 1024 gives false, and 1024 of 1024 gives true. A non-negative code
                // with no data falls to onError instead.
                if (code >= 0 && dataObj != null) {
                    // true once the whole package has been transferred
                    that.callbackMethod("onSuccess", eventId, listOf("Boolean"), listOf(dataObj.transferredSize >= dataObj.totalSize))
                } else {
                    that.callbackMethod("onError", eventId, listOf("Int", "String"), listOf(code, msg))
                }
            }
        })
    }

    // Stopping sends no report under eventId, so a caller must not wait for a reply to this name.
    if (methodName == "stopOTA") {
        DeviceOTACore.getInstance().stopOta()
    }
}
