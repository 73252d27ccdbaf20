/*
 * Name/value pair; value is untyped, so any attribute type fits.
 */
package com.ai.addx.model.request

import com.ai.addx.model.JsonBean

class ApDeviceAttributeModel : JsonBean {
    var name: String = ""
    var value: Any? = null
}
