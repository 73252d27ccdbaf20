/*
 * Sleep-plan creation data: device serial, start days, start and end hour and minute, and an
 * optional period.
 */
package com.ai.addx.model

import com.ai.addx.model.request.BaseEntry

data class SleepPlanCreateData(
    var serialNumber: String,
    var planStartDay: List<Int>,
    var startHour: Int,
    var startMinute: Int,
    var endHour: Int,
    var endMinute: Int,
    var period: Int? = null,
) : BaseEntry()
