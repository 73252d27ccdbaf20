/*
 * Forwards requests whose path carries a device serial number to that device's valid endpoint,
 * changing only baseURL. It returns null when the path has no serial number or no endpoint is
 * known.
 */
package com.a4x.devicesessionmanagerserver

import com.a4x.devicesessionmanager.DeviceSessionManager
import com.a4x.devicesessionmanager.models.DeviceSessionServerConfig
import com.a4x.localserver.HTTPProxyRequest
import com.a4x.localserver.ProxyResult

internal class LiveStreamProxyHandler(
    override val config: DeviceSessionServerConfig
) : DeviceSessionHttpSubHandler {

    override suspend fun handle(request: HTTPProxyRequest): ProxyResult? {
        val serialNumber = DeviceSessionHttpHandler.extractSerialNumber(request.path) ?: return null
        // Unlike the heartbeat handler, a missing endpoint here gives null, not a bypass.
        val endpoint = DeviceSessionManager.instance.getValidEndpoint(serialNumber) ?: return null
        return ProxyResult.forward(request, request.copy(baseURL = endpoint))
    }
}
