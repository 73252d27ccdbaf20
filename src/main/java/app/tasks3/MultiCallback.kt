/*
 * Adapts many callback interfaces to one object that holds a target instance and an integer kind,
 * and has no other state. Each method casts target to the type it needs, then either hands the
 * call to a static handler or does the work inline. Where one method serves several roles, kind
 * picks the branch, and a target that does not match that branch throws ClassCastException at the
 * cast. The inline work covers several jobs: reporting location settings and positions through
 * callbacks, posting a gzip-compressed JSON log batch and turning the outcome into an
 * HttpResponse, and copying Sentry scope data into caller-supplied holders.
 */
package app.tasks3

import android.app.Activity
import android.location.Location
import android.util.Log

import async.AsyncTransform

import billing.PaymentListener
import billing.PaymentResult

import callbacks.AsyncBlock
import callbacks.ChatBlock
import callbacks.VoidBlock

import calls.NetworkCall

import cct.TransportBackend

import collect.CueSink

import com.a4x.a4xlibrary.download.M3u8DownloadTask
import com.a4x.ai.callback.VideoStreamAlgorithmCallback
import com.a4x.player.A4xAIProcessor
import com.a4x.player.A4xCommonEntity
import com.a4x.player.IA4xLogReportListener
import com.belvovia.common.utils.HttpUtils
import com.ai.addxbase.CallBack
import com.ai.addxvideo.addxvideoplay.addxplayer.WebrtcPlayerWrap
import com.ai.settingcore.DeviceManageCore
import com.melvimex.release.MainActivity
import com.melvimex.release.PayUtil
import com.sdk.sdk.modules.onChatResult

import common.ItemConsumer
import common.TaskRunnable

import concurrent.FutureValue

import encoding.EncodingError

import errors.LocationError

import function.VoidTransform

import futures.FutureCompleter
import futures.FutureResolver

import handlers.TransactionHandler

import http.HttpRequest

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.sentry.IScope
import io.sentry.ITransaction
import io.sentry.ScopeCallback
import io.sentry.Y0_2
import io.sentry.android.core.FeedbackShakeIntegration
import io.sentry.android.core.H_2
import io.sentry.android.core.InternalSentrySdk
import io.sentry.android.core.SentryAndroid
import io.sentry.android.core.SentryPerformanceProvider
import io.sentry.android.core.a0_2
import io.sentry.android.core.t0_2
import io.sentry.s1_2
import io.sentry.u1_2
import io.sentry.x1_2

import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

import json.JsonEncoderConfig
import json.JsonObjectWriter

import kotlin.jvm.internal.Ref

import locating.LocationClient
import locating.StatusCallback

import logging.TransportLog

import logs.LogBatch
import logs.LogResponse

import network.CallEventListener
import network.EventListenerFactory

import positions.PositionCallback

import rx.functions.Action1

import settings.SettingsResponse

import tasks.CompleteListener
import tasks.FailureListener
import tasks.PendingTask
import tasks.SuccessListener

import text.CueSample
import text.SubtitleReader
import text.TimedCues

import transport.HttpResponse

/**
 * 通用多接口封装类，将多个接口的实现统一封装到一个类中
 *
 * 运行时由 [kind] 确定具体行为，通过 [target] 传递底层回调实例
 */
