/*
 * Request entry with a trace id, the typed name, and the chosen and possible standard names.
 */
package com.ai.addx.model.request

class AiBirdUploadEntry(
    var traceId: String,//-----------唯一标识------------
    var inputName: String,//-----------输入的名字------------
    var selectStdName: String,//-----------选中的名字------------
    var possibleStdName: String //---------可能是什么地方的名字---------------------------
)  : BaseEntry()
