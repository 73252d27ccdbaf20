/*
 * Joins a device's access-point Wi-Fi, binds the app process to it so later sockets use that link,
 * and records the AP's gateway address in gatewayIp. On Android 10+, requestNetwork builds a
 * literal-SSID request that does not require internet. A callback and a 40 s timeout job then
 * drive onStateChange: 1 when the network is available, 2 when it is unavailable, and 0 on loss,
 * timeout or a failed submit. Older versions add and enable a WifiConfiguration instead. The
 * granted Network is kept in lastApNetwork so bindToCurrentWifi can rebind to it first, and only
 * then falls back to scoring the active Wi-Fi network. releaseNetworkIfCan undoes the request and
 * the binding, and it must run before networkCallback is replaced.
 */
package com.ai.addxbase.bluetooth

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.MacAddress
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.net.wifi.WifiNetworkSpecifier
import android.os.Build
import android.os.PatternMatcher
import androidx.annotation.RequiresApi
import androidx.annotation.VisibleForTesting
import com.a4x.ble.utils.IBindLog
import com.belvovia.common.utils.LogUtils
import com.ai.addxbase.contentprovider.MyApp
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * One shared instance is reached through the companion. It holds mutable request state
 * (networkCallback, the timeout job, lastApNetwork, mNetworkId, gatewayIp), so each new
 * requestNetwork call replaces the state of the previous one.
 */
@SuppressLint("MissingPermission")
class WifiTools {

    private val context: Context = MyApp.instance

    /**
     * Callback of the current Android 10+ AP request. Each requestNetworkAndroid10Plus call
     * replaces it, and releaseNetworkIfCan and unregisterNetworkCallbackSafely read it to
     * unregister.
     */
    var networkCallback: ConnectivityManager.NetworkCallback? = null

    private val wifiManager by lazy {
        context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
    }

    val connectivityManager by lazy {
        context.applicationContext.getSystemService(
            Context.CONNECTIVITY_SERVICE
        ) as ConnectivityManager
    }

    /**
     * Network granted by the last AP request; reused when binding to the current Wi-Fi.
     */
    @Volatile
    private var lastApNetwork: Network? = null

    /**
     * Timeout job of the latest AP request. It is cancelled before a new request so an older timer
     * cannot later unregister the new callback and report 0 for it.
     */
    private var apConnectionTimeoutJob: Job? = null

    companion object {
        private const val TAG = "WifiTools"
        /**
         * 40 * 1000 = 40000 ms to wait for onAvailable or onUnavailable before the request is
         * abandoned.
         */
        private const val WIFI_CONNECTION_TIMEOUT = 40 * 1000L
        val instance: WifiTools by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            WifiTools()
        }

        /**
         * Builds the AP timeout job. The default launches on a fresh MainScope (main dispatcher),
         * delays for the given milliseconds, then runs onTimeout. Tests may swap it out and
         * restore it with resetConnectionTimeoutJobFactoryForTest.
         */
        internal var connectionTimeoutJobFactory: (Long, () -> Unit) -> Job = { timeout, onTimeout ->
            MainScope().launch {
                delay(timeout)
                onTimeout()
            }
        }

