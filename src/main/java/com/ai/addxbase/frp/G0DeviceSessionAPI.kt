/*
 * Runs device session calls for G0 devices over two HTTP clients and turns each RxJava response
 * into a Kotlin Result. Each suspend method builds a request and, for ApiClient calls, first
 * passes it to wrapBaseEntry. It then suspends on the await() bridge until the first emission. A
 * non-zero result code is thrown as DeviceSessionException and caught in the same method, so
 * server rejections and transport errors both come back as Result.failure. The only mutable state
 * is sdStartTimeoutMillis, which is read on every requestSdStart call.
 */
package com.ai.addxbase.frp

import android.util.Log
import com.a4x.a4xlibrary.LibraryApiClient
import com.a4x.a4xlibrary.model.request.LibraryP2PConnectRequest
import com.a4x.devicesessionmanager.DdpsNode
import com.a4x.devicesessionmanager.DeleteLibraryRequest
import com.a4x.devicesessionmanager.DeviceSessionAPI
import com.a4x.devicesessionmanager.DeviceSessionException
import com.a4x.player.LocalServerPortHelper
import com.ai.addx.model.request.FrpDdpsNodeRequest
import com.ai.addx.model.request.FrpHeartbeatRequest
import com.ai.addx.model.request.FrpSdEndRequest
import com.ai.addx.model.request.FrpSdStartRequest
import com.ai.addx.model.response.FrpDdpsNodeResponse
import com.ai.addx.model.response.FrpSdStartResponse
import com.ai.addxnet.ApiClient

/**
 * Log tag shared by the warning and debug lines in this class.
 */
private const val TAG = "G0DeviceSessionAPI"

/**
 * G0 设备通信层—— [DeviceSessionAPI] 接口实现。
 *
 * - [ApiClient] — 用于 DDPS 节点获取（[FrpDdpsNodeRequest]）以及 SD 卡生命周期请求（sdStart / sdEnd）
 * - [LibraryApiClient] — 用于心跳保活（[FrpHeartbeatRequest]）以及 P2P 连接的打开 / 关闭
 *
 * ## 异常策略
 *
 * 所有请求方法都返回 [Result]，
 * 服务端返回 result != 0 时，错误路径携带 [DeviceSessionException]。
 */
class G0DeviceSessionAPI : DeviceSessionAPI {

    /**
     * SD 卡启动请求携带的超时时间（毫秒）。
     */
    var sdStartTimeoutMillis: Int = 15_000

    // ---------------------------------------------------------------
    //  DDPS 节点获取
    // ---------------------------------------------------------------

    override suspend fun requestDdpsNode(sn: String, token: String?): Result<DdpsNode> = try {
        // The request object is created once and then passed both to wrapBaseEntry and to the
        // call.
        val request = FrpDdpsNodeRequest(sn, token)
        ApiClient.getInstance().wrapBaseEntry(request)
        val observable = ApiClient.getInstance().getDdpsNode(request)
        val response: FrpDdpsNodeResponse = observable.await()
        // Both a non-zero code and a missing payload count as failure, so result=0 with data=null
        // still fails, with an exception that carries code 0.
        if (response.result != 0 || response.data == null) {
            throw DeviceSessionException(
                response.result,
                "requestDdpsNode failed: result=${response.result}"
            )
        }
        // Non-null here because of the check above.
        val data = response.data!!
        // Missing fields get defaults: ddpsConnected becomes false and routeTokenExpiredTime
        // becomes 0L. Both endpoints are passed on as they are, possibly null.
        val node = DdpsNode(
            data.ddpsConnected ?: false,
            data.ddpsEndpoint,
            data.ddpsGaEndpoint,
            data.routeTokenExpiredTime ?: 0L
        )
        Result.success(node)
    } catch (t: Throwable) {
        Result.failure(t)
    }

    // ---------------------------------------------------------------
    //  心跳保活
    // ---------------------------------------------------------------

    override suspend fun requestHeartbeat(sn: String, hubSn: String?, userId: Long): Result<Boolean> = try {
        // Heartbeats go through LibraryApiClient with sn passed separately, with no wrapBaseEntry
        // step. hubSn is not sent.
        val request = FrpHeartbeatRequest().apply {
            this.userId = userId
            // Stamped with the client clock when the request is built, not when it is sent.
            this.timestamp = System.currentTimeMillis()
        }
        val observable = LibraryApiClient.sInstance.heartbeat(sn, request)
        val response = observable.await()
        if (response.result != 0) {
            throw DeviceSessionException(
                response.result,
                "heartbeat failed: result=${response.result}, sn=$sn"
            )
        }
        Result.success(true)
    } catch (t: Throwable) {
        // Only the message is logged. The throwable itself is returned unchanged to the caller.
        Log.w(TAG, "heartbeat error: sn=$sn error=${t.message}")
        Result.failure(t)
    }

