/*
 * Gives the app two ways to talk to the chat backend: a Retrofit-based init call that returns an
 * Rx Observable, and a streaming message send over server-sent events. The Retrofit service is
 * built lazily from ApiClient's current base URL and rebuilt whenever that URL changes. The
 * streaming URL is read afresh from the base URL on each send.
 */
package com.ai.naturechat

import com.ai.addxnet.ApiClient
import com.ai.addxnet.BaseUrlChangeCallback
import com.alibaba.fastjson.JSON
import okhttp3.sse.EventSource
import rx.Observable

object NatureChatApiClient {
    private const val PATH_MESSAGE = "/nature-chat/api/chat/message"

    @Volatile
    internal var api: NatureChatApi? = null

    /**
     * Registering here means any base URL change replaces the cached service, so later init calls
     * reach the new host.
     */
    init {
        ApiClient.getInstance().registerUrlChangeCallback(object : BaseUrlChangeCallback {
            override fun onUrlChange(newUrl: String) {
                api = createApi(newUrl)
            }
        })
    }

    private fun createApi(baseUrl: String?): NatureChatApi {
        return ApiClient.getInstance().getRetrofit(baseUrl).create(NatureChatApi::class.java)
    }

    private fun requireApi(): NatureChatApi {
        return api ?: createApi(ApiClient.getInstance().getmBaseUrl()).also { api = it }
    }

    @JvmStatic
    fun initChat(req: NatureChatInitRequest): Observable<NatureChatInitResponse> {
        return requireApi().init(req)
    }

    @JvmStatic
    fun sendMessage(req: NatureChatMessageRequest, listener: NatureChatStreamListener): EventSource {
        // Trailing slashes are stripped first, so a base ending in "/" does not produce a double
        // slash before the path; a null base URL throws here.
        val url = ApiClient.getInstance().getmBaseUrl()!!.trimEnd('/') + PATH_MESSAGE
        val bodyText = JSON.toJSONString(req)
        return NatureChatStreamExecutor.newEventSource(
            ApiClient.getInstance().getOkHttpClient()!!, url, bodyText, listener
        )
    }
}
