/*
 * Keeps per-connection state in request and body, so one instance serves one channel. It gathers
 * one request from Netty's parts, rebuilds it as an HTTPProxyRequest addressed to the local
 * server, and resolves it on a shared IO coroutine scope. A forward opens a client channel on the
 * same event loop and hands ProxyClientHandler the client's context, both requests, the modifier
 * and the start time. Errors and unresolved requests get a plain-text answer and a closed
 * connection. Performer runs a modifier's extra requests through OkHttp rather than Netty.
 */
package com.a4x.localserver.handler

import com.a4x.localserver.A4xHTTPMethod
import com.a4x.localserver.A4xLocalHttpServer
import com.a4x.localserver.HTTPHeaders
import com.a4x.localserver.HTTPProxyRequest
import com.a4x.localserver.HTTPProxyResponse
import com.a4x.localserver.HTTPRequestPerformer
import com.a4x.localserver.Log
import com.a4x.localserver.ProxyResult
import io.netty.bootstrap.Bootstrap
import io.netty.buffer.Unpooled
import io.netty.channel.ChannelFutureListener
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.ChannelInitializer
import io.netty.channel.SimpleChannelInboundHandler
import io.netty.channel.socket.SocketChannel
import io.netty.channel.socket.nio.NioSocketChannel
import io.netty.handler.codec.http.DefaultFullHttpRequest
import io.netty.handler.codec.http.DefaultFullHttpResponse
import io.netty.handler.codec.http.HttpClientCodec
import io.netty.handler.codec.http.HttpContent
import io.netty.handler.codec.http.HttpHeaderNames
import io.netty.handler.codec.http.HttpMethod
import io.netty.handler.codec.http.HttpObject
import io.netty.handler.codec.http.HttpObjectAggregator
import io.netty.handler.codec.http.HttpRequest
import io.netty.handler.codec.http.HttpResponseStatus
import io.netty.handler.codec.http.HttpVersion
import io.netty.handler.codec.http.LastHttpContent
import io.netty.handler.codec.http.QueryStringDecoder
import io.netty.handler.ssl.SslContext
import io.netty.handler.ssl.SslContextBuilder
import io.netty.handler.ssl.SslHandler
import io.netty.handler.ssl.util.InsecureTrustManagerFactory
import io.netty.handler.timeout.ReadTimeoutHandler
import java.io.ByteArrayOutputStream
import java.net.URI
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.X509TrustManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * The server side of the proxy: reads one request from the client, asks the registered handlers
 * through [A4xLocalHttpServer.resolve] where it goes, and sends it on; [ProxyClientHandler] writes
 * the target's answer back. A request no handler forwards is answered 404.
 */
class ProxyServerHandler : SimpleChannelInboundHandler<HttpObject>() {

    /**
     * Head of the request being read; it is null between requests, so a last part that arrives
     * without a head is dropped.
     */
    private var request: HttpRequest? = null
    /**
     * Gathers the body across parts and is reset at each new head.
     */
    private val body = ByteArrayOutputStream()

    override fun channelRead0(ctx: ChannelHandlerContext, msg: HttpObject) {
        // A full request is head, content and last part at once, so these checks are not exclusive
        // and their order matters.
        if (msg is HttpRequest) {
            request = msg
            body.reset()
        }
        if (msg is HttpContent) {
            val content = msg.content()
            // The bytes are moved out here because SimpleChannelInboundHandler releases the
            // message after this method returns.
            content.readBytes(body, content.readableBytes())
        }
        if (msg is LastHttpContent) {
            val received = request ?: return
            // Cleared before handling, so a stray second last part does nothing.
            request = null
            handle(ctx, received, body.toByteArray())
        }
    }

