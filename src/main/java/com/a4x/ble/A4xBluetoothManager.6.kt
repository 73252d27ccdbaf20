package com.a4x.ble

import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanSettings
import android.os.Handler
import android.os.Looper
import com.a4x.ble.bean.ScanedBean
import com.a4x.ble.utils.IBindLog
import com.a4x.ble.utils.JsonParseUtil
import com.a4x.ble.utils.MatterUtil
import com.belvovia.common.utils.LogUtils
import com.ai.addxbase.CallBack
import com.ai.addxbase.contentprovider.MyApp

class A4xBluetoothManager private constructor() {
    private var bleToken: String? = null
    private var curVersion: String? = null

    private var filterUserSN: String? = null

    private var filterMacAddr: String? = null

    private var version: String? = null

    private var isA4xBleGattConnected: Boolean = false

    private var connectionStateCallback: ConnectionStateCallback? = null

    private val scanCallback: ScanCallback
    private var activeScanCallback: ScanCallback? = null
    private var scanAndSelectDeviceCallBack: CallBack<ScanedBean>? = null

    private val mainHandler = Handler(Looper.getMainLooper())

    // Timeout handler for scanning loop
    private var scanTimeoutHandler = Handler(Looper.getMainLooper())
    private var scanTimeoutRunnable: Runnable? = null
    private var scanAttemptCount = 0
    private var scanCooldownTimer = 0L
    private val MAX_SCAN_ATTEMPTS: Int

    /**
     * Start an unfiltered scan for A4x devices that reports to the shared scanCallback
     */
    private fun startA4xBleScanByUserSn() {
        if (!checkScanPrerequisites("startA4xBle") { startA4xBleScanInternal() }) return

        // An empty ScanFilter matches every advertisement, so every result reaches scanCallback.
        val scanFilters = listOf(ScanFilter.Builder().build())
        val scanSettings = ScanSettings.Builder()
            .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
            .build()

        try {
            // If there is no scanner, the safe call skips the scan without any error report.
            getBluetoothLeScanner()?.startScan(scanFilters, scanSettings, scanCallback)
        } catch (e: SecurityException) {
            LogUtils.e("A4xBluetoothManager", "startA4xBleScan: SecurityException - missing required permissions", e)
        } catch (e: Exception) {
            LogUtils.e("A4xBluetoothManager", "startA4xBleScan: Failed to start BLE scan", e)
        }
    }

    /**
     * Start scanning for A4x devices
     */
    private fun startA4xBleScanInternal() {
        if (!checkScanPrerequisites("startA4xBle") { startA4xBleScanInternal() }) return

        val scanSettings = createScanSettings()
        val scanFilters = createScanFilters()

        // Store the active callback for later stopping
        activeScanCallback = createScanCallback()

        // Call the helper method to perform the actual BLE scan
        startBleScan(scanSettings, scanFilters)
    }

    /**
     * Helper method to perform the actual BLE scan with timeout mechanism
     */
    private fun startBleScan(scanSettings: ScanSettings, scanFilters: List<ScanFilter>) {
        val bluetoothLeScanner = getBluetoothLeScanner()
        if (bluetoothLeScanner == null) {
            handleMissingScanner("startA4xBleScan")
            return
        }

        try {
            // Setup timeout mechanism
            setupScanTimeout(scanSettings, scanFilters)

            bluetoothLeScanner.startScan(scanFilters, scanSettings, activeScanCallback)
            // isScannerBusy becomes true only after startScan returns without throwing.
            isScannerBusy = true
            IBindLog.i("A4xBluetoothManager", "startA4xBleScan: BLE scan started successfully")
        } catch (e: SecurityException) {
            IBindLog.e("A4xBluetoothManager", "startA4xBleScan: SecurityException - missing required permissions", e)
            isScannerBusy = false
            scanTimeoutRunnable?.let { scanTimeoutHandler.removeCallbacks(it) }
            scanAndSelectDeviceCallBack?.onError(-1, "Missing required Bluetooth permissions: ${e.message}")
        } catch (e: Exception) {
            IBindLog.e("A4xBluetoothManager", "startA4xBleScan: Failed to start BLE scan", e)
            isScannerBusy = false
            scanTimeoutRunnable?.let { scanTimeoutHandler.removeCallbacks(it) }
            
            // Handle scan retry mechanism
            if (scanAttemptCount < MAX_SCAN_ATTEMPTS) {
                IBindLog.w("A4xBluetoothManager", "Retrying scan after exception: ${e.message}")
                mainHandler.postDelayed({
                    startA4xBleScanInternal()
                }, 1000) // Retry after 1 second for exceptions
            } else {
                scanAndSelectDeviceCallBack?.onError(-1, "Failed to start BLE scan: ${e.message}")
            }
        }
    }

