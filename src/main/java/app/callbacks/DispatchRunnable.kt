/*
 * Runs one of many unrelated callbacks on whatever thread executes it, with the constructor's tag
 * choosing the branch in run and with target and the three arg slots cast to that branch's types.
 * The branches cover camera capture results, Firebase app setup, error replies, WebView client
 * events, queue submission that completes a Completer, Sentry integration, profile chunk and
 * screenshot work, and a window callback swap. Several branches report back through a
 * CountDownLatch, AtomicReference, Completer or completion source so that the code that posted the
 * runnable can wait. If a tag is paired with the wrong argument types, a cast throws
 * ClassCastException from run.
 */
package app.callbacks

import validation.Validator
import tasks.TaskUtils
import errors.ErrorReporter
import G7.f_2
import app.tasks.DispatchTask
import firebasecore.Options
import firebasecore.FirebaseCorePlugin
import firebasecore.FirebaseResult
import completion.CompletionSource
import holder.ResultHolder
import webview.WebViewHostApi
import webview.InstanceChecker
import webview.ResultCallback
import requests.Request
import future.Completer
import queue.TaskQueue
import workqueue.TaskQueue as TaskQueue2
import d6.AppOptions
import d6.g_2
import camera.CameraCallbacks
import camera.CaptureData
import capture.CaptureRequestInfo
import sink.ResultSink
import result.CaptureResultInfo
import args.MessageArgs
import y6.w_2
import com.ai.addxbase.CallBack
import com.ai.addxbase.SDCardManager
import com.antonkarpenko.ffmpegkit.FFmpegKitFlutterMethodResultHandler
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.a_2
import io.flutter.plugins.firebase.core.FlutterFirebasePlugin
import io.sentry.ILogger
import io.sentry.IScopes
import io.sentry.ProfileChunk
import io.sentry.ScopesAdapter
import io.sentry.SentryLevel
import io.sentry.SentryOptions
import io.sentry.x0
import io.sentry.android.core.EnvelopeFileObserverIntegration
import io.sentry.android.core.O_2
import io.sentry.android.core.ScreenshotEventProcessor
import io.sentry.android.core.j0_2
import io.sentry.android.core.internal.util.h_2
import android.app.Activity
import android.graphics.Canvas
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CaptureFailure
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.TotalCaptureResult
import android.net.http.SslError
import android.os.Looper
import android.os.Message
import android.view.View
import android.view.Window
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import java.util.Collections
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicReference

/**
 * target and arg1 to arg3 are untyped slots whose meaning depends on tag. The same slot holds a
 * sink in one branch and a view in another, so each caller must pair a tag with exactly the types
 * its branch casts to.
 */
