/*
 * Runs one of many deferred actions, picked by the integer kind, each reading its inputs from
 * three untyped slots that it casts to the types that branch expects. Callers package the objects
 * for one branch into the slots and hand the task to whatever thread or executor should run it, so
 * run() itself holds no state beyond those slots. If a kind is paired with slot objects of the
 * wrong type, the cast fails with ClassCastException only when the task runs. Many branches finish
 * an asynchronous reply, callback or channel message, while others release resources or report
 * results.
 */
package app.tasks

import app.async.Reply
import app.audio.SinkHolder
import app.audio.TrackReleaser
import app.backends.TransportBackend
import app.bridge.Channel
import app.bridge.Level
import app.cache.EntryCache
import app.callbacks.SwitchCallback
import app.cct.DecoratingBackend
import app.codec.WrapperHandler
import app.collect.Items
import app.collect.Source
import app.collect.Util
import app.common.ErrorReporter
import app.common.QueueTracker
import app.config.Holder
import app.credentials.Item
import app.credentials.Responder
import app.dispatch.MediaId
import app.dispatch.SwitchTask
import app.emoji.Loader
import app.export.BitmapSink
import app.export.BuilderCompat
import app.export.ExportFailure
import app.export.FailureHandler
import app.export.MetricsCollector
import app.export.Pipeline
import app.firebase.Request
import app.firebasecore.Builder
import app.firebasecore.Options
import app.firebasecore.Registry
import app.fonts.FontProvider
import app.fonts.Settings
import app.fonts.Wrapper
import app.gates.Gate
import app.gates.Record
import app.guards.Guard
import app.http.Call
import app.http.Callback
import app.http.Response
import app.lists.MessageArgs
import app.logging.Logs
import app.logging.Watchdog
import app.maps.MapImpl
import app.media.Message
import app.media.Session
import app.media.Snapshot
import app.messages.BasicMessageChannel
import app.messages.RemoteMessage
import app.messaging.Service
import app.persistence.EventStore
import app.persistence.ResultTask
import app.pigeon.BinaryMessenger
import app.playback.PlaybackObserver
import app.progress.ProgressHolder
import app.runnables.SwitchRunnable
import app.scheduling.Scheduler
import app.store.Store
import app.toggles.Toggle
import app.transport.Event
import app.transport.Route
import app.util.FontConfigs
import app.util.LoadCallback
import app.util.ProcessState
import app.util.Unwrapper
import app.webview.InstanceCache
import app.webview.PigeonHost
import app.webview.ResultAdapter

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.AudioTrack
import android.media.metrics.EditingEndedEvent
import android.media.metrics.MediaItemInfo
import android.os.Handler
import android.os.Parcel
import android.view.View
import android.view.ViewGroup
import android.webkit.ClientCertRequest
import android.webkit.WebResourceRequest
import android.webkit.WebView

import com.a4x.player.internal.TimerManager
import com.ai.addxbase.trace.other.CompletionCallback
import com.melvimex.release.MainActivity
import com.google.firebase.messaging.FirebaseMessaging

import io.flutter.plugins.firebase.core.FlutterFirebasePluginRegistry
import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingBackgroundService
import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingReceiver
import io.sentry.ndk.NativeScope

import java.io.IOException
import java.util.AbstractMap
import java.util.ArrayList
import java.util.HashMap
import java.util.Objects
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.ThreadPoolExecutor
import java.util.logging.Logger

import org.webrtc.EglBase
import org.webrtc.EglRenderer
import org.webrtc.VideoFileRenderer
import org.webrtc.VideoFrame

/** Runnable that performs one of several deferred actions, selected by [kind]. */
class DispatchTask(val primary: Any?, val secondary: Any?, val tertiary: Any?, val kind: Int) : Runnable {

    /**
     * Builds a kind-21 task: the scheduler, route and event fill the primary, secondary and
     * tertiary slots, and the completion argument is not stored in any slot.
     */
    constructor(sidecar: Scheduler, session: Route, completion: CompletionCallback, event: Event) : this(sidecar, session, event, 21)

