package com.a4x.localserver

/**
 * A response read from the target of a proxied request; the modifiers of [ProxyResult] may
 * replace it before it reaches the client.
 */
class HTTPProxyResponse(
    val statusCode: Int,
    val headers: HTTPHeaders,
    val data: ByteArray
)