class DispatchRunnable(
    @JvmField val target: Any?,
    @JvmField val arg1: Any?,
    @JvmField val arg2: Any?,
    @JvmField val arg3: Any?,
    @JvmField val tag: Int,
) : Runnable {

    /**
     * This is the tag 10 form. The request goes in arg1 and the completer in arg3, and an empty
     * map fills arg2, which branch 10 never reads.
     */
    constructor(queue: TaskQueue?, request: Request?, completer: Completer?) :
        this(queue, request, Collections.EMPTY_MAP, completer, 10)

    /**
     * Same slot layout as the TaskQueue constructor but with tag 14, so only the static type of
     * the queue argument decides which branch runs.
     */
    constructor(queue: TaskQueue2?, request: Request?, completer: Completer?) :
        this(queue, request, Collections.EMPTY_MAP, completer, 14)

    override fun run() {
        // Tags 0 to 18 have their own branches. Any other value, for example 19 or -1, falls into
        // else and is handled as a view-draw request.
        when (tag) {
            1 -> {
                val cbs = target as ResultSink

                // The request info may be null here. It is turned into a code before the sink sees
                // it, while the capture data passes through unchanged.
                val code = CodeMapper.toCode(arg2 as CaptureRequestInfo?)
                cbs.onResult(code, arg3 as CaptureData?)
            }

            3 -> {

                 // Same mapping as tag 1, but the result info is passed to onFailure instead of
                 // onResult.
                 val code = CodeMapper.toCode(arg2 as CaptureRequestInfo?)
                ( target as ResultSink).onFailure(code,arg3 as CaptureResultInfo?)
            }


            4 -> {
                val firebaseOptions =arg1  as Options
                val tcs  = arg3 as CompletionSource<FirebaseResult>
                val plugin = target as FirebaseCorePlugin

                // Both values are assigned inside the try so that any validation failure reaches
                // tcs instead of escaping run.
                val appOptions: AppOptions
                val authDomain: String?
                try {
                    val apiKey = firebaseOptions.apiKey
                    // A missing api key or app id throws here. The catch below sets that exception
                    // on tcs and returns before any app is created.
                    Validator.checkNotEmpty(apiKey, "ApiKey must be set.")
                    val appId = firebaseOptions.appId
                    Validator.checkNotEmpty(appId, "ApplicationId must be set.")
                    appOptions = AppOptions(
                        appId,
                        apiKey,
                        firebaseOptions.databaseUrl,
                        firebaseOptions.trackingId,
                        firebaseOptions.messagingSenderId,
                        firebaseOptions.storageBucket,
                        null,
                        firebaseOptions.projectId
                    )
                    // The looper may already be prepared on this thread.
                    try {
                        Looper.prepare()
                    } catch (e: Exception) {
                    }
                    authDomain = firebaseOptions.authDomain
                } catch (e: Exception) {
                    tcs.setException(e)
                    return
                }
                // The name is read only after validation. A null name is passed as is to both the
                // auth-domain map and the app creation call.
                val appName = arg2 as String?
                try {
                    // Only non-null auth domains are stored, so an app without one leaves any
                    // earlier entry under the same name in place.
                    if (authDomain != null) {
                        FirebaseCorePlugin.customAuthDomains.put(appName, authDomain)
                    }
                    val app = g_2.i(plugin.applicationContext, appOptions, appName)
                    val appTcs = CompletionSource<Any?>()
                    // Follow-up work runs as a tag-1 DispatchTask on the shared cached pool, with
                    // its own completion source.
                    FlutterFirebasePlugin.cachedThreadPool.execute(DispatchTask(plugin, app, appTcs, 1))
                    // This blocks the current thread until that completion source finishes. Its
                    // result is cast to FirebaseResult, and a failure or a bad cast reaches tcs
                    // through the catch.
                    tcs.setResult(TaskUtils.await(appTcs.task) as FirebaseResult?)
                } catch (e: Exception) {
                    tcs.setException(e)
                }
            }

            // Forwards arg1 as the code, arg2 as the message and arg3 as the details of an error
            // reply.
            5 -> (target as ResultHolder).result.error(
                arg1 as String?,
                arg2 as String?,
                arg3
            )

            // Tags 6 to 9 forward WebView client events. Each helper reads arg1 as the view and
            // the other two slots as event objects.
            6 -> onFormResubmission()
            7 -> onReceivedSslError()
            8 -> onReceivedRequestError()
            9 -> onReceivedHttpError()

            0 -> {


                // Tags 0 and 2 unwrap camera capture events and pass the session, request and
                // outcome to the stored callback in the order its method expects.
                val cameraCallbacks = target as CameraCallbacks
                        cameraCallbacks.callback.onCaptureCompleted(
                        arg1 as CameraCaptureSession,
                            arg2  as CaptureRequest,
                            arg3 as TotalCaptureResult
                    )
            }

            2 -> {
                val result = target as CameraCallbacks
                result.callback.onCaptureFailed(
                    arg1 as CameraCaptureSession,
                    arg2 as CaptureRequest,
                    arg3 as CaptureFailure

                )
            }

            // target is passed as the first argument rather than used as a receiver, so a null
            // manager reaches runQuery unchanged.
            12 -> SDCardManager.runQuery(
                target as SDCardManager?,
                arg1 as String?,
                arg2 as String?,
                arg3 as CallBack?
            )


            // The result and the three values are handed straight through without further checks.
            13-> FFmpegKitFlutterMethodResultHandler.b(target as MethodChannel.Result?, arg1 as String?, arg2 as String?, arg3)
            10 -> {
                val queue = arg1 as Request?
                val queue2 = arg3 as Completer
                // Only RuntimeException is caught. The completer gets null after a successful
                // submit, or gets the exception when submit throws.
                try {
                    (target as TaskQueue).delegate.submit(queue)
                    queue2.complete(null)
                } catch (e: RuntimeException) {
                    queue2.completeExceptionally(e)
                }
            }

            14 -> {
                val queue = arg1 as Request?
                val queue2 = arg3 as Completer
                // Same as tag 10, but for the second queue type.
                try {
                    (target as TaskQueue2).delegate.submit(queue)
                    queue2.complete(null)
                } catch (e: RuntimeException) {
                    queue2.completeExceptionally(e)
                }
            }

            // Same slot layout as tag 5: code, message, then details.
            11 -> (target as a_2).error(
                arg1 as String?,
                arg2 as String?,
                arg3
            )

            15 -> {
                val adapter = arg1 as ScopesAdapter?
                val options = arg2 as SentryOptions?
                val path = arg3 as String?
                val integration = target as EnvelopeFileObserverIntegration
                // The value in f is entered before the check and closed on both paths. If the
                // guarded call throws, any failure in close is added as suppressed, so the
                // original throwable is the one rethrown.
                val lock = integration.f
                lock.a()
                try {
                    // a is called only while e is false.
                    if (!integration.e) {
                        integration.a(adapter, options, path)
                    }
                } catch (e: Throwable) {
                    try {
                        lock.close()
                    } catch (e2: Throwable) {
                        e.addSuppressed(e2)
                    }
                    throw e
                }
                lock.close()
            }

            // Only captures the chunk while the profiler is still open.
            16 -> if (!(target as j0_2).X.get()) {
                // The builder's fields are copied into a new chunk along with the options. g is
                // copied onto A separately, after construction.
                val builder = arg2 as x0
                val options = arg3 as SentryOptions?
                val chunk = ProfileChunk(
                    builder.a,
                    builder.b,
                    builder.d,
                    builder.c,
                    builder.e,
                    builder.f,
                    options
                )
                chunk.A = builder.g
                (arg1 as IScopes).captureProfileChunk(chunk)
            }

            17 -> {
                // The processor's output for the activity goes into the shared reference. The
                // latch is counted down in finally so that a waiting thread is released even if b
                // throws, and in that case the reference keeps its old value.
                val reference = arg1 as AtomicReference<Any?>
                val activity = arg2 as Activity?
                val latch = arg3 as CountDownLatch
                val processor = target as ScreenshotEventProcessor
                try {
                    reference.set(processor.b(activity))
                } finally {
                    latch.countDown()
                }
            }

            // Tag 18 swaps the window callback.
            18 -> addWindowCallbackAsync()

            else -> {
                val view = target as View
                val canvas = arg1 as Canvas
                val logger = arg2 as ILogger
                val latch = arg3 as CountDownLatch
                // A draw failure is logged and swallowed, and the latch is then counted down
                // below. Only when logging itself throws is the latch counted down early and the
                // logging error rethrown. Each path therefore counts down exactly once.
                try {
                    view.draw(canvas)
                } catch (e: Throwable) {
                    try {
                        logger.log(SentryLevel.ERROR, "Taking screenshot failed (view.draw).", e)
                    } catch (e2: Throwable) {
                        latch.countDown()
                        throw e2
                    }
                }
                latch.countDown()
            }
        }


    }

    /**
     * All four WebView helpers share this shape. If the client is not in the instance manager,
     * ErrorReporter.failure is called with a missing-instance-error code and nothing else happens.
     * Otherwise the client, view and two event objects are packed with the registrar codec under
     * this event's channel name, and a fresh CallbackAction(12) is wrapped in a ResultCallback for
     * the reply.
     */
    private fun onFormResubmission() {
        val callback = CallbackAction(12)
        val client = target as WebViewHostApi
        val api = client.api
        val view = arg1 as WebView
        val message = arg2 as Message
        val resendMessage = arg3 as Message
        val registrar = api.registrar
        // Only the client is looked up; the view and message objects are never checked.
        if (!(registrar.instanceManager as InstanceChecker).containsInstance(client)) {
            ErrorReporter.failure(
                "missing-instance-error",
                "Callback to `WebViewClient.onFormResubmission` failed because native instance was not in the instance manager.",
                ""
            )
        } else {
            val codec = registrar.codec()
            val messenger = registrar.messenger as f_2
            w_2(
                messenger,
                "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onFormResubmission",
                codec,
                null
            ).M(MessageArgs.of(client, view, message, resendMessage), ResultCallback(callback, 24))
        }
    }

    /**
     * Same flow as onFormResubmission, with the SSL handler and error as the event objects and its
     * own channel name and callback number.
     */
    private fun onReceivedSslError() {
        val callback = CallbackAction(12)
        val client = target as WebViewHostApi
        val api = client.api
        val view = arg1 as WebView
        val handler = arg2 as SslErrorHandler
        val error = arg3 as SslError
        val registrar = api.registrar
        if (!(registrar.instanceManager as InstanceChecker).containsInstance(client)) {
            ErrorReporter.failure(
                "missing-instance-error",
                "Callback to `WebViewClient.onReceivedSslError` failed because native instance was not in the instance manager.",
                ""
            )
        } else {
            val codec = registrar.codec()
            val messenger = registrar.messenger as f_2
            w_2(
                messenger,
                "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedSslError",
                codec,
                null
            ).M(MessageArgs.of(client, view, handler, error), ResultCallback(callback, 25))
        }
    }

    /**
     * Same flow, with the resource request and the error as the event objects.
     */
    private fun onReceivedRequestError() {
        val callback = CallbackAction(12)
        val client = target as WebViewHostApi
        val api = client.api
        val view = arg1 as WebView
        val request = arg2 as WebResourceRequest
        val error = arg3 as WebResourceError
        val registrar = api.registrar
        if (!(registrar.instanceManager as InstanceChecker).containsInstance(client)) {
            ErrorReporter.failure(
                "missing-instance-error",
                "Callback to `WebViewClient.onReceivedRequestError` failed because native instance was not in the instance manager.",
                ""
            )
        } else {
            val codec = registrar.codec()
            val messenger = registrar.messenger as f_2
            w_2(
                messenger,
                "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedRequestError",
                codec,
                null
            ).M(MessageArgs.of(client, view, request, error), ResultCallback(callback, 21))
        }
    }

    /**
     * Same flow, with the resource request and the HTTP response as the event objects.
     */
    private fun onReceivedHttpError() {
        val callback = CallbackAction(12)
        val client = target as WebViewHostApi
        val api = client.api
        val view = arg1 as WebView
        val request = arg2 as WebResourceRequest
        val response = arg3 as WebResourceResponse
        val registrar = api.registrar
        if (!(registrar.instanceManager as InstanceChecker).containsInstance(client)) {
            ErrorReporter.failure(
                "missing-instance-error",
                "Callback to `WebViewClient.onReceivedHttpError` failed because native instance was not in the instance manager.",
                ""
            )
        } else {
            val codec = registrar.codec()
            val messenger = registrar.messenger as f_2
            w_2(
                messenger,
                "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedHttpError",
                codec,
                null
            ).M(MessageArgs.of(client, view, request, response), ResultCallback(callback, 14))
        }
    }

    /**
     * peekDecorView returns null until the window's decor view exists. In that case neither the
     * callback swap nor the call on h_2 happens.
     */
    private fun addWindowCallbackAsync() {
        val window = target as Window
        val view = window.peekDecorView()
        if (view != null) {
            // The new callback is installed before the view and runnable are passed on.
            window.callback = arg1 as Window.Callback?
            h_2.b(view, arg2 as Runnable?, arg3 as O_2?)
        }
    }
}
