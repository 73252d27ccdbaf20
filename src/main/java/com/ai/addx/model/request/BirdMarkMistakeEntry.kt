/*
 * Request entry whose nullable names default to empty strings and whose deleteEventInfo defaults
 * to false.
 */
package com.ai.addx.model.request

class BirdMarkMistakeEntry  : BaseEntry() {
    var traceId:String? = ""
    var birdStdName:String? = ""
    var deleteEventInfo:Boolean = false
}
