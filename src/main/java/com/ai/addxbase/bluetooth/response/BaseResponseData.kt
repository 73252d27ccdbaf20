/*
 * Base for reply messages with type, reason and result fields.
 */
package com.ai.addxbase.bluetooth.response

import com.ai.addx.model.JsonBean

open class BaseResponseData : JsonBean {

    var requestId: String? = null
    var messageType: String? = null
    var reason: String? = null
    var result: String? = null

    /**
     * Exact, case-sensitive match; null fails.
     */
    fun isSuccess(): Boolean {
        return result == "success"
    }
}