    /**
     * Helper method to perform the actual BLE scan with MAC address filtering and timeout mechanism
     */
    private fun startBleScanWithMacAddr(scanSettings: ScanSettings, scanFilters: List<ScanFilter>, macAddr: String) {
        val bluetoothLeScanner = getBluetoothLeScanner()
        if (bluetoothLeScanner == null) {
            handleMissingScanner("startScanAndFilterByMacAddr")
            return
        }

        try {
            // Setup timeout mechanism
            setupScanTimeout(scanSettings, scanFilters)

            bluetoothLeScanner.startScan(scanFilters, scanSettings, activeScanCallback)
            isScannerBusy = true
            IBindLog.i("A4xBluetoothManager", "startScanAndFilterByMacAddr: BLE scan started successfully")
        } catch (e: SecurityException) {
            IBindLog.e("A4xBluetoothManager", "startScanAndFilterByMacAddr: SecurityException - missing required permissions", e)
            isScannerBusy = false
            scanTimeoutRunnable?.let { scanTimeoutHandler.removeCallbacks(it) }
            scanAndSelectDeviceCallBack?.onError(-1, "Missing required Bluetooth permissions: ${e.message}")
        } catch (e: Exception) {
            IBindLog.e("A4xBluetoothManager", "startScanAndFilterByMacAddr: Failed to start BLE scan", e)
            isScannerBusy = false
            scanTimeoutRunnable?.let { scanTimeoutHandler.removeCallbacks(it) }
            
            // Handle scan retry mechanism
            if (scanAttemptCount < MAX_SCAN_ATTEMPTS) {
                IBindLog.w("A4xBluetoothManager", "Retrying scan after exception: ${e.message}")
                mainHandler.postDelayed({
                    // The retry rebuilds the MAC filters and callback for the same macAddr.
                    startScanAndFilterByMacAddrInternal(macAddr)
                }, 1000) // Retry after 1 second for exceptions
            } else {
                scanAndSelectDeviceCallBack?.onError(-1, "Failed to start BLE scan: ${e.message}")
            }
        }
    }

    private fun startScanAndFilterByMacAddrInternal(macAddr: String) {
        if (!checkScanPrerequisites("startScanAndFilterByMacAddr") { startScanAndFilterByMacAddrInternal(macAddr) }) return
        
        val scanSettings = createScanSettings()
        val scanFilters = createMacAddrScanFilters(macAddr)

        // Store the active callback for later stopping
        activeScanCallback = createMacAddrScanCallback(macAddr)

        // Call the helper method to perform the actual BLE scan with MAC address filtering
        startBleScanWithMacAddr(scanSettings, scanFilters, macAddr)
    }

    /**
     * Stop BLE scanning
     */
    private fun stopA4xBleScan() {
        IBindLog.i("A4xBluetoothManager", "stopA4xBleScan: attempting to stop BLE scan")
        
        // Remove any pending timeout callbacks
        scanTimeoutRunnable?.let {
            scanTimeoutHandler.removeCallbacks(it)
        }
        scanTimeoutRunnable = null
        
        // Without permissions stopScan is not called. The local scan state is still reset as in
        // the normal path.
        if (!hasRequiredPermissions(MyApp.instance)) {
            IBindLog.e("A4xBluetoothManager", "stopA4xBleScan: Missing required Bluetooth permissions")
            isScannerBusy = false
            // This records the stop time in milliseconds since the epoch.
            scanCooldownTimer = System.currentTimeMillis()
            activeScanCallback = null
            scanAttemptCount = 0 // Reset attempt count
            return
        }

        // Stop scanning with the original callback
        try {
            // The shared scanCallback is always stopped, since startA4xBleScanByUserSn scans with
            // it rather than with activeScanCallback.
            getBluetoothLeScanner()?.stopScan(scanCallback)
            LogUtils.i("A4xBluetoothManager", "stopA4xBleScan scanCallback: BLE scan stopped")
        } catch (e: SecurityException) {
            LogUtils.e("A4xBluetoothManager", "stopA4xBleScan scanCallback: SecurityException - missing required permissions", e)
        } catch (e: Exception) {
            LogUtils.e("A4xBluetoothManager", "stopA4xBleScan scanCallback: Error stopping scan", e)
        }

        // Also stop scanning with the active callback if it's different
        activeScanCallback?.let { callback ->
            if (callback !== scanCallback) {
                try {
                    getBluetoothLeScanner()?.stopScan(callback)
                    LogUtils.i("A4xBluetoothManager", "stopA4xBleScan activeScanCallback: BLE scan stopped")
                } catch (e: Exception) {
                    LogUtils.e("A4xBluetoothManager", "stopA4xBleScan activeScanCallback: Error stopping scan", e)
                }
            }
        }

        isScannerBusy = false
        scanCooldownTimer = System.currentTimeMillis()
        activeScanCallback = null
        scanAttemptCount = 0 // Reset attempt count on stop
    }

