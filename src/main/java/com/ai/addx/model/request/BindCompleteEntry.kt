/*
 * Request entry that defaults to an empty operation id and step 0.
 */
package com.ai.addx.model.request

class BindCompleteEntry(
    var operationId: String = "", // 流程追踪的唯一标志
    var bindStep: Int = 0 // 0-正常取消，1-通知系统AP绑定流程完成，2-通知系统配网流程完成
) : BaseEntry()
