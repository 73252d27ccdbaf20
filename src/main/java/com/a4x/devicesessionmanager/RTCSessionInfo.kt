/*
 * Pairs a device serial number with an optional hub serial number.
 */
package com.a4x.devicesessionmanager

public data class RTCSessionInfo(
    val sn: String,
    val hubSn: String?
)
