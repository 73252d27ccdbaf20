/*
 * Runs the singleton proxy with TLS on port 26000 in front of a CameraStandIn server, registers
 * handlers per test, and collects each RequestCompleteInfo the server reports. tearDown clears the
 * callback, unregisters every handler recorded in handlers and stops both servers, because the
 * singleton would otherwise keep them into the next test.
 */
package com.a4x.localserver

import com.a4x.localserver.tls.LocalServerTrustHelper
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.Request
import okhttp3.Response
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import standin.device.CameraStandIn

/** The local HTTPS proxy: what its handlers forward, bypass or fail, and what it reports. */
class A4xLocalHttpServerTest {
    private val server = A4xLocalHttpServer.instance
    private val handlers = mutableListOf<UUID>()
    /**
     * A thread-safe list, so the completion callback can add to it while the test reads it.
     */
    private val completed = CopyOnWriteArrayList<RequestCompleteInfo>()
    private lateinit var camera: CameraStandIn

    @Before
    fun setUp() {
        camera = CameraStandIn.start()
        camera.putFile("/cam/a.txt", "hello".toByteArray())
        server.enableTLS()
        server.start(26000)
        server.onRequestComplete = { completed.add(it) }
    }

    @After
    fun tearDown() {
        server.onRequestComplete = null
        handlers.forEach(server::unregisterHandler)
        server.stop()
        camera.stop()
    }

    private fun forwardTo(baseURL: String) {
        handlers.add(server.registerHandler { request ->
            if (!request.path.startsWith("/cam/")) return@registerHandler ProxyResult.bypass()
            // The sn and tag set on the target are what the completion report carries back as
            // deviceSn and tag.
            val target = request.copy(baseURL = baseURL).apply { sn = "SN1"; tag = "FRP" }
            ProxyResult.forward(request, target) { _, response, _ ->
                HTTPProxyResponse(response.statusCode, response.headers, response.data + "!".toByteArray())
            }
        })
    }

    private fun get(path: String): Response =
        LocalServerTrustHelper.createTrustedOkHttpClient()
            .newCall(Request.Builder().url("https://127.0.0.1:${server.runningPort}$path").build()).execute()

    @Test
    fun aForwardedRequestBringsBackTheTargetsAnswerAsTheModifierLeavesIt() {
        forwardTo(camera.url())
        get("/cam/a.txt?x=1").use { response ->
            assertEquals(200, response.code)
            // The response body is the camera's "hello" plus the "!" the modifier appends.
            assertEquals("hello!", response.body!!.string())
        }
        assertEquals(listOf("GET /cam/a.txt?x=1"), camera.received)
        assertEquals("SN1", completed[0].deviceSn)
        assertEquals("FRP", completed[0].tag)
        assertEquals(200, completed[0].statusCode)
    }

    @Test
    fun aRequestNoHandlerForwardsIsAnswered404() {
        forwardTo(camera.url())
        get("/other/a.txt").use { response -> assertEquals(404, response.code) }
        // Every handler bypassed /other/, so the proxy answered 404 itself and the camera received
        // nothing.
        assertTrue(camera.received.isEmpty())
    }

    @Test
    fun anUnreachableTargetIsAnswered502AndReported() {
        // The test expects the connection to port 1 to fail; the report then carries 502 and an
        // error prefixed [localConnect].
        forwardTo("http://127.0.0.1:1")
        get("/cam/a.txt").use { response -> assertEquals(502, response.code) }
        assertEquals(502, completed[0].statusCode)
        assertTrue(completed[0].errorMessage!!.startsWith("[localConnect]"))
    }
}
