/*
 * The private constructor leaves three factories. forward fills both requests and the modifier,
 * bypass fills nothing, and error fills only the code and message, so the other fields keep null
 * or 0.
 */
package com.a4x.localserver

/**
 * A handler's answer to a request: forward it (as [targetRequest], with an optional [modifier] of
 * the response), let it pass untouched (bypass), or answer with an error.
 */
class ProxyResult private constructor(
    val type: Type,
    val originalRequest: HTTPProxyRequest? = null,
    val targetRequest: HTTPProxyRequest? = null,
    val modifier: (suspend (HTTPProxyRequest, HTTPProxyResponse, HTTPRequestPerformer) -> HTTPProxyResponse)? = null,
    val errorCode: Int = 0,
    val errorMessage: String? = null
) {
    enum class Type { FORWARD, BYPASS, ERROR }

    /**
     * A fun interface, so a Kotlin lambda can serve as a synchronous handler.
     */
    fun interface Handler {
        fun handle(request: HTTPProxyRequest): ProxyResult
    }

    companion object {
        fun forward(
            originalRequest: HTTPProxyRequest,
            targetRequest: HTTPProxyRequest,
            modifier: (suspend (HTTPProxyRequest, HTTPProxyResponse, HTTPRequestPerformer) -> HTTPProxyResponse)? = null
        ) = ProxyResult(Type.FORWARD, originalRequest, targetRequest, modifier)

        fun bypass() = ProxyResult(Type.BYPASS)

        fun error(code: Int, message: String) = ProxyResult(Type.ERROR, errorCode = code, errorMessage = message)
    }
}
