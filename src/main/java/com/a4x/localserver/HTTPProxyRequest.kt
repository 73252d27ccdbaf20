/*
 * Only the constructor fields take part in equals, hashCode and copy. sn, hubSn and tag are body
 * properties, so a copy starts with them null.
 */
package com.a4x.localserver

import java.net.URLEncoder

/**
 * A request that reached the local server, or the request a handler sends on in its place:
 * [baseURL] (scheme, host and port) plus [path] and [queryParams] name the target.
 * [sn], [hubSn], [routeType] and [tag] describe the device route for the completion report.
 */
data class HTTPProxyRequest(
    val method: A4xHTTPMethod,
    val baseURL: String,
    val path: String,
    val queryParams: Map<String, List<String>> = emptyMap(),
    val headers: HTTPHeaders = HTTPHeaders(),
    val body: ByteArray? = null,
    var routeType: String? = null,
) {
    var sn: String? = null
    var hubSn: String? = null
    var tag: String? = null

    /** The path with its query string, as sent in the request line. */
    val uri: String
        get() {
            if (queryParams.isEmpty()) return path
            // Each value gets its own form-encoded pair: {a: [1, 2]} gives a=1&a=2, and a space
            // becomes +.
            val query = queryParams.flatMap { (key, values) ->
                values.map { "${encode(key)}=${encode(it)}" }
            }.joinToString("&")
            return "$path?$query"
        }

    /** The full target URL. */
    val url: String get() = baseURL.trimEnd('/') + uri

    private fun encode(value: String): String = URLEncoder.encode(value, "UTF-8")
}
