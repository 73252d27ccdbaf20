/*
 * The kind of result that getWifiName passes to its completion along with the name.
 */
package com.ai.addxbind.devicebind

/** What getWifiName found: a named Wi-Fi, a Wi-Fi without a name, or no Wi-Fi. */
enum class WifiResType {
    NORMAL,
    EMPTY_WIFI,
    NOT_WIFI
}
