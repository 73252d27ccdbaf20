/*
 * Response model whose data carries per-platform display switches as key/value pairs and two
 * device maps, each splitting device lists into googlehome and alexa fields.
 */
package com.ai.addx.model.response

import com.ai.addx.model.DeviceBean
import java.io.Serializable

class SupportAlexaDevicesResponse : BaseResponse() {
    var data: DataBean? = null

    class DataBean : Serializable {
        var platformDisplayControl: ArrayList<SupportPlatform>? = null
        var platformLinkedDevicesMap: DeviceBeans? = null
        var firmwareNotSupportDeviceInfoMap: DeviceBeans? = null
    }

    class SupportPlatform : Serializable{
        var key:String = ""
        var value : Boolean = false
    }

    /**
     * Both maps share this shape, and either list may be null.
     */
    class DeviceBeans : Serializable{
        var googlehome: ArrayList<DeviceBean>? = null
        var alexa: ArrayList<DeviceBean>? = null
    }
}
