/*
 * Routes each proxied request through a fixed chain of device-session sub-handlers and returns the
 * first result any of them produces, or a bypass when none claims it. The companion object holds
 * shared helpers. They pull a serial-like segment from a path, test media file extensions and
 * rebuild m3u8 response headers. They also resolve the camera and hub devices and the wanted
 * service names from a request's query parameters. Device and service resolution depends on the
 * query keys in DeviceSessionServerConfig and on the device info provider of DeviceSessionManager.
 */
package com.a4x.devicesessionmanagerserver

import android.net.Uri
import com.a4x.devicesessionmanager.DeviceInfoModel
import com.a4x.devicesessionmanager.DeviceSessionManager
import com.a4x.devicesessionmanager.models.DeviceSessionServerConfig
import com.a4x.devicesessionmanager.models.ServiceName
import com.a4x.localserver.HTTPHeaders
import com.a4x.localserver.HTTPProxyRequest
import com.a4x.localserver.ProxyResult
import kotlinx.coroutines.runBlocking
import java.util.EnumSet

class DeviceSessionHttpHandler : ProxyResult.Handler {
    /**
     * Read once when the handler is built and shared by all three sub-handlers; setup calls
     * initDefault before it constructs this handler.
     */
    private val config = DeviceSessionServerConfig.default
    /**
     * Order decides the winner: a request that both the heartbeat and live-stream handlers would
     * accept is answered by the heartbeat handler.
     */
    private val chain: List<DeviceSessionHttpSubHandler> = listOf(
        HeartbeatProxyHandler(config),
        StaticResourceHandler(config),
        LiveStreamProxyHandler(config)
    )

    override fun handle(request: HTTPProxyRequest): ProxyResult {
        // Blocks the calling thread until the suspending sub-handlers finish, because the handler
        // interface method itself does not suspend.
        return runBlocking {
            for (handler in chain) {
                val result = handler.handle(request)
                if (result != null) return@runBlocking result
            }
            ProxyResult.bypass()
        }
    }

