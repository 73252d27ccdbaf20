/*
 * Carries a device serial number and a dormancy switch value, extending BaseEntry.
 */
package com.ai.addx.model

import com.ai.addx.model.request.BaseEntry

data class SleepPlanData(
    var serialNumber: String,
    var dormancySwitch: Int,
) : BaseEntry()
