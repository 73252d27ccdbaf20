/*
 * Coordinates device wake-up, sleep, deletion and resource routing over FRP and RTC channels
 * behind a process-wide singleton. initialize builds the one instance, and its init block wires
 * the node, RTC, FRP and deletion managers together. Session state (sessionId, the wake and
 * request flags, the woken-device set) is set by beginSession and cleared by endSession or
 * sleepAll. wakeup refuses every device until beginSession has set isWakeupAllowed. Callback
 * wrappers launch the suspending versions on a main-thread scope, and endpoint lookups try FRP
 * nodes first and then fall back to the local RTC endpoint.
 */
package com.a4x.devicesessionmanager

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import java.util.UUID

/**
 * The private constructor means instances come only from initialize. The class implements the
 * delegate interface itself so the FRP manager's callbacks can be forwarded to whatever outer
 * delegate is set.
 */
class DeviceSessionManager private constructor(context: Context, api: DeviceSessionAPI) :
    DeviceSessionManagerDelegate {

    companion object {
        @Volatile
        private var instanceRef: DeviceSessionManager? = null

        /**
         * 初始化单例（线程安全）
         */
        fun initialize(context: Context, api: DeviceSessionAPI) {
            // Double-checked locking: the outer check skips the lock once the instance exists, and
            // the inner check stops two racing threads from both constructing it. Later calls are
            // ignored, even with a different api.
            if (instanceRef == null) {
                synchronized(this) {
                    if (instanceRef == null) {
                        // Keeping the application context stops the long-lived singleton from
                        // holding on to a shorter-lived context passed by the caller.
                        instanceRef = DeviceSessionManager(context.applicationContext, api)
                    }
                }
            }
        }

        /**
         * 获取单例
         */
        val instance: DeviceSessionManager
            get() = instanceRef
                ?: throw IllegalStateException("DeviceSessionManager must be initialized first!")
    }

    val config: DeviceSessionConfig = DeviceSessionConfig()
    private val nodeManager: FRPDdpsNodeManager
    private val rtcManager: RTCSessionManager
    private val frpManager: FRPSessionManager
    private val deletionCoordinator: DeviceDeletionCoordinator
    /**
     * Records each sn that passed wakeup's checks in the current session. Only beginSession clears
     * it.
     */
    private val sessionWokenDevices: MutableSet<String> = mutableSetOf()

    /**
     * SupervisorJob keeps one failed launch from cancelling the others. Dispatchers.Main means
     * wrapper callbacks run on the main thread.
     */
    private val mainScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    val performanceTracker = ChannelPerformanceTracker()

    @Volatile
    var isWakeupAllowed: Boolean = false
        private set

    @Volatile
    var isRequestActive: Boolean = false
        private set

    @Volatile
    var sessionId: String? = null
        private set
    private var sessionStartTime: Long = 0L

    /**
     * Construction order follows the dependencies: FRP needs the node and RTC managers, and
     * deletion needs FRP.
     */
    init {
        nodeManager = FRPDdpsNodeManager(api, config, context)
        rtcManager = RTCSessionManager(api, config)
        frpManager = FRPSessionManager(api, nodeManager, rtcManager, config)
        deletionCoordinator = DeviceDeletionCoordinator(api, frpManager)
        // Bootstrap will be called in mainScope
        mainScope.launch(Dispatchers.IO) { nodeManager.bootstrap() }
        frpManager.delegate = this
    }

    var localServiceEndpointProvider: (() -> String?)? = null

    var deviceInfoProvider: DeviceInfoProviding? = null
        set(value) {
            field = value
            // Passed on so the RTC manager reads device info from the same provider. Without a
            // provider, wakeup returns false and endpoint lookups return null.
            rtcManager.deviceInfoProvider = value
        }

    var delegate: DeviceSessionManagerDelegate? = null
        set(value) {
            field = value
            // frpManager keeps pointing at this manager, not at value, so FRP events still go
            // through the overrides below to the stored delegate.
            frpManager.delegate = this
        }

    override fun deviceSessionEventTrack(event: String, params: Map<String, Any?>) {
        delegate?.deviceSessionEventTrack(event, params)
    }

    override fun deviceSessionUserId(): Long? {
        return delegate?.deviceSessionUserId()
    }

    fun beginSession() {
        // A second call while a session is active keeps the existing id, start time and woken set.
        if (sessionId != null) {
            config.logger.logInfo("beginSession skipped, session already active: $sessionId")
            return
        }
        isWakeupAllowed = true
        isRequestActive = true
        sessionId = UUID.randomUUID().toString()
        sessionStartTime = System.currentTimeMillis()
        sessionWokenDevices.clear()
        config.logger.logInfo("DeviceSessionManager beginSession, sessionId: $sessionId")
        delegate?.deviceSessionEventTrack("frp_session_begin", mapOf("session_id" to sessionId!!))
    }

    fun endSession(endReason: String = "user_action") {
        val sid = sessionId
        if (sid == null) {
            config.logger.logInfo("endSession skipped, no active session")
            return
        }
        // Computed before sessionId is cleared. For example, a start at 1000 and an end at 4500
        // report 3500 ms.
        val duration = System.currentTimeMillis() - sessionStartTime
        config.logger.logInfo("DeviceSessionManager endSession, sessionId: $sid")
        // The wake and request flags stay true here, so wakeup is still accepted after endSession
        // until sleepAll clears them.
        sessionId = null
        mainScope.launch {
            val stats: SessionRequestStats = performanceTracker.getSessionStats()
            // frp_count and rtc_count report the whole deviceCount whenever that channel made any
            // request. For example, deviceCount 3, frpTotal 5 and rtcTotal 0 give frp_count 3 and
            // rtc_count 0. Failures are total minus success.
            delegate?.deviceSessionEventTrack("frp_session_end", mapOf(
                "session_id" to sid,
                "duration_ms" to duration,
                "device_count" to stats.deviceCount,
                "frp_count" to (if (stats.frpTotal > 0) stats.deviceCount else 0),
                "rtc_count" to (if (stats.rtcTotal > 0) stats.deviceCount else 0),
                "frp_avg_ts_ms" to stats.frpAvgDurationMs,
                "rtc_avg_ts_ms" to stats.rtcAvgDurationMs,
                "frp_total_requests" to stats.frpTotal,
                "frp_success_requests" to stats.frpSuccess,
                "frp_fail_requests" to (stats.frpTotal - stats.frpSuccess),
                "rtc_total_requests" to stats.rtcTotal,
                "rtc_success_requests" to stats.rtcSuccess,
                "rtc_fail_requests" to (stats.rtcTotal - stats.rtcSuccess),
                "end_reason" to endReason
            ))
            // Stats are cleared only after the end event has read them, inside the same launched
            // coroutine.
            performanceTracker.reset()
        }
    }

    fun onAppEnterForeground() {
        mainScope.launch { frpManager.onAppEnterForeground() }
    }

    fun onAppEnterBackground() {
        mainScope.launch { frpManager.onAppEnterBackground() }
    }

    suspend fun reportHubHttpFailure(hubSn: String) {
        frpManager.reportHubHttpFailure(hubSn)
    }

    fun isHubHttpFallback(hubSn: String): Boolean {
        return frpManager.isHubHttpFallback(hubSn)
    }

    /**
     * The FRP, RTC and node cache are cleared in sequence inside one coroutine, and the provider
     * is reset last.
     */
    fun resetAll() {
        mainScope.launch {
            frpManager.reset()
            rtcManager.reset()
            nodeManager.cleanCache()
            deviceInfoProvider?.reset()
        }
    }
    
    suspend fun resetPerformanceStats() {
        performanceTracker.reset()
    }
    // Fire-and-forget wrappers for callers outside coroutines
    fun sleep(sn: String) {
        mainScope.launch { sleepSuspend(sn) }
    }

    fun wakeup(sn: String, callback: (Boolean) -> Unit) {
        mainScope.launch {
            val result = wakeup(sn)
            callback(result)
        }
    }

    fun wakeup(sns: List<String>, callback: (Map<String, Boolean>) -> Unit) {
        mainScope.launch {
            val result = wakeup(sns)
            callback(result)
        }
    }

    fun deleteLibrary(
        traceIds: List<String>,
        sn: String,
        service: String,
        callback: (Boolean) -> Unit,
    ) {
        mainScope.launch {
            val result = deleteLibrary(traceIds, sn, service)
            callback(result)
        }
    }

    // Suspending versions
    suspend fun sleepAll() {
        // The id is captured here because sessionId is nulled below before FRP is told to sleep.
        val okSessionId = sessionId
        isWakeupAllowed = false
        isRequestActive = false
        config.logger.logInfo("DeviceSessionManager sleepAll, isWakeupAllowed: false, isRequestActive: false")
        // Unlike endSession, no frp_session_end event is sent and the performance stats are not
        // reset.
        sessionId = null
         frpManager.sleepAll(okSessionId ?: "")
         rtcManager.sleepAll()
        rtcManager.sleepAllRTCDevices()
    }

    /**
     * Sleep goes to both FRP and RTC, whichever channel woke the device.
     */
    suspend fun sleepSuspend(sn: String) {
        val hubSn = resolveHubSn(sn)
        frpManager.sdEnd(sn, hubSn)
        rtcManager.sleep(listOf(sn), hubSn)
    }

    suspend fun deleteLibrary(traceIds: List<String>, sn: String, service: String): Boolean {
        return deletionCoordinator.deleteLibrary(traceIds, sn, service)
    }

    suspend fun wakeup(sn: String): Boolean {
        if (!isWakeupAllowed) {
            config.logger.logInfo("Wakeup rejected for $sn: isWakeupAllowed is false")
            return false
        }

        val info = deviceInfoProvider?.getDeviceInfo(sn)
        // A missing provider or missing device info counts the same as a device that cannot wake.
        if (info == null || !info.canWakeUp) {
            config.logger.logInfo("Wakeup skipped for $sn: canWakeUp is false")
            return false
        }

        val hubSn = resolveHubSn(sn)
        config.logger.logInfo("Wakeup requested for $sn, hubSn: ${hubSn ?: "nil"}, isFRP: ${info.isFRPSupported}")

        // The device is recorded before the channel call, so it is added even if sdStart later
        // fails.
        sessionWokenDevices.add(sn)

        // The FRP result is returned as is, while the RTC path reports true without a result from
        // rtcManager.
        return if (info.isFRPSupported) {
            frpManager.sdStart(sn, hubSn)
        } else {
            rtcManager.wakeup(listOf(sn), hubSn)
            true
        }
    }

    suspend fun wakeup(sns: List<String>): Map<String, Boolean> {
        if (sns.isEmpty()) return emptyMap()
        config.logger.logInfo("Batch wakeup requested for ${sns.size} devices")
        // coroutineScope waits for every child and cancels the rest if one throws. associate keeps
        // the last pair per key, so ["a","b","a"] yields two entries.
        return coroutineScope {
            sns.map { sn ->
                async { sn to wakeup(sn) }
            }.associate { it.await() }
        }
    }

    suspend fun getDdpsNode(
        deviceSns: List<String>,
        isHighFrequency: Boolean = false,
        additionalParams: Map<String, String>? = null,
        fetchScene: FRPDdpsNodeFetchSource? = null,
    ): List<DdpsNode> {
        // Only the node values of the pair's first element are returned, and a null map gives an
        // empty list.
        return frpManager.getDdpsNode(deviceSns, additionalParams, isHighFrequency, fetchScene).first?.values?.toList() ?: emptyList()
    }

    suspend fun getCachedNode(sn: String, isUseNetwork: Boolean? = null): DdpsNode? {
        val info = deviceInfoProvider?.getDeviceInfo(sn) ?: return null
        if (!info.isFRPSupported) return null

        // Wakeable devices get their node through FRP's sdStart lookup, with isUseNetwork treated
        // as false when null. Other FRP devices read the node cache.
        return if (info.canWakeUp) {
            val canWake = isUseNetwork ?: false
            frpManager.getSdStartDdpsNode(sn, canWake)
        } else {
            nodeManager.getCachedNode(sn)
        }
    }

    suspend fun getResourceEndpointWithType(
        sn: String?,
        isNeedWakeRTC: Boolean? = null,
        label: String? = null,
    ): Pair<String, String>? {
        if (sn.isNullOrEmpty()) {
            config.logger.logError("资源路由失败: sn 为空")
            return null
        }

        val info = deviceInfoProvider?.getDeviceInfo(sn)
        if (info == null) {
            config.logger.logError("资源路由失败: 未找到设备信息 (sn: $sn)")
            return null
        }

        val labelStr = if (label.isNullOrEmpty()) "" else "[$label] "
        val typeIdentify = if (info.deviceType == DeviceSessionType.Hub) "Hub" else "Camera"

        // A failed FRP lookup falls through to RTC instead of returning.
        if (info.isFRPSupported) {
            val frpEndpoint = getValidEndpoint(sn, isNeedWakeRTC)
            if (frpEndpoint != null) {
                config.logger.logInfo("${labelStr}资源路由 ($sn/$typeIdentify): -> FRP ($frpEndpoint)")
                return "FRP" to frpEndpoint
            } else {
                config.logger.logError("${labelStr}资源路由 ($sn/$typeIdentify): FRP 支持但端点获取失败，尝试降级")
            }
        }

        if (info.isRTCSupported) {
            // Only an explicit true triggers the RTC wake, and this wake is not gated by
            // isWakeupAllowed.
            if (isNeedWakeRTC == true) {
                val hubSn = resolveHubSn(sn)
                rtcManager.wakeup(listOf(sn), hubSn)
            }
            // The RTC route uses the provider's local endpoint. If it returns null, the call ends
            // in the failure log below.
            val localEndpoint = localServiceEndpointProvider?.invoke()
            config.logger.logInfo("${labelStr}资源路由 ($sn/$typeIdentify): -> RTC (${localEndpoint ?: "nil"})")
            if (localEndpoint != null) {
                return "RTC" to localEndpoint
            }
        }

        config.logger.logError("${labelStr}资源路由 ($sn/$typeIdentify): 所有通道均不可用 (FRP: ${info.isFRPSupported}, RTC: ${info.isRTCSupported})")
        return null
    }

    suspend fun getResourceEndpoint(
        sn: String?,
        isNeedWakeRTC: Boolean? = null,
        label: String? = null,
    ): String? {
        return getResourceEndpointWithType(sn, isNeedWakeRTC, label)?.second
    }

    fun getCachedNodeBlocking(sn: String): DdpsNode? {
        // Blocks the calling thread until the cache lookup returns, and skips the device-info
        // checks that getCachedNode applies.
        return runBlocking { nodeManager.getCachedNode(sn) }
    }

    suspend fun getChannelStats(group: String) = performanceTracker.getStats(group)

    suspend fun getChannelComparison(group: String) = performanceTracker.getComparison(group)

    // Internal helper
    internal fun resolveHubSn(sn: String): String? {
        return null
    }

    /**
     * getResourceEndpointWithType passes isNeedWakeRTC here as isUseNetwork, so the same flag
     * decides both the FRP network lookup and the RTC wake.
     */
    suspend fun getValidEndpoint(sn: String?, isUseNetwork: Boolean? = null): String? {
        if (sn == null) return null
        val node = getCachedNode(sn, isUseNetwork)
        return node?.validEndpoint()
    }
}
