/*
 * Forwards serialNumber and a possibly null resolved hub serial to performSdStart.
 */
package com.a4x.devicesessionmanager

internal suspend fun FRPSessionManager.sdStartJob(serialNumber: String, resolvedHubSn: String?) = performSdStart(
    serialNumber,
    resolvedHubSn
)
