/*
 * Holds a device serial number together with a reason string, as an immutable data class.
 */
package com.ai.addx.model.response

data class HB1SkippedDevice(val serialNumber: String, val reason: String)
