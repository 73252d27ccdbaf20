/*
 * Dispatches AI and notification setting requests to the DeviceAICore singleton by checking
 * methodName against independent if blocks; an unmatched name does nothing and sends no reply.
 * Each branch reads positional entries from args, usually with a device id first, and passes an
 * anonymous CallBack. The CallBack forwards the outcome to that.callbackMethod under the same
 * eventId as parallel lists of type labels and values. Structured results go back as JSON strings,
 * and lists are wrapped in an object under the key "list". Both analysis-config branches call
 * enableDetectionPreferenceV2 before reaching DeviceAICore.
 */
package com.sdk.sdk.modules

import android.util.Log
import com.belvovia.common.utils.GsonUtils
import com.ai.addx.model.request.PersonDetectEntry
import com.ai.addx.model.request.SwitchAiEventEntry
import com.ai.addx.model.response.AiBirdResponse
import com.ai.addx.model.response.AiEventResponse
import com.ai.addx.model.response.BaseResponse
import com.ai.addx.model.response.MergePushResponse
import com.ai.addx.model.response.PersonDetectionResponse
import com.ai.addxbase.CallBack
import com.ai.settingcore.DetectionPreferenceConfig
import com.ai.settingcore.DeviceAICore
import com.google.gson.reflect.TypeToken
import com.sdk.sdk.SDKPlugin

// 工具函数：启用DetectionPreferenceV2的调试覆盖
private fun enableDetectionPreferenceV2() {
    // 使用项目内的设置来启用调试模式
    DetectionPreferenceConfig.setV2DebugOverride(true)
}


