/*
 * Request carrying a device serial number and a floodlight on/off flag.
 */
package com.ai.addx.model

import com.ai.addx.model.request.BaseEntry

class UpdateFloodlightSwitch(
   var serialNumber: String,
   var switchOn: Boolean,
) : BaseEntry()
