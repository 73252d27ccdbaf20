/*
 * Routes requests for static media files to a camera or hub device through the local proxy, and
 * rewrites HLS playlists so their segment URLs come back through the proxy. The handle method
 * reads the file extension from the path. For m3u8 it forwards to the host named in the query and
 * rewrites the playlist on the way back. For other static types it resolves the devices and
 * service name from the request, then picks camera-only, hub-only or hub-with-camera-fallback
 * forwarding. Every forwarding path checks DeviceSessionManager.isRequestActive and answers 499
 * once the session has ended.
 */
package com.a4x.devicesessionmanagerserver

import android.net.Uri

import com.a4x.devicesessionmanager.DeviceInfoModel
import com.a4x.devicesessionmanager.DeviceSessionManager
import com.a4x.devicesessionmanager.URLRewriteHelper
import com.a4x.devicesessionmanager.models.DeviceSessionServerConfig
import com.a4x.devicesessionmanager.models.ProxyHeaderKeys
import com.a4x.devicesessionmanager.models.ServiceName
import com.a4x.localserver.HTTPProxyRequest
import com.a4x.localserver.HTTPProxyResponse
import com.a4x.localserver.Log
import com.a4x.localserver.ProxyResult

import java.net.URI

import kotlinx.coroutines.delay

/**
 * The config may be null; the m3u8 paths then use DeviceSessionServerConfig.fallback instead.
 */
class StaticResourceHandler(override val config: DeviceSessionServerConfig?) : DeviceSessionHttpSubHandler {

    /**
     * Returns null when the path has no extension or a non-static one, so this handler answers
     * only static resource requests.
     */
    override suspend fun handle(request: HTTPProxyRequest): ProxyResult? {
        val extension = getExtension(request.path)
        // Lowercasing makes "INDEX.M3U8" take the playlist path, which needs no serial number
        // because its target comes from the X-Origin-Host query parameter.
        if (extension.isNotEmpty() && DeviceSessionHttpHandler.isStaticResource(extension)) {
            // m3u8 文件需要特殊处理，URL 重写
            return if (extension.lowercase() == "m3u8") {
                handleM3u8(request)
            } else {
                val parseResult = DeviceSessionHttpHandler.parseSerialNumber(request, config)
                if (parseResult == null) {
                    Log.e("请求缺少设备序列号: ${request.path}")
                    return ProxyResult.error(400, "Missing serial number in headers")
                }
                val camera = parseResult.cameraDevice
                val hub = parseResult.hubDevice
                val serviceName = parseResult.serviceName
                if (serviceName == null) {
                    Log.e("无效的服务名称: ${request.path}, sn: ${camera?.serialNumber ?: "nil"}")
                    return ProxyResult.error(400, "Invalid service name")
                }
                when {
                    // The exact hubCamera match is tested before the broader HUB and CAMERA
                    // contains checks, so that service name gets the hub-then-camera fallback
                    // rather than plain hub forwarding.
                    serviceName == ServiceName.hubCamera -> {
                        forwardToHubWithFallback(hub, camera, request)
                    }
        
                    serviceName.contains(ServiceName.HUB) -> {
                        forwardToHub(hub, request, camera?.serialNumber)
                    }
        
                    serviceName.contains(ServiceName.CAMERA) -> {
                        forwardToCamera(camera, request)
                    }
        
                    else -> {
                        Log.e("无法匹配的服务名称: $serviceName, path: ${request.path}")
                        ProxyResult.error(400, "Invalid service name")
                    }
                }
            }

        }

        return null
    }

    /**
     * 从路径中提取文件扩展名
     */
    private fun getExtension(uriString: String): String {
        // Uri.parse drops any query, so "/v/seg1.ts?t=9" gives "ts" and "/a/archive.tar.gz" gives
        // "gz"; a trailing slash or a name without a dot yields "".
        val path = Uri.parse(uriString).path
        if (path != null) {
            val fileName = path.substringAfterLast('/')
            val dotIndex = fileName.lastIndexOf('.')
            if (dotIndex >= 0) {
                return fileName.substring(dotIndex + 1)
            }
        }
        return ""
    }

