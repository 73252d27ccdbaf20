/*
 * Bridges plugin calls to the device-sharing singleton. deviceShareCoreCall picks an action by an
 * exact match on methodName, reads positional arguments from list, and forwards them to
 * DeviceShareCore.getInstance(). Each action passes an anonymous callback that turns the library's
 * onError or onSuccess into that.callbackMethod, tagged with the caller's eventId so the reply can
 * be matched to its request. The checks are separate ifs, not else-ifs, and a name that matches
 * none of them sends no reply. List results are turned into JSON text before they are sent.
 */
package com.sdk.sdk.modules

import com.belvovia.common.utils.GsonUtils
import com.ai.addx.model.ShareDeviceStatueBean
import com.ai.addx.model.response.ShareDeviceBeanList
import com.ai.addxbase.CallBack
import com.ai.devicesharecore.DeviceShareCore
import com.ai.devicesharecore.ShareCallBack
import com.sdk.sdk.SDKPlugin

// Results go back through callbackMethod as a list of type names followed by the matching values.
fun deviceShareCoreCall(
    that:SDKPlugin,
    methodName: String,
    eventId:String,
    list:List<Any>?
){
    if (methodName == "startPreShareDeviceByAdmin"){
        // With a null list the safe call yields null, and toString() then gives the text "null",
        // which is passed on as the did.
        val didString = list?.get(0).toString()
        DeviceShareCore.getInstance().startPreShareDeviceByAdmin(didString,
            object: ShareCallBack {
                override fun onError(code: Int, message: String) {
                    that.callbackMethod("onError",eventId,listOf("Int", "String"),listOf(code,message))
                }
                override fun onSuccess(code: Int, time: Long, shareId: String) {
                    // The Long time is sent as text tagged "String", so 42L becomes "42".
                    that.callbackMethod("onSuccess",eventId,listOf("Int","String","String"),listOf(code,time.toString(),shareId))
                }
            }
        )
    }
    if (methodName == "startShareDeviceByUser"){
        val didString = list?.get(0).toString()
        DeviceShareCore.getInstance().startShareDeviceByUser(
            didString,
            object: CallBack<Any>{
                override fun onError(code: Int, message: String?) {
                    that.callbackMethod("onError",eventId,listOf("Int", "String"),listOf(code,message))
                }
                override fun onSuccess(code: Int, message: String, response: Any?) {
                    // The response object is dropped, so only code and message reach the caller.
                    that.callbackMethod("onSuccess",eventId,listOf("Int","String"),listOf(code,message))
                }
            }
        )
    }
    if (methodName == "queryPreShareDeviceInfo"){
        DeviceShareCore.getInstance().queryPreShareDeviceInfo(
            object: CallBack<List<ShareDeviceBeanList.ShareDeviceBean>>{
                override fun onError(code: Int, message: String?) {
                    that.callbackMethod("onError",eventId,listOf("Int", "String"),listOf(code,message))
                }
                override fun onSuccess(code: Int, message: String, response: List<ShareDeviceBeanList.ShareDeviceBean>?) {
                    // Wrapping the list in a map makes the JSON an object under a "list" key, e.g.
                    // {"list":[...]}; the value is tagged "Any" although it is a string.
                    val resMap = mapOf("list" to response)
                    that.callbackMethod("onSuccess",eventId,listOf("Int","String","Any"),listOf(code,message, GsonUtils.toJson(resMap)))
                }
            }
        )
    }
    if (methodName == "handleShareDeviceInfo"){
        // Each of the first three elements is read through its text form, so 3 or "3" both give 3,
        // while 3.0 or a missing element throws before any request is made.
        val code = list?.get(0).toString().toInt()
        val id = list?.get(1).toString().toInt()
        val nickname = list?.get(2).toString().toInt()
        val did = list?.get(3).toString()

        DeviceShareCore.getInstance().handleShareDeviceInfo(
            code,
            id,
            nickname,
            did,
            object:CallBack<Any>{
                override fun onError(errorCode: Int, message: String?) {
                    that.callbackMethod("onError",eventId,listOf("Int", "String"),listOf(errorCode,message))
                }
                override fun onSuccess(code: Int, message: String, response: Any?) {
                    that.callbackMethod("onSuccess",eventId,listOf("Int", "String"),listOf(code,message))
                }
            }
        )



    }
    if(methodName == "loadShareUser"){
        val did = list?.get(0).toString()
        DeviceShareCore.getInstance().loadShareUser(
            did,
            object: CallBack<List<ShareDeviceStatueBean.SharedUserBean>>{
                override fun onError(code: Int, message: String?) {
                    that.callbackMethod("onError",eventId,listOf("Int", "String"),listOf(code,message))
                }
                override fun onSuccess(code: Int, message: String, response: List<ShareDeviceStatueBean.SharedUserBean>?) {
                    // This uses the same {"list": ...} wrapping as queryPreShareDeviceInfo, so
                    // callers can parse both replies the same way.
                    val resMap = mapOf("list" to response)
                    that.callbackMethod("onSuccess",eventId,listOf("Int","String","Any"),listOf(code,message, GsonUtils.toJson(resMap)))
                }
            }
        )
    }
    if(methodName == "deleteShareUser"){
        val did = list?.get(0).toString()
        // The second element is parsed to Int from its text, with the same rules as in
        // handleShareDeviceInfo.
        val id  = list?.get(1).toString().toInt()
        DeviceShareCore.getInstance().deleteShareUser(
            did,
            id,
            object: CallBack<Any>{
                override fun onError(code: Int, message: String?) {
                    that.callbackMethod("onError",eventId,listOf("Int", "String"),listOf(code,message))
                }
                override fun onSuccess(code: Int, message: String, response: Any?) {
                    that.callbackMethod("onSuccess",eventId,listOf("Int","String"),listOf(code,message))
                }
            }
        )
    }
}
