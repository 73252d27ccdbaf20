/*
 * Request pairing a device serial number with its default codec name.
 */
package com.ai.addx.model

import com.ai.addx.model.request.BaseEntry

data class SwitchEnCodeRequest(
        var serialNumber: String,
        var defaultCodec: String,
) : BaseEntry()
