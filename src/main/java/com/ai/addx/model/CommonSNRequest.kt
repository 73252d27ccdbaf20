/*
 * Request body that carries only a serial number, extending BaseEntry.
 */
package com.ai.addx.model

import com.ai.addx.model.request.BaseEntry

data class CommonSNRequest(
    var serialNumber : String
) : BaseEntry()
