/*
 * Adds one nullable list of NoonlightStatus to the BaseResponse fields.
 */
package com.ai.addx.model.module

import com.ai.addx.model.response.BaseResponse

/**
 * The active Noonlight alarms, one status per home.
 */
class NoonlightActiveAlarmResponse : BaseResponse() {
    var data: List<NoonlightStatus>? = null
}
