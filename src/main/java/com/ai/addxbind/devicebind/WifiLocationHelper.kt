/*
 * Both calls answer through a completion lambda rather than a return value. getWifiName also
 * passes a WifiResType and an optional map with the name.
 */
package com.ai.addxbind.devicebind

/** The phone's Wi-Fi name, which needs the location permission. */
interface WifiLocationHelper {
    fun getWifiName(completion: (String?, WifiResType, Map<String, Any?>?) -> Unit)

    fun requestLocationAuthorizationIfNeeded(completion: (Boolean) -> Unit)
}
