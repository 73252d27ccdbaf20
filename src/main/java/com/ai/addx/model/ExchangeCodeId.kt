/*
 * Exchange request keyed by id, with an optional serial number.
 */
package com.ai.addx.model

import com.ai.addx.model.request.BaseEntry

data class ExchangeCodeId(
    var id: String,
    var serialNumber: String?,
    ) : BaseEntry()
