/*
 * Maps a Wi-Fi frequency to its channel number by integer division, for example 2437 gives 6, 5180
 * gives 36 and 5955 gives 1. 2484 needs its own case because (2484 - 2407) / 5 would give 15.
 */
package com.ai.addxbind.devicebind

object WifiUtils {
    /** The Wi-Fi channel of a frequency in MHz (2.4, 5 and 6 GHz bands); 0 for any other. */
    fun getWifiChannel(frequency: Int): Int = when (frequency) {
        2484 -> 14
        in 2412..2472 -> (frequency - 2407) / 5
        in 5160..5885 -> (frequency - 5000) / 5
        in 5955..7115 -> (frequency - 5950) / 5
        else -> 0
    }
}
