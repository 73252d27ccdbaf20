/*
 * Response that lists one entry per serial number, each with a name, a dark-recording flag and
 * event objects that can each be checked; the data and inner lists may be null.
 */
package com.ai.addx.model.response

import com.ai.addx.model.JsonBean

class AiEventResponse : BaseResponse() {

    var data: MutableList<DataBean>? = null

    class DataBean : JsonBean {
        var serialNumber: String = ""
        var deviceName: String = ""
        var enableAllRecordMotionsInDark: Boolean = false
        var list: MutableList<AnalysisModelBean>? = null
    }

    class AnalysisModelBean : JsonBean {
        var checked: Boolean = false
        var eventObject: String? = null
    }

}
