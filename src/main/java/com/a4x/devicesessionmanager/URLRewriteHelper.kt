package com.a4x.devicesessionmanager

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.a4x.devicesessionmanager.models.DeviceSessionServerConfig
import com.a4x.devicesessionmanager.models.ProxyScheme
import com.a4x.devicesessionmanager.models.ServiceName
import java.net.URI
import java.util.EnumSet

object URLRewriteHelper {

    private val gson = Gson()

    /**
     * Marked volatile so a provider set on one thread is seen by rewrites on other threads. It is
     * read on every rewrite, so a port change takes effect on the next call.
     */
    @Volatile
    var localServerPortProvider: (() -> Int)? = null

    // Port of the local proxy server, 25000 when no provider is set
    private val localPort: Int
        get() = localServerPortProvider?.invoke() ?: 25000

    /**
     * queryParams holds raw, still-encoded keys and values in insertion order. A repeated key
     * keeps only its last value.
     */
    data class ParsedURL(
        val uri: URI,
        val originalHost: String,
        val originHostValue: String,
        val queryParams: MutableMap<String, String>,
    )

    fun rewriteURLDirect(originalURL: String?, proxyScheme: ProxyScheme = ProxyScheme.HTTPS): String? {
        val parsed = parseURL(originalURL) ?: return null
        parsed.queryParams["X-Origin-Host"] = parsed.originHostValue
        return buildLocalURL(parsed.uri, parsed.queryParams, localPort, proxyScheme)
    }

    @JvmOverloads
    fun rewriteVirtualURL(
        originalURL: String?,
        config: DeviceSessionServerConfig = DeviceSessionServerConfig.default,
        proxyScheme: ProxyScheme = ProxyScheme.HTTPS,
    ): String? {
        val parsed = parseURL(originalURL) ?: return null
        val injected = appendServiceNameIfNeeded(parsed.originalHost, parsed.queryParams, config)
        // A null here means the host matched neither virtual prefix, and rewriteURL relies on that
        // to fall back.
        if (!injected) return null
        return buildLocalURL(parsed.uri, parsed.queryParams, localPort, proxyScheme)
    }

    // Virtual hosts go through the local proxy; otherwise only .m3u8 playlists are proxied directly
    @JvmOverloads
    fun rewriteURL(
        originalURL: String?,
        config: DeviceSessionServerConfig = DeviceSessionServerConfig.default,
        proxyScheme: ProxyScheme = ProxyScheme.HTTPS,
    ): String? {
        if (originalURL.isNullOrEmpty()) return null
        rewriteVirtualURL(originalURL, config, proxyScheme)?.let { return it }
        // rawPath excludes the query, so /live/x.m3u8?token=1 still matches. An unparsable URL
        // yields an empty path and is returned unchanged.
        val pathOnly = try { java.net.URI(originalURL).rawPath.orEmpty() } catch (_: Exception) { "" }
        if (pathOnly.endsWith(".m3u8", ignoreCase = true)) return rewriteURLDirect(originalURL, proxyScheme)
        return originalURL
    }

    fun <T> rewriteJSONField(
        obj: T,
        keys: List<String>,
        clazz: Class<T>,
        config: DeviceSessionServerConfig = DeviceSessionServerConfig.default,
    ): T {
        // Any Gson or cast failure returns obj untouched.
        return try {
            val json = gson.toJson(obj)
            // Gson reads untyped JSON numbers as Double, so the map is only turned back into clazz
            // when a field actually changed.
            val map: MutableMap<String, Any> = gson.fromJson(
                json,
                object : TypeToken<MutableMap<String, Any>>() {}.type,
            )
            var modified = false
            for (field in keys) {
                // Only top-level keys are looked up, and missing or non-string values are skipped.
                val rawValue = map[field] as? String ?: continue
                val rewritten = rewriteURL(rawValue, config)
                if (rewritten != null && rewritten != rawValue) {
                    map[field] = rewritten
                    modified = true
                }
            }
            if (!modified) return obj
            gson.fromJson(gson.toJson(map), clazz)
        } catch (_: Exception) {
            obj
        }
    }

