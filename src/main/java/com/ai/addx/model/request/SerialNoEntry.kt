/*
 * Open request body with a serial number and two optional flags; @JvmOverloads adds Java
 * constructors that leave out the trailing flags, and fastjson writes retainPairing under the key
 * retain_pairing.
 */
package com.ai.addx.model.request

import com.alibaba.fastjson.annotation.JSONField

open class SerialNoEntry @JvmOverloads constructor(
    val serialNumber: String?,
    @field:JSONField(name = "retain_pairing") val retainPairing: Boolean? = null,
    @field:JSONField(name = "cleanStorage") val cleanStorage: Boolean? = null
) : BaseEntry()
