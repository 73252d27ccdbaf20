/*
 * Mutable session settings for timing, failure thresholds and the logger, all with defaults and
 * all settable after construction.
 */
package com.a4x.devicesessionmanager

class DeviceSessionConfig {
    // 心跳间隔，默认15
    var heartbeatInterval: Long = 15L

    /**
     * These two are in milliseconds, while heartbeatInterval and sleepDelay carry no unit suffix.
     */
    var activationReadyCheckIntervalMillis: Long = 1000L
    var activationReadyTimeoutMillis: Long = 20000L

    var sleepDelay: Long = 20L

    var wakeFailThreshold: Int = 2

    var heartbeatFailThreshold: Int = 3

    var hubHttpFailThreshold: Int = 3

    // token过期时间阈值
    var tokenExpireThreshold: Long = 3600L

    var logger:DeviceSessionLogger = DefaultDeviceSessionLogger()
}
