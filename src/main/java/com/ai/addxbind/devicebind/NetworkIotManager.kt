/*
 * Finds the SSID of the current Wi-Fi connection and reports it through a callback, together with
 * a status and a map of link details. getWifiName first checks location permission. If neither
 * location grant is held, it goes through requestLocationAuthorizationIfNeeded, which asks the
 * Activity and then reports false at once, so that call ends as NOT_WIFI. Otherwise reportWifiInfo
 * checks the active network's transport, removes the SSID quotes, sorts the result into EMPTY_WIFI
 * or NORMAL and builds the details map. Both system services are looked up lazily on first use.
 */
package com.ai.addxbind.devicebind

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Reports the current Wi-Fi SSID through the completion. A missing system service is treated as not on Wi-Fi.
 */
class NetworkIotManager(private val context: Context) : WifiLocationHelper {
    /**
     * Null if the context gives no WifiManager; every use goes through safe calls.
     */
    private val wifiManager: WifiManager? by lazy {
        context.getSystemService(Context.WIFI_SERVICE) as? WifiManager
    }

    private val connectivityManager: ConnectivityManager? by lazy {
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
    }

    /**
     * Either fine or coarse location is enough to read the SSID directly.
     */
    override fun getWifiName(completion: (String?, WifiResType, Map<String, Any?>?) -> Unit) {
        val hasFineLocationPermission = ContextCompat.checkSelfPermission(
            context, Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED

        val hasCoarseLocationPermission = ContextCompat.checkSelfPermission(
            context, Manifest.permission.ACCESS_COARSE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
        if (!hasFineLocationPermission && !hasCoarseLocationPermission) {
            requestLocationAuthorizationIfNeeded { isAuthorized ->
                if (isAuthorized) {
                    reportWifiInfo(completion)
                } else {
                    completion(null, WifiResType.NOT_WIFI, null)
                }
            }
        } else {
            reportWifiInfo(completion)
        }
    }

    private fun reportWifiInfo(completion: (String?, WifiResType, Map<String, Any?>?) -> Unit) {
        // With no active network or no ConnectivityManager, capabilities is null and the result is
        // NOT_WIFI.
        val network = connectivityManager?.activeNetwork
        val capabilities = connectivityManager?.getNetworkCapabilities(network)

        if (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            val wifiInfo = wifiManager?.connectionInfo

            // 获取 SSID，去掉两端的引号
            val ssid = wifiInfo?.ssid?.let { originalSSID ->
                if (originalSSID.length >= 2 && originalSSID.startsWith("\"") && originalSSID.endsWith("\"")) {
                    // Removes only one pair of enclosing quotes: "\"Home\"" becomes "Home", while
                    // a lone "\"" is kept as it is.
                    originalSSID.substring(1, originalSSID.length - 1)
                } else {
                    originalSSID // 直接返回，无改动
                }
            }?.takeIf { it != WifiManager.UNKNOWN_SSID }

            // An empty but non-null SSID still counts as EMPTY_WIFI and still gets a details map.
            val wifiStatus: WifiResType = if (ssid.isNullOrEmpty()) {
                WifiResType.EMPTY_WIFI // SSID 为空
            } else {
                WifiResType.NORMAL // 正常状态
            }

            // Reads connectionInfo again, so the "SSID" entry holds the raw value with its quotes.
            // If the service is missing, the map is empty, and a null ssid gives a null map.
            val wifiDetails: Map<String, Any?>? = ssid?.let {
                wifiManager?.connectionInfo?.let { info ->
                    mapOf(
                        "SSID" to (info.ssid ?: ""),
                        "BSSID" to (info.bssid ?: ""),
                        "ipAddress" to info.ipAddress,
                        "linkSpeed" to info.linkSpeed,
                        "networkId" to info.networkId
                    )
                } ?: emptyMap<String, Any?>()
            }
            completion(ssid, wifiStatus, wifiDetails)

        } else {
            completion(null, WifiResType.NOT_WIFI, null)
        }
    }

    /**
     * Completes with true only when a location grant is already held. A new request always
     * completes with false right after it is issued, without waiting for the user's answer.
     */
    override fun requestLocationAuthorizationIfNeeded(completion: (Boolean) -> Unit) {
        val hasFineLocationPermission = ContextCompat.checkSelfPermission(
            context, Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED

        val hasCoarseLocationPermission = ContextCompat.checkSelfPermission(
            context, Manifest.permission.ACCESS_COARSE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED

        if (!hasFineLocationPermission && !hasCoarseLocationPermission) {
            if (context is Activity) {
                // Asks for fine and coarse location together, under request code 1001.
                ActivityCompat.requestPermissions(
                    context, arrayOf(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    ), 1001
                )
                completion(false)
            } else {
                // A non-Activity context cannot show the request, so it only logs and reports
                // false.
                BindLogger.instance.i("NetworkIotManager", "Context is not an Activity, cannot request permissions.")
                completion(false)
            }
        } else {
            completion(true)
        }
    }

}
