/*
 * Connects the app to the device session library. setup runs once per process: it loads the FRP
 * flags, installs a logger, the shared device-info provider and a delegate on
 * DeviceSessionManager, then prepares the server manager and starts the local TLS HTTP server.
 * Later lifecycle, reset and device-operation calls go to DeviceSessionManager.instance and log
 * failures instead of rethrowing them. The two FRP flags decide which devices getDdpsNodes
 * requests nodes for. URL rewriting works without any of this state.
 */
package com.ai.addxbase.frp

import android.content.Context
import android.content.pm.ApplicationInfo
import android.util.Log
import com.a4x.devicesessionmanager.DeviceSessionManager
import com.a4x.devicesessionmanager.URLRewriteHelper
import com.a4x.devicesessionmanager.models.ServiceName
import com.a4x.devicesessionmanagerserver.DeviceSessionServerManager
import com.a4x.localserver.A4xLocalHttpServer
import com.a4x.player.LocalServerPortHelper
import com.ai.addx.model.DeviceBean
import java.util.EnumSet
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * DeviceSessionManager 桥接辅助对象
 *
 * 职责：
 * - 管理 DeviceSessionManager 生命周期（session 开始/结束）
 * - 提供 URL 重写接口（图片 + 视频流）
 * - DDPS 节点预获取（应用层控制）
 * - 封装休眠设备调用
 *
 * 使用方式：
 * ```kotlin
 * DeviceSessionBridge.setup(context)
 *
 * // URL 重写
 * val videoUrl = DeviceSessionBridge.rewriteVideoUrl(originalUrl)
 * val imageUrl = DeviceSessionBridge.rewriteImageUrl(originalUrl)
 * ```
 */
object DeviceSessionBridge {

    private const val TAG = "DeviceSessionBridge"
    /**
     * Keys in the "frp_config" preferences file, written by the setters and read back only by
     * loadFrpDisabledState.
     */
    private const val PREF_FRP_HUB_DISABLED = "frp_hub_disabled"
    private const val PREF_FRP_CAMERA_DISABLED = "frp_camera_disabled"

    /**
     * The compareAndSet below flips this before any initialization, so even concurrent or repeated
     * calls run the setup body at most once, and a setup that throws midway is not retried.
     */
    private val hasSetup = AtomicBoolean(false)
    /**
     * The same instance is handed to the manager in setup, so updateDevices, replaceDevices,
     * removeDevice and updateVisibleDevices change what the manager reads.
     */
    private val deviceInfoProvider = G0DeviceInfoProvider()
    /**
     * Stays false until the first getDdpsNodes call and is not cleared by reset, so only that
     * first call forces a refresh.
     */
    @Volatile private var ddpsNodesInitialized = false

    /**
     * Volatile so getDdpsNodes, running on coroutine threads, sees writes from the setters and
     * loadFrpDisabledState.
     */
    @Volatile var frpHubDisabled = false
        private set

    @Volatile var frpCameraDisabled = false
        private set

    // ── Setup ───────────────────────────────────────────────────

    /**
     * 初始化 Bridge
     */
    @Throws(Exception::class)
    fun setup(context: Context, eventTracker: ((String, Map<String, Any?>) -> Unit)? = null) {
        if (!hasSetup.compareAndSet(false, true)) {
            Log.w(TAG, "setup already called, skip")
            return
        }

        // Flags are loaded before the manager exists, so they are in place for any later
        // getDdpsNodes call.
        loadFrpDisabledState(context)

        // 1. 设置 Delegate（先于 initialize）
        G0DeviceSessionDelegate.eventTracker = eventTracker

        // 2. 初始化 DeviceSessionManager
        val sessionAPI = G0DeviceSessionAPI()
        DeviceSessionManager.initialize(context.applicationContext, sessionAPI)

        // 3. 配置 Manager
        DeviceSessionManager.instance.apply {
            config.logger = G0DeviceSessionLogger()
            this.deviceInfoProvider = this@DeviceSessionBridge.deviceInfoProvider
            this.delegate = G0DeviceSessionDelegate
            // 提供本地 HTTPS 地址
            localServiceEndpointProvider = {
                val port = LocalServerPortHelper.sInstance.localPort
                if (port > 0) "https://127.0.0.1:$port" else null
            }
        }

        // 4. 配置 ServerManager
        DeviceSessionServerManager.setup(context.applicationContext)

        // 5. 配置 LocalHttpServer
        A4xLocalHttpServer.instance.apply {
            logger = G0LocalHttpServerLogger()
            enableTLS()
            // enableTLS comes before start, so the server already has the setting when it begins
            // listening on port 25000.
            start(25000)
        }

        Log.i(TAG, "DeviceSessionBridge setup complete")
    }

