/*
 * Keeps a per-device, per-channel history of request metrics and reports FRP versus RTC
 * throughput, latency and success rate over a sliding time window. Each record call appends to a
 * list keyed by SN and channel, adds to running session totals, prunes that list by age and size,
 * and every logInterval calls emits a summary for the SN of the triggering record. All mutable
 * state is guarded by one Mutex. The summary and delegate callbacks run after the lock is
 * released, in a second, separate locked read of the data.
 */
package com.a4x.devicesessionmanager

import android.util.Log

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import kotlin.math.abs

/**
 * 通道性能追踪器，使用滑动窗口计算 FRP 和 RTC 两路的吞吐量/延迟/成功率。
 *
 * 每 [logInterval] 次记录后自动输出一条对比日志。
 * 同时累计全局 FRP/RTC 会话统计（调用 [reset] 时清零）。
 *
 * ## 日志方式
 * 默认使用 [android.util.Log]（tag = "ChannelPerformanceTracker"），
 * 可通过构造参数 [logger] 自定义。
 *
 * 线程安全：通过 [Mutex] 保护共享状态。
 *
 * @param windowDurationMs 滑动窗口时长（毫秒），默认 5 分钟
 * @param logInterval 每记录多少次输出一次日志，默认 20
 * @param maxRecordsPerKey 每个 SN+通道维度保留的最大记录数，超过时丢弃最旧的，默认 1000
 * @param logger 日志输出回调，接收格式化后的统计消息。默认打印到 logcat。
 */
