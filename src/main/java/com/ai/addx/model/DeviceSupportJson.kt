/*
 * Holds one nullable Int flag, so an absent value stays null rather than 0.
 */
package com.ai.addx.model

/**
 * Extra capability flags of DeviceSupport; a missing supportSDCardslot counts as supported.
 */
class DeviceSupportJson : JsonBean {
    var supportSDCardslot: Int? = null
}
