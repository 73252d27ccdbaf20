/*
 * Calls sdStart with the given sn and hubSn, discarding its result.
 */
package com.a4x.devicesessionmanager

internal suspend fun FRPSessionManager.heartbeatSdStart(sn: String, hubSn: String) {
    sdStart(sn, hubSn)
}
