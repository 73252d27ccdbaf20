/*
 * Picks the target endpoint for the heartbeat path and forwards the request there with only its
 * base URL changed. When no endpoint is found, it returns a bypass instead.
 */
package com.a4x.devicesessionmanagerserver

import com.a4x.devicesessionmanager.DeviceSessionManager
import com.a4x.devicesessionmanager.models.DeviceSessionServerConfig
import com.a4x.localserver.HTTPProxyRequest
import com.a4x.localserver.ProxyResult

internal class HeartbeatProxyHandler(
    override val config: DeviceSessionServerConfig
) : DeviceSessionHttpSubHandler {

    override suspend fun handle(request: HTTPProxyRequest): ProxyResult? {
        // /heartbeat 요청의 헤더에 X-Forwarded-For 가 설정되어 있는 경우는 그 값을 사용한다.
        // 그렇지 않은 경우, X-SerialNumber 로 유효한 엔드포인트를 검색한다.
        // 엔드포인트를 찾지 못한 경우는 bypass 를 반환한다.
        if (request.path.lowercase() != "/heartbeat") return null

        var endpoint = request.headers.get("X-Forwarded-For")
        val serialNumber = request.headers.get("X-SerialNumber")

        // An empty X-Forwarded-For counts as missing. An empty serial number skips the lookup, so
        // an empty string never reaches getValidEndpoint.
        if (endpoint.isNullOrEmpty())
            endpoint = serialNumber?.takeIf { it.isNotEmpty() }?.let { DeviceSessionManager.instance.getValidEndpoint(it) }

        return if (endpoint == null) ProxyResult.bypass()
        else ProxyResult.forward(request, request.copy(baseURL = endpoint))
    }
}
