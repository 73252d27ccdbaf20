package com.a4x.devicesessionmanager

/**
 * Outcomes come back as Result values, which callers must check themselves.
 */
interface DeviceSessionAPI {
    /**
     * productClass is a Long defaulting to -1L here, but a nullable String in the sd calls.
     */
    suspend fun requestHeartbeat(serialNumber: String, code: String? = null, productClass: Long = -1L): Result<String?>
    suspend fun requestSdStart(serialNumber: String, productClass: String? = null): Result<String?>
    suspend fun requestSdEnd(serialNumber: String, productClass: String? = null): Result<Int?>
    suspend fun requestRtcConnectionOpen(deviceSns: List<String>, group: String? = null): Result<Boolean?>
    suspend fun requestRtcConnectionClose(deviceSns: List<String>, group: String? = null): Result<Boolean?>
    suspend fun requestDdpsNode(serialNumber: String, code: String? = null): Result<Boolean?>

    // 通知设备删除视频
    suspend fun requestDeleteLibraryDevice(request: DeleteLibraryRequest): Result<Boolean>

    // 通知云端删除视频
    suspend fun requestDeleteLibraryCloud(request: DeleteLibraryRequest): Result<Boolean>
}