fun deviceAICoreCall(that: SDKPlugin, methodName: String, eventId: String, args: List<Any?>?) {
    if (methodName == "closePush") {
        // A null args list yields the string "null" here, because Kotlin allows toString on a null
        // receiver, while an empty list throws IndexOutOfBoundsException; the other branches read
        // device ids the same way.
        val deviceId = args?.get(0).toString()
        // Only a real Boolean true enables; null, or any other type such as the string "true",
        // becomes false.
        val enable = args?.get(1) as? Boolean == true
        DeviceAICore.getInstance().closePush(deviceId, enable, object :
            CallBack<String> {
            override fun onSuccess(code: Int, msg: String, t: String?) {
                that.callbackMethod("onSuccess", eventId, listOf("Int", "String"), listOf(code, msg))
            }
            override fun onError(code: Int, msg: String?) {
                that.callbackMethod("onError", eventId, listOf("Int", "String"), listOf(code, msg))
            }
        })

    }

    if (methodName == "getMessageNotificationConfig") {
        val deviceId = args?.get(0).toString()

        DeviceAICore.getInstance().getMessageNotificationConfig(deviceId, object : CallBack<List<PersonDetectionResponse.DataBean.NotificationConfigBean>> {
            override fun onSuccess(
                code: Int,
                msg: String,
                t: List<PersonDetectionResponse.DataBean.NotificationConfigBean>?
            ) {
                // Wrapping the list as {"list": [...]} makes the payload a JSON object rather than
                // a bare array.
                that.callbackMethod("onSuccess", eventId, listOf("Int", "String", "Any"), listOf(code, msg, GsonUtils.toJson(
                    mapOf("list" to t)
                )))
            }

            override fun onError(code: Int, msg: String?) {
                that.callbackMethod("onError", eventId, listOf("Int", "String"),
                    listOf(code, msg))
            }
        })
    }


    if (methodName == "updateMessageNotification") {
        val deviceId = args?.get(0).toString()
        // The second argument's toString must be JSON describing the notification detail, since it
        // is parsed directly into DetailString.
        val detail = GsonUtils.fromJson(args?.get(1).toString(), PersonDetectEntry.PersonEventEntry.DetailString::class.java)

        DeviceAICore.getInstance().updateMessageNotificationConfig(deviceId, detail, object : CallBack<BaseResponse> {
            override fun onSuccess(code: Int, msg: String, t: BaseResponse?) {
                that.callbackMethod("onSuccess", eventId, listOf("Int", "String"),
                    listOf(code, msg))
            }

            override fun onError(code: Int, msg: String?) {
                that.callbackMethod("onError", eventId, listOf("Int", "String"),
                    listOf(code, msg))
            }
        })
    }

    if (methodName == "getAnalysisEventConfig") {
        val deviceId = args?.get(0).toString()

        // Turns on the detection preference V2 debug override before the request, so the fetch
        // runs with it enabled; the update branch does the same before sending.
        enableDetectionPreferenceV2()

        DeviceAICore.getInstance().getAnalysisEventConfig(deviceId, object : CallBack<List<AiEventResponse.AnalysisModelBean>> {
            override fun onSuccess(code: Int, msg: String, t: List<AiEventResponse.AnalysisModelBean>?) {
                that.callbackMethod("onSuccess", eventId, listOf("Int", "String", "Any"), listOf(code, msg, GsonUtils.toJson(
                    mapOf("list" to t)
                )))
            }

            override fun onError(code: Int, msg: String?) {
                that.callbackMethod("onError", eventId, listOf("Int", "String"),
                    listOf(code, msg))
            }
        })
    }


    if (methodName == "updateAnalysisEventConfig") {
        val deviceId = args?.get(0).toString()
        // A TypeToken keeps the element type that erasure drops from List, so Gson builds
        // AnalysisModelBean objects instead of generic maps.
        val listType = object : TypeToken<List<AiEventResponse.AnalysisModelBean>>() {}.type
        // A JSON null parses to null and becomes an empty list, so both "null" and "[]" reach the
        // -1 error below.
        val list = GsonUtils.fromJson<List<AiEventResponse.AnalysisModelBean>>(args?.get(1).toString(), listType) ?: emptyList()

        if (list.isEmpty()) {
            that.callbackMethod("onError", eventId, listOf("Int", "String"),
                listOf(-1, "Invalid analysis configuration data"))
            // Returns before any request is made, so DeviceAICore is never called with an empty
            // configuration.
            return
        }

        // The first entry supplies the top-level checked flag and eventObject of the body, while
        // every entry, including the first, is copied into body.list.
        val first = list.first()

        val body = SwitchAiEventEntry(
            deviceId,
            first.checked,
            first.eventObject
        )

        // 映射 list -> ItemBean
        body.list = list.map { m ->
            SwitchAiEventEntry.ItemBean(
                m.checked,
                m.eventObject
            )
        }
        // Runs after body.list is assigned, so the items logged next show the list as it stands
        // after this call.
        body.omitIncludeBird()

        // 打印整理后的参数，便于一次性查看验证后的内容
        body.list.forEach { item ->
            Log.d("updateAnalysis", "item: ${item.checked}, ${item.eventObject}")
        }

        enableDetectionPreferenceV2()

        DeviceAICore.getInstance().updateAnalysisEventConfig(deviceId, body, object : CallBack<BaseResponse> {
            override fun onSuccess(code: Int, msg: String, t: BaseResponse?) {
                // Only code 0 counts as success; an onSuccess delivery with any other code, for
                // example 1, reaches the caller as onError.
                if (code == 0) {
                    that.callbackMethod("onSuccess", eventId, listOf("Int", "String"),
                        listOf(code, msg))
                } else {
                    that.callbackMethod("onError", eventId, listOf("Int", "String"),
                        listOf(code, msg))
                }
            }

            override fun onError(code: Int, msg: String?) {
                that.callbackMethod("onError", eventId, listOf("Int", "String"),
                    listOf(code, msg))
            }
        })
    }

    if (methodName == "getMergePushData") {

        DeviceAICore.getInstance().getMergePushData( object : CallBack<MergePushResponse> {
            override fun onSuccess(code: Int, msg: String, t: MergePushResponse?) {
                // Only the messageMergeSwitch field is returned; it is null when the response or
                // its data is null, despite the String label.
                that.callbackMethod("onSuccess", eventId, listOf("Int", "String", "String"),
                    listOf(code, msg, t?.data?.messageMergeSwitch))

            }

            override fun onError(code: Int, msg: String?) {
                that.callbackMethod("onError", eventId, listOf("Int", "String"),
                    listOf(code, msg))
            }
        })
    }

    if (methodName == "updateMergePushData") {
        // A first argument that is null or not an Int, for example a Long or a Double, falls back
        // to 0.
        val messageMergeSwitch = args?.get(0) as? Int ?: 0
        DeviceAICore.getInstance().updateMergePushData( messageMergeSwitch,  object : CallBack<BaseResponse> {
            override fun onSuccess(code: Int, msg: String, t: BaseResponse?) {
                that.callbackMethod("onSuccess", eventId, listOf("Int", "String"),
                    listOf(code, msg))
            }
            override fun onError(code: Int, msg: String?) {
                that.callbackMethod("onError", eventId, listOf("Int", "String"),
                    listOf(code, msg))
            }
        })
    }

    if (methodName == "getBirdAiSetting") {
        val deviceId = args?.get(0).toString()

        DeviceAICore.getInstance().getBirdAiSetting( deviceId, object :
            CallBack<AiBirdResponse.AiBirdSettingBean> {
            override fun onSuccess(code: Int, msg: String, t: AiBirdResponse.AiBirdSettingBean?) {
                // The bird setting bean is serialized on its own, without the list wrapper used
                // for list results.
                that.callbackMethod("onSuccess", eventId, listOf("Int", "String", "Any"), listOf(code, msg, GsonUtils.toJson(
                    t)))
            }
            override fun onError(code: Int, msg: String?) {
                that.callbackMethod("onError", eventId, listOf("Int", "String"),
                    listOf(code, msg))
            }
        })
    }

    if (methodName == "updateBirdAiSetting") {
        val deviceId = args?.get(0).toString()
        // The second argument is read as JSON for the whole bird setting bean, which is then
        // passed to DeviceAICore as parsed.
        val bean = GsonUtils.fromJson(args?.get(1).toString(), AiBirdResponse.AiBirdSettingBean::class.java)
        DeviceAICore.getInstance().updateBirdAiSetting( deviceId, bean,
            object : CallBack<BaseResponse> {
                override fun onSuccess(code: Int, msg: String, t: BaseResponse?) {
                    that.callbackMethod("onSuccess", eventId, listOf("Int", "String"),
                        listOf(code, msg))

                }
                override fun onError(code: Int, msg: String?) {
                    that.callbackMethod("onError", eventId, listOf("Int", "String"),
                        listOf(code, msg))
                }
            })
    }
}
