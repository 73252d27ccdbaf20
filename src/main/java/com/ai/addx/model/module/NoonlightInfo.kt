/*
 * Picks the first status whose homeId matches, or null when data is null or none matches.
 */
package com.ai.addx.model.module

fun NoonlightActiveAlarmResponse.status(currentHome:Int):NoonlightStatus?{
    return  data?.find {
        it.homeId==currentHome
    }
}
fun String?.toNoonlightStatus() = NoonlightAlarmStatus.fromString(this)
