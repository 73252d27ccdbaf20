/*
 * Interprets one server-sent event payload and forwards it to the listener. It returns true only
 * when the event ends the stream: the "[DONE]" marker, an "end" event or an "error" event. Blank
 * payloads and payloads that fail to parse as JSON are ignored and return false.
 */
package com.ai.naturechat

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject

object NatureChatEventDispatcher {
    fun dispatch(data: String, listener: NatureChatStreamListener): Boolean {
        val payload = data.trim()
        if (payload.isEmpty()) return false

        if (payload == "[DONE]") {
            listener.onDone()
            return true
        }

        val json = parseJsonOrNull(payload) ?: return false
        return dispatchEvent(json, listener)
    }

    private fun dispatchEvent(json: JSONObject, listener: NatureChatStreamListener): Boolean {
        // A missing or unknown type falls through to content, so a payload like {"content":"hi"}
        // still reaches onContent.
        return when (json.getString("type")) {
            "start" -> false
            "end" -> { listener.onDone(); true }
            "error" -> { listener.onError(null, json.getString("error")); true }
            "suggestions" -> { listener.onSuggestions(parseSuggestions(json.getJSONArray("suggestions"))); false }
            "content" -> { emitContent(json, listener); false }
            else -> { emitContent(json, listener); false }
        }
    }

    private fun emitContent(json: JSONObject, listener: NatureChatStreamListener) {
        // A null or empty content field produces no callback, so the listener never receives empty
        // chunks.
        json.getString("content")?.takeIf { it.isNotEmpty() }?.let { listener.onContent(it) }
    }

    private fun parseSuggestions(arr: JSONArray?): List<String> {
        if (arr == null) return ArrayList()
        // Null array elements are dropped, so the list may be shorter than the array.
        return (0 until arr.size).mapNotNull { arr.getString(it) }
    }

    private fun parseJsonOrNull(payload: String): JSONObject? {
        return try {
            JSON.parseObject(payload)
        } catch (_: Exception) {
            null
        }
    }
}
