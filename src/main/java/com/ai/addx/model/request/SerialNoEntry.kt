package com.ai.addx.model.request

import serialization.FieldName

/**
 * Both flags default to null. retainPairing carries the field name "retain_pairing".
 */
open class SerialNoEntry @JvmOverloads constructor(
    val serialNumber: String?,
    @field:FieldName(value = "retain_pairing") val retainPairing: Boolean? = null,
    @field:FieldName(value = "cleanStorage") val cleanStorage: Boolean? = null
) : BaseEntry()
