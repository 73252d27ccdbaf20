package com.a4x.devicesessionmanager

import com.google.gson.annotations.SerializedName as JsonName

/**
 * Delete Library 请求参数
 */
data class DeleteLibraryRequest(
    /** traceId 列表 */
    @JsonName("traceIdList") val traceIdList: List<String>,
    /** 设备序列号 */
    @JsonName("serialNumber") val serialNumber: String,
    /** 来源服务 */
    @JsonName("fromService") val fromService: String?
)