    // ── Lifecycle ────────────────────────────────────────────────

    fun beginSession() {
        // Any Throwable, including one from reading instance when it is unavailable, is logged as
        // a warning and not passed to the caller; the three wrappers below follow the same rule.
        try {
            DeviceSessionManager.instance.beginSession()
        } catch (t: Throwable) {
            Log.w(TAG, "beginSession: ${t.message}")
        }
    }

    fun endSession() {
        try {
            DeviceSessionManager.instance.endSession()
        } catch (t: Throwable) {
            Log.w(TAG, "endSession: ${t.message}")
        }
    }

    /** 应用进入后台 */
    fun onAppEnterBackground() {
        try {
            DeviceSessionManager.instance.onAppEnterBackground()
        } catch (t: Throwable) {
            Log.w(TAG, "onAppEnterBackground: ${t.message}")
        }
    }

    /** 应用回到前台 */
    fun onAppEnterForeground() {
        try {
            DeviceSessionManager.instance.onAppEnterForeground()
        } catch (t: Throwable) {
            Log.w(TAG, "onAppEnterForeground: ${t.message}")
        }
    }

    // ── Device 管理 ─────────────────────────────────────────────

    fun updateDevices(beans: List<DeviceBean>) {
        deviceInfoProvider.updateFromBeans(beans)
    }

    fun removeDevice(sn: String) {
        deviceInfoProvider.removeDevice(sn)
    }

    /** 全量替换设备列表 */
    fun replaceDevices(beans: List<DeviceBean>) {
        deviceInfoProvider.replaceFromBeans(beans)
    }

    // ── FRP 开关 ─────────────────────────────────────────────────

    fun setFrpHubDisabled(context: Context, disabled: Boolean) {
        // The field changes at once, while apply writes the preference in the background. On a
        // non-debuggable build the stored value is ignored at the next setup, so the change lasts
        // only for this process.
        frpHubDisabled = disabled
        context.getSharedPreferences("frp_config", Context.MODE_PRIVATE)
            .edit()
            .putBoolean(PREF_FRP_HUB_DISABLED, disabled)
            .apply()
        Log.i(TAG, "setFrpHubDisabled: $disabled")
    }

    fun setFrpCameraDisabled(context: Context, disabled: Boolean) {
        frpCameraDisabled = disabled
        context.getSharedPreferences("frp_config", Context.MODE_PRIVATE)
            .edit()
            .putBoolean(PREF_FRP_CAMERA_DISABLED, disabled)
            .apply()
        Log.i(TAG, "setFrpCameraDisabled: $disabled")
    }

    /**
     * The provider is cleared before the manager. ddpsNodesInitialized and the FRP flags are left
     * as they are.
     */
    fun reset() {
        deviceInfoProvider.reset()
        try {
            DeviceSessionManager.instance.resetAll()
        } catch (t: Throwable) {
            Log.w(TAG, "reset: ${t.message}")
        }
    }

    // ── FRP 开关状态加载 ────────────────────────────────────────

