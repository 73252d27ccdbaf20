/*
 * Request body sending a device serial number with a cooldown setting, whose value defaults to 10
 * and userEnable to false.
 */
package com.ai.addx.model.request

import java.io.Serializable

open class CooldownEntry constructor(val serialNumber: String?, cooldown: Cooldown) : BaseEntry() {
    var cooldown: Cooldown = cooldown


    class Cooldown : Serializable {
        var value: Int = 10
        var userEnable: Boolean = false
    }
}