    /**
     * Automatically connect when using MAC address or userInfo.
     * If a MAC address is provided and it is not null or empty, use the connection method corresponding to the MAC address.
     * Otherwise, use the connection method corresponding to the userInfo.
     */
    suspend fun autoConnectA4xGattByMacAddressOrUserSn(
        macAddr: String?,
        userSn: String?
    ): Boolean {
        // An empty MAC address is treated like null and falls back to the userSn path.
        return if (macAddr.isNullOrEmpty()) {
            autoConnectA4xGattByUser(userSn)
        } else {
            autoConnectA4xGatt(macAddr,userSn)
        }
    }

    /**
     * Connects to the A4x device's GATT server through its MAC address and requests the bleToken.
     * macAddr: MAC address of the A4x device.
     * userSn: user SN, used to derive the pincode for the bleToken request.
     */
    suspend fun autoConnectA4xGatt(
        macAddr: String?,
        userSn: String?
    ): Boolean {
        IBindLog.i(
            "A4xBluetoothManager","autoConnectA4xGatt")
        // Check permissions
        if (!hasRequiredPermissions(MyApp.instance)) {
            IBindLog.e("A4xBluetoothManager","autoConnectA4xGatt: Missing required Bluetooth permissions")
            connectionStateCallback?.onConnectionStateChange(ConnectionState.DISCONNECTED)
            return false
        }
        // When already connected, this returns true without requesting a new token, and the stored
        // bleToken is kept.
        if (isA4xBleGattConnected) {
            return true
        } else {
            connectionStateCallback?.onConnectionStateChange(ConnectionState.CONNECTING)
            // If it's not connected, create a connection.
            var client: BluetoothDevice? = null
            // macAddr must be non-null here or !! throws NullPointerException. Through
            // autoConnectA4xGattByMacAddressOrUserSn it is always non-empty.
            client = getBluetoothDeviceByMacAddr(macAddr!!)
            if (client == null) {
                IBindLog.e("A4xBluetoothManager","autoConnectA4xGatt: Failed to get device with MAC address $macAddr")
                connectionStateCallback?.onConnectionStateChange(ConnectionState.DISCONNECTED)
                return false
            }
            // A null second value counts as a failed connection. Only this failure path calls
            // closeGATT.
            if (connectA4xGATT(client).second == null) {
                this@A4xBluetoothManager.connectionStateCallback?.onConnectionStateChange(ConnectionState.DISCONNECTED)
                this@A4xBluetoothManager.closeGATT()
                return false
            } else {
                var sha256Pincode = MatterUtil.generatePincode(userSn).toString()
                var result = getBleToken(sha256Pincode)
                // A reply of 5 characters or fewer is rejected without being parsed as JSON.
                if (result.length <= 5) {
                    this@A4xBluetoothManager.connectionStateCallback?.onConnectionStateChange(ConnectionState.DISCONNECTED)
                    return false
                } else {
                    var toReal = JsonParseUtil.parseJsonSafely(result)
                    if (toReal==null) {
                        return false
                    } else {
                        var errCode = JsonParseUtil.getIntSafely(toReal, "code")
                        // Only code 0 counts as success.
                        if (errCode != 0) {
                            this@A4xBluetoothManager.connectionStateCallback?.onConnectionStateChange(ConnectionState.DISCONNECTED)
                            return false
                        } else {
                            // These fields are stored before the token is checked, so they are
                            // updated even when the method then returns false.
                            this@A4xBluetoothManager.bleToken = JsonParseUtil.getStringSafely(toReal, "bleToken")
                            this@A4xBluetoothManager.version = JsonParseUtil.getStringSafely(toReal, "version")
                            this@A4xBluetoothManager.filterUserSN = userSn
                            this@A4xBluetoothManager.filterMacAddr = macAddr
                            this@A4xBluetoothManager.curVersion = JsonParseUtil.getStringSafely(toReal, "curVersion")
                            // Success also requires a non-empty bleToken.
                            return !this@A4xBluetoothManager.bleToken.isNullOrEmpty()
                        }
                    }
                }
            }
        }
    }

    companion object {
        private var isScannerBusy = false

        /**
         * SYNCHRONIZED makes the private constructor run once even if several threads read
         * instance first at the same time.
         */
        val instance: A4xBluetoothManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            A4xBluetoothManager()
        }
    }
}
