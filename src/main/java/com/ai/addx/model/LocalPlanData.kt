/*
 * Schedule holder whose data-class equals and copy cover only serialNumber, not the body fields.
 */
package com.ai.addx.model

data class LocalPlanData(
    var serialNumber: String? = null
) {
    var planDay : List<Int>? = null
    var startHour : Int? = null
    var startMinute : Int? = null
    var endHour : Int? = null
    var endMinute : Int? = null
    var period : Int? = null
}
