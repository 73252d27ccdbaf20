package com.a4x.devicesessionmanager

/**
 * A device kept alive by FRP heartbeats, with the hub it sits behind (null for none).
 */
data class FRPSessionInfo(
    val sn: String,
    val hubSn: String?
)
