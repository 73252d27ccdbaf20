/*
 * A single suspending call; ProxyServerHandler's Performer runs these for response modifiers.
 */
package com.a4x.localserver

/**
 * Runs a proxy request and returns its response.
 */
interface HTTPRequestPerformer {
    suspend fun performRequest(request: HTTPProxyRequest): HTTPProxyResponse
}