class MultiCallback(
    val target: Any,
    val kind: Int
) : FutureResolver,
    SuccessListener,
    FailureListener,
    CompleteListener,
    HttpUtils.ICallback,
    VideoStreamAlgorithmCallback,
    Action1<Any?>,
    IA4xLogReportListener,
    io.flutter.plugin.common.d_2,
    PaymentListener,
    EventListenerFactory,
    AsyncTransform,
    VoidTransform,
    ItemConsumer,
    x1_2,
    t0_2,
    ScopeCallback,
    io.sentry.util.f_2 {

    // =============================================================================================
    // 接口方法实现
    // =============================================================================================

    // FutureResolver
    override fun setSurfaceFuture(completer: FutureCompleter): Any {
        (target as SurfaceOutput).closeCompleter = completer
        // Passes the completer to the target SurfaceOutput by plain assignment; the value returned
        // is a constant string whatever the completer is.
        return "SurfaceOutputImpl close future complete"
    }

    // SuccessListener
    override fun onSuccess(o: Any?) {
        // For kind 2, a success value is treated as the result of a settings check and starts
        // updates with the client's stored options. Every other kind expects a Location, which may
        // be null, and forwards it to the PositionCallback.
        when (this.kind) {
            2 -> {
                val response = o as SettingsResponse?
                val client = target as LocationClient
                client.startUpdates(client.options)
            }

            else -> {
                (this.target as PositionCallback).onPosition(o as Location?)
            }
        }
    }

    // FailureListener
    override fun onFailure(e: Exception) {
        // Every failure is reported as errorWhileAcquiringPosition, and the exception itself goes
        // only to the caught parameter, not to the callback.
        Log.e("Geolocator", "Error trying to get last the last known GPS location")
        (target as PositionCallback).onError(LocationError.errorWhileAcquiringPosition)
    }

    // CompleteListener
    override fun onComplete(task: PendingTask) {
        // There are three outcomes: a failed task, a successful task with a non-null response, and
        // a successful task with a null result. Only the second one can report success.
        val successful = task.isSuccessful()

        // For errors, the error's toString() serves as the code and description() as the message,
        // with null details.
        if (!successful) {
            val locationServicesDisabled = LocationError.locationServicesDisabled
            val errorCode = locationServicesDisabled.toString()
            val description = locationServicesDisabled.description()
            (target as StatusCallback).result.error(errorCode, description, null)
            return
        }

        val response = task.getResult() as SettingsResponse?

        if (response != null) {
            val locationSettingsResponse = response.result
            val locationSettingsStates = locationSettingsResponse.states
            // Missing states count as neither provider being present. The result is true when
            // either flag is true; for example, gps false and network true reports success(true).
            val isGpsPresent = locationSettingsStates != null && locationSettingsStates.gpsPresent
            val isNetworkLocationPresent = locationSettingsStates != null && locationSettingsStates.networkLocationPresent
            val isLocationServiceEnabled = isGpsPresent || isNetworkLocationPresent
            (target as StatusCallback).result.success(isLocationServiceEnabled)
            return
        }

        // A successful task whose result is null falls through to the same error as a failed task.
        val locationServicesDisabled = LocationError.locationServicesDisabled
        val errorCode = locationServicesDisabled.toString()
        val description = locationServicesDisabled.description()
        (target as StatusCallback).result.error(errorCode, description, null)
    }

    // HttpUtils.ICallback
    override fun invoke(result: Boolean, message: String?) {
        M3u8DownloadTask.handleHttpResult(target as M3u8DownloadTask, result, message)
    }

    // AsyncTransform
    override fun apply(o: Any?): FutureValue? =
        (target as AsyncBlock).invoke(o) as FutureValue?

    // VoidTransform
    override fun applyVoid(o: Any?): Void? =
        (target as VoidBlock).invoke(o) as Void?

    @Throws(IOException::class)
    fun sendRequest(request: HttpRequest): HttpResponse {
        // Posts one log batch and folds every outcome into an HttpResponse of status, optional
        // redirect URL and wait millis. Connect and encode failures become synthetic 500 and 400
        // responses; an IOException after the body is written propagates to the caller.
        val backend = target as TransportBackend

        val tag = TransportLog.getTag("CctTransportBackend")
        val loggable = Log.isLoggable(tag, Log.INFO)
        val url = request.url as URL
        if (loggable) {
            Log.i(tag, String.format("Making request to: %s", url))
        }
        val connection = url.openConnection() as HttpURLConnection
        // The connect timeout is fixed at 30000 ms, while the read timeout comes from the backend.
        connection.connectTimeout = 30000
        connection.readTimeout = backend.readTimeout
        connection.doOutput = true
        // Redirects are not followed automatically, so that 301, 302 and 307 reach the redirect
        // branch below with their Location header.
        connection.instanceFollowRedirects = false
        connection.requestMethod = "POST"
        connection.setRequestProperty(
            "User-Agent",
            "datatransport/3.1.9 android/")
        connection.setRequestProperty(
            "Content-Encoding",
            "gzip")
        connection.setRequestProperty(
            "Content-Type",
            "application/json")
        connection.setRequestProperty(
            "Accept-Encoding",
            "gzip")
        // The key header is added only when the request carries a non-null key.
        val apiKey = request.apiKey as String?
        if (apiKey != null) {
            connection.setRequestProperty("X-Goog-Api-Key", apiKey)
        }

        try {
            // The nested use blocks close the gzip stream before the connection stream, which
            // writes the gzip trailer so the body is complete before responseCode is read.
            connection.outputStream.use { outputStream ->
                GZIPOutputStream(outputStream).use { gzipOutputStream ->
                    val dataEncoder = backend.dataEncoder
                    val batch = request.body as LogBatch?
                    val writer = BufferedWriter(OutputStreamWriter(gzipOutputStream))
                    val config = dataEncoder.config as JsonEncoderConfig
                    // The writer is built from the encoder's config. The flush after finish
                    // empties the BufferedWriter into the gzip stream; skipping it could drop
                    // buffered JSON when the streams close.
                    val context = JsonObjectWriter(
                        writer,
                        config.objectEncoders,
                        config.valueEncoders,
                        config.fallbackEncoder,
                        config.ignoreNullValues)
                    context.add(batch)
                    context.finish()
                    context.jsonWriter.flush()
                }
            }
        } catch (e: ConnectException) {
            // Connection failures return a 500 instead of throwing. These catches sit before the
            // IOException catch because both types subclass IOException and would otherwise be
            // caught there.
            TransportLog.error(
                "CctTransportBackend",
                "Couldn't open connection, returning with 500",
                e)
            return HttpResponse(500, null, 0L)
        } catch (e: UnknownHostException) {
            TransportLog.error(
                "CctTransportBackend",
                "Couldn't open connection, returning with 500",
                e)
            return HttpResponse(500, null, 0L)
        } catch (e: EncodingError) {
            // Encoding errors, and any other IOException raised while writing, return a 400 with
            // no wait time.
            TransportLog.error(
                "CctTransportBackend",
                "Couldn't encode request, returning with 400",
                e)
            return HttpResponse(400, null, 0L)
        } catch (e: IOException) {
            TransportLog.error(
                "CctTransportBackend",
                "Couldn't encode request, returning with 400",
                e)
            return HttpResponse(400, null, 0L)
        }

        // responseCode blocks until the response arrives; an IOException from here on is not
        // caught and leaves through @Throws.
        val statusCode = connection.responseCode
        val tag1 = TransportLog.getTag("CctTransportBackend")
        if (Log.isLoggable(tag1, Log.INFO)) {
            Log.i(tag1, String.format("Status Code: %d", statusCode))
        }
        TransportLog.debug(
            "CctTransportBackend",
            "Content-Type: %s",
            connection.getHeaderField("Content-Type"))
        TransportLog.debug(
            "CctTransportBackend",
            "Content-Encoding: %s",
            connection.getHeaderField("Content-Encoding"))
        // For redirects, the Location header is returned as a URL with zero wait. A missing header
        // makes URL(null) throw MalformedURLException.
        if (statusCode == 302 ||
            statusCode == 301 ||
            statusCode == 307) {
            val header = connection.getHeaderField("Location")
            return HttpResponse(statusCode, URL(header), 0L)
        }
        // Any other non-200 status, for example 503, returns HttpResponse(503, null, 0).
        if (statusCode != 200) {
            return HttpResponse(statusCode, null, 0L)
        }
        connection.inputStream.use { inputStream ->
            val stream: InputStream = if ("gzip" == connection.getHeaderField("Content-Encoding")) {
                GZIPInputStream(inputStream)
            } else {
                inputStream
            }
            stream.use {
                // Only nextRequestWaitMillis is kept from the parsed body. A parsed value of 5000
                // gives HttpResponse(200, null, 5000).
                val nextRequestMillis = LogResponse
                    .parse(BufferedReader(InputStreamReader(it)))
                    .nextRequestWaitMillis
                return HttpResponse(statusCode, null, nextRequestMillis)
            }
        }
    }

    // VideoStreamAlgorithmCallback
    override fun onVideoStreamProcessed(
        data: ByteArray,
        width: Int,
        height: Int,
        format: Int
    ) {
        A4xAIProcessor.handleProcessedFrame(target as A4xAIProcessor, data, width, height, format)
    }

    // IA4xLogReportListener
    override fun onReport(
        message: String,
        reportInfo: IA4xLogReportListener.ReportInfo
    ) {
        WebrtcPlayerWrap.onLogReport(target as WebrtcPlayerWrap, message, reportInfo)
    }

    // io.flutter.plugin.common.d_2
    @Throws(IOException::class)
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // The result is cast to a_2 before delegation, so only results of that type are accepted.
        MainActivity.handleMethodCall(target as MainActivity, call, result as io.flutter.plugin.common.a_2)
    }

    // Action1
    override fun call(o: Any?) {
        // Kinds 7 and 9 treat the argument as a Throwable, which may be null, and pass it to their
        // handlers. Any other kind passes the raw object to onChatResult.
        when (this.kind) {
            7 -> WebrtcPlayerWrap.onLocationPointError(
                target as A4xCommonEntity.IPerLocationPointCallback,
                o as Throwable?)
            9 -> DeviceManageCore.onRequestError(target as CallBack, o as Throwable?)
            else -> onChatResult(target as ChatBlock, o)
        }
    }

    // PaymentListener
    override fun handlePayment(result: PaymentResult) {
        PayUtil.onPaymentResult(target as PayUtil, result)
    }

    // EventListenerFactory
    override fun asFactory(call: NetworkCall): CallEventListener {
        // The call argument is ignored, and each call returns the same target instance as the
        // listener.
        return target as CallEventListener
    }

    // x1_2
    override fun c(span: u1_2) {
        // First hands the span to q when q is non-null. When r.s is set, the method either returns
        // early or calls q(), and never reaches t. When r.s is null, t runs only if f.a is true.
        val tracer = target as s1_2
        val collector = tracer.q
        collector?.a(span)
        val finishStatus = tracer.f
        val options = tracer.r
        if (options.s != null) {
            if (options.o) {
                val iterator = tracer.c.listIterator()
                while (iterator.hasNext()) {
                    val child = iterator.next() as u1_2
                    // 仍有未结束的子项时不继续
                    if (!child.f && child.b == null) {
                        return
                    }
                }
            }
            // Reached when r.o is false or when no element of c matches the early-return test. For
            // example, with two children that both have f true, q() runs.
            tracer.q()
            return
        }
        if (finishStatus.a) {
            tracer.t(finishStatus.b, null)
        }
    }

    // t0_2
    override fun a() {
        val integration = target as FeedbackShakeIntegration
        val reference = integration.i
        val activity = if (reference != null) {
            reference.get() as Activity?
        } else {
            null
        }
        val featureEnabled = H_2.i.f
        // The action is posted only when all five checks pass. The last one, featureEnabled !=
        // true, lets both null and false through.
        if (activity != null && integration.e != null && integration.f && !integration.a(activity) && featureEnabled != true) {
            activity.runOnUiThread(TaskRunnable(7, integration, activity))
        }
    }

    // ScopeCallback
    override fun run(scope: IScope) {
        // Every branch writes into the holder passed as target, so the caller reads its result
        // from that holder after the callback runs.
        when (this.kind) {
            23 -> InternalSentrySdk.f(target as AtomicReference<*>, scope)
            24 -> {
                val startTime = (target as a0_2).b
                // Zero marks the start time as unset. The first scope that has a session with a
                // non-null b fills it in, and later calls leave it unchanged.
                if (startTime.get() == 0L) {
                    val session = scope.session
                    if (session != null) {
                        val started = session.b
                        if (started != null) {
                            startTime.set(started.time)
                        }
                    }
                }
            }
            25 -> SentryAndroid.b(target as AtomicBoolean, scope)
            27 -> {
                val listener = target as io.sentry.android.core.internal.gestures.g_2
                scope.withTransaction(TransactionHandler(23, listener, scope))
            }

            // Writes into slot 0, so the target must be an array with at least one element.
            28 -> {
                (target as Array<ITransaction?>)[0] = scope.transaction
            }

            else -> {
                // The breadcrumbs are copied into a new ArrayList, so the holder does not share
                // the scope's own collection.
                val list = ArrayList(scope.breadcrumbs)
                (target as Ref.ObjectRef<Any?>).element = list
            }
        }
    }

    // io.sentry.util.f_2
    override fun e(): Any {
        val providerFlag = SentryPerformanceProvider.o
        return target as Y0_2
    }

    // ItemConsumer
    override fun accept(o: Any?) {
        // The value is cast once and used by both branches. A null passes through unchanged to the
        // CueSink branch.
        val timedCues = o as TimedCues?
        when (this.kind) {
            18 -> {
                val reader = target as SubtitleReader
                // In kind 18, a null input throws NullPointerException here, before anything is
                // stored.
                val startTimeUs = timedCues!!.startTimeUs
                val cueList = timedCues.cues
                val encoded = io.sentry.util.g_2.m(timedCues.durationUs, cueList)
                val sample = CueSample(startTimeUs, encoded)
                reader.samples.add(sample)
                val seekTimeUs = reader.seekTimeUs
                // Every sample is added to samples, but it is written at once only when seekTimeUs
                // equals this sentinel or the cue ends at or after the seek time. For example,
                // with seekTimeUs 10000, endTimeUs 9000 is stored only, while endTimeUs 10000 is
                // also written.
                if (seekTimeUs == -9223372036854775807L || timedCues.endTimeUs >= seekTimeUs) {
                    reader.writeSample(sample)
                }
            }

            else -> {
                (this.target as CueSink).onCues(timedCues)
            }
        }
    }
}
