/*
 * Calls rtcManager.wakeup with a one-element list holding sn, plus hubSn.
 */
package com.a4x.devicesessionmanager

internal suspend fun FRPSessionManager.heartbeatWakeup(sn: String, hubSn: String) {
    rtcManager.wakeup(
        listOf(sn), hubSn
    )
}
