/*
 * Response whose data field lists DeviceSleepPlanBean items, while DataBean holds one plan's times
 * and days.
 */
package com.ai.addx.model

import com.ai.addx.model.response.BaseResponse
import java.io.Serializable

class SleepPlanResponse : BaseResponse() {
    var data: List<DeviceSleepPlanBean>? = null


    class DataBean : Serializable {
        var endHour = 0
        var endMinute = 0
        var period: Int? = null
        var startHour = 0
        var startMinute = 0
        /**
         * Starts as an empty list, never null.
         */
        var planDay = arrayListOf<Int>()
    }
}