    /** 仅 debuggable 包读取持久化的开关，其余情况全部开启 */
    private fun loadFrpDisabledState(context: Context) {
        // Checks the debuggable bit of the running package's flags.
        val isDebuggable = (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        if (isDebuggable) {
            val prefs = context.getSharedPreferences("frp_config", Context.MODE_PRIVATE)
            frpHubDisabled = prefs.getBoolean(PREF_FRP_HUB_DISABLED, false)
            frpCameraDisabled = prefs.getBoolean(PREF_FRP_CAMERA_DISABLED, false)
            Log.i(TAG, "FRP Hub disabled: $frpHubDisabled, Camera disabled: $frpCameraDisabled")
        } else {
            // Stored values are ignored here, so any non-debuggable build always starts with FRP
            // enabled for both kinds of device.
            frpHubDisabled = false
            frpCameraDisabled = false
        }
    }

    // ── URL 重写（显式 API） ─────────────────────────────────────

    /**
     * 重写视频流 URL
     *
     * @param url 原始视频流 URL
     * @param preferServiceName 可选的服务优先级 Set
     * @return 重写后的 URL
     */
    @JvmStatic
    @JvmOverloads
    fun rewriteVideoUrl(url: String?, preferServiceName: EnumSet<ServiceName>? = null): String? {
        // Null or empty input comes back unchanged. A null from rewriteURL returns the original
        // URL, and a null from appendPreferServiceName falls back to the rewritten URL.
        if (url.isNullOrEmpty()) return url
        val rewritten = URLRewriteHelper.rewriteURL(url) ?: return url
        return if (preferServiceName != null) {
            URLRewriteHelper.appendPreferServiceName(rewritten, preferServiceName) ?: rewritten
        } else {
            rewritten
        }
    }

    /**
     * 重写图片 URL
     *
     * @param url 原始图片 URL
     * @param preferServiceName 可选的服务优先级 Set
     * @return 重写后的 URL
     */
    @JvmStatic
    @JvmOverloads
    fun rewriteImageUrl(url: String?, preferServiceName: EnumSet<ServiceName>? = null): String? {
        // Same fallbacks as rewriteVideoUrl, but this uses rewriteVirtualURL.
        if (url.isNullOrEmpty()) return url
        val rewritten = URLRewriteHelper.rewriteVirtualURL(url) ?: return url
        return if (preferServiceName != null) {
            URLRewriteHelper.appendPreferServiceName(rewritten, preferServiceName) ?: rewritten
        } else {
            rewritten
        }
    }

    // ── DDPS 节点预获取（应用层控制） ────────────────────────────

    /**
     * 预获取应用层提供的所有 DDPS 设备 DDPS 节点
     * 首次调用时强制刷新
     */
    suspend fun getDdpsNodes(devices: List<DeviceBean>) {
        // The flag is set before any request runs, so a second call made while the first is still
        // working, or after it failed, does not force a refresh.
        val forceRefresh = !ddpsNodesInitialized
        ddpsNodesInitialized = true
        // Example: an online camera with supportDdps 1 and canStandby false is kept, but
        // canStandby null or true drops it. A Hub (modelCategory 4) needs only online == 1 and the
        // Hub flag off.
        val eligible = devices.filter { device ->
            if (device.online != 1) return@filter false
            if (device.modelCategory == 4) {
                // FRP Hub: 受 frpHubDisabled 控制
                if (frpHubDisabled) return@filter false
            } else {
                // 非 Hub 设备: 受 frpCameraDisabled 控制
                if (frpCameraDisabled) return@filter false
                if (device.deviceSupport?.supportDdps != 1) return@filter false
                if (device.deviceModel?.canStandby != false) return@filter false
            }
            true
        }.mapNotNull { it.serialNumber }
        // Sends one request per serial number and waits for all of them. runCatching keeps one
        // failing device from cancelling the others, and a null manager makes every request do
        // nothing.
        coroutineScope {
            eligible.map { sn ->
                async {
                    runCatching { manager?.getDdpsNode(listOf(sn), forceRefresh) }
                }
            }.awaitAll()
        }
    }

    // ── 设备操作 ────────────────────────────────────────────────

    fun wakeupDevices(sns: List<String>) {
        // An empty list returns without logging or launching anything.
        if (sns.isEmpty()) return
        Log.i(TAG, "wakeupDevices: ${sns.size} devices: $sns")
        // Fire-and-forget on GlobalScope, so this returns before wakeup finishes. Entries mapped
        // to false are logged as a partial failure. A null manager gives an empty map, which is
        // logged as all success.
        GlobalScope.launch {
            try {
                val results = manager?.wakeup(sns) ?: emptyMap()
                val failed = results.filter { !it.value }
                if (failed.isNotEmpty()) Log.w(TAG, "wakeupDevices partial failure: $failed")
                else Log.i(TAG, "wakeupDevices all success")
            } catch (t: Throwable) {
                Log.e(TAG, "wakeupDevices error: ${t.message}")
            }
        }
    }

    fun sleepAllDevices() {
        Log.i(TAG, "sleepAllDevices")
        // Also fire-and-forget. A null manager skips sleepAll, but "done" is still logged.
        GlobalScope.launch {
            try {
                manager?.sleepAll()
                Log.i(TAG, "sleepAllDevices done")
            } catch (t: Throwable) {
                Log.e(TAG, "sleepAllDevices error: ${t.message}")
            }
        }
    }

    fun updateVisibleDevices(sns: Set<String>) {
        deviceInfoProvider.updateVisibleDevices(sns)
    }

    /**
     * Read again on every access, returning null instead of throwing when instance is unavailable.
     */
    val manager: DeviceSessionManager?
        get() = try { DeviceSessionManager.instance } catch (_: Throwable) { null }
}
