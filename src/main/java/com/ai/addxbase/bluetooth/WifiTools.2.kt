package com.ai.addxbase.bluetooth

import android.net.LinkProperties

private const val TAG = "WifiTools"

/**
 * First match wins, WEP before PSK; anything else means no password.
 */
fun getCipherTypeFromCapabilities(capabilities: String): WifiCapability {
    return when {
        capabilities.contains("WEP") -> WifiCapability.WIFI_CIPHER_WEP
        capabilities.contains("PSK") -> WifiCapability.WIFI_CIPHER_WPA
        capabilities.contains("WPS") -> WifiCapability.WIFI_CIPHER_NO_PASS
        else -> WifiCapability.WIFI_CIPHER_NO_PASS
    }
}

// 从 LinkProperties 获取网关 IP
fun getGatewayFromLinkPropertiesStatic(properties: LinkProperties?): String? {
    // Default-route gateway first; otherwise the DHCP server address, or null.
    val defaultRoute = properties?.routes?.find { it.isDefaultRoute && it.gateway != null }
    if (defaultRoute != null) return defaultRoute.gateway?.hostAddress
    return properties?.dhcpServerAddress?.hostAddress // 有些实现会有 DHCP 服务器地址
}
