/*
 * Both fields are nullable; status is kept as a raw string here and is not checked.
 */
package com.ai.addx.model.module

import java.io.Serializable

/**
 * The alarm state of one home; status is a NoonlightAlarmStatus value (toNoonlightStatus).
 */
class NoonlightStatus : Serializable {
    var homeId: Int? = null
    var status: String? = null
}
