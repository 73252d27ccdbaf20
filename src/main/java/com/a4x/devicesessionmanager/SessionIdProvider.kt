/*
 * Lambda reading DeviceSessionManager.instance.sessionId afresh each time it is invoked.
 */
package com.a4x.devicesessionmanager

private val SessionIdProvider = {
    DeviceSessionManager.instance.sessionId
}
