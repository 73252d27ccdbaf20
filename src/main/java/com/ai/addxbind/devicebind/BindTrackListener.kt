/*
 * Single callback that carries a tracking event's key and its parameter map.
 */
package com.ai.addxbind.devicebind

/** Receives the bind flow's tracking events. */
interface BindTrackListener {
    fun onReport(key: String, params: Map<String, Any>)
}
