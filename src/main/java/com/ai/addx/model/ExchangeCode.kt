/*
 * Exchange request with a code, an optional serial number and a force flag.
 */
package com.ai.addx.model

import com.ai.addx.model.request.BaseEntry

data class ExchangeCode(
    var code: String,
    var serialNumber: String?,
    var force: Boolean,
    ) : BaseEntry()
