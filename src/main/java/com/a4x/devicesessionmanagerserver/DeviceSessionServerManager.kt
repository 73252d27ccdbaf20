/*
 * Prepares the local HTTP server for device sessions in one call. setup first initialises the
 * default config, because DeviceSessionHttpHandler reads that default when it is constructed. It
 * then points URL rewriting at the server's port and registers the proxy handlers. Finally it
 * installs a completion callback. For requests tagged with a device serial and a channel, the
 * callback records a performance metric off-thread and emits a playback-complete event for media
 * files.
 */
package com.a4x.devicesessionmanagerserver

import android.content.Context
import com.a4x.devicesessionmanager.DeviceSessionManager
import com.a4x.devicesessionmanager.RequestMetric
import com.a4x.devicesessionmanager.URLRewriteHelper
import com.a4x.devicesessionmanager.models.DeviceSessionServerConfig
import com.a4x.localserver.A4xLocalHttpServer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 设备会话管理器 Server 端初始化入口。
 *
 * 调用 [setup] 完成以下事项：
 * 1. 初始化 [DeviceSessionServerConfig]
 * 2. 将 [URLRewriteHelper.localServerPortProvider] 同步到当前 A4xLocalHttpServer 实例
 * 3. 向 A4xLocalHttpServer 注册所有代理处理器
 * 4. 注册代理请求完成回调，将指标上报给 DeviceSessionManager
 */
object DeviceSessionServerManager {

    fun setup(context: Context) {
        DeviceSessionServerConfig.initDefault(context)
        // The lambda runs on every call, so it follows the server's current port and falls back to
        // 25000 while runningPort is null.
        URLRewriteHelper.localServerPortProvider = { A4xLocalHttpServer.instance.runningPort ?: 25000 }

        A4xLocalHttpServer.instance.registerHandler(DeviceSessionHttpHandler())
        A4xLocalHttpServer.instance.registerHandler(A4xWeatherHandler())

        // The assignment replaces any earlier callback. Only requests that carry both deviceSn and
        // tag are reported.
        A4xLocalHttpServer.instance.onRequestComplete = { request ->
            val sn = request.deviceSn
            val channelType = request.tag
            if (sn != null && channelType != null) {
                val metric = RequestMetric(
                    sn = sn,
                    hubSn = request.hubSn,
                    routeType = request.routeType,
                    channelType = channelType,
                    path = request.path,
                    requestSize = request.requestSize,
                    responseSize = request.responseSize,
                    durationMs = request.durationMs.toDouble(),
                    statusCode = request.statusCode,
                    errorMessage = request.errorMessage,
                )

                // A new IO scope per request keeps metric recording off the callback thread;
                // nothing here cancels it.
                CoroutineScope(Dispatchers.IO).launch {
                    DeviceSessionManager.instance.performanceTracker.record(metric)
                }

                // 上报播放完成事件到 DeviceSessionManager 的埋点链路
                val requested = request.path?.lowercase().orEmpty()
                // The lowercased path makes the suffix test case-insensitive, so "/seg/Part01.TS"
                // is reported.
                if (requested.endsWith(".ts") || requested.endsWith(".m3u8") || requested.endsWith(".mp4")) {
                    val sessionId = DeviceSessionManager.instance.sessionId ?: ""
                    // Only the last path segment is sent. A path without '/' yields "".
                    val fileName = request.path?.substringAfterLast('/', "") ?: ""
                    // Redirects count as success: 304 succeeds and 404 fails, and only failures
                    // carry an error_message.
                    val success = request.statusCode in 200..399
                    DeviceSessionManager.instance.deviceSessionEventTrack(
                        "frp_playback_complete",
                        mapOf(
                            "session_id" to sessionId,
                            "camera_sn" to sn,
                            "hub_sn" to (request.hubSn ?: ""),
                            "route_type" to (request.routeType ?: ""),
                            "channel_type" to channelType,
                            "path" to fileName,
                            "status_code" to request.statusCode,
                            "duration_ms" to request.durationMs,
                            "success" to success,
                            "error_message" to (if (!success) request.errorMessage ?: "" else ""),
                        )
                    )
                }
            }
        }

        println("[DeviceSessionServerManager] Handlers registered: DeviceSessionHttpHandler, A4xWeatherHandler")
    }
}
