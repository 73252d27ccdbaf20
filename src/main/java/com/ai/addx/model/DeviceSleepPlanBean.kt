/*
 * Keeps the plan's start days as a list of numbers and its start and end times as separate hour
 * and minute fields. The times default to 0, so an unset plan reads as 00:00 to 00:00.
 */
package com.ai.addx.model

import com.ai.addx.model.request.BaseEntry

/**
 * One sleep plan of a device, as the plan list returns it and as create and edit send it. The
 * period numbers a plan of the device (delete takes it).
 */
class DeviceSleepPlanBean : BaseEntry() {
    var serialNumber: String? = null
    var period: Int? = null
    var planStartDay: List<Int>? = null
    var startHour: Int = 0
    var startMinute: Int = 0
    var endHour: Int = 0
    var endMinute: Int = 0
}