        @VisibleForTesting
        internal fun resetConnectionTimeoutJobFactoryForTest() {
            // Restores exactly the default built by the initializer above.
            connectionTimeoutJobFactory = { timeout, onTimeout ->
                MainScope().launch {
                    delay(timeout)
                    onTimeout()
                }
            }
        }
    }

    /**
     * Network id added by the legacy path. It is cleared on every requestNetwork call, so
     * removeOldNetworkId only ever removes the id from the latest successful legacy join.
     */
    private var mNetworkId: Int? = null
    var listCallback: ArrayList<ConnectivityManager.NetworkCallback> = arrayListOf()

    /**
     * Gateway of the last network whose link properties were read. Every extraction overwrites it,
     * possibly with null.
     */
    var gatewayIp: String? = null

    // --- Refactoring Helpers ---

    private fun setupPasswordIfNeeded(pwd: String, builder: WifiNetworkSpecifier.Builder) {
        LogUtils.d(TAG, "[AP Connection] setupPasswordIfNeeded: hasPwd=${pwd.isNotEmpty()}")
        // An empty password leaves the specifier without a passphrase, so only an open network can
        // match. A passphrase the builder rejects is only logged, and the request still goes ahead
        // without it.
        if (pwd.isNotEmpty()) {
            try {
                builder.setWpa2Passphrase(pwd)
            } catch (e: Exception) {
                IBindLog.e(TAG, "[AP Connection] Error setting WPA2 passphrase: ${e.message}")
            }
        } else {
            LogUtils.i(TAG, "[AP Connection] Password is empty. Configuring for Open Network (or saved credential).")
        }
    }

    private fun setupBssidIfNeeded(needMacAddress: Boolean, ssid: String, builder: WifiNetworkSpecifier.Builder) {
        val storedBssid = BindSharePrefrence.INSTANCE.getWifiBssid(ssid)
        LogUtils.d(TAG, "[AP Connection] setupBssidIfNeeded: needMacAddress=$needMacAddress, storedBssid=$storedBssid")
        if (storedBssid.isNotEmpty() && needMacAddress) {
            try {
                IBindLog.d(TAG, "[AP Connection] Using stored BSSID=$storedBssid for SSID=$ssid")
                builder.setBssid(MacAddress.fromString(storedBssid))
            } catch (e: Exception) {
                IBindLog.e(
                    TAG,
                    "[AP Connection] Invalid MAC address format: $storedBssid, error: ${e.message}"
                )
            }
        }
    }

    /**
     * Precondition: networkCallback must already be set, because it is dereferenced with !!. If
     * requestNetwork throws, no callback will ever fire, so the timeout is cancelled and 0 is
     * reported at once instead of after 40 s.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    private fun submitNetworkRequest(
        request: NetworkRequest,
        timeoutJob: Job,
        ssid: String,
        onStateChange: (Int) -> Unit
    ) {
        try {
            connectivityManager.requestNetwork(request, networkCallback!!)
            LogUtils.d(TAG, "[AP Connection] Network request submitted for SSID=$ssid")
        } catch (e: Exception) {
            LogUtils.e(
                TAG,
                "[AP Connection] Error requesting network: ${e.message}"
            )
            timeoutJob.cancel()
            onStateChange(0)
        }
    }

    fun requestNetwork(
        needMacAddress: Boolean,
        ssid: String,
        pwd: String,
        onStateChange: (Int) -> Unit
    ) {
        // Reset before either path runs, so a failed legacy attempt cannot leave a stale id for
        // removeOldNetworkId.
        mNetworkId = null

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            requestNetworkAndroid10Plus(needMacAddress, ssid, pwd, onStateChange)
        } else {
            requestNetworkLegacy(ssid, pwd, onStateChange)
        }
    }

    private fun tryBindToSavedApNetwork(): Boolean {
        // Reuses the Network granted by the last onAvailable. It returns false when no network is
        // kept or binding fails, so the caller falls back to searching; gatewayIp is refreshed
        // only on success.
        val lastApNet = lastApNetwork ?: return false
        val bound = connectivityManager.bindProcessToNetwork(lastApNet)
        if (!bound) {
            LogUtils.d(TAG, "[AP Connection] Saved AP network bind failed, falling back to selection")
            return false
        }

        LogUtils.d(TAG, "[AP Connection] Bound to saved AP network: $lastApNet")
        extractGatewayFromLinkProperties(connectivityManager.getLinkProperties(lastApNet))
        return true
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    private fun requestNetworkAndroid10Plus(
        needMacAddress: Boolean,
        ssid: String,
        pwd: String,
        onStateChange: (Int) -> Unit
    ) {
        // isDualWifiSupported returns false, so handleNetworkAvailable takes the binding branch on
        // this path.
        val isDualWifi = isDualWifiSupported()

        LogUtils.d(TAG, "[AP Connection] Android 10+ connection request: SSID=$ssid, " +
            "pwdLength=${pwd.length}, hasPwd=${pwd.isNotEmpty()}, " +
            "needMacAddress=$needMacAddress, isDualWifiSupported=$isDualWifi")

        val specifierBuilder = WifiNetworkSpecifier.Builder()

        // Literal pattern so only the exact SSID matches
        val matcher = PatternMatcher(ssid, PatternMatcher.PATTERN_LITERAL)
        LogUtils.d(TAG, "[AP Connection] Using PatternMatcher: pattern=${matcher.path}, type=${matcher.type} (LITERAL)")
        specifierBuilder.setSsidPattern(matcher)

        setupPasswordIfNeeded(pwd, specifierBuilder)

        val specifier = specifierBuilder.build()
        // Removing NET_CAPABILITY_INTERNET lets an AP with no upstream internet still satisfy the
        // request.
        val request = NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .setNetworkSpecifier(specifier)
            .build()

        // Drop any earlier request before making a new one
        releaseNetworkIfCan()
        // The previous timer is cancelled as well; otherwise, on expiry it would unregister the
        // callback created below and report 0 for this request.
        apConnectionTimeoutJob?.cancel()
        apConnectionTimeoutJob = null

        var timeoutJob: Job? = null

        // Assigned only after releaseNetworkIfCan has unregistered the previous callback. The
        // local timeoutJob is captured by reference and is set before the request is submitted, so
        // every callback sees the real job.
        networkCallback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                super.onAvailable(network)

                // Kept for bindToCurrentWifi. onLost clears it only when the lost network is this
                // same one.
                lastApNetwork = network
                LogUtils.d(TAG, "[AP Connection] onAvailable: network=$network")

                // Stops the 40 s timer so it cannot report 0 after a success.
                timeoutJob?.cancel()

                LogUtils.d(TAG, "[AP Connection] Dual Wi-Fi check: supported=$isDualWifi")

                handleNetworkAvailable(network, isDualWifi)

                // 1 is reported only after binding and gateway extraction have finished, so the
                // caller can read gatewayIp straight away.
                onStateChange(1)
            }

            override fun onUnavailable() {
                super.onUnavailable()

                lastApNetwork = null
                timeoutJob?.cancel()
                LogUtils.e(TAG, "[AP Connection] onUnavailable triggered for SSID=$ssid")

                // Diagnostic: Log current Wi-Fi state for troubleshooting
                val wifiEnabled = wifiManager.isWifiEnabled
                LogUtils.e(TAG, "[AP Connection] Diagnostics: wifiEnabled=$wifiEnabled")

                // Unbinds so process traffic returns to the default network before state 2 is
                // reported.
                connectivityManager.bindProcessToNetwork(null)

                unregisterNetworkCallbackSafely()

                onStateChange(2)
                IBindLog.d(TAG, "onUnavailable")
            }

            override fun onBlockedStatusChanged(network: Network, blocked: Boolean) {
                super.onBlockedStatusChanged(network, blocked)
                IBindLog.d(TAG, "[AP Connection] Network blocked status changed: blocked=$blocked")
            }

            override fun onLost(network: Network) {
                super.onLost(network)

                timeoutJob?.cancel()
                // The loss of a different network leaves the saved AP network in place.
                if (network == lastApNetwork) {
                    lastApNetwork = null
                }
                LogUtils.e(
                    TAG,
                    "[AP Connection] onLost triggered for SSID=$ssid, network=$network"
                )
                IBindLog.d(TAG, "[AP Connection] Network lost for SSID=$ssid")

                connectivityManager.bindProcessToNetwork(null)

                // After a loss the request is dropped rather than left waiting to reconnect, and
                // state 0 follows.
                unregisterNetworkCallbackSafely()

                onStateChange(0)
            }

            override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
                super.onCapabilitiesChanged(network, networkCapabilities)
                val hasInternet = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                val validated = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                IBindLog.d(TAG, "[AP Connection] Network capabilities changed: hasInternet=$hasInternet, validated=$validated")
            }
        }

        // Created before submitting so submitNetworkRequest can cancel it on failure. If 40000 ms
        // pass with neither onAvailable nor onUnavailable, it unregisters the callback and reports
        // 0.
        val connectionTimeoutJob = connectionTimeoutJobFactory(WIFI_CONNECTION_TIMEOUT) {
            LogUtils.e(TAG, "[AP Connection] Connection request timed out for SSID=$ssid")
            unregisterNetworkCallbackSafely()
            onStateChange(0)
        }
        timeoutJob = connectionTimeoutJob
        apConnectionTimeoutJob = connectionTimeoutJob

        submitNetworkRequest(request, connectionTimeoutJob, ssid, onStateChange)
    }

    private fun requestNetworkLegacy(
        ssid: String,
        pwd: String,
        onStateChange: (Int) -> Unit
    ) {
        val conf = createWifiConfig(ssid, pwd)
        val wcgID = wifiManager.addNetwork(conf)
        // Passing true asks the framework to connect to this network and disable the other saved
        // ones. Success reports 1 and keeps the id for removeOldNetworkId; failure reports 2.
        val enabled = wifiManager.enableNetwork(wcgID, true)
        if (enabled) {
            IBindLog.d(TAG, "requestNetworkAfter 2")
            onStateChange(1)
            mNetworkId = wcgID
        } else {
            IBindLog.d(TAG, "requestNetworkAfter 3")
            onStateChange(2)
        }
    }

    private fun createWifiConfig(ssid: String, password: String): WifiConfiguration {
        val type = if (password == "") WifiCapability.WIFI_CIPHER_NO_PASS
        else WifiCapability.WIFI_CIPHER_WPA  // 当前默认该密码为wpa

        val config = WifiConfiguration().apply {
            allowedAuthAlgorithms.clear()
            allowedGroupCiphers.clear()
            allowedKeyManagement.clear()
            allowedPairwiseCiphers.clear()
            allowedProtocols.clear()
            // WifiConfiguration expects the SSID in double quotes, and the same quoted form is
            // used below to find existing entries.
            SSID = "\"$ssid\""
        }

        // Remove a single existing configuration with the same SSID
        val existingMatches = wifiManager.configuredNetworks.filter {
            it.SSID == "\"$ssid\""
        }
        // An entry is removed only when exactly one matches; with zero or several matches nothing
        // is removed.
        val existingConfig = if (existingMatches.size == 1) existingMatches[0] else null

        if (existingConfig != null) {
            wifiManager.removeNetwork(existingConfig.networkId)
            wifiManager.saveConfiguration()
        }

        when (type) {
            WifiCapability.WIFI_CIPHER_NO_PASS -> {
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
            }

            WifiCapability.WIFI_CIPHER_WEP -> {
                config.apply {
                    hiddenSSID = true
                    wepKeys[0] = "\"$password\""
                    allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN)
                    allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED)
                    allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
                    wepTxKeyIndex = 0
                }
            }

            WifiCapability.WIFI_CIPHER_WPA -> {
                config.apply {
                    // The quotes mark the key as an ASCII passphrase. Allowing both TKIP and CCMP
                    // accepts an AP that uses either cipher.
                    preSharedKey = "\"$password\""
                    hiddenSSID = true
                    allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN)
                    allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP)
                    allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK)
                    allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP)
                    allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP)
                    allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP)
                    status = WifiConfiguration.Status.ENABLED
                }
            }

            else -> {}
        }
        return config
    }

    /**
     * On Android 10+, an exception from unregistering (for example, a callback that is already
     * unregistered) is swallowed so the unbind still runs. Older versions disconnect and then
     * reconnect, so the framework rejoins a saved network.
     */
    fun releaseNetworkIfCan() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            lastApNetwork = null
            try {
                networkCallback?.let { callback ->
                    connectivityManager.unregisterNetworkCallback(callback)
                }
            } catch (_: Exception) {
            }
            connectivityManager.bindProcessToNetwork(null)
        } else {
            wifiManager.disconnect()
            wifiManager.reconnect()
        }
    }

    /**
     * Removes the id added by the legacy path, if there is one, and then reconnects so the device
     * rejoins a remaining saved network.
     */
    fun removeOldNetworkId() {
        mNetworkId?.let {
            wifiManager.removeNetwork(it)
        }
        wifiManager.reconnect()
    }

    /**
     * Requests any Wi-Fi whose SSID starts with the literal prefix "addx", without needing
     * internet, and binds the process to it in onAvailable. The callback is local, so
     * releaseNetworkIfCan does not unregister it.
     */
    fun requestOldNetwork() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val specifier = WifiNetworkSpecifier.Builder()
                .setSsidPattern(PatternMatcher("addx", PatternMatcher.PATTERN_PREFIX))
                .build()

            val request = NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .setNetworkSpecifier(specifier)
                .build()
            //创建回调实例
            val callback = object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) {
                    super.onAvailable(network)
                    val b = connectivityManager.bindProcessToNetwork(network)
                    IBindLog.d(TAG, "bindProcessToNetwork $b  Thead = ${Thread.currentThread().name}")
                }

                override fun onLost(network: Network) {
                    super.onLost(network)
                    IBindLog.d(TAG, "onLost")
                }

                override fun onUnavailable() {
                    super.onUnavailable()
                    IBindLog.d(TAG, "onUnavailable")
                }
            }
            connectivityManager.requestNetwork(request, callback)
        }
    }

    //判断是否支持双Wi-Fi
    fun isDualWifiSupported(): Boolean {
        return false
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    private fun handleNetworkAvailable(
        network: Network,
        isDualWifi: Boolean
    ) {
        if (isDualWifi) {
            // With two Wi-Fi connections (STA+STA), skip process binding so the other
            // Wi-Fi keeps its internet access; only the gateway is read.
            LogUtils.d(
                TAG,
                "[AP Connection] Dual Wi-Fi mode (STA+STA): " +
                    "Skipping process binding to maintain internet connection"
            )
        } else {
            val b = connectivityManager.bindProcessToNetwork(network)
            IBindLog.d(TAG, "[AP Connection] Network available, binding result=$b, thread=${Thread.currentThread().name}")
        }
        // The gateway is read in both modes, so gatewayIp reflects this network even when the
        // process is not bound to it.
        extractGatewayFromLinkProperties(connectivityManager.getLinkProperties(network))
    }

    private fun extractGatewayFromLinkProperties(
        properties: LinkProperties?
    ) {
        // Null when the properties hold neither a default route with a gateway nor a DHCP server
        // address, and that null replaces any earlier value.
        gatewayIp = getGatewayFromLinkPropertiesStatic(properties)
        gatewayIp?.let {
            LogUtils.d(TAG, "[AP Connection] Gateway IP: $it")
        }
    }

    /**
     * Gives the same result as getGatewayFromLinkPropertiesStatic without touching gatewayIp.
     */
    internal fun getGatewayFromLinkProperties(properties: LinkProperties?): String? {
        return getGatewayFromLinkPropertiesStatic(properties)
    }

    // Bind the process to the joined AP Wi-Fi network
    fun bindToCurrentWifi(targetSsid: String): Boolean {
        LogUtils.d(TAG, "[AP Connection] Attempting to bind to current Wi-Fi: $targetSsid")
        if (tryBindToSavedApNetwork()) {
            return true
        }

        // Stored keys and WifiInfo SSIDs are compared without quotes, so "\"AP1\"" becomes "AP1".
        val cleanSsid = targetSsid.replace("\"", "")
        // Normalized the same way as the WifiInfo BSSID in scoreWifiNetworkWithInfo, so both sides
        // compare in one form.
        val cleanBssid = BssidNormalizer.normalize(BindSharePrefrence.INSTANCE.getWifiBssid(cleanSsid))
        if (cleanBssid.isNotEmpty()) {
            LogUtils.d(TAG, "[AP Connection] Using stored BSSID for match: $cleanBssid")
        }
        val network = findBestNetworkFromAllNetworks(cleanSsid, cleanBssid)

        if (network == null) {
            LogUtils.e(TAG, "[AP Connection] No suitable Wi-Fi network found in getAllNetworks")
            return false
        }
        return bindToNetworkAndSetGateway(network)
    }

    private fun bindToNetworkAndSetGateway(network: Network): Boolean {
        LogUtils.d(TAG, "[AP Connection] Selected network: $network")
        // gatewayIp is updated only when binding succeeds; on failure it keeps its previous value.
        val bound = connectivityManager.bindProcessToNetwork(network)
        LogUtils.d(TAG, "[AP Connection] Bound process to network: $network, result=$bound")
        if (!bound) {
            LogUtils.w(TAG, "[AP Connection] Failed to bind process to network")
            return false
        }

        extractGatewayFromLinkProperties(connectivityManager.getLinkProperties(network))
        return true
    }

    private fun findBestNetworkFromAllNetworks(targetSsid: String, targetBssid: String): Network? {
        // Only the active network is examined, and a missing network or missing capabilities gives
        // null. Any active Wi-Fi network scores at least 1 and so passes, while a non-Wi-Fi
        // network scores null and is rejected.
        val network = connectivityManager.activeNetwork ?: return null
        val caps = connectivityManager.getNetworkCapabilities(network) ?: return null
        val score = scoreWifiNetwork(network, caps, targetSsid, targetBssid)
        return if (score != null && score >= 1) network else null
    }

    private fun scoreWifiNetwork(
        network: Network,
        caps: NetworkCapabilities,
        targetSsid: String,
        targetBssid: String
    ): Int? {
        // A non-Wi-Fi transport yields null, which findBestNetworkFromAllNetworks treats as no
        // match.
        if (!caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) return null

        // A WifiInfo match wins. With no WifiInfo or no match, scoring falls back to capabilities,
        // so a different SSID without internet still scores 3.
        return scoreWifiNetworkWithInfo(network, caps, targetSsid, targetBssid)
            ?: scoreWifiNetworkByCapabilities(network, caps)
    }

    private fun scoreWifiNetworkWithInfo(
        network: Network,
        caps: NetworkCapabilities,
        targetSsid: String,
        targetBssid: String
    ): Int? {
        val info = caps.transportInfo as? WifiInfo
        if (info == null) {
            LogUtils.d(TAG, "[AP Connection] Network: $network, caps: $caps (No WifiInfo)")
            return null
        }

        val ssid = info.ssid?.replace("\"", "")
        LogUtils.d(TAG, "[AP Connection] Network: $network, SSID: $ssid, caps: $caps")

        val bssid = BssidNormalizer.normalize(info.bssid ?: "")
        // Both BSSIDs must be non-empty so that two missing values do not count as a match. A
        // BSSID match scores 4, above an SSID match at 3.
        if (targetBssid.isNotEmpty() && bssid.isNotEmpty() && bssid == targetBssid) {
            LogUtils.d(TAG, "[AP Connection] Found BSSID match: $network")
            return 4
        }

        if (ssid == targetSsid) {
            LogUtils.d(TAG, "[AP Connection] Found exact SSID match: $network")
            return 3
        }

        return null
    }

    private fun scoreWifiNetworkByCapabilities(
        network: Network,
        caps: NetworkCapabilities
    ): Int {
        val hasInternet = caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        val isEphemeral = (caps.transportInfo as? WifiInfo)?.let { isWifiInfoEphemeral(it) } ?: false

        // Order matters: a network without internet scores 3 even if it is also ephemeral. An
        // ephemeral network with internet scores 2, and any other network scores 1.
        return when {
            !hasInternet -> {
                LogUtils.d(TAG, "[AP Connection] Found candidate network without internet: $network")
                3
            }
            isEphemeral -> {
                LogUtils.d(TAG, "[AP Connection] Found candidate ephemeral network: $network")
                2
            }
            else -> 1
        }
    }

    /**
     * isEphemeral is looked up by reflection. An API level below O, a failed lookup or invocation,
     * or a non-Boolean result all give false.
     */
    private fun isWifiInfoEphemeral(info: WifiInfo): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return false
        return try {
            val method = WifiInfo::class.java.getMethod("isEphemeral")
            val result = method.invoke(info)
            if (result is Boolean) result else false
        } catch (_: Exception) {
            false
        }
    }

    /**
     * Shared by the callbacks and the timeout, so the same callback can be unregistered twice. The
     * exception that ConnectivityManager then throws is only logged.
     */
    private fun unregisterNetworkCallbackSafely() {
        try {
            networkCallback?.let { callback ->
                connectivityManager.unregisterNetworkCallback(callback)
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, "[AP Connection] Error unregistering callback: ${e.message}")
        }
    }
}

/**
 * Substrings are checked in the order WEP, PSK, WPS, so "[WPA2-PSK-CCMP][WPS]" maps to
 * WIFI_CIPHER_WPA. Anything containing neither WEP nor PSK maps to WIFI_CIPHER_NO_PASS.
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
    val defaultRoute = properties?.routes?.find { it.isDefaultRoute && it.gateway != null }
    if (defaultRoute != null) return defaultRoute.gateway?.hostAddress
    return properties?.dhcpServerAddress?.hostAddress // 有些实现会有 DHCP 服务器地址
}