    private fun handle(ctx: ChannelHandlerContext, received: HttpRequest, data: ByteArray) {
        val startTime = System.currentTimeMillis()
        val decoder = QueryStringDecoder(received.uri())
        val headers = HTTPHeaders(received.headers().entries().map { Pair(it.key, it.value) })
        // The scheme mirrors whether this pipeline has a TLS handler, that is, how the client
        // connected.
        val scheme = if (ctx.pipeline().get(SslHandler::class.java) != null) "https" else "http"
        val port = A4xLocalHttpServer.instance.runningPort ?: 0
        val proxyRequest = HTTPProxyRequest(
            method = A4xHTTPMethod.fromString(received.method().name()),
            baseURL = "$scheme://127.0.0.1:$port",
            path = decoder.path(),
            queryParams = decoder.parameters(),
            headers = headers,
            body = if (data.isEmpty()) null else data
        )
        // The handlers may block (they wait on device sessions), so they run off the event loop.
        scope.launch {
            val result = try {
                // Any exception from resolve becomes a 502 result, so the client still gets an
                // answer.
                A4xLocalHttpServer.instance.resolve(proxyRequest)
            } catch (e: Exception) {
                Log.e("[${proxyRequest.path}] resolve failed: ${e.message}")
                ProxyResult.error(502, e.message ?: "resolve failed")
            }
            val target = result.targetRequest
            when {
                // FORWARD needs a target; a FORWARD without one, and BYPASS, both fall to the 404
                // branch.
                result.type == ProxyResult.Type.FORWARD && target != null ->
                    forward(ctx, proxyRequest, target, result, startTime)
                result.type == ProxyResult.Type.ERROR ->
                    answer(ctx, result.errorCode, result.errorMessage ?: "")
                else -> answer(ctx, 404, "No handler for ${proxyRequest.path}")
            }
        }
    }

    private fun forward(
        ctx: ChannelHandlerContext,
        original: HTTPProxyRequest,
        target: HTTPProxyRequest,
        result: ProxyResult,
        startTime: Long
    ) {
        val uri = try {
            // A malformed target URL is answered with 502 before any connection opens.
            URI(target.url)
        } catch (e: Exception) {
            Log.e("[${original.path}] bad target url: ${e.message}")
            answer(ctx, 502, e.message ?: "bad target url")
            return
        }
        val https = uri.scheme.equals("https", ignoreCase = true)
        val host = uri.host
        val port = if (uri.port > 0) uri.port else if (https) 443 else 80
        Log.d("[${original.path}] forward -> ${target.url}")
        // The target channel shares the client channel's event loop, so the handlers on both sides
        // run on one thread.
        Bootstrap().group(ctx.channel().eventLoop())
            .channel(NioSocketChannel::class.java)
            .handler(object : ChannelInitializer<SocketChannel>() {
                override fun initChannel(ch: SocketChannel) {
                    val cp = ch.pipeline()
                    // TLS comes first so the codec sees plain HTTP; host and port are passed to
                    // the TLS engine as the peer.
                    if (https) cp.addLast(clientSslContext.newHandler(ch.alloc(), host, port))
                    cp.addLast(HttpClientCodec())
                    // ProxyClientHandler receives whole responses of up to MAX_CONTENT bytes.
                    cp.addLast(HttpObjectAggregator(MAX_CONTENT))
                    // READ_TIMEOUT_SECONDS without inbound data raises a ReadTimeoutException in
                    // this pipeline.
                    cp.addLast(ReadTimeoutHandler(READ_TIMEOUT_SECONDS.toLong(), TimeUnit.SECONDS))
                    cp.addLast(ProxyClientHandler(ctx, original, target, Performer, result.modifier, startTime))
                }
            })
            .connect(host, port)
            .addListener(ChannelFutureListener { future ->
                if (!future.isSuccess) {
                    // A failed connect is fed into the new channel's pipeline, so it takes the
                    // same path as errors that happen after connecting.
                    future.channel().pipeline().fireExceptionCaught(future.cause())
                    return@ChannelFutureListener
                }
                // A null body becomes an empty buffer; the array is wrapped, not copied.
                val content = target.body ?: ByteArray(0)
                val outgoing = DefaultFullHttpRequest(
                    HttpVersion.HTTP_1_1,
                    HttpMethod.valueOf(target.method.rawValue),
                    target.uri,
                    Unpooled.wrappedBuffer(content)
                )
                // Hop-by-hop and length headers are dropped and set fresh below, so the client's
                // values cannot contradict this request.
                target.headers.getAll().forEach { (key, value) ->
                    if (key.lowercase() !in HOP_HEADERS) outgoing.headers().add(key, value)
                }
                // Host carries the port only when the URL named one: h:8080, but plain h when the
                // default port was used.
                outgoing.headers().set(HttpHeaderNames.HOST, if (uri.port > 0) "$host:$port" else host)
                outgoing.headers().set(HttpHeaderNames.CONTENT_LENGTH, content.size)
                // With Connection: close, each forward uses its own channel for a single exchange.
                outgoing.headers().set(HttpHeaderNames.CONNECTION, "close")
                future.channel().writeAndFlush(outgoing)
            })
    }

