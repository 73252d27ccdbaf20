/*
 * Runs one of many unrelated small jobs on a single Runnable, choosing the job by an integer code
 * fixed at construction and applying it to an untyped payload. Callers build an instance with a
 * code and the object that job needs, then hand it to whatever thread or executor should run it.
 * run() casts the payload to the type that code expects and calls into it. Codes 0 to 28 each have
 * their own branch, and any other code is handled as a rate-limiter notification.
 */
package com.ai.addxvideo.addxvideoplay.addxplayer

import tasks.CodedTask
import tasks.InstanceRegistry

import receivers.ReceiverRegistration

import textutil.TextCase

import android.app.Activity
import android.content.Context
import android.os.SystemClock
import android.telephony.TelephonyManager
import android.text.TextUtils

import androidx.core.app.FrameMetricsAggregator

import holders.InstanceHolder

import com.antonkarpenko.ffmpegkit.FFmpegKitFlutterMethodResultHandler
import com.google.android.material.timepicker.e_2
import com.google.firebase.messaging.FirebaseMessaging
import com.google.protobuf.V2_2

import callbacks.CallbackHost
import callbacks.PendingAction

import changes.ValueChangeTask

import screen.ScreenSource
import screen.ScreenSourceEntry
import screen.ScreenSourceManager

import connectivity.DeviceUtil
import connectivity.NetworkTypeWatcher

import bandwidth.BandwidthListener

import frames.FrameTrackerTask

import metrics.FrameMetricsListener

import network.NetworkReceiver

import subscriptions.Subscription

import updates.PendingUpdate

import io.flutter.plugin.common.MethodChannel
import io.sentry.Sentry
import io.sentry.SentryLevel
import io.sentry.android.core.O_2
import io.sentry.android.core.SystemEventsBreadcrumbsIntegration
import io.sentry.android.core.a0_2
import io.sentry.android.core.anr.AnrProfilingIntegration
import io.sentry.android.core.j0_2
import io.sentry.android.core.j_2
import io.sentry.android.core.l0_2
import io.sentry.android.core.m0_2
import io.sentry.android.core.u0_2
import io.sentry.android.core.v0_2
import io.sentry.android.core.v_2
import io.sentry.ndk.NativeScope
import io.sentry.profiling.c_2
import io.sentry.protocol.SentryId
import io.sentry.transport.RateLimiter
import io.sentry.util.LazyEvaluator

import java.io.File
import java.lang.ref.Reference
import java.lang.ref.WeakReference
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Runnable that performs one of several small tasks on [payload], selected by [taskCode].
 */
class TaskDispatchRunnable private constructor(val taskCode: Int, val payload: Any?) : Runnable {

    // The third argument is ignored.
    constructor(taskCode: Int, payload: Any?, unused: Any?) : this(taskCode, payload)

    /**
     * Same as the primary constructor with the two arguments in reverse order, so callers can pass
     * the payload first.
     */
    constructor(payload: Any?, taskCode: Int) : this(taskCode, payload)


