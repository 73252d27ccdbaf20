package com.ai.addx.model

import com.ai.addx.model.request.BaseEntry

/**
 * An activity zone of a device: its id (given by the cloud), name, the polygon's vertices and what
 * motion inside it does.
 */
class ZoneBean : BaseEntry() {
    var id: Int? = null
    var serialNumber: String? = null
    var zoneName: String? = null
    var vertices: String? = null
    var needPush: Int? = null
    var needAlarm: Int? = null
    var needRecord: Int? = null
}
