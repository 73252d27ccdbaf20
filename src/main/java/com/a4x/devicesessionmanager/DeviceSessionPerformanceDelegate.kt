/*
 * Implementations only receive data; both callbacks return Unit, so nothing flows back to the
 * tracker.
 */
package com.a4x.devicesessionmanager

/**
 * Receives the per-channel statistics and the FRP/RTC comparison of [ChannelPerformanceTracker].
 */
interface DeviceSessionPerformanceDelegate {
    fun onPerformanceStats(stats: ChannelPerformanceStats)
    fun onChannelComparison(comparison: ChannelComparison)
}
