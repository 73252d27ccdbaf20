package com.ai.addx.model.request

/**
 * No defaults, so callers must supply both the name and the limit.
 */
class AiBirdSearchEntry(
    var inputName: String,//-----------输入的名字------------
    var limitNum: Int //---------限制返回个数---------------------------
)  : BaseEntry()
