/*
 * Immutable snapshot of one device's capabilities and state; only serialNumber, deviceType,
 * canWakeUp and isFRPSupported must be given.
 */
package com.a4x.devicesessionmanager

data class DeviceInfoModel(
    val serialNumber: String,
    val deviceType: DeviceSessionType,
    val canWakeUp: Boolean,
    val isFRPSupported: Boolean,  // 是否支持frp
    val isRTCSupported: Boolean = false, // 是否支持rtc
    val isOnline: Boolean = false,  // 是否在线
    val parentSn: String? = null  // 父设备sn
)