    private fun answer(ctx: ChannelHandlerContext, status: Int, message: String) {
        val content = message.toByteArray(Charsets.UTF_8)
        val response = DefaultFullHttpResponse(
            HttpVersion.HTTP_1_1,
            HttpResponseStatus.valueOf(status),
            Unpooled.wrappedBuffer(content)
        )
        response.headers().set(HttpHeaderNames.CONTENT_TYPE, "text/plain; charset=UTF-8")
        response.headers().set(HttpHeaderNames.CONTENT_LENGTH, content.size)
        ctx.writeAndFlush(response).addListener(ChannelFutureListener.CLOSE)
    }

    @Suppress("OVERRIDE_DEPRECATION")
    override fun exceptionCaught(ctx: ChannelHandlerContext, cause: Throwable) {
        Log.e("ProxyServerHandler error: ${cause.message}")
        // Any pipeline error closes the client connection without sending a response.
        ctx.close()
    }

    /**
     * Runs the further requests a response modifier makes (a retry, a fallback to another device).
     */
    private object Performer : HTTPRequestPerformer {
        private val client: OkHttpClient by lazy {
            val trustManager = InsecureTrustManagerFactory.INSTANCE.trustManagers[0] as X509TrustManager
            val sslContext = SSLContext.getInstance("TLS").apply { init(null, arrayOf(trustManager), null) }
            OkHttpClient.Builder()
                .sslSocketFactory(sslContext.socketFactory, trustManager)
                .hostnameVerifier { _, _ -> true }
                .readTimeout(READ_TIMEOUT_SECONDS.toLong(), TimeUnit.SECONDS)
                .build()
        }

        override suspend fun performRequest(request: HTTPProxyRequest): HTTPProxyResponse = withContext(Dispatchers.IO) {
            val builder = Request.Builder().url(request.url)
            request.headers.getAll().forEach { (key, value) ->
                if (key.lowercase() !in HOP_HEADERS) builder.addHeader(key, value)
            }
            val method = request.method.rawValue
            // GET and HEAD send no body. Other methods always send one, empty when the request has
            // none, since OkHttp requires a body for methods such as POST.
            val body = if (method == "GET" || method == "HEAD") null else (request.body ?: ByteArray(0)).toRequestBody()
            // use closes the response once it is read. A missing body gives an empty array, and
            // network errors are thrown to the caller.
            client.newCall(builder.method(method, body).build()).execute().use { response ->
                val headers = HTTPHeaders()
                response.headers.forEach { (key, value) -> headers.add(key, value) }
                HTTPProxyResponse(response.code, headers, response.body?.bytes() ?: ByteArray(0))
            }
        }
    }

    companion object {
        private const val MAX_CONTENT = 64 * 1024 * 1024
        private const val READ_TIMEOUT_SECONDS = 30
        /**
         * Lower-case names, compared after lowercase(), that are never copied from one request to
         * the next.
         */
        private val HOP_HEADERS = setOf("host", "content-length", "connection", "transfer-encoding")
        /**
         * SupervisorJob keeps one failed request from cancelling the other requests' coroutines.
         */
        private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
        private val clientSslContext: SslContext by lazy {
            SslContextBuilder.forClient().trustManager(InsecureTrustManagerFactory.INSTANCE).build()
        }
    }
}
