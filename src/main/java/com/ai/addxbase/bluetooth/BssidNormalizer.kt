/*
 * Strips colons and lowercases a BSSID, returning "" for blank input, any result not exactly 12
 * characters, or anything starting with 020000.
 */
package com.ai.addxbase.bluetooth

/**
 * @ClassName BssidNormalizer
 */
object BssidNormalizer {
    fun normalize(bssid: String?): String {
        if (bssid == null || bssid.isBlank()) {
            return ""
        }
        val noColon = bssid.replace(":", "").lowercase()
        // Example: "AA:BB:CC:DD:EE:FF" gives "aabbccddeeff"; "AA:BB" gives "" since only 4
        // characters remain.
        return if (noColon.length != 12) {
            ""
        } else if ("020000000000" == noColon) {
            ""
        } else if (noColon.startsWith("020000")) {
            ""
        } else noColon
    }
}
