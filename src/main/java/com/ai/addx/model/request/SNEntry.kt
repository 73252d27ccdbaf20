/*
 * Request body with a serial number and a reason code; @JvmOverloads lets Java callers omit
 * reason, which then is 0.
 */
package com.ai.addx.model.request

class SNEntry @JvmOverloads constructor(sn: String, reason: Int = 0) : BaseEntry() {
    var serialNumber: String = sn
    var reason: Int = reason
}
