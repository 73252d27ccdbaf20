/*
 * Wakes a device and returns true if it is already active or the wake job succeeds, and false if
 * wakeups are disallowed or the device is in the fallback set. Concurrent calls for one serial
 * number share a single lazily started Deferred in pendingSdStartJobs, which is guarded by mutex.
 * Only the caller that created the job starts it and removes it.
 */
package com.a4x.devicesessionmanager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.sync.withLock

internal suspend fun FRPSessionManager.sdStart(scope: CoroutineScope, hubSn: String?, serialNumber: String): Boolean {
    // 未传入 hubSn 时按序列号解析
    val resolvedHubSn = hubSn ?: resolveHubSnProvider(serialNumber)
    
    // Check safety switch
    if (!isWakeupAllowedProvider()) {
        config.logger.logInfo("sdStart rejected for $serialNumber: isWakeupAllowed is false")
        return false
    }
    
    cancelPendingSleep(serialNumber)
    
    // 状态检查：已唤醒且在心跳中则跳过
    val isAlreadyActiveAndHeartbeating = mutex.withLock {
        // Data-class equality means the cached hubSn must equal resolvedHubSn. The later check
        // under the lock matches on serial number alone.
        activeNodeCache.containsKey(serialNumber) && heartbeatDevices.contains(FRPSessionInfo(serialNumber, resolvedHubSn))
    }
    if (isAlreadyActiveAndHeartbeating) {
        config.logger.logInfo("Device $serialNumber 已唤醒且在心跳中，跳过 sdStart。")
        return true
    }

    // 互斥判定：如果已经在降级监控池中，拒绝再次 sdStart
    val isFallback = mutex.withLock { fallbackDevices.contains(serialNumber) }
    if (isFallback) {
        config.logger.logInfo("Device $serialNumber 在 SafeRTC 降级名单中，拒绝 sdStart。")
        return false
    }
    
    // 启动唤醒前再次清除残留的休眠定时器
    cancelPendingSleep(serialNumber)

    // 并发去重控制
    var isNewJob = false
    val requestJob = mutex.withLock {
        // 去重同时检查本地节点缓存和存活心跳
        if (activeNodeCache.containsKey(serialNumber) && heartbeatDevices.any { it.sn == serialNumber }) {
            return@withLock null
        }
        var job = pendingSdStartJobs[serialNumber]
        if (job == null) {
            // LAZY stops sdStartJob from running while the mutex is held. It starts below, or
            // earlier if a waiting caller awaits it first.
            job = scope.async(start = CoroutineStart.LAZY) {
                sdStartJob(serialNumber, resolvedHubSn)
            }
            pendingSdStartJobs[serialNumber] = job
            isNewJob = true
        }
        job
    }
    
    return if (requestJob == null) {
        true
    } else if (!isNewJob) {
        config.logger.logInfo("Device $serialNumber sdStart 正在进行，等待已有任务。")
        requestJob.await()
    } else {
        // 我们持有了 requestJob。必须等待它执行完毕并在返回结果前清理字典。
        requestJob.start()
        try {
            requestJob.await()
        } finally {
            mutex.withLock {
                // The two-argument remove deletes the entry only if it still maps to this job, so
                // a newer job for the same serial number is kept.
                pendingSdStartJobs.remove(serialNumber, requestJob)
            }
        }
    }
}
