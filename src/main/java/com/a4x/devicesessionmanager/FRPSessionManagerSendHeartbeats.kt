/*
 * Launches one coroutine per device, each requesting a heartbeat and passing the result to
 * handleHeartbeatResult. The returned jobs let callers join or cancel them.
 */
package com.a4x.devicesessionmanager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal fun FRPSessionManager.sendHeartbeats(
    scope: CoroutineScope,
    devices: List<FRPSessionInfo>,
    userId: Long
): List<Job> {
    return devices.map { device ->
        scope.launch {
            val sn = device.sn
            val hubSn = device.hubSn
            val success = api.requestHeartbeat(sn, hubSn, userId)
            handleHeartbeatResult(sn, hubSn, success)
        }
    }
}
