/*
 * Relays an upstream HTTP response back to the client-facing channel held in serverContext, or
 * turns an upstream failure into a plain-text error reply. Netty delivers either a full response
 * to channelRead0 or an exception to exceptionCaught on the upstream ctx. Either path measures
 * time from startTime, reports a RequestCompleteInfo through the server's onRequestComplete
 * callback, writes one response to serverContext and then closes that client connection. On a
 * normal response the body and headers are copied into an HTTPProxyResponse, which the optional
 * modifier may replace before it is sent.
 */
package com.a4x.localserver.handler

import com.a4x.localserver.A4xLocalHttpServer
import com.a4x.localserver.HTTPHeaders
import com.a4x.localserver.HTTPProxyRequest
import com.a4x.localserver.HTTPProxyResponse
import com.a4x.localserver.HTTPRequestPerformer
import com.a4x.localserver.Log
import com.a4x.localserver.RequestCompleteInfo

import io.netty.buffer.Unpooled
import io.netty.channel.ChannelFutureListener
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.SimpleChannelInboundHandler
import io.netty.handler.codec.http.DefaultFullHttpResponse
import io.netty.handler.codec.http.FullHttpResponse
import io.netty.handler.codec.http.HttpHeaderNames
import io.netty.handler.codec.http.HttpResponseStatus
import io.netty.handler.codec.http.HttpVersion
import io.netty.handler.timeout.ReadTimeoutException

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException

import kotlinx.coroutines.runBlocking

/**
 * 代理客户端处理器，处理来自远程服务器的响应
 *
 * @param startTime 请求开始时间戳（用于统计请求耗时）
 */
