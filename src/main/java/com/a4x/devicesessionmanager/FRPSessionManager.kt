/*
 * Runs FRP sessions for devices: performSdStart asks the API to start a device, polls a readiness
 * heartbeat, and on success caches the returned node, adds the device to the heartbeat set and
 * reports events through the delegate. A single heartbeat loop on an IO scope beats every device
 * that has both a heartbeat entry and a cached node, and handleHeartbeatResult turns failures into
 * cache removal, failure counts and fallback marks. sdEnd and sleepAll clear local state at once,
 * but the remote sdEnd is sent only after config.sleepDelay seconds and can be cancelled per
 * serial until then. Most reads and writes of the plain maps and sets happen inside
 * mutex.withLock, while the ConcurrentHashMap fields are also used outside it.
 */
package com.a4x.devicesessionmanager

import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Building an instance starts the heartbeat loop at once through init. isWakeupAllowedProvider
 * allows by default, and a null from sessionIdProvider becomes an empty session_id in every
 * tracked event.
 */
class FRPSessionManager(
    internal val api: DeviceSessionAPI,
    private val nodeManager: FRPDdpsNodeManager,
    internal val rtcManager: RTCSessionManager,
    internal val config: DeviceSessionConfig,
    internal val isWakeupAllowedProvider: () -> Boolean = { true },
    internal val resolveHubSnProvider: (String) -> String? = { null },
    private val sessionIdProvider: () -> String? = { null }
) {
    // Receives tracked events and supplies the user id for heartbeats. While it is null, events
    // are dropped and heartbeats send user id -1.
    var delegate: DeviceSessionManagerDelegate? = null
    // The one heartbeat loop. It is null after stopHeartbeatLoop, and startHeartbeatLoop does not
    // launch a second loop while this one is active.
    private var heartbeatJob: Job? = null
    // sleepAll cancels and clears every deferred here.
    internal val pendingSdStartJobs = ConcurrentHashMap<String, Deferred<Boolean>>()
    // Node from the last successful sdStart for each serial. A device is beaten, and returned by
    // getSdStartDdpsNode, only while it is both here and in heartbeatDevices.
    internal val activeNodeCache = ConcurrentHashMap<String, DdpsNode>()
    // Devices the loop beats. Removals match on sn, so every entry for a serial is dropped at
    // once.
    internal val heartbeatDevices = mutableSetOf<FRPSessionInfo>()
    // sdStart failures per serial. Reaching config.wakeFailThreshold marks the serial in
    // fallbackDevices, and a successful sdStart or heartbeat sets it back to 0.
    private val wakeFailCounts = mutableMapOf<String, Int>()
    // Heartbeat failures per serial, compared against config.heartbeatFailThreshold. A heartbeat
    // success or sdStart success resets the count to 0, and sleepAll clears it.
    private val heartbeatFailCounts = mutableMapOf<String, Int>()
    // Serials marked to fall back from FRP. A successful sdStart or heartbeat, resetFailCount and
    // reset all clear the mark.
    internal val fallbackDevices = mutableSetOf<String>()
    // Wall-clock millis when each channel became active. Closing events use it to compute
    // duration_ms, and entries are removed as they are used.
    private val channelActiveTimes = mutableMapOf<String, Long>()
    // Hub HTTP failures per serial, counted by reportHubHttpFailure.
    private val hubHttpFailCounts = mutableMapOf<String, Int>()
    // Serials whose hub HTTP failures reached config.hubHttpFailThreshold. isHubHttpFallback reads
    // this set.
    private val hubHttpFallbackSns = mutableSetOf<String>()
    // Delayed remote sdEnd jobs by serial. sdEnd cancels any earlier job for the same serial
    // before it stores a new one.
    private val pendingSleepJobs = ConcurrentHashMap<String, Job>()
    // Serialises changes to the heartbeat set, failure counters and node cache across the
    // heartbeat loop, sdStart callers and sdEnd jobs.
    internal val mutex = Mutex()
    // SupervisorJob keeps one failing child, such as a delayed sdEnd, from cancelling the
    // heartbeat loop or other jobs.
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    init {
        startHeartbeatLoop()
    }

    // Stops a delayed remote sdEnd for the serial before it fires. If none is pending, nothing
    // happens.
    internal fun cancelPendingSleep(sn: String) {
        val job = pendingSleepJobs.remove(sn)
        job?.cancel()
    }

    // Forgets every failure mark for one serial. It leaves heartbeatDevices and the node cache
    // alone, and its caller holds mutex.
    private fun clearFailState(sn: String) {
        fallbackDevices.remove(sn)
        wakeFailCounts.remove(sn)
        heartbeatFailCounts.remove(sn)
        hubHttpFailCounts.remove(sn)
        hubHttpFallbackSns.remove(sn)
    }

    // Body of the delayed job that sdEnd launches. It reports the channel close as a user sleep,
    // then sends the remote sdEnd and only logs the outcome.
    private suspend fun finalizeSdEnd(sn: String, hubSn: String?, sessionId: String, service5gActiveTime: Long?) {
        config.logger.logInfo("执行延迟 sdEnd: $sn")
        // The job removes its own entry, so a later cancelPendingSleep for this serial finds
        // nothing to cancel.
        pendingSleepJobs.remove(sn)

        // The activation timestamp becomes a duration. For example, activation at 1000 and a run
        // at 61000 give duration_ms 60000, and a null timestamp gives 0.
        val durationMs = service5gActiveTime?.let { System.currentTimeMillis() - it } ?: 0L
        delegate?.deviceSessionEventTrack("frp_channel_close", mapOf(
            "session_id" to sessionId,
            "sn" to  sn,
            "channel_type" to "FRP",
            "close_reason" to ChannelCloseReason.UserSleep.value,
            "duration_ms" to  durationMs
        ))

        config.logger.logInfo("发送远端 sdEnd: $sn")
        val result = api.requestSdEnd(sn, hubSn)
        if (result.isSuccess) {
            config.logger.logInfo("远端 sdEnd 成功: $sn")
        } else {
            config.logger.logError("远端 sdEnd 失败: $sn, ${result.exceptionOrNull()?.message}")
        }
    }

    // Prefers a DeviceSessionException code, then a message that parses as an integer after
    // trimming, then 0. For example, message " -40004 " gives -40004, "timeout" gives 0, and a
    // null error gives 0.
    private fun parseErrorCode(error: Throwable?): Int {
        val rawCode = (error as? DeviceSessionException)?.code
            ?: error?.message?.trim()?.toIntOrNull()
        return rawCode ?: 0
    }

    // Starts FRP for one device and returns true only when the API gives a node with a valid
    // endpoint and the readiness probe succeeds. The result is dropped without any state change if
    // the coroutine was cancelled or wake-up is no longer allowed.
    internal suspend fun performSdStart(sn: String, hubSn: String?): Boolean {
        config.logger.logInfo("请求 sdStart: $sn, hubSn: $hubSn")
        val startTime = System.currentTimeMillis()
        var result = api.requestSdStart(sn, hubSn)
        val ddpsNode = result.getOrNull()

        // The readiness probe runs only for a valid node. An API failure or an invalid node goes
        // straight to the failure branches.
        if (result.isSuccess && ddpsNode?.validEndpoint() != null) {
            config.logger.logInfo("sdStart 已返回有效节点，等待 FRP 就绪心跳: $sn")
            val readiness = waitUntilActivationReady(sn, hubSn)
            if (readiness.isFailure) {
                // A readiness failure replaces the result but keeps ddpsNode, so the lock below
                // takes the error branch and reports the probe's error code.
                result = Result.failure(readiness.exceptionOrNull() ?: DeviceSessionException(-40004, "FRP activation readiness failed"))
            }
        }

        val duration = System.currentTimeMillis() - startTime

        // 校验点：检查任务（或父任务）是否仍有效
        val isTaskActive = kotlin.coroutines.coroutineContext[Job]?.isActive ?: true
        if (!isTaskActive) {
            config.logger.logInfo("sdStart result for $sn discarded (task cancelled by sleepAll)")
            return false
        }

        // 校验点：在同步回调/更新状态前再次校验唤醒权限
        if (!isWakeupAllowedProvider()) {
            config.logger.logInfo("sdStart result for $sn discarded (isWakeupAllowed is false)")
            return false
        }

        // Set when sdStart failed; the follow-up runs outside the lock
        var shouldPostProcess = false

        // All state changes for this result happen under one lock, so the heartbeat loop never
        // sees a device in heartbeatDevices with a stale cache entry from this call.
        val success = mutex.withLock {
            if (result.isSuccess && ddpsNode?.validEndpoint() != null) {
                // Success clears both failure counters and the fallback mark, so a device that had
                // fallen back can use FRP again.
                wakeFailCounts[sn] = 0
                heartbeatFailCounts[sn] = 0
                fallbackDevices.remove(sn)
                activeNodeCache[sn] = ddpsNode
                heartbeatDevices.add(FRPSessionInfo(sn, hubSn))
                config.logger.logInfo("sdStart 成功: $sn, endpoint: ${ddpsNode.validEndpoint()}, 耗时: ${duration}ms")

                val sessionId = sessionIdProvider() ?: ""
                delegate?.deviceSessionEventTrack("frp_sdstart", mapOf<String, Any>(
                    "session_id" to sessionId,
                    "sn" to  sn,
                    "hub_sn" to  (hubSn ?: ""),
                    "success" to  true,
                    "duration_ms" to  duration,
                    "endpoint" to  (ddpsNode.bestEndpoint ?: ""),
                    "error_code" to  0,
                    "fail_count" to  0
                ))

                // Recorded here so that sdEnd, sleepAll or a heartbeat close can later report how
                // long the channel was open.
                channelActiveTimes[sn] = System.currentTimeMillis()
                delegate?.deviceSessionEventTrack("frp_channel_active", mapOf<String, Any>(
                    "session_id" to  sessionId,
                    "sn" to  sn,
                    "channel_type" to  "FRP",
                    "endpoint" to  (ddpsNode?.bestEndpoint ?: "")
                ))
                true
            } else {
                val error = result.exceptionOrNull()
                // The API call succeeded but the node had no valid endpoint. This branch reports
                // error_code 0; the other branch parses the error.
                if (result.isSuccess) {
                    config.logger.logError("sdStart 失败: $sn, 节点无效: ${ddpsNode?.invalidReason?.name ?: "node is null"}, 耗时: ${duration}ms")
                    activeNodeCache.remove(sn)
                    heartbeatDevices.removeAll { it.sn == sn }
                    val count = (wakeFailCounts[sn] ?: 0) + 1
                    wakeFailCounts[sn] = count
                    val sessionId = sessionIdProvider() ?: ""
                    // Uses >=, so with a threshold of 3 the third failure in a row and every later
                    // one mark fallback and track frp_fallback again.
                    if (count >= config.wakeFailThreshold) {
                        config.logger.logInfo("Device $sn 达到唤醒失败阈值，降级至 SafeRTC。")
                        fallbackDevices.add(sn)
                        delegate?.deviceSessionEventTrack("frp_fallback", mapOf<String, Any>(
                            "session_id" to  sessionId,
                            "sn" to  sn,
                            "reason" to  FallbackReason.SdstartFail.value,
                            "fail_count" to  count
                        ))
                    }
                    delegate?.deviceSessionEventTrack("frp_sdstart", mapOf<String, Any>(
                        "session_id" to  sessionId,
                        "sn" to  sn,
                        "hub_sn" to  (hubSn ?: ""),
                        "success" to  false,
                        "duration_ms" to  duration,
                        "endpoint" to  "",
                        "error_code" to  0,
                        "fail_count" to  count
                    ))
                    shouldPostProcess = true
                    false
                } else {
                    // Covers API failures and readiness failures. A readiness timeout or a client
                    // that is not online reports -40004 here.
                    val errorCode = parseErrorCode(error)
                    config.logger.logError("sdStart 失败: $sn, errorCode: $errorCode, error: ${error?.message}, 耗时: ${duration}ms")
                    activeNodeCache.remove(sn)
                    heartbeatDevices.removeAll { it.sn == sn }
                    val count = (wakeFailCounts[sn] ?: 0) + 1
                    wakeFailCounts[sn] = count
                    val sessionId = sessionIdProvider() ?: ""
                    if (count >= config.wakeFailThreshold) {
                        config.logger.logInfo("Device $sn 达到唤醒失败阈值，降级至 SafeRTC。")
                        fallbackDevices.add(sn)
                        delegate?.deviceSessionEventTrack("frp_fallback", mapOf<String, Any>(
                            "session_id" to  sessionId,
                            "sn" to  sn,
                            "reason" to  FallbackReason.SdstartFail.value,
                            "fail_count" to  count
                        ))
                    }
                    delegate?.deviceSessionEventTrack("frp_sdstart", mapOf<String, Any>(
                        "session_id" to  sessionId,
                        "sn" to  sn,
                        "hub_sn" to  (hubSn ?: ""),
                        "success" to  false,
                        "duration_ms" to  duration,
                        "endpoint" to  "",
                        "error_code" to  errorCode,
                        "fail_count" to  count
                    ))
                    shouldPostProcess = true
                    false
                }
            }
        }

        if (shouldPostProcess) {
            scope.launch {
                config.logger.logInfo("sdStart post-process for $sn, hubSn: $hubSn")
            }
        }
        // The loop stops when wake-up is disallowed, when the app goes to the background, or when
        // the last device leaves. A successful start brings it back; startHeartbeatLoop does
        // nothing if the loop is already running.
        if (success) {
            startHeartbeatLoop()
        }
        return success
    }

    // One loop round. If wake-up is disallowed the loop cancels itself, and only devices that
    // still have a cached node are beaten.
    private suspend fun sendHeartbeats() {
        if (!isWakeupAllowedProvider()) {
            config.logger.logInfo("Heartbeat suppressed: isWakeupAllowed is false")
            stopHeartbeatLoop()
            return
        }
        val devicesToBeat = mutex.withLock {
            // A copy is taken under the lock so that the network calls below run without holding
            // mutex. handleHeartbeatResult takes the lock itself.
            heartbeatDevices.filter { activeNodeCache.containsKey(it.sn) }
        }
        if (devicesToBeat.isEmpty()) return
        val userId = delegate?.deviceSessionUserId() ?: -1L
        coroutineScope {
            // Heartbeats go out one device after another. Each result is applied before the next
            // request is sent.
            devicesToBeat.forEach { device ->
                val result = api.requestHeartbeat(device.sn, device.hubSn, userId)
                handleHeartbeatResult(device.sn, device.hubSn, result)
            }
        }
    }

    // Cancels pending wake-ups, empties the heartbeat set, stops the loop and schedules a delayed
    // sdEnd for every device that was being beaten. Devices that only have a cached node get no
    // sdEnd from here.
    suspend fun sleepAll(parentSessionId: String = "") {
        if (pendingSdStartJobs.isNotEmpty()) {
            config.logger.logInfo("Cancelling ${pendingSdStartJobs.size} pending wakeup tasks")
            pendingSdStartJobs.values.forEach { it.cancel() }
            pendingSdStartJobs.clear()
        }
        // The device list and activation times are copied before clearing. sdEnd would otherwise
        // find no activation time and report a 0 duration.
        // An empty parentSessionId falls back to the provider, then to "".
        val sessionId = parentSessionId.ifEmpty { sessionIdProvider() ?: "" }
        // Copying and clearing inside one lock means a heartbeat round cannot add back or beat
        // these devices in between.
        val (snapshot, durations) = mutex.withLock {
            val devices = heartbeatDevices.toList()
            val times = channelActiveTimes.toMap()
            heartbeatDevices.clear()
            heartbeatFailCounts.clear()
            channelActiveTimes.clear()
            devices to times
        }
        stopHeartbeatLoop()
        if (snapshot.isNotEmpty()) {
            config.logger.logInfo("FRPSessionManager sleepAll: ${snapshot.size} 个设备")
            snapshot.forEach {
                // The value passed here is the activation timestamp, not a duration. finalizeSdEnd
                // subtracts it from the current time.
                sdEnd(it.sn, it.hubSn, sessionId, durations[it.sn])
            }
        }
    }

    // Waits first, then beats. With heartbeatInterval 30 the first round runs 30000 ms after the
    // start.
    private fun startHeartbeatLoop() {
        if (heartbeatJob?.isActive == true) return
        heartbeatJob = scope.launch {
            while (isActive) {
                delay(config.heartbeatInterval * 1000L)
                sendHeartbeats()
            }
        }
    }

    // The caller must hold mutex. The loop is stopped once no device is left to beat.
    private fun stopHeartbeatForDevice(sn: String) {
        heartbeatDevices.removeAll { it.sn == sn }
        heartbeatFailCounts.remove(sn)
        if (heartbeatDevices.isEmpty()) stopHeartbeatLoop()
    }

    private fun stopHeartbeatLoop() {
        heartbeatJob?.cancel()
        heartbeatJob = null
    }

    // Polls the heartbeat API until it returns true. Only -40004, or a success carrying a value
    // other than true, counts as not ready yet; any other error ends the probe at once with that
    // error.
    private suspend fun waitUntilActivationReady(sn: String, hubSn: String?): Result<Boolean> {
        // A negative timeout becomes 0, which allows exactly one attempt. An interval below 1 ms
        // becomes 1 ms, so retries do not spin.
        val timeoutMillis = config.activationReadyTimeoutMillis.coerceAtLeast(0L)
        val intervalMillis = config.activationReadyCheckIntervalMillis.coerceAtLeast(1L)
        val startedAt = System.nanoTime()
        val deadline = startedAt + timeoutMillis * 1_000_000L
        val userId = delegate?.deviceSessionUserId() ?: -1L
        var attempt = 0
        var lastError: Throwable? = null

        // If the coroutine is cancelled the loop ends and the timeout failure below is returned.
        // When that happens before the first attempt, the reason is "client not online".
        while ((kotlin.coroutines.coroutineContext[Job]?.isActive ?: true)) {
            if (!isWakeupAllowedProvider()) {
                return Result.failure(CancellationException("FRP activation cancelled"))
            }
            attempt++
            val result = api.requestHeartbeat(sn, hubSn, userId)
            if (result.isSuccess && result.getOrNull() == true) {
                config.logger.logInfo("FRP 就绪心跳成功: $sn, attempt: $attempt")
                return Result.success(true)
            }

            // A success of false is turned into a -40004 error, so it is retried like an offline
            // client.
            lastError = result.exceptionOrNull() ?: DeviceSessionException(-40004, "FRP activation heartbeat is not ready")
            val errorCode = parseErrorCode(lastError)
            if (errorCode != -40004) {
                config.logger.logError("FRP 就绪心跳失败: $sn, attempt: $attempt, errorCode: $errorCode")
                return Result.failure(lastError)
            }

            val remainingNanos = deadline - System.nanoTime()
            if (remainingNanos <= 0L) {
                break
            }

            config.logger.logInfo("FRP 尚未就绪: $sn, attempt: $attempt, ${intervalMillis}ms 后重试")
            // The last wait is cut to fit the deadline. For example, with 300 ms left and a 1000
            // ms interval the delay is 300 ms.
            val remainingMillis = (remainingNanos / 1_000_000L).coerceAtLeast(1L)
            delay(minOf(intervalMillis, remainingMillis))
        }

        val reason = lastError?.message ?: "client not online"
        config.logger.logError("FRP 就绪探测超时: $sn, attempt: $attempt")
        return Result.failure(
            DeviceSessionException(
                -40004,
                "FRP activation readiness timeout after ${timeoutMillis}ms: $reason"
            )
        )
    }

    // Fetches nodes through the node manager after clearing the failure state of each requested
    // serial and, for hubs, of their sub-devices. Nodes without a valid endpoint are still
    // returned and are only logged.
    suspend fun getDdpsNode(
        snList: List<String>,
        terminalTypes: Map<String, String>? = null,
        resetCache: Boolean = false,
        source: FRPDdpsNodeFetchSource? = null
    ): Pair<Map<String, DdpsNode>?, Throwable?> {
        resetFailCount(snList)
        val (nodes, error) = nodeManager.getCachedOrFetchDdpsNodes(snList, terminalTypes, resetCache, source)
        // On a fetch error the nodes are dropped and only the error is returned.
        if (error != null) {
            config.logger.logError("getDdpsNode failed for $snList: ${error.message}")
            return null to error
        }
        if (nodes != null) {
            val validNodes = nodes.filterValues { it.validEndpoint() != null }
            val successSns = validNodes.keys.toList()
            val failSns = nodes.filterValues { it.validEndpoint() == null }.keys.toList()
            if (successSns.isNotEmpty()) config.logger.logInfo("getDdpsNode success for $successSns")
            failSns.forEach { config.logger.logError("getDdpsNode no valid endpoint for $it, reason: ${nodes[it]?.invalidReason?.description ?: "unknown"}") }
            return nodes to null
        }
        // A fetch that returns neither nodes nor an error gives an empty map, not null.
        return emptyMap<String, DdpsNode>() to null
    }

    // Returns the node of an active FRP session, one that is both cached and being beaten. With
    // autoSdStart it tries one sdStart and returns null if that start did not make the device
    // active.
    suspend fun getSdStartDdpsNode(sn: String, autoSdStart: Boolean = false): DdpsNode? {
        val snapshot = mutex.withLock {
            activeNodeCache[sn]?.takeIf { heartbeatDevices.any { it.sn == sn } }
        }
        if (snapshot != null) return snapshot
        if (!autoSdStart) return null
        sdStart(sn)
        return mutex.withLock {
            activeNodeCache[sn]?.takeIf { heartbeatDevices.any { it.sn == sn } }
        }
    }

    // Applies one heartbeat result under the lock. Any failure drops the cached node and the
    // heartbeat entry, so later rounds skip the device until a new sdStart adds it back.
    internal suspend fun handleHeartbeatResult(sn: String, hubSn: String?, result: Result<Boolean>) {
        var needReport = false
        var needFallback = false
        mutex.withLock {
            if (result.isSuccess) {
                config.logger.logDebug("心跳成功: $sn")
                heartbeatFailCounts[sn] = 0
                wakeFailCounts[sn] = 0
                fallbackDevices.remove(sn)
            } else {
                val error = result.exceptionOrNull()
                val errorCode = parseErrorCode(error)
                config.logger.logError("Heartbeat failed for $sn: ${error?.message} (code: $errorCode)")
                activeNodeCache.remove(sn)
                // -40004 means the client is offline: the channel close is reported now, with its
                // activation time consumed.
                if (errorCode == -40004) {
                    config.logger.logInfo("Client not online for $sn, stopping heartbeat and re-wakeup")
                    needReport = true
                    val sessionId = sessionIdProvider() ?: ""
                    val activeTime = channelActiveTimes.remove(sn)
                    val duration = activeTime?.let { System.currentTimeMillis() - it } ?: 0L
                    delegate?.deviceSessionEventTrack("frp_channel_close", mapOf<String, Any>(
                        "session_id" to sessionId,
                        "sn" to sn,
                        "channel_type" to "FRP",
                        "close_reason" to ChannelCloseReason.ClientOffline.value,
                        "duration_ms" to duration
                    ))
                }
                // The count stays until a heartbeat success, an sdStart success, resetFailCount or
                // reset. Reaching config.heartbeatFailThreshold, checked with >=, also marks
                // fallback.
                val count = (heartbeatFailCounts[sn] ?: 0) + 1
                heartbeatFailCounts[sn] = count
                heartbeatDevices.removeAll { it.sn == sn }
                config.logger.logError("心跳失败: $sn (失败次数: $count/${config.heartbeatFailThreshold})")

                val sessionId = sessionIdProvider() ?: ""

                delegate?.deviceSessionEventTrack("frp_heartbeat_fail", mapOf<String, Any>(
                    "session_id" to sessionId,
                    "sn" to sn,
                    "fail_count" to count,
                    "error_code" to errorCode,
                ))

                if (count >= config.heartbeatFailThreshold) {
                    config.logger.logError("心跳失败达到阈值 ($count/${config.heartbeatFailThreshold}): $sn，从心跳列表移除并降级 RTC。")
                    // Called while this method holds mutex, as stopHeartbeatForDevice requires.
                    stopHeartbeatForDevice(sn)
                    fallbackDevices.add(sn)

                    val activeTime = channelActiveTimes.remove(sn)
                    val duration = activeTime?.let { System.currentTimeMillis() - it } ?: 0L

                    delegate?.deviceSessionEventTrack("frp_channel_close", mapOf<String, Any>(
                        "session_id" to sessionId,
                        "sn" to sn,
                        "channel_type" to "FRP",
                        "close_reason" to ChannelCloseReason.HeartbeatFail.value,
                        "duration_ms" to duration
                    ))

                    delegate?.deviceSessionEventTrack("frp_fallback", mapOf<String, Any>(
                        "session_id" to sessionId,
                        "sn" to sn,
                        "reason" to FallbackReason.HeartbeatFail.value,
                        "fail_count" to count
                    ))
                    needFallback = true
                }
            }
        }
        if (needReport) {
            scope.launch {
                config.logger.logInfo("Heartbeat report for $sn, hubSn: $hubSn")
            }
        }
        if (needReport || needFallback) {
            scope.launch {
                config.logger.logInfo("Heartbeat fallback for $sn, hubSn: $hubSn")
            }
        }
    }

    // Only stops the loop. Devices and cached nodes stay as they are until the app returns to the
    // foreground.
    suspend fun onAppEnterBackground() {
        config.logger.logInfo("App 进入后台，暂停 FRP 心跳")
        stopHeartbeatLoop()
    }

    // Drops the old cached nodes of every beaten device and runs sdStart again for each one in
    // turn. A successful sdStart restarts the heartbeat loop.
    suspend fun onAppEnterForeground() {
        config.logger.logInfo("App 进入前台，恢复 FRP 心跳并重新唤醒设备")
        val restored = mutex.withLock {
            val devices = heartbeatDevices.toList()
            // Old nodes are dropped under the lock, so a heartbeat round cannot use an endpoint
            // from before the app went to the background.
            devices.forEach { activeNodeCache.remove(it.sn) }
            devices
        }
        if (restored.isNotEmpty()) {
            config.logger.logInfo("前台恢复已撤销 ${restored.size} 个旧 FRP 端点，开始重新激活")
            coroutineScope {
                restored.forEach { sdStart(it.sn, it.hubSn) }
            }
        }
    }

    // With a threshold of 3, the third failure for a serial and every later one put it into
    // hubHttpFallbackSns. Only reset or resetFailCount clear it.
    suspend fun reportHubHttpFailure(sn: String) {
        mutex.withLock {
            val count = (hubHttpFailCounts[sn] ?: 0) + 1
            hubHttpFailCounts[sn] = count
            config.logger.logError("Hub HTTP 请求失败: $sn (失败次数: $count/${config.hubHttpFailThreshold})")
            if (count >= config.hubHttpFailThreshold) {
                hubHttpFallbackSns.add(sn)
                config.logger.logError("Hub HTTP 失败达到阈值，后续直接走 Camera: $sn")
            }
        }
    }

    // Read without mutex; it only checks membership in the set filled by reportHubHttpFailure.
    fun isHubHttpFallback(hubSn: String): Boolean {
        return hubHttpFallbackSns.contains(hubSn)
    }

    // Clears all session and failure state, cancels delayed sdEnds, and restarts the loop. The
    // stop comes first because startHeartbeatLoop does nothing while a loop is active.
    suspend fun reset() {
        mutex.withLock {
            pendingSdStartJobs.clear()
            activeNodeCache.clear()
            heartbeatDevices.clear()
            wakeFailCounts.clear()
            heartbeatFailCounts.clear()
            fallbackDevices.clear()
            hubHttpFailCounts.clear()
            hubHttpFallbackSns.clear()
        }
        pendingSleepJobs.values.forEach { it.cancel() }
        pendingSleepJobs.clear()
        stopHeartbeatLoop()
        startHeartbeatLoop()
    }

    // Runs under mutex and clears failure state per serial. When the device info provider reports
    // a hub, its sub-devices' failure state is cleared too.
    suspend fun resetFailCount(snList: List<String>) {
        mutex.withLock {
            snList.forEach { sn ->
                clearFailState(sn)
                val deviceInfo = DeviceSessionManager.instance.deviceInfoProvider?.getDeviceInfo(sn)
                if (deviceInfo?.deviceType == DeviceSessionType.Hub) {
                    val subDevices = DeviceSessionManager.instance.deviceInfoProvider?.getSubDevices(sn) ?: emptyList()
                    subDevices.forEach { subDevice -> clearFailState(subDevice.serialNumber) }
                }
            }
        }
    }

    // Ends a session in two stages. Local heartbeat and cache state are cleared in a job launched
    // now, and the remote sdEnd runs config.sleepDelay seconds later; with sleepDelay 10 it waits
    // 10000 ms.
    fun sdEnd(
        serialNumber: String,
        hubSn: String? = null,
        sessionId: String? = null,
        service5gActiveTime: Long? = null
    ) {
        // Calling sdEnd again for the same serial restarts the delay, because the older delayed
        // job is cancelled first.
        cancelPendingSleep(serialNumber)
        scope.launch {
            config.logger.logInfo("Clearing local session state for $serialNumber")
            mutex.withLock {
                stopHeartbeatForDevice(serialNumber)
                activeNodeCache.remove(serialNumber)
            }
        }

        val sid = sessionId ?: sessionIdProvider() ?: ""
        // An activation time given by the caller, as sleepAll does, wins. Otherwise the recorded
        // time is taken out of channelActiveTimes here.
        val activeTime = service5gActiveTime ?: channelActiveTimes.remove(serialNumber)
        config.logger.logInfo("将在 ${config.sleepDelay}s 后执行 sdEnd: $serialNumber")

        val job = scope.launch {
            delay(config.sleepDelay * 1000L)
            finalizeSdEnd(serialNumber, hubSn, sid, activeTime)
        }
        pendingSleepJobs[serialNumber] = job
    }


    // The coroutineScope gives performSdStart its own Job, which its cancellation check reads and
    // which follows the caller's cancellation.
    suspend fun sdStart(sn: String, hubSn: String? = null) : Boolean{
        return coroutineScope {
            performSdStart(sn, hubSn)
        }
    }
}
