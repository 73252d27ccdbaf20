/*
 * Calls rtcManager.wakeup with a one-element list holding serialNumber, plus hubSn.
 */
package com.a4x.devicesessionmanager

private suspend fun FRPSessionManager.performSdStartWakeup(serialNumber: String, hubSn: String) {
    rtcManager.wakeup(
        listOf(serialNumber),
        hubSn
    )
}
