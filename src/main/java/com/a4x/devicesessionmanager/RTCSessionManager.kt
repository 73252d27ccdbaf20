/*
 * Tracks which device serials have an open RTC connection, paired with a hub serial, and reports
 * openings and closings to the backend through api. wakeup and sleep change the shared set under
 * the mutex, then call the API outside the lock only for serials whose state actually changed.
 * sleepAll empties the set and closes sessions per hub. sleepAllRTCDevices asks the injected
 * provider for devices and sends them through sleep, grouped by parent serial.
 */
package com.a4x.devicesessionmanager

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * RTC 会话管理器
 * 
 * 职责：
 * 1. 追踪当前活跃的 RTC 会话
 * 2. 向后台上报 RTC 连接的打开与关闭
 */
class RTCSessionManager(
    private val api: DeviceSessionAPI,
    private val config: DeviceSessionConfig
) {
    /**
     * Keeps insertion order, so sleepAll reports sessions in the order they were opened.
     */
    private val activeRtcSessions = LinkedHashSet<RTCSessionInfo>()
    private val mutex = Mutex()

    // 注入：sleepAllRTCDevices 用于查询设备信息
    var deviceInfoProvider: DeviceInfoProviding? = null

    suspend fun reset() {
        mutex.withLock {
            activeRtcSessions.clear()
        }
    }

    suspend fun wakeup(sns: List<DeviceSN>, hubSn: String? = null) {
        if (sns.isEmpty()) return
        val newlyActive = mutableListOf<String>()
        mutex.withLock {
            sns.forEach { sn -> 
                if (activeRtcSessions.add(RTCSessionInfo(sn, hubSn))) {
                    newlyActive.add(sn)
                }
            }
        }
        // Serials already in the set are not reported again: with {A} active, wakeup([A, B])
        // reports only [B].
        if (newlyActive.isEmpty()) return
        
        // Called after the lock is released, so a slow request does not block other callers of
        // this manager.
        val result = api.requestRtcConnectionOpen(newlyActive, hubSn)
        if (result.isSuccess) {
            config.logger.logInfo("Reported RTC Open for: $newlyActive, hubSn: $hubSn")
        } else {
            config.logger.logError("Failed to report RTC Open: ${result.exceptionOrNull()}")
        }
    }

    suspend fun sleep(sns: List<DeviceSN>, hubSn: String? = null) {
        if (sns.isEmpty()) return
        val noLongerActive = mutableListOf<String>()
        mutex.withLock {
            sns.forEach { sn ->
                if (activeRtcSessions.remove(RTCSessionInfo(sn, hubSn))) {
                    noLongerActive.add(sn)
                }
            }
        }
        if (noLongerActive.isEmpty()) return

        api.requestRtcConnectionClose(noLongerActive, hubSn)
        config.logger.logInfo("Reported RTC Close for: $noLongerActive")
    }

    suspend fun sleepAll() {
        // Copying and clearing under one lock means a session added after this point stays tracked
        // and is not closed here.
        val currentSessions = mutex.withLock {
            val list = activeRtcSessions.toList()
            activeRtcSessions.clear()
            list
        }
        if (currentSessions.isEmpty()) return
        
        config.logger.logInfo("RTCSessionManager sleepAll for ${currentSessions.size} sessions")
        // Sends one close request per hub, and sessions with a null hubSn form their own group.
        val groupedByHub = currentSessions.groupBy { it.hubSn }
        groupedByHub.forEach { (hubSn, sessions) ->
            val ids = sessions.map { it.sn }
            api.requestRtcConnectionClose(ids, hubSn)
            config.logger.logInfo("Reported RTC Close in sleepAll for: $ids, hubSn: $hubSn")
        }
    }

    /**
     * 休眠所有支持 RTC 且可唤醒的低功耗设备。
     */
    suspend fun sleepAllRTCDevices() {
        val provider = deviceInfoProvider ?: return
        // Returns without logging when there is no provider or it returns null.
        val targetDevices = provider.getAllDevices()?.filter { it.isRTCSupported && it.canWakeUp } ?: return
        if (targetDevices.isNotEmpty()) {
            val ids = targetDevices.map { it.serialNumber }
            config.logger.logInfo("sleepAllRTCDevices: 准备休眠 ${ids.size} 个 RTC 低功耗设备: $ids")
            
            targetDevices.groupBy { it.parentSn }.forEach { (parentSn, devices) ->
                val idsToSleep = devices.map { it.serialNumber }
                // sleep only reports serials present in the set under this parentSn, so devices
                // that were never woken are skipped.
                sleep(idsToSleep, parentSn)
            }
        } else {
            config.logger.logInfo("sleepAllRTCDevices: 无符合条件的 RTC 低功耗设备")
        }
    }
}
