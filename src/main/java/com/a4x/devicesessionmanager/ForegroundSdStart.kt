/*
 * Passes a session info's sn and hubSn to sdStart, returning sdStart's result.
 */
package com.a4x.devicesessionmanager

internal suspend fun FRPSessionManager.foregroundSdStart(info: FRPSessionInfo) = sdStart(info.sn, info.hubSn)
