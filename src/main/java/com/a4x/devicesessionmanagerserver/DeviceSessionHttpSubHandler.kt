/*
 * One link in a chain of proxy handlers: each exposes its nullable server config and may claim a
 * request by returning a ProxyResult.
 */
package com.a4x.devicesessionmanagerserver

import com.a4x.devicesessionmanager.models.DeviceSessionServerConfig
import com.a4x.localserver.HTTPProxyRequest
import com.a4x.localserver.ProxyResult

interface DeviceSessionHttpSubHandler {
    val config: DeviceSessionServerConfig?

    /**
     * Takes one proxied request; null lets the next handler of the chain try it.
     */
    suspend fun handle(request: HTTPProxyRequest): ProxyResult?
}