    /**
     * Exactly one branch runs per call. Any kind outside 0 to 27 falls through to the
     * export-failure branch at the end, so a mistyped kind shows up as a cast failure there.
     */
    override fun run() {
        when (kind) {
            0 -> {
                // The request's session is passed back together with the message as one result
                // object, so the callback gets both in a single post.
                val request = primary as PigeonRequest
                val sdkContext = request.session
                (secondary as ResultCallback).post(PigeonResult(tertiary as Message, sdkContext))
            }
            1 -> {
                // Replies with a description of the app built from its name, options,
                // data-collection flag and plugin constants, or reports the first exception thrown
                // along the way.
                val app = secondary as Request
                val callback = tertiary as Reply
                Registry.instances
                try {
                    // ensureAlive is called before each read of app state, so an app deleted in
                    // the middle of the sequence stops the reply at that point rather than
                    // returning partly stale data.
                    app.ensureAlive()
                    val appName: String? = app.name
                    app.ensureAlive()
                    val appOptions: Options = Registry.toOptions(app.options)
                    app.ensureAlive()
                    val holder: Holder = app.configStorage.get() as Holder
                    // The flag is read under the holder's own lock, so it is not torn by a writer
                    // that also locks the holder; a null value is passed through as null.
                    val enabled: Boolean? = synchronized(holder) { holder.enabled }
                    // Unwrapper.await blocks this thread until the plugin constants task finishes,
                    // so this kind should not be run on a thread that task needs.
                    val appConst = Unwrapper.await(FlutterFirebasePluginRegistry.getPluginConstantsForFirebaseApp(app)) as MutableMap<String, Any>?
                    val appBuilt = Builder().apply {
                        // A null name or a null constants map throws IllegalStateException here;
                        // the catch below turns it into callback.setException instead of a result.
                        name = appName ?: throw IllegalStateException("Nonnull field \"" + "name" + "\" is null.")
                        options = appOptions
                        isAutomaticDataCollectionEnabled = enabled
                        pluginConstants = appConst ?: throw IllegalStateException("Nonnull field \"" + "pluginConstants" + "\" is null.")
                    }
                    callback.setResult(appBuilt)
                } catch (error: Exception) {
                    callback.setException(error)
                }
            }
            2 -> {
                // Expects the argument map under the key "enabled"; if the key is missing or null,
                // requireNonNull throws and the error reaches the caller through setException.
                val enabledObj = secondary as MutableMap<*, *>
                val callback = tertiary as Reply
                try {
                    val messaging = FirebaseMessaging.d()
                    val enabledValue = enabledObj["enabled"]
                    Objects.requireNonNull(enabledValue)
                    messaging.j(enabledValue as Boolean)
                    // The reply is a one-entry map whose key is isAutoInitEnabled, holding the
                    // value read back after the new setting was applied.
                    val map: AbstractMap<String, Any?> = MapImpl(0)
                    map["isAutoInitEnabled"] = messaging.f.d()
                    callback.setResult(map)
                } catch (error: Exception) {
                    callback.setException(error)
                }
            }
            3 -> {
                // Handles one received push message and finishes the broadcast's pending result
                // whatever happens in between.
                val message = primary as RemoteMessage
                val ctx = secondary as Context
                val result = tertiary as BroadcastReceiver.PendingResult
                FlutterFirebaseMessagingReceiver.a
                try {
                    // Only messages that carry a notification part are stored; data-only messages
                    // skip the store.
                    if (message.notification() != null) {
                        Store.instance().put(message)
                    }
                    // In the foreground the message is handed to a shared Service instance, which
                    // is created lazily on first use; otherwise it is serialized and sent to the
                    // background service.
                    if (ProcessState.isForeground(ctx)) {
                        if (Service.instance == null) {
                            Service.instance = Service()
                        }
                        Service.instance.handle(message)
                    } else {
                        val serviceIntent = Intent(ctx, FlutterFirebaseMessagingBackgroundService::class.java)
                        // The whole message is marshalled to bytes and attached under the
                        // "notification" extra, so the receiving service must unmarshal it the
                        // same way.
                        val parcel = Parcel.obtain()
                        message.writeToParcel(parcel, 0)
                        serviceIntent.putExtra("notification", parcel.marshall())
                        val dataExtras = message.extras
                        var priorityStr = dataExtras.getString("google.original_priority")
                        // The original priority wins when present; for example, original priority
                        // "normal" with priority "high" starts the service with false.
                        if (priorityStr == null) priorityStr = dataExtras.getString("google.priority")
                        // Only "high" passes true; "normal", any other value and a missing
                        // priority all pass false.
                        if ("high" == priorityStr) {
                            FlutterFirebaseMessagingBackgroundService.d(ctx, serviceIntent, true)
                        } else if ("normal" == priorityStr) {
                            FlutterFirebaseMessagingBackgroundService.d(ctx, serviceIntent, false)
                        } else {
                            FlutterFirebaseMessagingBackgroundService.d(ctx, serviceIntent, false)
                        }
                    }
                } finally {
                    // finish() sits in finally so the broadcast is always completed, even when
                    // storing or dispatching throws.
                    result.finish()
                }
            }
            4 -> {
                // A null result makes this a no-op; otherwise the secondary and tertiary strings
                // become the error code and message, with no details.
                val result = primary as io.flutter.plugin.common.a_2?
                result?.error(secondary as String, tertiary as String, null)
            }
            5 -> {
                val channel = primary as Channel
                // When the channel has no method channel left, the call is not made and only a
                // warning with the method name is logged.
                val listener = channel.methodChannel
                val method = secondary as String
                if (listener != null) {
                    listener.a(method, tertiary as HashMap<*, *>, null)
                } else {
                    channel.log(Level.WARNING, "invokeMethodUIThread: tried to call method on closed channel: " + method)
                }
            }
            6 -> {
                val err = primary as Throwable?
                val responder = secondary as Responder
                // An error takes priority: when it is non-null the list in tertiary is ignored and
                // never cast.
                if (err != null) {
                    responder.target.fail(err)
                } else {
                    responder.target.complete(tertiary as MutableList<*>)
                }
            }
            7 -> {
                val list = primary as ArrayList<*>
                val owner = secondary as androidx.lifecycle.F_2
                val providerId = tertiary as String
                try {
                    // Picks the first item whose provider id matches; with no match nothing
                    // happens, and an IllegalArgumentException from the calls below is swallowed.
                    val matching = list.firstOrNull { (it as Item).providerId() == providerId } as Item?
                    matching?.observable()?.j(owner)
                } catch (e: IllegalArgumentException) {
                }
            }
            8 -> {
                val call = (primary as WrapperHandler).call as Call
                // Even when a response is available, a call whose state is canceled gets onFailure
                // with an IOException "Canceled" instead of onResponse.
                if (call.state.isCanceled()) {
                    (secondary as Callback).onFailure(call, IOException("Canceled"))
                } else {
                    (secondary as Callback).onResponse(call, tertiary as Response)
                }
            }
            9 -> {
                // Forwards the stored throwable to the callback as the failure for the wrapped
                // call.
                val call = (primary as WrapperHandler).call as Call
                (secondary as Callback).onFailure(call, tertiary as Throwable)
            }
            10 -> {
                val config = primary as Loader
                val callback = secondary as LoadCallback
                val threadExecutor = tertiary as ThreadPoolExecutor
                try {
                    // Looks up a font provider for the loader's context; when none exists, the
                    // RuntimeException below goes to the same catch as any load error.
                    val providerHolder = FontConfigs.create(config.context)
                    if (providerHolder != null) {
                        val fontInfo = (providerHolder.loader as Settings)
                        // The executor is set under the settings lock before load starts, so the
                        // provider sees the executor before any work is queued on it.
                        synchronized(fontInfo.lock) {
                            fontInfo.executor = threadExecutor
                        }
                        (providerHolder.loader as FontProvider).load(Wrapper(callback, threadExecutor))
                    } else {
                        throw RuntimeException("EmojiCompat font provider not available on this device.")
                    }
                } catch (t: Throwable) {
                    // Any failure is reported to the callback first, then the executor is shut
                    // down, because no load will run on it after this point.
                    callback.onFailed(t)
                    threadExecutor.shutdown()
                }
            }
            11 -> {
                // Sends the client-certificate request to the Dart side over a named message
                // channel, but only if the host object is still registered in the instance
                // manager.
                val scMgr = SwitchCallback(12)
                val hostView = primary as PigeonHost
                val obj = hostView.api
                val wrapperApi = secondary as WebView
                val authReq = tertiary as ClientCertRequest
                val clientApi = obj.registrar
                val cache: InstanceCache = clientApi.instanceManager as InstanceCache
                // An unregistered host is not sent; the call is reported as missing-instance-error
                // and the request gets no message.
                if (!cache.containsInstance(hostView)) {
                    ErrorReporter.report("missing-instance-error", "Callback to `WebViewClient.onReceivedClientCertRequest` failed because native instance was not in the instance manager.", "")
                } else {
                    val codec = clientApi.codec()
                    // Arguments go in the order host, web view, request, and the reply is handled
                    // by a ResultAdapter created with 18.
                    BasicMessageChannel<Any>(clientApi.messenger as BinaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedClientCertRequest", codec, null).send(MessageArgs.of(hostView, wrapperApi, authReq), ResultAdapter(scMgr, 18))
                }
            }
            12 -> {
                // Same flow as the client-certificate branch, but for the requestLoading channel,
                // with the resource request as the third argument and ResultAdapter 19.
                val scMgr = SwitchCallback(12)
                val hostView = primary as PigeonHost
                val obj = hostView.api
                val wrapperApi = secondary as WebView
                val reqView = tertiary as WebResourceRequest
                val clientApi = obj.registrar
                val cache: InstanceCache = clientApi.instanceManager as InstanceCache
                if (!cache.containsInstance(hostView)) {
                    ErrorReporter.report("missing-instance-error", "Callback to `WebViewClient.requestLoading` failed because native instance was not in the instance manager.", "")
                } else {
                    val codec = clientApi.codec()
                    BasicMessageChannel<Any>(clientApi.messenger as BinaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebViewClient.requestLoading", codec, null).send(MessageArgs.of(hostView, wrapperApi, reqView), ResultAdapter(scMgr, 19))
                }
            }
            13 -> {
                val parent = primary as ViewGroup
                val child = tertiary as androidx.fragment.app.f_2
                // The view transition is ended on the parent before the fragment-side call runs on
                // the child.
                parent.endViewTransition(secondary as View)
                (child.c.b as androidx.fragment.app.f0_2).c(child)
            }
            14 -> {
                // The gate's enabled flag is read when the task runs, not when it was created, and
                // picks exactly one of the two runnables.
                if ((primary as Gate).enabled) (secondary as Runnable).run()
                else (tertiary as Runnable).run()
            }
            15 -> {
                (primary as EntryCache<*>).update(secondary as Record, tertiary as MutableMap.MutableEntry<Any?, Any?>)
            }
            16 -> {
                // Delegates to the timer manager with the runnable and the string from tertiary.
                TimerManager.runTask(primary as TimerManager, secondary as Runnable, tertiary as String)
            }
            17 -> {
                // Forwards the untyped secondary value as is, together with the string in
                // tertiary.
                MainActivity.handleResult(primary as MainActivity, secondary, tertiary as String)
            }
            18 -> {
                // Same pattern as the gate branch: the toggle's active flag at run time decides
                // which runnable runs.
                if ((primary as Toggle).active) (secondary as Runnable).run()
                else (tertiary as Runnable).run()
            }
            19 -> {
                // Passes the byte array and the string from tertiary to the native scope; the
                // primary slot is not read.
                NativeScope.nativeAddAttachmentBytes(secondary as ByteArray, tertiary as String)
            }
            20 -> {
                val capture = primary as io.sentry.android.replay.screenshot.i_2
                val existing = capture.d.callback
                val view = secondary as View
                val drawable = capture.d
                // Adding to a view overlay sets the drawable's callback to that view, so later
                // runs skip the add and only swap the content held in tertiary and redraw.
                if (existing == null) {
                    view.overlay.add(drawable)
                }
                drawable.c = tertiary
                drawable.invalidateSelf()
                // postInvalidate asks for the redraw on the UI thread, so this branch can run on
                // another thread.
                view.postInvalidate()
            }
            21 -> {
                // Looks up the backend by the route's name, decorates the event and hands the
                // follow-up task to the scheduler's guard.
                val routing = secondary as Route
                val backendName = routing.backendName
                val evt = tertiary as Event
                val sidecar = primary as Scheduler
                val sender: Logger = Scheduler.LOGGER
                try {
                    // An unknown backend name only logs a warning, so nothing is scheduled and the
                    // caller is not told.
                    val backend: TransportBackend? = sidecar.backends.get(backendName)
                    if (backend == null) {
                        val noRegMsg = "Transport backend '" + backendName + "' is not registered"
                        sender.warning(noRegMsg)
                        // Built but not thrown; the failure is only logged.
                        IllegalArgumentException(noRegMsg)
                    } else {
                        val codecResp = (backend as DecoratingBackend).decorate(evt)
                        val execSvc: Guard = sidecar.guard
                        (execSvc as EventStore).runGuarded(SwitchTask(sidecar, routing, codecResp, 9))
                    }
                } catch (e: Exception) {
                    // Any exception from lookup, decoration or scheduling is reduced to one
                    // warning built from its message.
                    sender.warning("Error scheduling event " + e.message)
                }
            }
            22 -> {
                val store = primary as PlaybackObserver
                val incoming = secondary as Source
                // Rebuilds the queue tracker from the new source: the items are copied, then head
                // and current are set only when the list is non-empty.
                val data: Items = incoming.toList()
                val account = store.tracker
                val player = account.player
                val backup = account.queueTracker
                backup.items = Util.copyOf(data)
                // On an empty list, head and current keep their previous values while items is
                // replaced with the empty copy.
                if (!data.isEmpty()) {
                    backup.head = data.get(0) as MediaId
                    val google = tertiary as MediaId
                    backup.current = google
                }
                // The resolved value is computed only once; later runs keep it even when the items
                // or head have changed.
                if (backup.resolved == null) {
                    backup.resolved = QueueTracker.resolve(player, backup.items as Util, backup.head as MediaId?, backup.snapshot as Snapshot)
                }
                // The tracker is refreshed from the player's current snapshot on every run.
                backup.update(player.snapshot())
            }
            23 -> {
                // Delegates to the renderer with the EGL context and the int array in tertiary.
                EglRenderer.a(primary as EglRenderer, secondary as EglBase.Context, tertiary as IntArray)
            }
            24 -> {
                val latch = secondary as CountDownLatch
                // The latch is passed on to the renderer call together with the frame listener.
                EglRenderer.b(primary as EglRenderer, latch, tertiary as EglRenderer.FrameListener)
            }
            25 -> {
                val dst = tertiary as VideoFrame
                // Delegates with the I420 buffer and the frame in tertiary.
                VideoFileRenderer.a(primary as VideoFileRenderer, secondary as VideoFrame.I420Buffer, dst)
            }
            26 -> {
                val track = primary as AudioTrack
                val mainHandler = secondary as Handler
                val watchdog = tertiary as Watchdog
                try {
                    // flush and release run first; the finally block then does the bookkeeping
                    // even if either of them throws.
                    track.flush()
                    track.release()
                } finally {
                    // The watchdog task is posted only while the handler's looper thread is still
                    // alive, so a dead main thread is skipped.
                    if (mainHandler.getLooper().getThread().isAlive) {
                        mainHandler.post(SwitchRunnable(watchdog, 13))
                    }
                    synchronized(TrackReleaser.releaseLock) {
                        // The pending count is decremented under the shared lock; the release that
                        // brings it to zero shuts down the shared executor and clears the field.
                        val count = TrackReleaser.pendingReleaseCount - 1
                        TrackReleaser.pendingReleaseCount = count
                        if (count == 0) {
                            val threadPool: ExecutorService = TrackReleaser.releaseExecutor
                            threadPool.shutdown()
                            TrackReleaser.releaseExecutor = null
                        }
                    }
                }
            }
            27 -> {
                ((primary as SinkHolder).sink as BitmapSink).accept(secondary as Bitmap, tertiary as Session)
            }
            else -> {
                // Handles an export failure: either it resets the pipeline and retries, or it
                // records the failure, notifies listeners and reports metrics.
                val request = primary as FailureHandler
                val metadata: Items = (secondary as Source).toList()
                val tracks = request.names
                val id = tracks.primaryName as String?
                val language = tracks.secondaryName as String?
                val loaderEvt = request.owner
                val carouselIndex = tertiary as ExportFailure
                val code = carouselIndex.errorCode
                val carousel = loaderEvt.target as Pipeline
                // For example, code 7003 while the state is 5 takes the retry path and returns
                // before any listener or metrics work; code 7003 in state 2 with no fallback does
                // not.
                if (code == 7003 && (carousel.state == 5 || carousel.state == 6 || carousel.hasFallback())) {
                    // Pending output and request are cleared and the builder is reset before the
                    // retry, so the retry starts without the failed attempt's data.
                    carousel.pendingOutput = null
                    carousel.pendingRequest = null
                    val control = carousel.resultBuilder
                    control.reset()
                    control.status = 6
                    Pipeline.handleRetry(carousel)
                    return
                }
                (carousel.resultBuilder.items as Source).addAll(metadata)
                val request2 = carousel.resultBuilder
                id?.let { request2.primaryName = it }
                language?.let { request2.secondaryName = it }
                request2.failure = carouselIndex
                carousel.onEnded()
                val queuedItem = request2.build()
                val task = ResultTask(carousel, queuedItem, carouselIndex)
                // Listeners get a ResultTask carrying the pipeline, the built result and the
                // failure, sent with the key -1.
                carousel.listeners.send(-1, task)
                if (carousel.isMetricsEnabled()) {
                    val playerOs = ProgressHolder()
                    var sessionId = -1
                    // The progress is used only when getProgress returns 2; otherwise -1 marks it
                    // unknown and no final progress is set.
                    if (carousel.getProgress(playerOs) == 2) {
                        sessionId = playerOs.percent
                    }
                    val metricsCollector = carousel.metrics
                    val success: Boolean = carousel.hasFallback()
                    val endEvent: EditingEndedEvent.Builder = metricsCollector.newBuilder(3)
                        .setErrorCode(MetricsCollector.ERROR_CODES.get(code, 1))
                    if (sessionId != -1) {
                        BuilderCompat.setFinalProgress(endEvent, sessionId)
                    }
                    metricsCollector.fill(endEvent, queuedItem, success)
                    val itemInfo = MetricsCollector.mediaItemInfos(queuedItem.items)
                    var idx = 0
                    while (idx < itemInfo.size) {
                        BuilderCompat.addMediaItemInfo(endEvent, itemInfo[idx] as MediaItemInfo)
                        idx++
                    }
                    BuilderCompat.setOutputInfo(endEvent, MetricsCollector.outputInfo(queuedItem))
                    val output = endEvent.build()
                    val reporter = metricsCollector.reporter
                    // The end event is sent at most once per reporter, and only when it has a
                    // session; otherwise the event is built but dropped.
                    if (!reporter.reported) {
                        val session = reporter.session
                        if (session != null) {
                            session.reportEditingEndedEvent(output)
                            reporter.reported = true
                        }
                    }
                    try {
                        // The reporter is closed after every metrics run, and a failure to close
                        // is only logged.
                        ErrorReporter.close(reporter)
                    } catch (e: Exception) {
                        Logs.warn("EditingMetricsCollector", "error while closing the metrics reporter", e)
                    }
                }
                // After a non-retry failure the pipeline goes back to state 0 with no pending
                // request.
                carousel.state = 0
                carousel.pendingRequest = null
            }
        }
    }
}
