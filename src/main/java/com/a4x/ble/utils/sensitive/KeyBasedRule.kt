package com.a4x.ble.utils.sensitive

import java.io.Serializable

/**
 * 参数化规则：包含数据处理方法和参数
 */
data class KeyBasedRule(
    val id: String,
    val description: String,
    val keyPatterns: List<String>,
    val exactMatch: Boolean,
    val caseSensitive: Boolean,
    val processType: ProcessType,
    val priority: Int,
    val params: ProcessParams?
): Serializable
