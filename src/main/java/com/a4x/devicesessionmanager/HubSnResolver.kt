/*
 * Lambda forwarding a serial string to DeviceSessionManager.instance.resolveHubSn, reading
 * instance on each call.
 */
package com.a4x.devicesessionmanager

internal val HubSnResolver = { it: String ->
    DeviceSessionManager.instance.resolveHubSn(it)
}
