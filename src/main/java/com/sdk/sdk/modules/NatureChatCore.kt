/*
 * Dispatches host calls to NatureChatApiClient and reports the results back through
 * SDKPlugin.callbackMethod under the caller's eventId. natureChatCoreCall picks a branch by
 * methodName, parses the first argument as a JSON object and builds a request from its fields.
 * initChat gives one Rx result: success sends 0, "success" and the response as JSON text, and
 * failure sends -1 and the error message. sendMessage streams its results, so each content chunk,
 * the suggestions, the end of the stream and any error arrive as separate callbacks.
 */
package com.sdk.sdk.modules

import com.ai.naturechat.NatureChatApiClient
import com.ai.naturechat.NatureChatInitRequest
import com.ai.naturechat.NatureChatInitResponse
import com.ai.naturechat.NatureChatMessageRequest
import com.ai.naturechat.NatureChatStreamListener
import com.alibaba.fastjson.JSON
import com.sdk.sdk.SDKPlugin

import rx.schedulers.Schedulers

/**
 * The whole response is serialized with fastjson, so the receiver gets it as a JSON string in the
 * third slot.
 */
private fun buildInitSuccessCallback(plugin: SDKPlugin, eventId: String, resp: NatureChatInitResponse) {
    plugin.callbackMethod(
        "onSuccess",
        eventId,
        listOf("Int", "String", "String"),
        listOf(
            0,
            "success",
            JSON.toJSONString(resp)
        )
    )
}

/**
 * A throwable without a message is reported as "error".
 */
private fun notifyInitError(plugin: SDKPlugin, eventId: String, throwable: Throwable) {
    plugin.callbackMethod(
        "onError",
        eventId,
        listOf("Int", "String"),
        listOf(-1, throwable.message ?: "error")
    )
}

fun natureChatCoreCall(
    that: SDKPlugin,
    methodName: String,
    eventId: String,
    arguments: List<Any?>?
) {
    // Any methodName other than the two below falls through the when and sends no callback.
    when (methodName) {
        "initChat" -> {
            // The first argument is turned into text and parsed, and fastjson's getString returns
            // null for keys that are absent.
            val jsonObject =
                JSON.parseObject(arguments?.get(0).toString())
            // subscribeOn moves the request onto an Rx io thread, so this function returns before
            // the success or error callback is sent.
            NatureChatApiClient.initChat(
                NatureChatInitRequest(
                    jsonObject.getString("bird_scientific_name"),
                    jsonObject.getString("bird_name"),
                    jsonObject.getString("bird_story"),
                    jsonObject.getString("bird_image"),
                    jsonObject.getString("language"),
                    jsonObject.getString("timezone"),
                    jsonObject.getString("source"),
                    jsonObject.getString("admin_user_id"),
                    jsonObject.getString("tenant_id")
                )
            )
                .subscribeOn(Schedulers.io())
                .subscribe({ resp: NatureChatInitResponse -> buildInitSuccessCallback(that, eventId, resp) },
                    { e: Throwable -> notifyInitError(that, eventId, e) })
        }
        "sendMessage" -> {
            val jsonObject =
                JSON.parseObject(arguments?.get(0).toString())
            // Only sessionId, content and function_type get defaults here ("", "" and "chat"), and
            // the other fields may be null; unlike initChat, no source field is sent.
            NatureChatApiClient.sendMessage(
                NatureChatMessageRequest(
                    jsonObject.getString("sessionId") ?: "",
                    jsonObject.getString("content") ?: "",
                    jsonObject.getString("function_type") ?: "chat",
                    jsonObject.getString("metadata"),
                    jsonObject.getString("bird_scientific_name"),
                    jsonObject.getString("bird_name"),
                    jsonObject.getString("bird_story"),
                    jsonObject.getString("bird_image"),
                    jsonObject.getString("language"),
                    jsonObject.getString("timezone"),
                    jsonObject.getString("admin_user_id"),
                    jsonObject.getString("tenant_id")
                ),
                object: NatureChatStreamListener{
                    override fun onContent(text: String) {
                        that.callbackMethod("onContent", eventId, listOf("String"), listOf(text))
                    }

                    override fun onSuggestions(suggestions: List<String>) {
                        // The whole suggestion list is sent as one value tagged Any.
                        that.callbackMethod("onSuggestions", eventId, listOf("Any"), listOf(suggestions))
                    }

                    override fun onDone() {
                        // Marks the end of the stream with no values.
                        that.callbackMethod("onDone", eventId, emptyList(), emptyList())
                    }

                    override fun onError(type: String?, message: String?) {
                        // This uses the same onError name as the init failure, but carries two
                        // nullable strings instead of an Int and a String.
                        that.callbackMethod("onError", eventId, listOf("String", "String"), listOf(type, message))
                    }

                })

        }
    }
}
