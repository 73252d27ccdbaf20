/*
 * Routes sleep-plan calls from the plugin to DeviceSleepPlanCore.getInstance(), choosing the
 * action by an exact match on methodName and reading its arguments by position from list. Each
 * request's callback answers on the same eventId. Library onError calls are forwarded with their
 * code, and a null message is replaced with "request error". Plan objects travel as JSON text in
 * both directions: createSleepPlan and editSleepPlan parse the input into a DeviceSleepPlanBean,
 * and results are serialized back with GsonUtils. The cleared action only calls through to the
 * library.
 */
package com.sdk.sdk.modules

import android.util.Log
import com.belvovia.common.utils.GsonUtils
import com.ai.addx.model.DeviceSleepPlanBean
import com.ai.addx.model.response.BaseResponse
import com.ai.addxbase.CallBack
import com.ai.settingcore.DeviceSleepPlanCore
import com.sdk.sdk.SDKPlugin

// A non-zero code in onSuccess is reported back as onError.
fun DeviceSleepPlanCoreCall(
    that: SDKPlugin,
    methodName: String,
    eventId: String,
    list: List<Any>?
){
    if(methodName == "setSleep"){
        // first() throws on an empty list, while a null list gives the text "null" as sn.
        val sn = list?.first().toString()
        // as? binds before ==, so only a real Boolean true gives true; the string "true", the
        // number 1 and null all give false.
        val enable = list?.get(1) as? Boolean == true

        DeviceSleepPlanCore.getInstance().setSleep(
            sn,
            enable,
            object: CallBack<BaseResponse> {
                override fun onSuccess(
                    code: Int,
                    message: String,
                    response: BaseResponse?
                ) {
                    if (code == 0) {
                        that.callbackMethod("onSuccess", eventId, listOf("Int","String"), listOf(code,message))
                    } else {
                        that.callbackMethod("onError", eventId, listOf("Int","String"), listOf(code,message))
                    }
                }
                override fun onError(code: Int, message: String?) {
                    that.callbackMethod("onError", eventId, listOf("Int","String"), listOf(code,message?:"request error"))
                }
            }

        )

    }


    if(methodName == "getSleepPlanList"){
        val sn = list?.first().toString()
        DeviceSleepPlanCore.getInstance().getSleepPlanList(
            sn,
            object : CallBack<List<DeviceSleepPlanBean>> {
                override fun onSuccess(
                    code: Int,
                    message: String,
                    response: List<DeviceSleepPlanBean>?
                ) {
                    if (code == 0) {
                        // The plan list is serialized directly as a JSON array, not wrapped in a
                        // map, and is sent as the third value.
                        val resJson = GsonUtils.toJson(response)
                        that.callbackMethod("onSuccess", eventId, listOf("Int","String","String"), listOf(code,message,resJson))
                    } else {
                        that.callbackMethod("onError", eventId, listOf("Int","String"), listOf(code,message))
                    }
                }
                override fun onError(code: Int, message: String?) {
                    that.callbackMethod("onError", eventId, listOf("Int","String"), listOf(code,message?:"request error"))
                }
            }
        )
    }


    if (methodName == "createSleepPlan") {
        val reqJson = list?.first().toString()
        // The first element must be the plan as JSON text; if parsing yields null, the !! below
        // throws before any request is sent.
        val deviceSleepPlanBean = GsonUtils.fromJson(
            reqJson,
            DeviceSleepPlanBean::class.java
        )

        DeviceSleepPlanCore.getInstance().createSleepPlan(
            deviceSleepPlanBean!!,
            object : CallBack<BaseResponse> {
                override fun onSuccess(
                    code: Int,
                    message: String,
                    response: BaseResponse?
                ) {
                    // The outcome is logged with its code and message whether or not code is 0.
                    Log.d("DeviceSleepPlanCoreCall","创建休眠计划成功： code == $code  message == $message")
                    if(code == 0){
                        // On success the whole BaseResponse is returned as JSON text, unlike
                        // setSleep, which sends only code and message.
                        val resJson = GsonUtils.toJson(response)
                        that.callbackMethod("onSuccess", eventId, listOf("Int","String","String"), listOf(code,message, resJson))
                    }else{
                        that.callbackMethod("onError", eventId, listOf("Int","String"), listOf(code,message))
                    }

                }
                override fun onError(code: Int, message: String?) {
                    Log.d("DeviceSleepPlanCoreCall","创建休眠计划失败： code == $code  message == $message")
                    that.callbackMethod("onError", eventId, listOf("Int","String"), listOf(code,message?:"request error"))
                }
            })
    }
    if (methodName == "deleteSleepPlan") {

        val sn = list?.first().toString()
        // This is a hard cast: the id must arrive as an Int, so a Long or Double here throws
        // ClassCastException.
        val id = list?.get(1) as Int
        DeviceSleepPlanCore.getInstance().deleteSleepPlan(
            sn,
            id,
            object : CallBack<BaseResponse> {
                override fun onSuccess(code: Int, message: String, response: BaseResponse?) {
                    if(code == 0){
                        val resJson = GsonUtils.toJson(response)
                        // When code is 0, deleteSleepPlan also returns the BaseResponse as JSON.
                        that.callbackMethod("onSuccess", eventId, listOf("Int","String","String"), listOf(code,message,resJson))
                    }else{
                        that.callbackMethod("onError", eventId, listOf("Int","String"), listOf(code,message))
                    }
                }
                override fun onError(code: Int, message: String?) {
                    that.callbackMethod("onError", eventId, listOf("Int","String"), listOf(code,message?:"request error"))
                }
            }
        )
    }
    if (methodName == "editSleepPlan") {
        val reqJson = list?.first().toString()
        // The input is parsed the same way as in createSleepPlan, with the same null and format
        // rules.
        val deviceSleepPlanBean = GsonUtils.fromJson(
            reqJson,
            DeviceSleepPlanBean::class.java
        )

        DeviceSleepPlanCore.getInstance().editSleepPlan(
            deviceSleepPlanBean!!,
            object : CallBack<BaseResponse> {
                override fun onSuccess(
                    code: Int,
                    message: String,
                    response: BaseResponse?
                ) {
                    if(code == 0){
                        val resJson = GsonUtils.toJson(response)
                        that.callbackMethod("onSuccess", eventId, listOf("Int","String","String"), listOf(code,message, resJson))
                    }else{
                        that.callbackMethod("onError", eventId, listOf("Int","String"), listOf(code,message))
                    }

                }
                override fun onError(code: Int, message: String?) {
                    that.callbackMethod("onError", eventId, listOf("Int","String"), listOf(code,message?:"request error"))
                }
            })
    }
    if (methodName == "cleared") {
        // No callback is passed, so the caller gets no reply for this eventId.
        DeviceSleepPlanCore.getInstance().cleared()
    }

}
