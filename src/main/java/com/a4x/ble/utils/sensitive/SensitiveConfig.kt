package com.a4x.ble.utils.sensitive

import java.io.Serializable

/**
 * 敏感信息配置数据类
 */
data class SensitiveConfig(
    val version: String,
    val keyBasedRules: List<KeyBasedRule>,
    val valueBasedRules: List<ValueBasedRule>,
    val globalSettings: GlobalSettings
): Serializable
