/*
 * Matches status strings against each constant's value, which can differ from its name; for
 * example, "ACTIVE" yields CALLING.
 */
package com.ai.addx.model.module

enum class NoonlightAlarmStatus(val value:String){
    CALLING("ACTIVE"),
    PSAP_CONNECTED("PSAP_CONTACTED"),
    CANCELED("CANCELED"),
    CLOSED("CLOSED"),
    NORMAL("NORMAL") ;

    companion object {
        // Unmatched values fall back to NORMAL
        fun fromString(str: String?): NoonlightAlarmStatus {
            val type = NoonlightAlarmStatus.values().find {
                it.value == str
            }
            return type ?: NORMAL
        }
    }
}
