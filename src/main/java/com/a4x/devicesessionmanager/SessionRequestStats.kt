package com.a4x.devicesessionmanager

/**
 * 会话级请求度量：设备数及 FRP、RTC 通道的汇总。
 */
data class SessionRequestStats(
    val deviceCount: Int,
    val frpTotal: Int,
    val frpSuccess: Int,
    val frpAvgDurationMs: Long,
    val rtcTotal: Int,
    val rtcSuccess: Int,
    val rtcAvgDurationMs: Long,
)
