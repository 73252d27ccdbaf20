/*
 * Unchecked exception that carries a numeric code alongside its message.
 */
package com.a4x.devicesessionmanager

class DeviceSessionException(
    val code: Int,
    override val message: String
) : RuntimeException(message)
