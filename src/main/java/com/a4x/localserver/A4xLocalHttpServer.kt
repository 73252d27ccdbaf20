package com.a4x.localserver

import com.a4x.localserver.handler.ProxyServerHandler
import com.a4x.localserver.tls.LocalServerCertificate
import io.netty.bootstrap.ServerBootstrap
import io.netty.channel.Channel
import io.netty.channel.ChannelInitializer
import io.netty.channel.ChannelOption
import io.netty.channel.EventLoopGroup
import io.netty.channel.nio.NioEventLoopGroup
import io.netty.channel.socket.SocketChannel
import io.netty.channel.socket.nio.NioServerSocketChannel
import io.netty.handler.codec.http.HttpServerCodec
import io.netty.handler.ssl.OptionalSslHandler
import java.net.BindException
import java.security.cert.X509Certificate
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

class A4xLocalHttpServer private constructor() {

    companion object {
        @Volatile
        private var sharedInstance: A4xLocalHttpServer? = null

        /**
         * Double-checked locking: the volatile field is read without a lock, and only a caller
         * that still finds it null inside synchronized creates the instance.
         */
        val instance: A4xLocalHttpServer
            get() = sharedInstance ?: synchronized(this) {
                sharedInstance ?: A4xLocalHttpServer().also { sharedInstance = it }
            }
    }

    data class HandlerWrapper(
        val id: UUID,
        val handler: ProxyResult.Handler
    )

    /**
     * The copy-on-write list lets resolve iterate while handlers are added or removed on other
     * threads.
     */
    private val handlerWrappers = CopyOnWriteArrayList<HandlerWrapper>()
    private var serverChannel: Channel? = null
    private var bossGroup: EventLoopGroup? = null
    private var workerGroup: EventLoopGroup? = null
    /**
     * Set only after a successful bind and cleared by stop. It is both the running marker and the
     * port that checkAndKeepAlive rebinds to.
     */
    private var currentPort: Int? = null
    /**
     * Read in initChannel for each new connection, so it affects only connections accepted after
     * it is set.
     */
    private var tlsEnabled: Boolean = false
    var logger: A4xLocalHttpServerLogger = DefaultLocalHttpServerLogger()

    @Volatile
    var enableTimingDetail: Boolean = true // 처리 시간 상세 로깅 여부

    @Volatile
    var onRequestComplete: ((RequestCompleteInfo) -> Unit)? = null

    // 포트가 있으면 실행 중이라고 판단
    val runningPort: Int? get() = currentPort

    // TLS가 활성화되어 있지 않으면 null 반환
    val certificate: X509Certificate?
        get() = if (tlsEnabled) LocalServerCertificate.certificate() else null

    @Synchronized
    @Throws(Exception::class)
    fun checkAndKeepAlive() {
        val port = currentPort ?: return
        // A null channel also counts as dead, so a server that has a port but no channel is
        // restarted.
        val isDead = serverChannel?.isActive != true

        if (isDead) {
            // start may settle on a higher port if this one has since been taken.
            start(port)
        }
    }

    @Synchronized
    fun enableTLS() {
        // check throws IllegalStateException when a channel exists.
        check(serverChannel == null) { "TLS must be enabled before the server starts" }
        tlsEnabled = true
    }

    fun registerHandler(handler: ProxyResult.Handler): UUID {
        val wrapper =
            HandlerWrapper(
                id = UUID.randomUUID(),
                handler = handler
            )

        handlerWrappers.add(wrapper)

        return wrapper.id
    }

    fun resolve(request: HTTPProxyRequest): ProxyResult {
        for (wrapper in handlerWrappers) {
            val result = wrapper.handler.handle(request)
            // Any non-forward result, including a bypass, moves on to the next handler. The first
            // FORWARD in registration order wins.
            if (result.type == ProxyResult.Type.FORWARD) {
                return result
            }
        }

        // This is also the result when no handler is registered.
        return ProxyResult.bypass()
    }

    @Synchronized
    @Throws(Exception::class)
    fun start(port: Int): Int {
        // While the server is running, the requested port is ignored and the current one is
        // returned.
        if (serverChannel?.isActive == true) {
            Log.i("Server already running on port $currentPort")
            return currentPort!!
        }

        // Groups left behind by a dead server are shut down before new ones replace them.
        bossGroup?.shutdownGracefully()
        workerGroup?.shutdownGracefully()
        val boss = NioEventLoopGroup(1)
        val worker = NioEventLoopGroup()
        bossGroup = boss
        workerGroup = worker

        var attemptPort = port
        while (true) {
            try {
                val b = ServerBootstrap().group(boss, worker)
                    .channel(NioServerSocketChannel::class.java)
                    .childHandler(object : ChannelInitializer<SocketChannel>() {
                        @Throws(Exception::class)
                        override fun initChannel(ch: SocketChannel) {
                            val cp = ch.pipeline()
                            // OptionalSslHandler lets plain HTTP and TLS share the same port by
                            // detecting TLS on the first bytes.
                            if (tlsEnabled) cp.addLast(OptionalSslHandler(LocalServerCertificate.sslContext))
                            cp.addLast(HttpServerCodec())
                            cp.addLast(ProxyServerHandler())
                        }
                    })
                    .option(ChannelOption.SO_BACKLOG, 128)
                    .childOption(ChannelOption.SO_KEEPALIVE, true)
                    .childOption(ChannelOption.SO_REUSEADDR, true)

                val bindFuture = b.bind("127.0.0.1", attemptPort).sync()
                serverChannel = bindFuture.channel()
                currentPort = attemptPort
                Log.i("Server started on port $currentPort")
                return attemptPort

            } catch (e: Exception) {
                // Netty may wrap the bind failure, so the cause is checked as well.
                if (e is BindException || e.cause is BindException) {
                    Log.d("Port $attemptPort in use, trying next port")
                    // Ports from port to port+100 are tried. For example, start(8080) rethrows
                    // once 8180 fails, after shutting down both groups.
                    attemptPort++
                    if (attemptPort > port + 100) {
                        boss.shutdownGracefully()
                        worker.shutdownGracefully()
                        throw e
                    }
                } else {
                    boss.shutdownGracefully()
                    worker.shutdownGracefully()
                    throw e
                }
            }
        }
    }

    @Synchronized
    fun stop() {
        currentPort?.let { Log.i("Stopping server on port $it") }

        // Waits for the channel to close before the groups are shut down.
        serverChannel?.close()?.syncUninterruptibly()
        serverChannel = null

        bossGroup?.shutdownGracefully()
        bossGroup = null

        workerGroup?.shutdownGracefully()
        workerGroup = null

        currentPort = null
        tlsEnabled = false
    }

    /**
     * An unknown id leaves the list unchanged.
     */
    fun unregisterHandler(id: UUID) {
        handlerWrappers.removeIf { wrapper ->
            wrapper.id == id
        }
    }

}
