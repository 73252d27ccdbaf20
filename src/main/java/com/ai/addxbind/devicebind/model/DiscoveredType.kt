/*
 * Lists device discovery channels as single-bit values, so several can share one Int mask. parse
 * maps only an exact single value, while each is... check tests one bit in a mask and treats null
 * as 0, which gives false. For example, mask 10 (8|2) passes isA4xBLEType and isA4XDNSType, but
 * parse(10) returns null.
 */
package com.ai.addxbind.devicebind.model

enum class DiscoveredType(var type: Int) {
    DNS_MATTER(1), DNS_A4X(2), BLE_MATTER(4), BLE_A4X(8), QR_CODE_MATTER(16), SOFT_AP_MATTER(32);

    companion object {
        @JvmStatic
        fun parse(type: Int?): DiscoveredType? {
            if (type == null) {
                return null
            }
            for (s in values()) {
                if (type == s.type) {
                    return s
                }
            }
            return null
        }

        @JvmStatic
        fun isA4xBLEType(type: Int?): Boolean {
            return ((type ?: 0) and BLE_A4X.type) == BLE_A4X.type
        }

        @JvmStatic
        fun isA4XDNSType(type: Int?): Boolean {
            return ((type ?: 0) and DNS_A4X.type) == DNS_A4X.type
        }

        @JvmStatic
        fun isMatterBLEType(type: Int?): Boolean {
            return ((type ?: 0) and BLE_MATTER.type) == BLE_MATTER.type
        }

        @JvmStatic
        fun isMatterDNSType(type: Int?): Boolean {
            return ((type ?: 0) and DNS_MATTER.type) == DNS_MATTER.type
        }

        @JvmStatic
        fun isQRCodeType(type: Int?): Boolean {
            return ((type ?: 0) and QR_CODE_MATTER.type) == QR_CODE_MATTER.type
        }
    }
}
