/*
 * Bridges the getWikiCurrentBirdInfo request from the plugin to BirdRecognizeCore. The first
 * argument is a JSON string that is parsed into a BirdModel and sent to the recognizer. The
 * outcome returns through that.callbackMethod, tagged with the caller's eventId, and any other
 * method name is only logged.
 */
package com.sdk.sdk.modules

import android.util.Log
import com.a4x.a4xvideoanalysis.network.BirdRecognizeCore
import com.belvovia.common.utils.GsonUtils
import com.ai.addx.model.response.BirdModel
import com.ai.addxbase.CallBack
import com.google.gson.Gson
import com.sdk.sdk.SDKPlugin

fun birdRecognizeCoreCall(that: SDKPlugin, methodName: String, eventId: String, args: List<Any?>?) {
    Log.d("BirdRecognizeCore", "methodName:${methodName}")
    print("methodName:${methodName}")
    if (methodName == "getWikiCurrentBirdInfo") {
        Log.d("BirdRecognizeCore", "args:${GsonUtils.toJson(args)}")


        // Only a String first argument is used; a missing, null or non-String argument ends the
        // call without any callback.
        val param = args?.firstOrNull() as? String
        if (param != null) {
            try {
                // 解析参数为BirdModel（需确保BirdModel已正确序列化/反序列化）
                val model = Gson().fromJson(param, BirdModel::class.java)
                BirdRecognizeCore.getInstance().getWikiCurrentBirdInfo(model, object :
                    CallBack<BirdModel> {
                    override fun onSuccess(code: Int, msg: String, t: BirdModel?) {
                        Log.d("BirdRecognizeCore", "getWikiCurrentBirdInfo:${GsonUtils.toJson(t)}")
                        // The result model goes back as a JSON string, or an empty string if
                        // serialization yields null, matching the third "String" label.
                        that.callbackMethod("onSuccess", eventId, listOf("Int", "String", "String"),
                            listOf(code, msg, GsonUtils.toJson(t) ?: ""))

                    }

                    override fun onError(code: Int, msg: String?) {
                        Log.d(
                            "BirdRecognizeCore",
                            "getWikiCurrentBirdInfo error: code == $code message == $msg"
                        )
                        that.callbackMethod("onError", eventId, listOf("Int", "String"), listOf(code, msg ?: ""))
                    }
                })
            } catch (e: Exception) {
                // JSON解析异常处理
                that.callbackMethod("onError", eventId, listOf("Int", "String"), listOf(-1, "JSON 解析失败: ${e.message}" ))
            }
        }
    }
}
