/*
 * Request carrying a device serial number and a floodlight luminance value.
 */
package com.ai.addx.model

import com.ai.addx.model.request.BaseEntry

class UpdateFloodlightLuminanceRequest(
    var serialNumber: String,
    var luminance: Int,
) : BaseEntry()
