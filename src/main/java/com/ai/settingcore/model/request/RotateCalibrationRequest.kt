/*
 * Request entry pairing a device serial number with a calibration flag.
 */
package com.ai.settingcore.model.request

import com.ai.addx.model.request.BaseEntry

data class RotateCalibrationRequest(
    var serialNumber: String,
    var needCalibration: Boolean
) : BaseEntry()