    /**
     * 处理 m3u8 文件请求
     * 通过 X-Origin-Host 设置 baseURL，然后下载并重写 m3u8 内容中的 .ts URL
     */
    private suspend fun handleM3u8(request: HTTPProxyRequest): ProxyResult {
        var originHostValue = request.queryParams["X-Origin-Host"]?.firstOrNull()
            ?: return ProxyResult.error(400, "Missing X-Origin-Host in query")

        // A bare host value is given an https scheme so that it can serve as a baseURL and be
        // parsed by URI below.
        if (!originHostValue.startsWith("http://") && !originHostValue.startsWith("https://")) {
            originHostValue = "https://$originHostValue"
        }

        val params = request.queryParams.toMutableMap()
        params.remove("X-Origin-Host")

        // URI.host can throw or return null for unusual hosts; both cases fall back to stripping
        // the scheme and keeping the text before the first slash.
        val originHost = try {
            URI(originHostValue).host
        } catch (e: Exception) {
            originHostValue.replace("https://", "").replace("http://", "").split("/").first()
        } ?: originHostValue.replace("https://", "").replace("http://", "").split("/").first()

        // Each multi-valued query parameter is reduced to its first value, and parameters with no
        // value are dropped.
        val stringParams = params.mapValues { it.value.firstOrNull() }.filterValues { it != null } as MutableMap<String, String>

        // The loop below copies every entry of stringParams back into params as a one-element
        // list, so values placed there by this call reach the forwarded request.
        URLRewriteHelper.appendServiceNameIfNeeded(originHost, stringParams, config ?: DeviceSessionServerConfig.fallback)
        stringParams.forEach { (key, value) ->
            params[key] = listOf(value)
        }

        val newRequest = request.copy(baseURL = originHostValue, queryParams = params)

        // 获取首选的 ServiceName 用于 ts 文件 URL 重写
        val preferServiceName = stringParams["X-Prefer-ServiceName"]
            ?: stringParams["X-Prefer-ServiceName".lowercase()]

        // A 502 is retried once after 200 ms. The second response is used whatever its status, and
        // either response then goes through the playlist rewrite.
        return ProxyResult.forward(request, newRequest) { request, response, performer ->
            val response =
                if (response.statusCode == 502) {
                    // 首次请求失败 (502)，200ms 后重试
                    Log.w("[m3u8] 首次请求失败 (${response.statusCode})，200ms 后重试")
                    delay(200)
                    performer.performRequest(newRequest)
                } else {
                    response
                }
            handleM3u8Response(response, preferServiceName)
        }

    }

    /**
     * 处理响应，重写 m3u8 内容中的 .ts URL
     */
    internal suspend fun handleM3u8Response(response: HTTPProxyResponse, preferServiceName: String? = null): HTTPProxyResponse {
        // 只处理 200 成功的响应
        if (response.statusCode != 200) {
            return response
        }

        val body = try {
            String(response.data, kotlin.text.Charsets.UTF_8)
        } catch (e: Exception) {
            return response
        }

        // 逐行处理 m3u8 内容，重写 .ts URL
        val lines = body.split("\n")
        val processedLines = mutableListOf<String>()
        val currentConfig = config ?: DeviceSessionServerConfig.fallback
        for (line in lines) {
            val trimmedLine = line.trim()
            // 跳过空行和注释行
            if (trimmedLine.isEmpty() || trimmedLine.startsWith("#")) {
                processedLines.add(line)
                continue
            }

            // 检查是否是 .ts 文件引用（不包含以 # 开头的行）
            if (trimmedLine.endsWith(".ts") || trimmedLine.contains(".ts?")) {
                // 使用 URLRewriteHelper 重写 URL 为虚拟 URL 格式
                var rewrittenURL = URLRewriteHelper.rewriteVirtualURL(trimmedLine, currentConfig)
                    ?: line

                // 追加 X-Prefer-ServiceName 参数（如果有）
                if (preferServiceName != null) {
                    // The preferred service name is carried onto each segment URL so that later
                    // segment requests can state it in their own query.
                    rewrittenURL = URLRewriteHelper.appendPreferServiceNameRaw(rewrittenURL, preferServiceName)
                        ?: rewrittenURL
                }

                processedLines.add(rewrittenURL)
            } else {
                processedLines.add(line)
            }
        }

        // Rejoining with "\n" keeps the line structure, but the byte length changes, so the header
        // length is recomputed from the encoded bytes.
        val modifiedBody = processedLines.joinToString("\n")
        val modifiedData = modifiedBody.toByteArray(kotlin.text.Charsets.UTF_8)

        // 修改 Content-Length
        val modifiedHeaders = DeviceSessionHttpHandler.modifyHeadersForM3u8(response.headers, modifiedData.size)

        return HTTPProxyResponse(
            statusCode = response.statusCode,
            headers = modifiedHeaders,
            data = modifiedData
        )
    }