    override fun run() {
        // Each branch casts payload with as, so a payload of the wrong type for its code fails
        // with ClassCastException before that branch does any work.
        when (taskCode) {
            0 -> BaseAddxVideoPlayer.runTimeoutCount(payload as BaseAddxVideoPlayer)
            1 -> FFmpegKitFlutterMethodResultHandler.a(payload as MethodChannel.Result)
            2 -> (payload as e_2).f()
            3 -> {
                val pendingUpdate = payload as PendingUpdate
                // forced is set before flush() so the flush already sees it as true.
                pendingUpdate.forced = true
                pendingUpdate.flush()
            }
            4 -> {
                // A null instances map leaves this branch doing nothing; otherwise handle() is
                // called on each holder in the order the map yields its values.
                val map = (payload as InstanceRegistry).instances as InstanceMap?
                if (map != null) {
                    for (instanceHolder in map.values as Collection<InstanceHolder>) {
                        instanceHolder.handle()
                    }
                }
            }
            5 -> {
                val pendingAction = payload as PendingAction
                val action = pendingAction.action
                // The action runs at most once per setting, because it is cleared after it returns
                // and a second run of this task then finds null. If run() throws, the action stays
                // set.
                if (action != null) {
                    action.run()
                    pendingAction.action = null
                }
            }
            6 -> CallbackHost.dispatch(payload as CallbackHost)
            7 -> {
                // The receiver is unregistered from the same context recorded in the registration,
                // and both are cast from that record.
                val unregister = payload as ReceiverRegistration
                (unregister.context as Context).unregisterReceiver(unregister.receiver as NetworkReceiver)
            }
            8 -> {
                val networkReceiver = payload as NetworkReceiver
                // Only an active receiver pushes update(3, false) to its owner's controller; an
                // inactive one is left alone.
                if (networkReceiver.state.active) {
                    networkReceiver.owner.controller.update(3, false)
                }
            }
            9 -> {
                val autoInit = ((payload as Map.Entry<*, *>).key as Subscription).autoInit
                if (autoInit.shouldSync()) {
                    FirebaseMessaging.n
                    (autoInit.messaging as FirebaseMessaging).l()
                }
            }
            10 -> {
                val source = payload as V2_2
                // Nothing happens while source.e is null. Otherwise g() is called first, then the
                // refresh loop runs while holding manager.lock, and a selected source that is
                // missing from manager.sources is skipped.
                if (source.e != null) {
                    source.g()
                    val manager = source.f as ScreenSourceManager
                    val selected = source.i as HashSet<*>?
                    // Refresh only the selected sources, or all of them when none are selected.
                    synchronized(manager.lock) {
                        val iterator = (selected ?: manager.sources.keys).iterator()
                        while (iterator.hasNext()) {
                            val screenSource = iterator.next() as ScreenSource
                            if (manager.sources.containsKey(screenSource)) {
                                manager.update(manager.sources[screenSource] as ScreenSourceEntry)
                            }
                        }
                    }
                }
            }
            11 -> {
                // Resets the bandwidth statistics after the network type changed.
                val watcher = payload as NetworkTypeWatcher
                // The listener is held weakly, so once it has been collected the network change is
                // ignored.
                val listener = watcher.listenerRef.get() as BandwidthListener?
                if (listener != null) {
                    val currentNetworkType = watcher.typeProvider.currentType()
                    val meter = listener.meter
                    synchronized(meter) {
                        val previousNetworkType = meter.networkType
                        // The meter is touched only if its stored type is 0 or it resets on
                        // change, and only if the type changed or no country code is known yet.
                        // For example, previous 0 and current 2 passes, while previous 2, current
                        // 2 and a known code does not.
                        if ((previousNetworkType == 0 || meter.resetOnNetworkChange) && (previousNetworkType != currentNetworkType || meter.countryCode == null)) {
                            meter.networkType = currentNetworkType
                            // For types 0, 1 and 8 only the new type is stored; any other type
                            // also resets the estimate and counters below.
                            if (currentNetworkType != 1 && currentNetworkType != 0 && currentNetworkType != 8) {
                                if (meter.countryCode == null) {
                                    val context = meter.context
                                    DeviceUtil.deviceTag
                                    // The country code comes from the network's ISO country,
                                    // upper-cased. It falls back to the default locale's country
                                    // when there is no context, no telephony service or an empty
                                    // value, and once set it is not looked up again.
                                    val telephonyManager = context?.getSystemService("phone") as TelephonyManager?
                                    val networkCountryIso = telephonyManager?.networkCountryIso
                                    meter.countryCode = if (context != null && telephonyManager != null && !TextUtils.isEmpty(networkCountryIso)) {
                                        TextCase.toUpper(networkCountryIso)
                                    } else {
                                        TextCase.toUpper(Locale.getDefault().country)
                                    }
                                }
                                meter.bitrateEstimate = meter.initialBitrateEstimate(currentNetworkType)
                                val time = SystemClock.elapsedRealtime()
                                // Elapsed time counts only when transferCount is above zero. With
                                // sampleStartMs 9500 and now 12000 it is 2500 ms; with
                                // transferCount 0 it is 0.
                                val sampleElapsedMs = if (meter.transferCount > 0) (time - meter.sampleStartMs).toInt() else 0
                                // The partial sample is reported with the new estimate before the
                                // byte and time counters below are zeroed.
                                meter.notifySample(meter.sampleBytes, sampleElapsedMs, meter.bitrateEstimate)
                                meter.sampleStartMs = time
                                meter.sampleBytes = 0L
                                meter.totalBytes = 0L
                                meter.totalElapsedMs = 0L
                                val percentileWindow = meter.percentileWindow
                                // Empties the percentile window; lastSampleIndex -1 and
                                // nextSampleIndex 0 mark it as holding no samples.
                                percentileWindow.samples.clear()
                                percentileWindow.lastSampleIndex = -1
                                percentileWindow.nextSampleIndex = 0
                                percentileWindow.totalWeight = 0
                            }
                        }
                    }
                }
            }
            12 -> {
                (payload as io.flutter.plugin.platform.t_2).e(false)
            }
            13 -> Sentry.f(payload as File)
            14 -> {
                val watchdog = payload as io.sentry.android.core.a_2
                watchdog.t = SystemClock.uptimeMillis()
                watchdog.w.set(false)
            }
            15 -> {
                val tracker = payload as FrameTrackerTask
                val metricsHolder = ((tracker.lazyAggregator as LazyEvaluator<*>).a() as FrameMetricsAggregator).a
                val activities = metricsHolder.activities as ArrayList<WeakReference<Activity>>
                // Walks from the last index down so that removeAt(i) only shifts entries that were
                // already visited.
                for (i in activities.size - 1 downTo 0) {
                    val weakActivity: Reference<Activity> = activities[i]
                    val activity = weakActivity.get()
                    if (weakActivity.get() != null) {
                        // The activity's window stops delivering to the shared frame listener
                        // before its reference leaves the list.
                        activity!!.window.removeOnFrameMetricsAvailableListener(metricsHolder.frameListener as FrameMetricsListener)
                        activities.removeAt(i)
                    }
                }
            }
            16 -> {
                (payload as j_2).h(true)
            }
            17 -> {
                (payload as v_2).a(null, true)
            }
            18 -> {
                val lifecycleWatcher = payload as a0_2
                val scopes = lifecycleWatcher.i
                // The session is ended only when o is set. The replay controller and continuous
                // profiler are told the app session ended in every case, in that order.
                if (lifecycleWatcher.o) {
                    scopes.endSession()
                }
                scopes.options.replayController.onAppSessionEnded()
                scopes.options.continuousProfiler.close(false)
            }
            19 -> {
                val job = payload as j0_2
                val lock = job.A0
                lock.a()
                // use closes lock after job.i(true) returns or throws, so the close happens on
                // both paths.
                lock.use {
                    job.i(true)
                }
            }
            20 -> {
                val profiler = payload as m0_2
                var immediatelyReport = false
                // The check and replacement of g happen while holding profiler.e. The NOT_RECORDED
                // report is made after the lock is released, and only when a pending g was found.
                synchronized(profiler.e) {
                    if (profiler.g != null) {
                        profiler.a.o(SentryLevel.WARNING, "Timed out waiting for Perfetto profiling result.")

                        profiler.g!!.accept(null)
                        profiler.g = l0_2(profiler)
                        immediatelyReport = true
                    }
                }

                if (immediatelyReport) {
                    profiler.i?.a(c_2.NOT_RECORDED)
                }
            }
            21 -> {
                // Moves every pending node back into the pool and resets the counters.
                val factory = (payload as v0_2).h
                // Pushes each pending node onto the head of the pool's list, which reverses their
                // order. For example, pending A->B with pool head P ends as pool B->A->P with
                // pending null.
                while (true) {
                    val threadAdapterNode = factory.pending as u0_2? ?: break
                    factory.pending = threadAdapterNode.c
                    val pool = factory.recycler as O_2
                    threadAdapterNode.c = pool.b as u0_2?
                    pool.b = threadAdapterNode
                }
                // The counters are reset only after the pending list has been emptied.
                factory.current = null
                factory.count = 0
                factory.total = 0
            }
            22 -> {
                val integration = payload as SystemEventsBreadcrumbsIntegration
                integration.f(integration.e)
            }
            23 -> {
                (payload as AnrProfilingIntegration).i = SystemClock.uptimeMillis()
            }
            24 -> (payload as io.sentry.internal.modules.e_2).a()
            // Clears native attachments and does not use the payload.
            25 -> NativeScope.nativeClearAttachments()
            26 -> {
                // Closes the replay cache and resets the current replay id.
                val strategy = payload as io.sentry.android.replay.capture.c_2
                strategy.i?.close()
                strategy.l_2.set(0L)
                strategy.i(null)
                val emptyId = SentryId.EMPTY_ID
                val replayIdHolder = strategy.n
                // getAndSet returns the previous id, so a change is reported only when that id was
                // not already EMPTY_ID. Resetting twice in a row therefore reports once.
                val currentId = replayIdHolder.b.getAndSet(emptyId)
                if (currentId != emptyId) {
                    val changeTask = ValueChangeTask(currentId, emptyId, replayIdHolder.d, 2)
                    val owner = replayIdHolder.c
                    // When owner.a.threadChecker.a() returns true, the change task is submitted to
                    // owner.e. Otherwise it runs on this thread, and any Throwable is logged at
                    // ERROR instead of escaping run().
                    if (owner.a.threadChecker.a()) {
                        owner.e.submit(io.sentry.android.replay.util.h_2(CodedTask(changeTask, 25), "CaptureStrategy.runInBackground"))
                    } else {
                        try {
                            changeTask.invoke()
                        } catch (e: Throwable) {
                            owner.a.logger.j(SentryLevel.ERROR, "Failed to execute task CaptureStrategy.runInBackground", e)
                        }
                    }
                }
            }
            27 -> {
                val loggerApi = payload as io.sentry.logger.c_2
                loggerApi.i.a(loggerApi.d.shutdownTimeoutMillis)
            }
            28 -> {
                val loggerApi = payload as io.sentry.logger.c_2
                loggerApi.i.a(loggerApi.d.shutdownTimeoutMillis)
            }
            else -> {
                // Any code outside 0 to 28 ends here. Iterating a CopyOnWriteArrayList walks a
                // snapshot, so listeners added or removed during notification do not affect this
                // pass.
                val rateLimiter = payload as RateLimiter
                for (listener in rateLimiter.f as CopyOnWriteArrayList<io.sentry.transport.m_2>) {
                    listener.onRateLimitChanged(rateLimiter)
                }
            }
        }
    }
}
