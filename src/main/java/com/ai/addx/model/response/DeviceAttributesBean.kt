package com.ai.addx.model.response

import com.ai.addx.model.JsonBean
import com.ai.addx.model.request.AttributesEntry

/**
 * A device's attributes in the three groups asked for: fixed (what it is, and the devices under a
 * home base), real-time (its state now) and modifiable (the settings, each a name and a value).
 */
open class DeviceAttributesBean : JsonBean {
    var serialNumber: String? = null
    var fixedAttributes: FixedAttributes? = null
    var realTimeAttributes: Map<String, Any?>? = null
    var modifiableAttributes: List<AttributesEntry.Modifiable>? = null

    class FixedAttributes : JsonBean {
        var serialNumber: String? = null
        var modelNo: String? = null
        var firmwareId: String? = null
        var subDeviceList: List<SubDevice>? = null
    }

    /**
     * A device under a home base.
     */
    class SubDevice : JsonBean {
        var sn: String? = null
    }
}
