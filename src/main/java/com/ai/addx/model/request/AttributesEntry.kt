package com.ai.addx.model.request

import com.ai.addx.model.JsonBean

/**
 * Device attributes to modify, as a list of name/value pairs.
 */
class AttributesEntry : BaseEntry() {

    var serialNumber: String? = ""
    var modifiableAttributes: List<Modifiable>? = null

    /**
     * Same shape as ApDeviceAttributeModel: a name with an untyped, nullable value.
     */
    class Modifiable : JsonBean {
        var name: String = ""
        var value: Any? = null
    }
}
