package com.ai.addx.model.request

/**
 * 绑定某个流程
 */
class BindCourseEntry(
    var userSn: String,
    var bindCode: String, //要绑定的邀请码
) : BaseEntry()
