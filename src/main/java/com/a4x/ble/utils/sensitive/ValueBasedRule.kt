package com.a4x.ble.utils.sensitive

import java.io.Serializable

/**
 * 基于值的规则
 *
 * @property id 规则ID
 * @property description 规则描述
 * @property valuePattern 值模式
 * @property dataType 数据类型
 * @property processType 处理方式
 * @property priority 优先级
 * @property params 处理参数（可选）
 */
data class ValueBasedRule(
    val id: String,
    val description: String,
    val valuePattern: String,
    val dataType: String,
    val processType: ProcessType,
    val priority: Int,
    val params: ProcessParams?
) : Serializable
