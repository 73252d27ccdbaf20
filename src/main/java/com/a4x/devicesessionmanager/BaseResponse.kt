/*
 * Generic JSON response envelope carrying an integer result code, optional message and optional
 * payload.
 */
package com.a4x.devicesessionmanager

import com.google.gson.annotations.SerializedName as JsonName

data class BaseResponse<T>(
    @JsonName("result") val result: Int,
    @JsonName("msg") val msg: String?,
    @JsonName("data") val data: T?
)
