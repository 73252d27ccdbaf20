/*
 * Lambda reading DeviceSessionManager.instance.isWakeupAllowed anew on every invocation.
 */
package com.a4x.devicesessionmanager

private val WakeupAllowedProvider = {
    DeviceSessionManager.instance.isWakeupAllowed
}
