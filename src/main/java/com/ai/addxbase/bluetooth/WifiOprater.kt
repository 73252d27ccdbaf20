/*
 * Connects the device to a Wi‑Fi access point by SSID and password and reports the outcome through
 * a ConnectListener. connect first makes sure Wi‑Fi is on and stops early when the current network
 * already has the target SSID. Otherwise it hands off to WifiTools.requestNetwork and maps the
 * integer state that comes back to a listener callback. On Android 10+ a success is reported at
 * once. On older releases a one-second Rx polling loop confirms the supplicant reached COMPLETED
 * on the target SSID, for at most 20 ticks. The schedulers and the WifiTools source are
 * replaceable companion providers that a test helper resets together.
 */
package com.ai.addxbase.bluetooth

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.wifi.SupplicantState
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import android.os.Build

import androidx.core.app.ActivityCompat

import com.a4x.ble.utils.IBindLog
import com.a4x.ble.utils.sensitive.toDesensitizedString
import com.belvovia.common.utils.NetworkUtils
import com.ai.addxbase.contentprovider.MyApp
import com.ai.addxnet.HttpSubscriber

import java.util.concurrent.TimeUnit

import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class WifiOprater {

    /**
     * Holds the quoted SSID of the Wi‑Fi seen when connect starts, not a numeric id. It is cleared
     * on every connect and set only by handleAlreadyConnectedToTarget when Wi‑Fi info is
     * available. enableOldNetWork and releaseNetWork return whether it is non-null.
     */
    private var mOldNetworkId: String? = null

    /**
     * The running verification poll; checkWifiConnectInfoState unsubscribes and replaces it, so
     * one instance runs at most one poll at a time.
     */
    private var subscribe: Subscription? = null


    /**
     * Resolved once, from the application context, when the instance is constructed.
     */
    private val mWifiManager =
        MyApp.getInstance().applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager

    /**
     * Logs the SSID only in desensitized form and the password only as its length and presence,
     * then runs the main flow with oppo set to false.
     */
    fun connect(ssid: String, pwd: String, l: ConnectListener) {
        IBindLog.d(
            "APWIFI",
            StringBuilder().append(toDesensitizedString("ssid", ssid, true))
                .append(", pwdLength=").append(pwd.length).append(", hasPwd=").append(pwd.length > 0)
                .toString()
        )
        connect(false, ssid, pwd, l)
    }

    fun getMWifiManager(): WifiManager {
        return mWifiManager
    }

    /**
     * The context argument is not read. Returns true only when Wi‑Fi is on and the connection info
     * has a networkId other than -1, the value WifiManager uses for no associated network.
     */
    fun isWifiEnable(cxt: Context): Boolean {
        if (mWifiManager.isWifiEnabled) {
            val wifiInfo = mWifiManager.connectionInfo
            if (wifiInfo != null && wifiInfo.networkId != -1) {
                return true
            }
        }
        return false
    }

    @SuppressLint("MissingPermission")
    fun enableOldNetWork(): Boolean {
        // On API 29+ the network held by WifiTools is released; below that WifiTools removes the
        // old network id instead. The result reflects only whether a prior SSID was recorded, not
        // whether either step worked.
        if (Build.VERSION.SDK_INT >= 29) {
            val tools = wifiToolsProvider()
            tools.releaseNetworkIfCan()
        } else {
            wifiToolsProvider().removeOldNetworkId()
            IBindLog.d(TAG, "mOldNetworkId = $mOldNetworkId")
        }
        return mOldNetworkId != null
    }

    @SuppressLint("MissingPermission")
    fun releaseNetWork(): Boolean {
        // Does the same release as the API 29+ branch of enableOldNetWork, but on every API level.
        val tools = wifiToolsProvider()
        tools.releaseNetworkIfCan()
        return mOldNetworkId != null
    }


    fun unbindNetworkAfterM() {
        // Clear the process-wide network binding
        val cm = MyApp.getInstance()
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        cm.bindProcessToNetwork(null)
    }


    /**
     * The checks run in a fixed order: Wi‑Fi enabled, then already on target, then empty SSID,
     * then a network request. oppo is passed unchanged to WifiTools.requestNetwork.
     */
    fun connect(
        oppo: Boolean,
        ssid: String,
        pwd: String,
        l: ConnectListener
    ) {
        // Cleared first so a stale SSID from an earlier call cannot make enableOldNetWork or
        // releaseNetWork return true.
        mOldNetworkId = null
        // Either helper may already have notified the listener: ensureWifiEnabled sends
        // onUnavailable before returning false, and handleAlreadyConnectedToTarget sends
        // onConnected before returning true.
        if (!ensureWifiEnabled(l) || handleAlreadyConnectedToTarget(ssid, l)) {
            return
        }

        // An empty SSID is reported through onConnectFailed rather than onUnavailable, and only
        // after the already-connected check has run.
        if (ssid.isEmpty()) {
            IBindLog.e(TAG, "[AP Connection] Empty SSID provided for WiFi connection")
            l.onConnectFailed(
                "[AP Connection] Empty SSID provided for WiFi connection"
            )
            return
        }

        requestNetworkAndNotify(oppo, ssid, pwd, l)
    }

    /**
     * Returns true as soon as setWifiEnabled reports success; it does not wait for the radio to
     * finish turning on.
     */
    private fun ensureWifiEnabled(listener: ConnectListener): Boolean {
        if (mWifiManager.isWifiEnabled) {
            return true
        }

        // Try to enable WiFi
        val enableResult: Boolean = mWifiManager.setWifiEnabled(true)
        // setWifiEnabled returns false for apps targeting Android 10+, so on those releases a
        // disabled radio always ends here with onUnavailable.
        if (!enableResult) {
            val error =
                "[AP Connection] Failed to enable WiFi: device=${android.os.Build.MANUFACTURER} ${android.os.Build.MODEL}, Android=${android.os.Build.VERSION.RELEASE}, hasPermission=${checkWifiPermission()}"
            IBindLog.e(TAG, error)
            listener.onUnavailable(error)
            return false
        }
        return true
    }

    /**
     * Returns true only after the listener has received onConnected. A false result tells connect
     * to continue towards requestNetwork.
     */
    private fun handleAlreadyConnectedToTarget(
        ssid: String,
        listener: ConnectListener
    ): Boolean {
        val currentWifiInfo = NetworkUtils.getWifiInfo(MyApp.getInstance())
        if (currentWifiInfo == null) {
            return false
        }

        IBindLog.d(TAG, ssid + " " + currentWifiInfo.ssid)
        // Recorded before the SSID comparison, so any current network counts, even one that is not
        // the target.
        mOldNetworkId = currentWifiInfo.ssid
        // WifiInfo reports the SSID in quotes, so target CAM_1 matches only when the current value
        // is "\"CAM_1\"".
        if (currentWifiInfo.ssid != "\"$ssid\"") {
            return false
        }

        IBindLog.d(
            TAG,
            "[AP Connection] Already connected to target AP: ${currentWifiInfo.ssid}, BSSID=${currentWifiInfo.bssid}, RSSI=${currentWifiInfo.rssi}"
        )

        // On Android 10+ the process must also bind to that Wi‑Fi; if the bind fails, the code
        // falls back to a fresh network request instead of reporting success.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val tools = wifiToolsProvider()
            val bindSuccess =
                tools.bindToCurrentWifi(ssid)
            if (bindSuccess) {
                IBindLog.d(TAG, "[AP Connection] Successfully bound process to current Wi-Fi network")
                listener.onConnected()
            } else {
                IBindLog.w(
                    TAG,
                    "[AP Connection] Failed to bind to current Wi-Fi network, falling back to requestNetwork"
                )
                return false
            }
        } else {
            listener.onConnected()
        }
        return true
    }

    private fun requestNetworkAndNotify(
        oppo: Boolean,
        ssid: String,
        pwd: String,
        listener: ConnectListener
    ) {
        val tools = wifiToolsProvider()
        // The lambda receives each state WifiTools reports and turns it into exactly one listener
        // callback for that report.
        tools.requestNetwork(
            oppo,
            ssid,
            pwd
        ) { state: Int ->
            IBindLog.d(
                TAG,
                "[AP Connection] requestNetwork callback received: state=$state for SSID=${ssid}"
            )
            // 1: connected, 2: unavailable, anything else: failed
            when (state) {
                1 -> {
                    handleConnectionSuccess(ssid, listener)
                }

                2 -> {
                    listener.onUnavailable(buildUnavailableMessage(ssid, pwd))
                }

                else -> {
                    listener.onConnectFailed(buildConnectFailedMessage(ssid, pwd))
                }
            }
        }
    }

    /**
     * Includes the location-permission state alongside the SSID, Android release and password
     * length; the password itself is never included.
     */
    private fun buildUnavailableMessage(ssid: String, pwd: String): String =
        "[AP Connection] WiFi network unavailable for SSID: " +
            "$ssid, password length: ${pwd.length}, " +
            "Android=${Build.VERSION.RELEASE}, hasLocation=${checkLocationPermission()}"

    /**
     * Appends a snapshot of the current Wi‑Fi through getCurrentWifiInfo, which cannot throw.
     */
    private fun buildConnectFailedMessage(ssid: String, pwd: String): String =
        "[AP Connection] WiFi connection failed for SSID: " +
            "$ssid, password length: ${pwd.length}, " +
            "Android=${Build.VERSION.RELEASE}, current WiFi: ${getCurrentWifiInfo()}"

    /**
     * On Android 10+ the requestNetwork success is trusted as it is. Older releases poll the
     * connection state before calling onConnected.
     */
    private fun handleConnectionSuccess(ssid: String, listener: ConnectListener) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            IBindLog.d(
                TAG,
                "[AP Connection] Android 10+ connection successful, skipping legacy verification"
            )
            listener.onConnected()
        } else {
            IBindLog.d(
                TAG,
                "[AP Connection] WiFi connection initially successful, verifying connection state for SSID: $ssid"
            )
            checkWifiConnectInfoState(ssid, listener)
        }
    }

    private fun checkWifiPermission(): Boolean {
        // Before Q the result is always true, so the error message only shows a real
        // CHANGE_WIFI_STATE check on Q and later.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ActivityCompat.checkSelfPermission(
                MyApp.getInstance(),
                Manifest.permission.CHANGE_WIFI_STATE
            ) == PackageManager.PERMISSION_GRANTED
        } else {
            true
        }
    }

    private fun checkLocationPermission(): Boolean {
        return ActivityCompat.checkSelfPermission(
            MyApp.getInstance(),
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
    }

    private fun getCurrentWifiInfo(): String {
        // Uses "none" and an RSSI of 0 when there is no Wi‑Fi info, and turns any exception into a
        // message, so building a failure message never fails itself.
        return try {
            val wifiInfo = NetworkUtils.getWifiInfo(MyApp.getInstance())
            "SSID=${wifiInfo?.ssid ?: "none"}, BSSID=${wifiInfo?.bssid ?: "none"}, RSSI=${wifiInfo?.rssi ?: 0}"
        } catch (e: Exception) {
            "Error getting WiFi info: ${e.message}"
        }
    }

    /**
     * Builds a configuration for a quoted SSID: type 0 uses no key management, 1 uses a quoted WEP
     * key in slot 0 with a hidden SSID, 2 uses a quoted WPA pre-shared key, and any other type
     * leaves the cleared defaults.
     */
    private fun createWifiConfig(
        ssid: String,
        pwd: String?,
        type: Int
    ): WifiConfiguration {
        val config = WifiConfiguration()
        config.allowedAuthAlgorithms.clear()
        config.allowedGroupCiphers.clear()
        config.allowedKeyManagement.clear()
        config.allowedPairwiseCiphers.clear()
        config.allowedProtocols.clear()
        config.SSID = "\"$ssid\""

        // Building the configuration also removes any saved network with the same SSID from
        // WifiManager.
        val tempConfig = isExist(ssid)
        if (tempConfig != null) {
            mWifiManager.removeNetwork(tempConfig.networkId)
        }

        when (type) {
            0 -> {
                // wifi无密码
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
            }

            1 -> {
                config.hiddenSSID = true
                config.wepKeys[0] = "\"" + pwd + "\""
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN)
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED)
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
                config.wepTxKeyIndex = 0
            }

            2 -> {
                config.preSharedKey = "\"$pwd\""
                config.hiddenSSID = false
            }

            else -> {}
        }
        return config
    }

    @SuppressLint("MissingPermission")
    private fun isExist(SSID: String): WifiConfiguration? {
        val existingConfigs = mWifiManager.configuredNetworks
        for (existingConfig in existingConfigs) {
            if (existingConfig.SSID == "\"$SSID\"") {
                return existingConfig
            }
        }
        return null
    }

    private fun intToIp(i: Int): String {
        return (i and 0xFF).toString() + ".0.0.0"
    }

    /**
     * onUnavailable covers a failed Wi‑Fi enable and state 2. onConnectFailed covers an empty
     * SSID, any other state, and a verification timeout.
     */
    interface ConnectListener {
        fun onConnected()
        fun onUnavailable(error: String)
        fun onConnectFailed(error: String)
    }


    /**
     * interval(0, 1 s) with take(20) emits ticks 0 to 19. The last check therefore runs about 19
     * seconds in, and onCompleted reports a timeout only if no tick unsubscribed first.
     */
    private fun checkWifiConnectInfoState(
        ssid: String,
        listener: ConnectListener
    ) {
        val totalAttempts = 20
        subscribe?.unsubscribe()
        IBindLog.d(
            TAG,
            "[AP Connection] Starting to verify connection state for SSID: $ssid, attempts: ${totalAttempts}"
        )
        // By default ticks are produced on the computation scheduler and handled on the main
        // thread, so the listener is called on the main thread.
        subscribe = Observable.interval(
            0,
            1,
            TimeUnit.SECONDS,
            connectionCheckSchedulerProvider()
        )
            .onBackpressureBuffer()
            .take(totalAttempts)
            .observeOn(connectionCheckObserveSchedulerProvider())
            .subscribe(object : HttpSubscriber<Long?>() {
                override fun onCompleted() {
                    val currentWifiInfo = getCurrentWifiInfo()
                    val message =
                        "[AP Connection] Connection verification timed out after 20 attempts for SSID: ${ssid}, current WiFi: $currentWifiInfo"
                    IBindLog.e(TAG, message)
                    listener.onConnectFailed(message)
                }

                override fun doOnNext(aLong: Long?) {
                    val attemptNumber = aLong ?: 0
                    IBindLog.d(
                        TAG,
                        "[AP Connection] Verification attempt #$attemptNumber: checking connection state for SSID: $ssid"
                    )

                    // Without fine location Android reports a redacted SSID, so the target cannot
                    // be checked; the first tick then reports success without verifying anything.
                    if (ActivityCompat.checkSelfPermission(
                            MyApp.getInstance(),
                            Manifest.permission.ACCESS_FINE_LOCATION
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        IBindLog.d(
                            TAG,
                            "[AP Connection] Location permission not granted, assuming connected"
                        )
                        // Unsubscribing before the callback stops the remaining ticks and the
                        // timeout in onCompleted from firing later.
                        unsubscribe()
                        listener.onConnected()
                        return
                    }

                    val wifiInfo =
                        NetworkUtils.getWifiInfo(MyApp.getInstance())
                    if (wifiInfo != null) {
                        IBindLog.d(
                            TAG,
                            "[AP Connection] Current WiFi: SSID=${wifiInfo.ssid}, state=${wifiInfo.supplicantState}"
                        )
                        // This uses contains, not equality, so target CAM also matches
                        // "\"CAM_2\"". A match also requires the supplicant state to be COMPLETED.
                        if (wifiInfo.ssid.contains(ssid) &&
                            wifiInfo.supplicantState == SupplicantState.COMPLETED
                        ) {
                            unsubscribe()
                            IBindLog.d(
                                TAG,
                                "[AP Connection] Successfully verified connection to SSID: $ssid"
                            )
                            listener.onConnected()
                        }
                    } else {
                        IBindLog.d(
                            TAG,
                            "[AP Connection] No WiFi connection info available during verification attempt #$attemptNumber"
                        )
                    }
                }
            })
    }

    companion object {
        private const val TAG: String = "WifiOprater"
        private var instanceDelegate: WifiOprater? = null
        /**
         * Defaults: the computation scheduler drives the timer and the main thread observes it.
         * Both can be reassigned within the module.
         */
        internal var connectionCheckSchedulerProvider: () -> rx.Scheduler = { Schedulers.computation() }
        internal var connectionCheckObserveSchedulerProvider: () -> rx.Scheduler =
            { AndroidSchedulers.mainThread() }
        internal var wifiToolsProvider: () -> WifiTools = { WifiTools.instance }

        /**
         * The instance is created on first read, and the setter lets a caller install a
         * replacement.
         */
        var instance: WifiOprater
            get() {
                if (instanceDelegate == null) {
                    instanceDelegate = WifiOprater()
                }

                return instanceDelegate!!
            }
            set(value) {
                instanceDelegate = value
            }

        /**
         * Restores the singleton and all three providers to their defaults, so the next read of
         * instance builds a fresh object.
         */
        internal fun resetConnectionCheckSchedulersForTest() {
            instanceDelegate = null
            connectionCheckSchedulerProvider = { Schedulers.computation() }
            connectionCheckObserveSchedulerProvider = { AndroidSchedulers.mainThread() }
            wifiToolsProvider = { WifiTools.instance }
        }
    }
}