    // ---------------------------------------------------------------
    //  分享删除
    // ---------------------------------------------------------------

    override suspend fun requestDeleteLibraryCloud(request: DeleteLibraryRequest): Result<Boolean> {
        // 仅记录日志，直接返回成功。
        Log.d(TAG, "requestDeleteLibraryCloud: sn=${request.serialNumber} count=${request.traceIdList.size}")
        // Makes no network call, so this path never fails.
        return Result.success(true)
    }

    /**
     * Same as the cloud variant: it only logs and always returns success.
     */
    override suspend fun requestDeleteLibraryDevice(request: DeleteLibraryRequest): Result<Boolean> {
        Log.d(TAG, "requestDeleteLibraryDevice: sn=${request.serialNumber} count=${request.traceIdList.size}")
        return Result.success(true)
    }

    // ---------------------------------------------------------------
    //  RTC 连接控制（复用 library 模块 P2P 接口）
    // ---------------------------------------------------------------

    override suspend fun requestRtcConnectionOpen(
        sns: List<String>,
        hubSn: String?
    ): Result<Boolean> = try {
        // 先获取本地 P2P 服务端口，再发起 P2P 请求。
        LocalServerPortHelper.sInstance.fetchLocalPort()
        // toList copies the caller's list, so later changes to sns do not reach the request.
        val request = LibraryP2PConnectRequest(sns.toList())
        val observable = LibraryApiClient.sInstance.openP2PConnection(request)
        // The response body is ignored. Only an error emission from the observable makes this call
        // fail.
        observable.await()
        Result.success(true)
    } catch (t: Throwable) {
        Log.w(TAG, "requestRtcConnectionOpen error: sns=$sns hubSn=$hubSn error=${t.message}")
        Result.failure(t)
    }

    /**
     * Unlike opening, closing does not fetch the local port first. hubSn is used only in the log
     * line.
     */
    override suspend fun requestRtcConnectionClose(
        sns: List<String>,
        hubSn: String?
    ): Result<Boolean> = try {
        val request = LibraryP2PConnectRequest(sns.toList())
        val observable = LibraryApiClient.sInstance.closeP2PConnection(request)
        observable.await()
        Result.success(true)
    } catch (t: Throwable) {
        Log.w(TAG, "requestRtcConnectionClose error: sns=$sns hubSn=$hubSn error=${t.message}")
        Result.failure(t)
    }

    // ---------------------------------------------------------------
    //  SD 卡生命周期接口（G0 同时实现 sdStart / sdEnd）
    // ---------------------------------------------------------------

    override suspend fun requestSdStart(sn: String, hubSn: String?): Result<DdpsNode> = try {
        // The timeout is read at call time, so changing sdStartTimeoutMillis affects the next
        // call.
        val request = FrpSdStartRequest(sn, hubSn, sdStartTimeoutMillis)
        ApiClient.getInstance().wrapBaseEntry(request)
        val observable = ApiClient.getInstance().sdStart(request)
        val response: FrpSdStartResponse = observable.await()
        if (response.result != 0) {
            throw DeviceSessionException(
                response.result,
                "requestSdStart failed: result=${response.result}"
            )
        }
        // Unlike requestDdpsNode, a null payload with result=0 still succeeds, giving
        // DdpsNode(false, null, null, 0L).
        val data = response.data
        val node = DdpsNode(
            data?.ddpsConnected ?: false,
            data?.ddpsEndpoint,
            data?.ddpsGaEndpoint,
            data?.routeTokenExpiredTime ?: 0L
        )
        Result.success(node)
    } catch (t: Throwable) {
        // Failures here are returned without logging, unlike heartbeat and sdEnd.
        Result.failure(t)
    }

    /**
     * Returns true only when the server answers with result 0. Any other code becomes
     * DeviceSessionException inside the failure.
     */
    override suspend fun requestSdEnd(sn: String, hubSn: String?): Result<Boolean> = try {
        val request = FrpSdEndRequest(sn, hubSn)
        ApiClient.getInstance().wrapBaseEntry(request)
        val observable = ApiClient.getInstance().sdEnd(request)
        val response = observable.await()
        if (response.result != 0) {
            throw DeviceSessionException(
                response.result,
                "requestSdEnd failed: result=${response.result}"
            )
        }
        Result.success(true)
    } catch (t: Throwable) {
        // 仅记录日志，失败结果返回给调用方。
        Log.w(TAG, "requestSdEnd error: ${t.message}")
        Result.failure(t)
    }
}
