/*
 * Lazy singleton that forwards events to an optional delegate; events are dropped while none is
 * set, and null params become an empty map.
 */
package com.belvovia.common

class EventTracker private constructor() {
    var tracker: TrackerDelegate? = null

    fun track(eventKey: String, param: Map<String, Any>? = null) {
        tracker?.track(eventKey, param ?: emptyMap())
    }

    companion object {
        val shared: EventTracker by lazy { EventTracker() }
    }
}
