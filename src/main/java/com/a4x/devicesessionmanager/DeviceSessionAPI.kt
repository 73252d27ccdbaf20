/*
 * Suspending contract for device session requests: heartbeat, SD start and end, RTC open and
 * close, DDPS node lookup and library deletion. Each call returns a Result, and hubSn may be null.
 */
package com.a4x.devicesessionmanager

interface DeviceSessionAPI {
    suspend fun requestHeartbeat(sn: String, hubSn: String?, userId: Long): Result<Boolean>
    suspend fun requestSdStart(sn: String, hubSn: String?): Result<DdpsNode>
    suspend fun requestSdEnd(sn: String, hubSn: String?): Result<Boolean>
    suspend fun requestRtcConnectionOpen(sns: List<String>, hubSn: String?): Result<Boolean>
    suspend fun requestRtcConnectionClose(sns: List<String>, hubSn: String?): Result<Boolean>
    suspend fun requestDdpsNode(sn: String, token: String?): Result<DdpsNode>

    // 通知设备删除视频
    suspend fun requestDeleteLibraryDevice(request: DeleteLibraryRequest): Result<Boolean>

    // 通知云端删除视频
    suspend fun requestDeleteLibraryCloud(request: DeleteLibraryRequest): Result<Boolean>
}
