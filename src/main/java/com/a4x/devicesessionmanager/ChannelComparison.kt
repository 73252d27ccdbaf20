/*
 * Compares frp and rtc stats for one serial number as percentages relative to rtc, returning null
 * when either side is absent or rtc's average is not positive.
 */
package com.a4x.devicesessionmanager

data class ChannelComparison(
        val sn: String,
        val frp: ChannelPerformanceStats?,
        val rtc: ChannelPerformanceStats?
) {
    val latencyDiffPercent: Double?
        get() {
            if (frp == null || rtc == null) return null
            if (rtc.avgLatencyMs <= 0) return null
            // Positive means frp is faster: rtc 200 ms and frp 150 ms give 25.
            return ((rtc.avgLatencyMs - frp.avgLatencyMs) / rtc.avgLatencyMs) * 100
        }

    val throughputDiffPercent: Double?
        get() {
            if (frp == null || rtc == null) return null
            if (rtc.avgThroughputKBps <= 0) return null
            // Positive means frp is faster: frp 12 and rtc 10 give 20.
            return ((frp.avgThroughputKBps - rtc.avgThroughputKBps) / rtc.avgThroughputKBps) * 100
        }
}
