/*
 * Per-channel request totals whose derived averages and success rate fall back to 0.0 when their
 * divisor is zero.
 */
package com.a4x.devicesessionmanager

data class ChannelPerformanceStats(
        val sn: String,
        val channelType: String,
        val totalRequests: Int,
        val successRequests: Int,
        val totalBytes: Long,
        val totalDurationMs: Double,
        val windowSeconds: Double
) {
    val avgLatencyMs: Double
        get() = if (totalRequests > 0) totalDurationMs / totalRequests else 0.0

    val avgThroughputKBps: Double
        get() = if (totalDurationMs > 0) totalBytes / totalDurationMs else 0.0

    val successRate: Double
        get() = if (totalRequests > 0) successRequests.toDouble() / totalRequests else 0.0
}
