/*
 * Holds a mark, an event object and a checked flag; the companion constants give the two mark
 * strings, known and unknown.
 */
package com.ai.addx.model.request

class DeviceVehicleAiModel : BaseEntry() {
    companion object{
        val KNOWN :String = "known"
        val UNKNOWN:String = "unknown"
    }
    var mark: String? = null
    var eventObject : String? = null
    var checked : Boolean = false
}