class ProxyClientHandler(
    private val serverContext: ChannelHandlerContext,
    private val originalRequest: HTTPProxyRequest,
    private val targetRequest: HTTPProxyRequest,
    private val performer: HTTPRequestPerformer,
    private val modifier: (suspend (HTTPProxyRequest, HTTPProxyResponse, HTTPRequestPerformer) -> HTTPProxyResponse)? = null,
    private val startTime: Long = System.currentTimeMillis()
) : SimpleChannelInboundHandler<FullHttpResponse>() {

    /**
     * By default SimpleChannelInboundHandler releases msg after this method returns, so the body
     * is copied into rawData before any use that could outlast this call.
     */
    override fun channelRead0(ctx: ChannelHandlerContext, msg: FullHttpResponse) {
        val originalFileName = originalRequest.path.substringAfterLast('/', "")
        // For "/a/seg.ts" the prefix is "[seg.ts] ". For "/live/" the name after the last slash is
        // empty, so the whole path is used: "[/live/] ".
        val logPrefix = if (originalFileName.isNotEmpty()) "[$originalFileName] " else "[${originalRequest.path}] "

        val headerReceivedTime = System.currentTimeMillis()
        // msg is a FullHttpResponse, so the whole body has already arrived here and the elapsed
        // time includes the body transfer.
        val headerElapsed = headerReceivedTime - startTime
        val sn = targetRequest.tag ?: "Proxy"

        Log.i("${logPrefix}请求耗时: ${headerElapsed}ms - $sn -> ${msg.status().code()} ${msg.status().reasonPhrase()}")
        Log.d("${logPrefix}响应头: ${msg.headers().entries().joinToString(", ") { "${it.key}: ${it.value}" }}")

        val statusCode = msg.status().code()
        // This is read before readBytes at the copy below, which consumes the readable bytes. Read
        // afterwards, it would be 0.
        val contentLength = msg.content().readableBytes()

        // 触发请求完成回调
        A4xLocalHttpServer.instance.onRequestComplete?.invoke(
            RequestCompleteInfo(
                deviceSn = targetRequest.sn,
                hubSn = targetRequest.hubSn,
                routeType = targetRequest.routeType,
                tag = targetRequest.tag,
                path = targetRequest.path,
                requestSize = targetRequest.body?.size ?: 0,
                responseSize = contentLength,
                durationMs = headerElapsed,
                statusCode = statusCode,
                errorMessage = null
            )
        )

        // Transfer-Encoding and Content-Length are dropped, with names compared in lower case. The
        // body is resent as a single buffer whose length is set only after the modifier has run,
        // so a copied "chunked" value or an upstream length could disagree with the final body.
        val responseHeaders = HTTPHeaders().apply {
            msg.headers().forEach { entry ->
                val key = entry.key.lowercase()
                if (key != "transfer-encoding" && key != "content-length") {
                    add(entry.key, entry.value)
                }
            }
        }

        val rawData = ByteArray(msg.content().readableBytes())
        msg.content().readBytes(rawData)

        var proxyResponse = HTTPProxyResponse(statusCode, responseHeaders, rawData)

        modifier?.let {
            // runBlocking blocks the thread running channelRead0 until the suspend modifier
            // finishes.
            proxyResponse = runBlocking {
                try {
                    val modified = it.invoke(originalRequest, proxyResponse, performer)
                    Log.d("${logPrefix}Response modifier executed: ${originalRequest.path} $statusCode -> ${modified.statusCode}, ${rawData.size} bytes -> ${modified.data.size} bytes")
                    modified
                } catch (e: Exception) {
                    // If the modifier throws, the error is logged and the unmodified response is
                    // sent instead.
                    Log.e("${logPrefix}Response modifier failed: ${e.message}")
                    proxyResponse
                }
            }
        }

        // Wraps the existing array instead of copying it.
        val responseContent = Unpooled.wrappedBuffer(proxyResponse.data)
        // Keeps the upstream protocol version but uses the status code the modifier may have
        // changed.
        val response = DefaultFullHttpResponse(
            msg.protocolVersion(),
            HttpResponseStatus.valueOf(proxyResponse.statusCode),
            responseContent
        )

        // add() keeps earlier values, so a repeated header name keeps every value.
        proxyResponse.headers.getAll().forEach { (key, value) ->
            response.headers().add(key, value)
        }
        // Set from the final body size, replacing any length header the modifier added. If the
        // modifier cuts 1000 bytes down to 200, the header says 200.
        response.headers().set(HttpHeaderNames.CONTENT_LENGTH, proxyResponse.data.size)

        // The client connection is closed after the write completes, so it serves exactly one
        // proxied response.
        serverContext.writeAndFlush(response).addListener(ChannelFutureListener.CLOSE)
    }

    /**
     * Runs for failures on the upstream channel and maps each one to an error reply for the
     * client.
     */
    @Suppress("OVERRIDE_DEPRECATION")
    override fun exceptionCaught(ctx: ChannelHandlerContext, cause: Throwable) {
        val originalFileName = originalRequest.path.substringAfterLast('/', "")
        // Unlike channelRead0, the prefix is empty when the path has no file name.
        val logPrefix = if (originalFileName.isNotEmpty()) "[$originalFileName] " else ""

        val elapsed = System.currentTimeMillis() - startTime
        val sn = targetRequest.tag ?: "Proxy"

        // 分类异常并映射到错误类型和状态码
        val (errorType, statusCode, errorMessage) = when (cause) {
            is ReadTimeoutException -> Triple(
                "[localTimeout]",
                504,
                "Gateway Timeout: 远端服务器 ${elapsed}ms 内未返回响应"
            )
            is SocketTimeoutException -> Triple(
                "[localTimeout]",
                504,
                cause.message ?: "Socket timeout"
            )
            is CancellationException -> Triple(
                "[localCancel]",
                499,
                cause.message ?: "Cancelled"
            )
            is ConnectException,
            is UnknownHostException -> Triple(
                "[localConnect]",
                502,
                cause.message ?: "Connect failed"
            )
            else -> Triple(
                "[localConnect]",
                502,
                cause.message ?: "Unknown error"
            )
        }

        // The same tagged text is used for the log, the callback and the reply body.
        val fullErrorMessage = "$errorType $errorMessage"
        Log.e("${logPrefix}ProxyClientHandler error (耗时: ${elapsed}ms) - $sn -> $statusCode $fullErrorMessage")

        // 触发请求异常回调
        A4xLocalHttpServer.instance.onRequestComplete?.invoke(
            RequestCompleteInfo(
                deviceSn = targetRequest.sn,
                hubSn = targetRequest.hubSn,
                routeType = targetRequest.routeType,
                tag = targetRequest.tag,
                path = targetRequest.path,
                requestSize = targetRequest.body?.size ?: 0,
                responseSize = 0,
                durationMs = elapsed,
                statusCode = statusCode,
                errorMessage = fullErrorMessage
            )
        )

        // A reply is written only while the client channel is still active. Otherwise that channel
        // is just closed.
        if (serverContext.channel().isActive) {
            val errorContent = fullErrorMessage.toByteArray(Charsets.UTF_8)
            val errorResponse = DefaultFullHttpResponse(
                HttpVersion.HTTP_1_1,
                HttpResponseStatus.valueOf(statusCode),
                Unpooled.wrappedBuffer(errorContent)
            )
            errorResponse.headers().set(HttpHeaderNames.CONTENT_TYPE, "text/plain; charset=UTF-8")
            // The length counts UTF-8 bytes, not characters. Each Chinese character in the message
            // takes three bytes.
            errorResponse.headers().set(HttpHeaderNames.CONTENT_LENGTH, errorContent.size)
            serverContext.writeAndFlush(errorResponse).addListener(ChannelFutureListener.CLOSE)
        } else {
            serverContext.close()
        }
        // The upstream connection is closed on every error path.
        ctx.close()
    }
}