    /**
     * 检查是否是 cam 或 hub 的资源域名
     * 使用配置中的资源域名前缀来识别
     */
    private fun isCamOrHubDomain(host: String, config: DeviceSessionServerConfig): Boolean {
        // Missing prefixes default to "api-cam" and "api-hub". The test is a substring match, so a
        // prefix anywhere in the host counts.
        val camAsset = config.virtualDomain.cameraAsset ?: "api-cam"
        val hubAsset = config.virtualDomain.hubAsset ?: "api-hub"
        return host.contains(camAsset) || host.contains(hubAsset)
    }

    /**
     * 向摄像头转发静态资源请求
     */
    private suspend fun forwardToCamera(
        cameraDevice: DeviceInfoModel?,
        request: HTTPProxyRequest
    ): ProxyResult {
        // Only the last path segment is used for the endpoint lookup, and it becomes the log tag;
        // an empty name falls back to the full path for the tag.
        val fileName = request.path.substringAfterLast('/', "")
        val logPrefix = if (fileName.isEmpty()) {
            "[${request.path}] "
        } else {
            "[$fileName] "
        }
        // Checks run in this order: missing device gives 404, ended session gives 499, no endpoint
        // gives 404.
        if (cameraDevice == null) {
            return ProxyResult.error(404, "Camera device not found")
        }
        if (!DeviceSessionManager.instance.isRequestActive) {
            Log.i("${logPrefix}Session inactive, skip forward to Camera ${cameraDevice.serialNumber}")
            return ProxyResult.error(499, "Session expired")
        }
        // The result pairs a route type (first) with a base URL (second). Passing true asks for a
        // camera endpoint, unlike the hub lookups, which pass null.
        val endpoint =
            DeviceSessionManager.instance.getResourceEndpointWithType(
                cameraDevice.serialNumber,
                true,
                fileName
            )
        if (endpoint == null) {
            return ProxyResult.error(404, "Camera endpoint not found")
        }

        Log.i("${logPrefix}播放方式: Camera Only - ${cameraDevice.serialNumber} -> ${endpoint.first}")

        val delegateRequest =
            buildTargetRequest(
                request = request,
                baseURL = endpoint.second,
                routeType = endpoint.first,
                serialNumber = cameraDevice.serialNumber
            )

        return ProxyResult.forward(request, delegateRequest)
    }

    /**
     * 向Hub转发静态资源请求
     */
    private suspend fun forwardToHub(
        hubDevice: DeviceInfoModel?,
        request: HTTPProxyRequest,
        cameraSN: String? = null
    ): ProxyResult {
        val fileName = request.path.substringAfterLast('/', "")
        val logPrefix = if (fileName.isEmpty()) {
            "[${request.path}] "
        } else {
            "[$fileName] "
        }
        if (hubDevice == null) {
            return ProxyResult.error(404, "Hub device not found")
        }
        // Here the endpoint is resolved before the session check, so a missing endpoint gives 404
        // even when the session has also ended.
        val endpoint =
            DeviceSessionManager.instance.getResourceEndpointWithType(
                hubDevice.serialNumber,
                null,
                fileName
            )
        if (endpoint == null) {
            return ProxyResult.error(404, "Hub endpoint not found")
        }
        if (!DeviceSessionManager.instance.isRequestActive) {
            Log.i("${logPrefix}Session inactive, skip forward to Hub ${hubDevice.serialNumber}")
            return ProxyResult.error(499, "Session expired")
        }

        Log.i("${logPrefix}播放方式: Hub Only - ${hubDevice.serialNumber} -> ${endpoint.first}")

        val delegateRequest =
            buildTargetRequest(
                request = request,
                baseURL = endpoint.second,
                routeType = endpoint.first,
                serialNumber = hubDevice.serialNumber,
                hubSerialNumber = cameraSN
            )

        return ProxyResult.forward(request, delegateRequest)
    }