    @JvmOverloads
    fun appendPreferServiceName(
        originalURL: String?,
        preferServiceName: EnumSet<ServiceName>,
        config: DeviceSessionServerConfig = DeviceSessionServerConfig.default,
    ): String? {
        if (originalURL.isNullOrEmpty()) return null
        // EnumSet equality compares contents, so only a set exactly equal to one of these three
        // matches. Any other set returns the URL as is.
        val serviceName = when (preferServiceName) {
            EnumSet.of(ServiceName.CAMERA) -> config.serviceNameEnum.camera ?: "cam"
            EnumSet.of(ServiceName.HUB) -> config.serviceNameEnum.hub ?: "hub"
            ServiceName.hubCamera -> config.serviceNameEnum.hubCamera ?: "bch"
            else -> return originalURL
        }
        // Unlike the proxy rewrites, this keeps the original scheme, host and port. The fragment
        // is dropped.
        val uri = try { URI(originalURL) } catch (_: Exception) { return null }
        val params = mutableMapOf<String, String>()
        uri.rawQuery?.split("&")?.forEach { param ->
            val idx = param.indexOf("=")
            if (idx > 0) params[param.substring(0, idx)] = param.substring(idx + 1)
            else params[param] = ""
        }
        params["X-Prefer-ServiceName"] = serviceName
        return buildString {
            append(uri.scheme ?: "https")
            append("://")
            // Returns null from the whole function when the URI has no host, as with opaque URIs.
            append(uri.host ?: return null)
            if (uri.port > 0) append(":").append(uri.port)
            append(uri.rawPath ?: "/")
            append("?")
            append(params.entries.joinToString("&") { (k, v) -> if (v.isEmpty()) k else "$k=$v" })
        }
    }

    /**
     * Same rebuild as appendPreferServiceName, but the value is used verbatim and no service-name
     * mapping is done.
     */
    @JvmStatic
    fun appendPreferServiceNameRaw(originalURL: String, preferValue: String): String? {
        val uri = try { URI(originalURL) } catch (_: Exception) { return null }
        val params = mutableMapOf<String, String>()
        uri.rawQuery?.split("&")?.forEach { param ->
            val idx = param.indexOf("=")
            if (idx > 0) params[param.substring(0, idx)] = param.substring(idx + 1)
            else params[param] = ""
        }
        params["X-Prefer-ServiceName"] = preferValue
        return buildString {
            append(uri.scheme ?: "https")
            append("://")
            append(uri.host ?: return null)
            if (uri.port > 0) append(":").append(uri.port)
            append(uri.rawPath ?: "/")
            append("?")
            append(params.entries.joinToString("&") { (k, v) -> if (v.isEmpty()) k else "$k=$v" })
        }
    }

    private fun parseURL(originalURL: String?): ParsedURL? {
        if (originalURL.isNullOrEmpty()) return null
        val uri = try { URI(originalURL) } catch (_: Exception) { return null }
        val host = uri.host ?: return null
        val scheme = uri.scheme ?: "https"
        val originHostValue = "$scheme://$host"
        val params = mutableMapOf<String, String>()
        // "a=1&b" gives {a=1, b=""}. A part like "=x" has its separator at index 0, so it is
        // stored whole as a key with an empty value.
        uri.rawQuery?.split("&")?.forEach { param ->
            val idx = param.indexOf("=")
            if (idx > 0) params[param.substring(0, idx)] = param.substring(idx + 1)
            else params[param] = ""
        }
        return ParsedURL(uri, host, originHostValue, params)
    }

    /**
     * Empty values are written as a bare key, so "b=" comes back as "b". The "?" is added only
     * when params is non-empty.
     */
    private fun buildLocalURL(uri: URI, params: Map<String, String>, port: Int, proxyScheme: ProxyScheme): String {
        return buildString {
            append(proxyScheme.value)
            append("://127.0.0.1:")
            append(port)
            append(uri.rawPath ?: "/")
            if (params.isNotEmpty()) {
                append("?")
                append(params.entries.joinToString("&") { (k, v) -> if (v.isEmpty()) k else "$k=$v" })
            }
        }
    }

    // Adds X-ServiceName for camera/hub virtual hosts; returns false when the host is neither
    fun appendServiceNameIfNeeded(
        host: String,
        queryParams: MutableMap<String, String>,
        config: DeviceSessionServerConfig = DeviceSessionServerConfig.default,
    ): Boolean {
        // An existing X-ServiceName counts as virtual without checking the host.
        if (queryParams.containsKey("X-ServiceName")) return true
        val cameraPrefix = config.virtualDomain.cameraAsset ?: "api-cam"
        val hubPrefix = config.virtualDomain.hubAsset ?: "api-hub"
        when {
            // This is a substring test and the camera prefix is checked first. With the defaults,
            // api-cam.x.com gets X-ServiceName=cam, and a host containing both prefixes is treated
            // as camera.
            host.contains(cameraPrefix) -> {
                queryParams["X-ServiceName"] = config.serviceNameEnum.camera ?: "cam"
                return true
            }
            host.contains(hubPrefix) -> {
                queryParams["X-ServiceName"] = config.serviceNameEnum.hub ?: "hub"
                return true
            }
            else -> return false
        }
    }
}