class ChannelPerformanceTracker(
    private val windowDurationMs: Long = 5 * 60 * 1000L,
    private val logInterval: Int = 20,
    private val maxRecordsPerKey: Int = 1000,
    private val logger: (String) -> Unit = { msg -> Log.i(TAG, msg) },
) {
    companion object {
        private const val TAG = "ChannelPerformanceTracker"
    }

    // Invoked from the summary path outside the mutex, so callbacks may see data that later
    // records have already changed.
    var performanceDelegate: DeviceSessionPerformanceDelegate? = null

    private val mutex = Mutex()

    /** key = "sn\u0000channel"（\u0000 分隔符，保证唯一性） */
    private val metrics = mutableMapOf<String, MutableList<RequestMetric>>()
    // Counts records across all keys since the last summary, not per SN.
    private var recordCount = 0

    // ── 全局会话统计（仅在 reset 时清零） ──
    private var sessionFrpTotal = 0
    // Session totals ignore the window and the per-key cap; only reset clears them, so they can
    // exceed what the metrics lists still hold.
    private var sessionFrpSuccess = 0
    private var sessionFrpDurationMs = 0.0
    private var sessionRtcTotal = 0
    private var sessionRtcSuccess = 0
    private var sessionRtcDurationMs = 0.0
    private val sessionDeviceSns = mutableSetOf<String>()

    /** 记录一次请求指标 */
    suspend fun record(metric: RequestMetric) {
        // Kotlin's Mutex is not reentrant and logSummaryOutsideLock locks again, so the summary
        // must run after withLock returns or this coroutine would suspend forever.
        var shouldLog = false
        mutex.withLock {
            val key = "${metric.sn}\u0000${metric.channelType}"
            val list = metrics.getOrPut(key) { mutableListOf() }
            list.add(metric)
            sessionDeviceSns.add(metric.sn)

            // ── 累计全局统计 ──
            when (metric.channelType) {
                "FRP" -> {
                    // Channel types other than "FRP" and "RTC" are still stored in metrics but add
                    // nothing to the session totals.
                    sessionFrpTotal++
                    if (metric.isSuccess) sessionFrpSuccess++
                    sessionFrpDurationMs += metric.durationMs
                }
                "RTC" -> {
                    sessionRtcTotal++
                    if (metric.isSuccess) sessionRtcSuccess++
                    sessionRtcDurationMs += metric.durationMs
                }
            }

            // 清理过期记录（超出滑动窗口）
            val cutoff = System.currentTimeMillis() - windowDurationMs
            // Only the key just recorded is pruned here; other keys keep stale entries until their
            // next record, which is why computeStats filters by the cutoff again.
            list.removeAll { it.timestamp <= cutoff }

            // ── 限流：每个 key 最多保留 maxRecordsPerKey 条 ──
            if (list.size > maxRecordsPerKey) {
                // Drops the oldest entries by insertion order, e.g. a cap of 1000 and size 1003
                // clears indices 0 to 2.
                list.subList(0, list.size - maxRecordsPerKey).clear()
            }

            recordCount++
            if (recordCount >= logInterval) {
                recordCount = 0
                shouldLog = true
            }
        }

        // 默认日志 + 事件回调（释放 mutex 后执行）
        if (shouldLog) {
            logSummaryOutsideLock(metric.sn)
        }
    }

    /** 获取全局会话请求统计（FRP + RTC 累计） */
    suspend fun getSessionStats(): SessionRequestStats = mutex.withLock {
        // Averages are truncated toward zero: 3 requests totalling 250.0 ms give 83.
        SessionRequestStats(
            deviceCount = sessionDeviceSns.size,
            frpTotal = sessionFrpTotal,
            frpSuccess = sessionFrpSuccess,
            frpAvgDurationMs = if (sessionFrpTotal > 0) (sessionFrpDurationMs / sessionFrpTotal).toLong() else 0L,
            rtcTotal = sessionRtcTotal,
            rtcSuccess = sessionRtcSuccess,
            rtcAvgDurationMs = if (sessionRtcTotal > 0) (sessionRtcDurationMs / sessionRtcTotal).toLong() else 0L,
        )
    }

    /**
     * 获取 FRP 和 RTC 的性能统计
     *
     * @return Pair(FRP stats, RTC stats)；无数据时对应值为 null。
     */
    suspend fun getStats(sn: String): Pair<ChannelPerformanceStats?, ChannelPerformanceStats?> = mutex.withLock {
        // Same data as getComparison, without the derived comparison fields.
        val frpStats = computeStats(sn, "FRP")
        val rtcStats = computeStats(sn, "RTC")
        frpStats to rtcStats
    }

    /** 获取完整对比结果 */
    suspend fun getComparison(sn: String): ChannelComparison = mutex.withLock {
        val frp = computeStats(sn, "FRP")
        val rtc = computeStats(sn, "RTC")
        ChannelComparison(sn = sn, frp = frp, rtc = rtc)
    }

    /** 重置所有统计数据（包括全局累计统计）。 */
    suspend fun reset() {
        mutex.withLock {
            metrics.clear()
            recordCount = 0
            sessionFrpTotal = 0
            sessionFrpSuccess = 0
            sessionFrpDurationMs = 0.0
            sessionRtcTotal = 0
            sessionRtcSuccess = 0
            sessionRtcDurationMs = 0.0
            sessionDeviceSns.clear()
        }
    }

    /** 获取所有已追踪的 SN 列表 */
    suspend fun allTrackedSNs(): List<String> = mutex.withLock {
        // The SN is the part before the separator, and distinct collapses an SN that has both FRP
        // and RTC keys.
        metrics.keys.mapNotNull { it.split("\u0000").firstOrNull() }.distinct()
    }

    // ---- 内部方法 ----

    /** 计算指定 SN + 通道在当前窗口内的统计（必须在持有 mutex 时调用） */
    private fun computeStats(sn: String, channel: String): ChannelPerformanceStats? {
        val key = "$sn\u0000$channel"
        // Returns null both when the key was never recorded and, below, when every entry is older
        // than the window.
        val recordList = metrics[key] ?: return null
        val cutoff = System.currentTimeMillis() - windowDurationMs
        val windowSpec = recordList.filter { it.timestamp > cutoff }
        if (windowSpec.isEmpty()) return null

        val successCount = windowSpec.count { it.isSuccess }
        val total = windowSpec.size
        // requestSize is widened to Long so the byte sum is accumulated as Long.
        val totalSizeP = windowSpec.sumOf { it.requestSize.toLong() + it.responseSize }
        val totalDurationP = windowSpec.sumOf { it.durationMs }

        return ChannelPerformanceStats(
            sn = sn,
            channelType = channel,
            totalRequests = total,
            successRequests = successCount,
            totalBytes = totalSizeP,
            totalDurationMs = totalDurationP,
            windowSeconds = windowDurationMs / 1000.0,
        )
    }

    /**
     * 在持锁计算对比结果后，于 mutex 外部格式化日志并调用 [logger]，同时触发 [performanceDelegate] 回调。
     *
     * 日志以 "[PerformanceTracker]" 开头，可直接搜索过滤。
     */
    private suspend fun logSummaryOutsideLock(sn: String) {
        // Taken as a fresh lock, so records made by other coroutines since record released the
        // mutex are included.
        val comparison = mutex.withLock {
            val frp = computeStats(sn, "FRP")
            val rtc = computeStats(sn, "RTC")
            ChannelComparison(sn = sn, frp = frp, rtc = rtc)
        }

        val windowSec = windowDurationMs / 1000
        val sb = mutableListOf("[PerformanceTracker] SN=$sn 通道对比 (窗口: ${windowSec}s):")

        comparison.frp?.let { s ->
            sb.add("  FRP: 请求 ${s.totalRequests} 次, 吞吐 ${"%.1f".format(s.avgThroughputKBps)} KB/s, 延迟 ${"%.0f".format(s.avgLatencyMs)}ms, 成功率 ${"%.0f".format(s.successRate * 100)}%")
        }
        comparison.rtc?.let { s ->
            sb.add("  RTC: 请求 ${s.totalRequests} 次, 吞吐 ${"%.1f".format(s.avgThroughputKBps)} KB/s, 延迟 ${"%.0f".format(s.avgLatencyMs)}ms, 成功率 ${"%.0f".format(s.successRate * 100)}%")
        }

        // The conclusion line is added only when both difference percentages are available.
        val tp = comparison.throughputDiffPercent?.toDouble()
        if (tp != null) {
            val lat = comparison.latencyDiffPercent?.toDouble()
            if (lat != null) {
                // The label follows the sign of the throughput difference alone; a difference of
                // exactly 0 names RTC.
                val faster = if (tp > 0) "FRP" else "RTC"
                sb.add("  结论: $faster 吞吐量高 ${"%.0f".format(abs(tp))}%, 延迟低 ${"%.0f".format(abs(lat))}%")
            }
        }

        // 输出日志
        val summary = sb.joinToString("\n")
        // Runs in the recording coroutine after the lock is released, so a slow logger delays that
        // record call but blocks no other callers.
        logger(summary)

        // 同时触发 delegate 回调
        performanceDelegate?.let { delegate ->
            comparison.frp?.let { delegate.onPerformanceStats(it) }
            comparison.rtc?.let { delegate.onPerformanceStats(it) }
            // The comparison callback fires only when at least one channel has data in the window.
            if (comparison.frp != null || comparison.rtc != null) {
                delegate.onChannelComparison(comparison)
            }
        }
    }
}
