package com.a4x.localserver

/**
 * What the server reports through [A4xLocalHttpServer.onRequestComplete] once a proxied request
 * has been answered or has failed.
 */
data class RequestCompleteInfo(
    val deviceSn: String?,
    val hubSn: String?,
    val routeType: String?,
    val tag: String?,
    val path: String?,
    val requestSize: Int,
    val responseSize: Int,
    val durationMs: Long,
    val statusCode: Int,
    val errorMessage: String?
)
