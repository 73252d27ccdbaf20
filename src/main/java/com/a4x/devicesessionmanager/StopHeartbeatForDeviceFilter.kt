/*
 * Predicate that selects session entries whose serial number equals the given one.
 */
package com.a4x.devicesessionmanager

internal class StopHeartbeatForDeviceFilter(private val sn: String) : (FRPSessionInfo) -> Boolean {
    override fun invoke(it: FRPSessionInfo): Boolean {
        return it.sn == sn
    }
}