    companion object {
        /**
         * 从路径中提取设备序列号
         */
        fun extractSerialNumber(pathStr: String): String? {
            // Only the URI path is split, so the query string is never searched.
            val uri = Uri.parse(pathStr)
            val segments = uri.path?.split("/") ?: return null
            for (segment in segments) {
                // The first segment of at least ten letters or digits wins; for
                // "/live/ABCD123456/index.m3u8" the segments "", "live" and "index.m3u8" fail, so
                // the result is "ABCD123456".
                if (segment.length >= 10 && segment.all { it.isLetterOrDigit() }) {
                    return segment
                }
            }
            return null
        }

        /**
         * 判断是否是静态资源文件
         */
        fun isStaticResource(pathExtension: String): Boolean {
            // Expects the extension without its dot and matches it case-insensitively, so "M3U8"
            // matches but ".mp4" does not.
            return pathExtension.lowercase() in listOf("mp4", "m3u8", "ts", "png", "jpg", "jpeg", "gif")
        }

        /**
         * 修改 m3u8 文件的响应头
         * 移除传输编码和范围请求相关的头，设置正确的内容长度和文件类型。
         *
         * @param originalHeaders 原始HTTP头
         * @param contentLength 修改后的内容长度
         * @return 修改后的HTTP头
         */
        fun modifyHeadersForM3u8(originalHeaders: HTTPHeaders, contentLength: Int): HTTPHeaders {
            val headers = HTTPHeaders()
            // These are dropped case-insensitively so that the Content-Type and Content-Length
            // added below never appear twice, and Transfer-Encoding is not sent alongside an
            // explicit length.
            val excludeHeaders = listOf("Content-Length", "Transfer-Encoding", "Accept-Ranges", "Content-Type")

            for ((key, value) in originalHeaders.getAll()) {
                if (excludeHeaders.none { it.equals(key, ignoreCase = true) }) {
                    headers.add(key, value)
                }
            }

            headers.add("Content-Type", "application/vnd.apple.mpegurl")
            headers.add("Content-Length", contentLength.toString())
            return headers
        }

        /**
         * 从请求中解析序列号和服务名
         */
        fun parseSerialNumber(request: HTTPProxyRequest, config: DeviceSessionServerConfig?): ParsedDeviceInfo? {
            val query = request.queryParams

            fun parseSN(key: String): String? {
                // Tries the exact key and then its lowercase form, and keeps only the first value.
                return query[key]?.firstOrNull() ?: query[key.lowercase()]?.firstOrNull()
            }

            // With a null config both serials stay null, so no device is found and the method
            // returns null.
            val hubSerialNumber = config?.queryKey?.hubSerialNumber?.let { parseSN(it) }
            val cameraSerialNumber = config?.queryKey?.cameraSerialNumber?.let { parseSN(it) }
            var serviceNames: EnumSet<ServiceName>? = null

            config?.let {
                val names = EnumSet.noneOf(ServiceName::class.java)
                it.queryKey.serviceNameFlags?.let { flags ->
                    val trueValue = flags.trueValue ?: "1"
                    flags.hub?.let { hubKey -> if (query[hubKey]?.firstOrNull() == trueValue) names.add(ServiceName.HUB) }
                    flags.camera?.let { cam -> if (query[cam]?.firstOrNull() == trueValue) names.add(ServiceName.CAMERA) }
                }

                // The serviceName query key is consulted only when no flag matched.
                if (names.isEmpty()) {
                    (it.queryKey.serviceName)?.let { key ->
                        query[key]?.firstOrNull() ?: query[key.lowercase()]?.firstOrNull()
                    }?.let { value ->
                        val parsedNames = ServiceName.from(value, config)
                        if (parsedNames.isNotEmpty()) names.addAll(parsedNames)
                    }
                }

                // A preference narrows the names to their intersection: {HUB, CAMERA} with a
                // preference that parses to CAMERA leaves {CAMERA}. A preference that parses to
                // nothing leaves the names unchanged.
                val preferHeaderValue = query["X-Prefer-ServiceName"]?.firstOrNull() ?: query["X-Prefer-ServiceName".lowercase()]?.firstOrNull()
                preferHeaderValue?.let { value ->
                    val preferServiceNames = ServiceName.from(value, config)
                    if (preferServiceNames.isNotEmpty()) names.retainAll(preferServiceNames)
                } ?: run {
                    // Without a preference, a service is dropped when its device is not visible or
                    // no provider exists. A service whose serial is missing is kept.
                    val deviceInfoProvider = DeviceSessionManager.instance.deviceInfoProvider
                    if (names.contains(ServiceName.HUB) && hubSerialNumber != null) {
                        if (deviceInfoProvider == null || !deviceInfoProvider.isDeviceVisible(hubSerialNumber)) {
                            names.remove(ServiceName.HUB)
                        }
                    }
                    if (names.contains(ServiceName.CAMERA) && cameraSerialNumber != null) {
                        if (deviceInfoProvider == null || !deviceInfoProvider.isDeviceVisible(cameraSerialNumber)) {
                            names.remove(ServiceName.CAMERA)
                        }
                    }
                }

                // An empty set is reported as null, not as an empty set.
                serviceNames = if (names.isEmpty()) null else names
            }

            // Devices are looked up from the serials alone, independent of the service names
            // chosen above.
            val cameraDevice = cameraSerialNumber?.let { DeviceSessionManager.instance.deviceInfoProvider?.getDeviceInfo(it) }
            val hubDevice = hubSerialNumber?.let { DeviceSessionManager.instance.deviceInfoProvider?.getDeviceInfo(it) }

            // A result exists only when at least one of the two devices resolved.
            if (cameraDevice != null || hubDevice != null) {
                return ParsedDeviceInfo(cameraDevice, hubDevice, serviceNames)
            }
            return null
        }

        data class ParsedDeviceInfo(
            val cameraDevice: DeviceInfoModel?,
            val hubDevice: DeviceInfoModel?,
            val serviceName: EnumSet<ServiceName>?
        )
    }
}
