/*
 * Routes activity-zone and sleep-plan requests from the plugin to DeviceActivityZoneCore and
 * DeviceSleepPlanCore, matched on methodName, and answers through that.callbackMethod with the
 * caller's eventId. Zones and sleep plans arrive as JSON in the first argument and are parsed into
 * ZoneBean or DeviceSleepPlanBean before the call. In every request branch, onSuccess with code 0
 * returns the result as a JSON string, and any other code becomes onError. A transport error
 * without a message is reported as "request error".
 */
package com.sdk.sdk.modules

import com.belvovia.common.utils.GsonUtils
import com.ai.addx.model.DeviceSleepPlanBean
import com.ai.addx.model.ZoneBean
import com.ai.addx.model.response.BaseResponse
import com.ai.addxbase.CallBack
import com.ai.settingcore.DeviceActivityZoneCore
import com.ai.settingcore.DeviceSleepPlanCore
import com.sdk.sdk.SDKPlugin

fun deviceActivityZoneCoreCall(that: SDKPlugin, methodName: String, eventId: String, args: List<Any?>?) {
    if (methodName == "getAllZonesList") {
        // first() throws NoSuchElementException on an empty list, while a null args list gives the
        // string "null".
        val deviceId = args?.first().toString()

        DeviceActivityZoneCore.getInstance().getActivityZone(deviceId, object :
            CallBack<List<ZoneBean>> {
            override fun onSuccess(code: Int, msg: String, t: List<ZoneBean>?) {
                if (code == 0) {
                    // The zone list is wrapped as {"list": [...]} before serialization, so the
                    // caller receives a JSON object.
                    that.callbackMethod("onSuccess", eventId, listOf("Int", "String", "String"),
                        listOf(
                            code, msg, GsonUtils.toJson(
                                mapOf("list" to t)
                            )
                        ))
                } else {
                    that.callbackMethod("onError", eventId, listOf("Int", "String"),
                        listOf(code, msg))
                }
            }

            override fun onError(code: Int, msg: String?) {
                // A null error message is replaced, so the second value is never null and matches
                // its String label.
                that.callbackMethod("onError", eventId, listOf("Int", "String"),
                    listOf(code, msg ?: "request error"))
            }
        })
    }

    if (methodName == "addActivityZone") {
        // Create and update take only the zone JSON; they read no separate device id argument.
        val bean = GsonUtils.fromJson(args?.first().toString(), ZoneBean::class.java)
        DeviceActivityZoneCore.getInstance().createActivityZone(bean, object : CallBack<BaseResponse> {
            override fun onSuccess(code: Int, msg: String, t: BaseResponse?) {
                if (code == 0) {
                    // For create, update and delete, the serialized BaseResponse is the third
                    // value.
                    that.callbackMethod("onSuccess", eventId, listOf("Int", "String", "String"),
                        listOf(code, msg, GsonUtils.toJson(t)))
                } else {
                    that.callbackMethod("onError", eventId, listOf("Int", "String"),
                        listOf(code, msg))
                }
            }

            override fun onError(code: Int, msg: String?) {
                that.callbackMethod("onError", eventId, listOf("Int", "String"),
                    listOf(code, msg ?: "request error"))
            }

        })
    }

    if (methodName == "updateActivityZone") {
        val bean = GsonUtils.fromJson(args?.first().toString(), ZoneBean::class.java)
        DeviceActivityZoneCore.getInstance().updateActivityZone(bean, object : CallBack<BaseResponse> {
            override fun onSuccess(code: Int, msg: String, t: BaseResponse?) {
                if (code == 0) {
                    that.callbackMethod("onSuccess", eventId, listOf("Int", "String", "String"),
                        listOf(code, msg, GsonUtils.toJson(t)))
                } else {
                    that.callbackMethod("onError", eventId, listOf("Int", "String"),
                        listOf(code, msg))
                }
            }

            override fun onError(code: Int, msg: String?) {
                that.callbackMethod("onError", eventId, listOf("Int", "String"),
                    listOf(code, msg ?: "request error"))
            }

        })
    }

    if (methodName == "removeActivityZone") {
        val deviceId = args?.first().toString()
        // The object id must arrive as an Int; a missing second element, null, or another numeric
        // type such as Long makes this cast throw.
        val objectId = args?.get(1) as Int
        DeviceActivityZoneCore.getInstance().deleteActivityZone(deviceId, objectId, object : CallBack<BaseResponse> {
            override fun onSuccess(code: Int, msg: String, t: BaseResponse?) {
                if (code == 0) {
                    that.callbackMethod("onSuccess", eventId, listOf("Int", "String", "String"),
                        listOf(code, msg, GsonUtils.toJson(t)))
                } else {
                    that.callbackMethod("onError", eventId, listOf("Int", "String"),
                        listOf(code, msg))
                }
            }

            override fun onError(code: Int, msg: String?) {
                that.callbackMethod("onError", eventId, listOf("Int", "String"),
                    listOf(code, msg ?: "request error"))
            }

        })
    }

    if (methodName == "editSleepPlan") {
        val bean = GsonUtils.fromJson(args?.first().toString(), DeviceSleepPlanBean::class.java)
        // Sleep-plan edits go to DeviceSleepPlanCore instead of the zone core but follow the same
        // code-0 rule for replies.
        DeviceSleepPlanCore.getInstance().editSleepPlan(bean, object : CallBack<BaseResponse> {
            override fun onSuccess(code: Int, msg: String, t: BaseResponse?) {
                if (code == 0) {
                    that.callbackMethod("onSuccess", eventId, listOf("Int", "String", "String"),
                        listOf(code, msg, GsonUtils.toJson(t)))
                } else {
                    that.callbackMethod("onError", eventId, listOf("Int", "String"),
                        listOf(code, msg))
                }
            }

            override fun onError(code: Int, msg: String?) {
                that.callbackMethod("onError", eventId, listOf("Int", "String"),
                    listOf(code, msg ?: "request error"))
            }

        })
    }

    if (methodName == "cleared") {
        // Calls cleared on the sleep-plan core and sends no callback, so nothing comes back for
        // this eventId.
        DeviceSleepPlanCore.getInstance().cleared()
    }
}
