package com.ai.addx.model.request

/**
 * The name is required; the limit and the filter type are sent only when given.
 */
class AiBirdSearchEntry(
    var inputName: String,//-----------输入的名字------------
    var limitNum: Int? = null, //---------限制返回个数---------------------------
    var type: Int? = null
)  : BaseEntry()