    /**
     * 向Hub转发静态资源请求，带 404/400 回退到 Camera 逻辑
     */
    private suspend fun forwardToHubWithFallback(
        hubDevice: DeviceInfoModel?,
        cameraDevice: DeviceInfoModel?,
        request: HTTPProxyRequest
    ): ProxyResult {
        val fileName = request.path.substringAfterLast('/', "")
        val logPrefix = if (fileName.isEmpty()) {
            "[${request.path}] "
        } else {
            "[$fileName] "
        }
        // A missing hub, a hub already marked for HTTP fallback, or a hub with no endpoint all go
        // straight to camera-only forwarding.
        if (hubDevice == null) {
            return forwardToCamera(cameraDevice, request)
        }

        if (DeviceSessionManager.instance.isHubHttpFallback(hubDevice.serialNumber)) {
            Log.i("${logPrefix}Hub ${hubDevice.serialNumber} 已触发 Hub 降级，直接走 Camera")
            return forwardToCamera(cameraDevice, request)
        }

        val endpoint =
            DeviceSessionManager.instance.getResourceEndpointWithType(
                hubDevice.serialNumber,
                null,
                fileName
            )
        if (endpoint == null) {
            return forwardToCamera(cameraDevice, request)
        }
        if (!DeviceSessionManager.instance.isRequestActive) {
            Log.i("${logPrefix}Session inactive, skip forward to Hub ${hubDevice.serialNumber}")
            return ProxyResult.error(499, "Session expired")
        }

        Log.i("${logPrefix}播放方式: Hub with fallback to Camera - Hub: ${hubDevice.serialNumber} -> ${endpoint.first}")

        val delegateRequest =
            buildTargetRequest(
                request = request,
                baseURL = endpoint.second,
                routeType = endpoint.first,
                serialNumber = hubDevice.serialNumber,
                hubSerialNumber = cameraDevice?.serialNumber
            )

        // The session is checked again inside the callback because the hub request has already
        // taken time. An ended session returns the hub response as it is, without a camera
        // attempt.
        return ProxyResult.forward(request, delegateRequest) { request, firstResponse, requestPerformer ->
            if (!DeviceSessionManager.instance.isRequestActive) {
                Log.i("${logPrefix}Session inactive, skip Hub fallback")
                return@forward firstResponse
            }
            // Only 404 and 400 lead to fallback; other failures such as 5xx are passed to the
            // client unchanged.
            if ((firstResponse.statusCode == 404 || firstResponse.statusCode == 400)) {
                Log.i("${logPrefix}Hub returned ${firstResponse.statusCode}, falling back to camera endpoint")
                // The failure is reported before any camera attempt, even if that attempt then
                // cannot be made for lack of a device or endpoint.
                DeviceSessionManager.instance.reportHubHttpFailure(hubDevice.serialNumber)

                if (cameraDevice == null) {
                    Log.w("${logPrefix}No camera device available for fallback")
                    return@forward firstResponse
                }

                if (!DeviceSessionManager.instance.isRequestActive) {
                    Log.i("${logPrefix}Session inactive, skip camera fallback request")
                    return@forward firstResponse
                }

                val cameraEndpoint =
                    DeviceSessionManager.instance.getResourceEndpointWithType(
                        cameraDevice.serialNumber,
                        true,
                        fileName
                    )
                if (cameraEndpoint == null) {
                    Log.e("${logPrefix}Camera endpoint not available")
                    return@forward firstResponse
                }

                val cameraRequest =
                    buildTargetRequest(
                        request = request,
                        baseURL = cameraEndpoint.second,
                        routeType = cameraEndpoint.first,
                        serialNumber = cameraDevice.serialNumber
                    )

                // Exactly one camera attempt is made, and its response replaces the hub's whatever
                // its status.
                requestPerformer.performRequest(cameraRequest)
            } else {
                firstResponse
            }
        }
    }

    /**
     * 构建目标请求
     */
    private fun buildTargetRequest(
        request: HTTPProxyRequest,
        baseURL: String,
        routeType: String,
        serialNumber: String,
        hubSerialNumber: String? = null
    ): HTTPProxyRequest {
        val newRequest =
            if (routeType == "RTC") {
                val sanitized = request.queryParams.toMutableMap()
                // On RTC routes the device serial goes in the sn query parameter, and the
                // proxy-only keys are then removed. Non-RTC routes forward the query unchanged,
                // proxy keys included.
                sanitized["sn"] = listOf(serialNumber)
                // 移除代理专用查询参数后再转发
                ProxyHeaderKeys.INSTANCE.allKeys.forEach { sanitized.remove(it) }
                val r =
                    request.copy(
                        baseURL = baseURL,
                        queryParams = sanitized,
                        routeType = routeType
                    )
                Log.i("[RTC] buildTargetRequest: baseURL=${r.baseURL}, path=${r.path}, uri=${r.uri}, queryParams=${r.queryParams.keys}")
                r
            } else {
                request.copy(baseURL = baseURL, routeType = routeType)
            }

        // Without a hub serial, sn is the target device. With one, sn is that value and hubSn is
        // the serialNumber argument; for example, hub "H1" with camera "C1" gives sn=C1 and
        // hubSn=H1.
        newRequest.sn = hubSerialNumber ?: serialNumber
        if (hubSerialNumber != null) {
            newRequest.hubSn = serialNumber
            newRequest.routeType = "hub"
        } else {
            newRequest.routeType = "camera"
        }

        return newRequest
    }
}
