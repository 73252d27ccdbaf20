package com.a4x.ble.utils.sensitive

import java.io.Serializable

/**
 * 全局设置
 */
data class GlobalSettings(
    val enabled: Boolean,
    val failOpen: Boolean,
    val staticCacheEnabled: Boolean
): Serializable
