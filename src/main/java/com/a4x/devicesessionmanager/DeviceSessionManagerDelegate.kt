/*
 * Both the user id and the values of the event parameters may be null.
 */
package com.a4x.devicesessionmanager

/**
 * The app side of the session layer: it receives tracking events and names the signed-in user.
 */
interface DeviceSessionManagerDelegate {
    fun deviceSessionEventTrack(event: String, params: Map<String, Any?>)
    fun deviceSessionUserId(): Long?
}
