/*
 * Deletes library videos for a device: deleteLibrary first sends the cloud delete request carrying
 * the service name, then sends the device delete request routed by serviceName. For some services
 * the device request waits on frpManager.sdStart returning true.
 */
package com.a4x.devicesessionmanager

import kotlinx.coroutines.coroutineScope

class DeviceDeletionCoordinator(
    private val api: DeviceSessionAPI,
    private val frpManager: FRPSessionManager
) {

    /**
     * 删除设备视频（主动删除视频）
     */
    private suspend fun handleDeviceDeletion(
        traceIds: List<String>,
        serialNumber: String,
        serviceName: String
    ) {
        // fromService is null here, unlike the cloud request, so the device request carries the
        // same trace IDs and serial number without a service tag.
        val deviceReq = DeleteLibraryRequest(
            traceIdList = traceIds,
            serialNumber = serialNumber,
            fromService = null
        )
        // 用局部变量抽取公共请求逻辑
        val deleteAction: suspend () -> Unit = { api.requestDeleteLibraryDevice(deviceReq) }

        // Any other serviceName sends no device request. Example: "bch" sends the device request
        // once, then again only if sdStart returns true; "cam" sends it at most once.
        when (serviceName) {
            "bch" -> {
                deleteAction()
                // 启动sd连接
                val startSdSuccess = frpManager.sdStart(serialNumber)
                // sd连接成功则发从设备请求
                if (startSdSuccess) {
                    deleteAction()
                }
            }
            "hub" -> {
                deleteAction()
            }
            "cam" -> {
                // 启动sd连接
                val startSdSuccess = frpManager.sdStart(serialNumber)
                if (startSdSuccess) {
                    deleteAction()
                }
            }
        }
    }

    suspend fun deleteLibrary(
        traceIds: List<String>,
        serialNumber: String,
        serviceName: String
    ): Boolean = coroutineScope {
        // 构建请求
        val req = DeleteLibraryRequest(
            traceIdList = traceIds,
            serialNumber = serialNumber,
            fromService = serviceName
        )
        // 云端删除
        api.requestDeleteLibraryCloud(req)

        // 删除设备视频
        handleDeviceDeletion(traceIds, serialNumber, serviceName)
        // True is returned whenever the awaited calls return without throwing; the API Result
        // values are not inspected.
        true
    }
}
