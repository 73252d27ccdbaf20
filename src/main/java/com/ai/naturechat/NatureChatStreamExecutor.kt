/*
 * Starts a streaming POST request over server-sent events and forwards each event to a
 * NatureChatStreamListener. newEventSource builds the request and wraps the caller's listener in a
 * BridgeListener. It returns an EventSource whose cancel first sets a shared userCanceled flag, so
 * later close or failure callbacks are dropped. BridgeListener passes each event's data to
 * NatureChatEventDispatcher and turns close into onDone and failure into onError.
 * GuardedListener's finished flag lets only the first terminal call through and drops content
 * after it.
 */
package com.ai.naturechat

import com.alibaba.fastjson.JSON

import java.util.concurrent.atomic.AtomicBoolean

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.sse.EventSource
import okhttp3.sse.EventSourceListener
import okhttp3.sse.EventSources

/**
 * 把 OkHttp `EventSourceListener` 桥接到 [NatureChatStreamListener]。
 */
object NatureChatStreamExecutor {

    private val JSON_MEDIA = "application/json; charset=utf-8".toMediaType()

    /**
     * 发起一次 Nature Chat 流式请求。
     *
     * [EventSource] 本身异步。
     * 返回的 [EventSource] 可通过 [EventSource.cancel] 中止。
     */
    fun newEventSource(
        client: OkHttpClient,
        url: String,
        jsonBody: String,
        listener: NatureChatStreamListener,
    ): EventSource {
        // Shared by the returned wrapper and the bridge; the wrapper sets it before
        // delegate.cancel, so the close or failure callback that cancel triggers already sees it
        // and stays silent.
        val userCanceled = AtomicBoolean(false)
        val bridge = BridgeListener(listener, userCanceled)

        val request = buildRequest(url, jsonBody)
        val factory = EventSources.createFactory(client)
        val delegate = factory.newEventSource(request, bridge)
        // 用户主动取消时先打标记，之后不再回调 onDone / onError
        return object : EventSource {
            override fun request(): Request = delegate.request()

            override fun cancel() {
                userCanceled.set(true)
                delegate.cancel()
            }
        }
    }

    private fun buildRequest(url: String, body: String): Request {
        val builder = Request.Builder()
            .url(url)
            .addHeader("Accept", "text/event-stream")
            .post(body.toRequestBody(JSON_MEDIA))

        return builder.build()
    }

    class BridgeListener(
        userListener: NatureChatStreamListener,
        private val userCanceled: AtomicBoolean,
    ) : EventSourceListener() {

        private val finished = AtomicBoolean(false)

        private val guarded = GuardedListener(userListener, finished)

        override fun onEvent(eventSource: EventSource, id: String?, type: String?, data: String) {
            // A true result from the dispatcher cancels the stream from inside; userCanceled stays
            // false on this path, so it does not suppress a later onClosed or onFailure.
            val shouldCancel = NatureChatEventDispatcher.dispatch(data, guarded)
            if (shouldCancel) {
                eventSource.cancel()
            }
        }

        override fun onClosed(eventSource: EventSource) {
            if (userCanceled.get()) {
                return
            }
            guarded.onDone()
        }

        override fun onFailure(eventSource: EventSource, t: Throwable?, response: Response?) {
            if (userCanceled.get()) {
                return
            }
            // A missing response means no HTTP reply was received, so the message comes from the
            // throwable and may be null.
            if (response == null) {
                guarded.onError(null, t?.message)
                return
            }
            // If reading the body throws, it is treated as absent, which yields the plain "HTTP
            // <status>" message.
            val body = try {
                response.body?.string()
            } catch (_: Exception) {
                null
            }
            val (code, msg) = parseErrorBody(body, response.code)
            guarded.onError(code, msg)
        }
    }

    /**
     * Turns an error body into a code and message, falling back to the status. For example, status
     * 401 with body {"result":401,"error":"expired"} gives ("401", "expired"). A blank or
     * unparseable body gives (null, "HTTP 401").
     */
    private fun parseErrorBody(body: String?, status: Int): Pair<String?, String> {
        if (body.isNullOrBlank()) {
            return Pair(null, "HTTP $status")
        }
        return try {
            val obj = JSON.parseObject(body)
            var code = obj.getString("code")
            if (code == null) {
                // Used only when there is no string "code"; a numeric "result" is turned into
                // text.
                obj.getInteger("result")?.let { code = it.toString() }
            }
            // Tries "msg", then "error", then the status text, so the message is never null.
            val msg = obj.getString("msg") ?: obj.getString("error") ?: "HTTP $status"
            Pair(code, msg)
        } catch (_: Exception) {
            Pair(null, "HTTP $status")
        }
    }

    /**
     * 保证终态只触发一次。
     */
    class GuardedListener(
        private val delegate: NatureChatStreamListener,
        private val finished: AtomicBoolean,
    ) : NatureChatStreamListener {

        override fun onContent(text: String) {
            if (!finished.get()) delegate.onContent(text)
        }

        override fun onSuggestions(suggestions: List<String>) {
            if (!finished.get()) delegate.onSuggestions(suggestions)
        }

        override fun onDone() {
            // compareAndSet lets exactly one of onDone or onError reach the delegate, even if the
            // two race on different threads.
            if (finished.compareAndSet(false, true)) {
                delegate.onDone()
            }
        }

        override fun onError(code: String?, message: String?) {
            if (finished.compareAndSet(false, true)) {
                delegate.onError(code, message)
            }
        }
    }
}
