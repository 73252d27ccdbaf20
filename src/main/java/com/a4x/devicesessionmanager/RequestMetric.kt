/*
 * Holds one request's route, sizes, duration and status, stamping creation time by default and
 * deriving success from the status code.
 */
package com.a4x.devicesessionmanager

/**
 * 请求度量。
 */
data class RequestMetric(
    val sn: String,
    val hubSn: String? = null,
    val routeType: String? = null,
    val channelType: String,
    val path: String? = null,
    val requestSize: Int,
    val responseSize: Int,
    val durationMs: Double,
    val statusCode: Int,
    val errorMessage: String? = null,
    val timestamp: Long = System.currentTimeMillis(),
) {
    /**
     * Inclusive range: 200 and 399 succeed, 199 and 400 fail.
     */
    val isSuccess: Boolean get() = statusCode in 200..399
}
