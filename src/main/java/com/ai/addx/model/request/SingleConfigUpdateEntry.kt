/*
 * Request body with a device serial number and an optional list of SingleConfig code and value
 * pairs, whose integers are nullable.
 */
package com.ai.addx.model.request

import com.ai.addx.model.JsonBean

class SingleConfigUpdateEntry(
    var serialNumber: String = "",
    var aloneConfigList: List<SingleConfig>? = null
) : BaseEntry() {
    class SingleConfig : JsonBean {
        var code: Int? = null
        var value: Int? = null
    }
}
