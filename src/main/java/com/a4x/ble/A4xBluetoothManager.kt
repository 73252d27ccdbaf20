package com.a4x.ble

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat
import com.a4x.ble.bean.A4xBleDataBean
import com.a4x.ble.bean.ScanedBean
import com.a4x.ble.bean.TLVDataMap
import com.a4x.ble.utils.BleParseUtil
import com.a4x.ble.utils.IBindLog
import com.a4x.ble.utils.TlvUtils
import com.belvovia.common.utils.LogUtils
import com.ai.addxbase.CallBack
import com.ai.addxbase.ScopeHelper
import com.ai.addxbase.contentprovider.MyApp
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull
import java.util.UUID

/**
 * A4xBluetoothManager - Main class for device Bluetooth operations
 *
 * This class manages BLE operations for devices, including:
 * - Scanning and connecting to devices
 * - Reading data from devices
 */
class A4xBluetoothManager {
    companion object {
        private const val TAG = "A4xBluetoothManager"
        private const val MAX_RETRY_COUNT = 3
        private const val MAX_SCAN_TIMEOUT = 30_000L

        private const val MAX_CONTINUOUS_SCAN_DURATION = 15_000L // Maximum continuous scan duration (15 seconds)
        private const val NO_BLUETOOTH_PERMISSIONS = "Missing required Bluetooth permissions"

        internal var isScannerBusy = false
        // Minimum interval between consecutive scans
        private const val SCAN_COOLDOWN_MS: Long = 2000 // 2 seconds

        private const val GATT_CONNECT_RETRY: Int = 8
        private const val CHARACTERISTIC_READ_RETRY: Int = 10
        private const val CHARACTERISTIC_READ_TIMEOUT = 3_000L
        private const val GATT_CONNECT_TIMEOUT = 10_000L
        private const val GATT_CONNECT_INTERVAL = 2_000L

        // TLV data keys
        val kTagBleToken: Byte = 0x80.toByte()
        /**
         * Byte is signed, so 0x81.toByte() is -127. Tags compare by bit pattern.
         */
        val kTagMsgType: Byte = 0x81.toByte()
        val kTagCommand: Byte = 0x82.toByte()
        val kTagData: Byte = 0x83.toByte()

        // GATT service and characteristic UUIDs
        private val A4xServiceUuid = UUID.fromString("00006566-D102-E111-9B23-00025B00A5C7")
        private val A4xReadCharacteristicUuid = UUID.fromString("00006666-D102-E111-9B23-00025B00A5C7")
        private val A4xWriteCharacteristicUuid = UUID.fromString("00007777-D102-E111-9B23-00025B00A5C7")

        // Required Bluetooth permissions
        private val REQUIRED_PERMISSIONS =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // From API 31 the runtime permissions CONNECT and SCAN replace BLUETOOTH and
                // BLUETOOTH_ADMIN.
                arrayOf(
                    android.Manifest.permission.BLUETOOTH_CONNECT,
                    android.Manifest.permission.BLUETOOTH_SCAN
                )
            } else {
                arrayOf(
                    android.Manifest.permission.BLUETOOTH,
                    android.Manifest.permission.BLUETOOTH_ADMIN
                )
            }

        /**
         * One instance per process, so scan, connection and callback state are shared by every
         * caller.
         */
        private val INSTANCE: A4xBluetoothManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            A4xBluetoothManager()
        }

        @JvmStatic
        fun getInstance(): A4xBluetoothManager = INSTANCE

    }


    @Volatile
    private var bluetoothManager: BluetoothManager? = MyApp.getInstance().getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager

    /**
     * -1 means no connection status has arrived yet; cleanup restores it.
     */
    internal var lastConnectionStatus = -1

    private var bleGatt: BluetoothGatt? = null
    private var bleDevice: BluetoothDevice? = null

    private var a4xKey = ""

    internal var bleToken = ""

    private var version = ""

    // Callbacks through which callers receive scan, read and write results
    private var scanAndSelectDeviceCallBack: CallBack<ScanedBean>? = null

    private var readDataBleCallBack: CallBack<A4xBleDataBean>? = null

    private var writeDataBleCallBack: CallBack<Int>? = null

    /**
     * Posted retries run on the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private val MAX_SCAN_ATTEMPTS = 3 // Maximum number of scan attempts
    private var scanAttemptCount = 0 // Current scan attempt counter

    private var scanTimeoutHandler = Handler(Looper.getMainLooper())
    private var scanTimeoutRunnable: Runnable? = null

    private var a4xBlueReadedData: A4xBleDataBean? = null

    private var scanStartTime: Long = 0

    // Time when the last scan completed
    internal var scanCooldownTimer: Long = 0

    private var activeScanCallback: ScanCallback? = null

    private var retryCount = 0
    var filterUserSN: String? = ""
        private set
    private var filterMacAddr = ""
    private var connectionStateCallback: ConnectionStateCallback? = null

    private var lastScanFailureCode = 0

    private var isA4xBleGattConnected: Boolean = false

    private var curVersion: String = ""

    fun setFilterUserSNAndVersion(userSN: String, version: String) {
        this.filterUserSN = userSN
        this.version = version
    }


    // Scan callback for BLE devices
    private val scanCallback = object : ScanCallback() {

        override fun onScanResult(callbackType: Int, result: ScanResult?) {
            super.onScanResult(callbackType, result)
            result?.let {
                val parse = BleParseUtil.parse(result)
                IBindLog.i(TAG, "---onScanResult 匹配到了,filterUserSN is: ${filterUserSN}, parse:${parse}")
                // 标记可用：只要sn包含在parse里面，就停扫
                if (parse != null && parse.isNotEmpty() && parse.contains(filterUserSN!!)) {
                    stopA4xBleScan()
                    IBindLog.i(TAG, "---onScanResult 匹配到了,filterUserSN is: ${filterUserSN}")
                    val result = result
                    scanAndSelectDeviceCallBack?.let {
                        val scanedBean = ScanedBean()
                        scanedBean.scanedResult = result
                        scanedBean.userSn = filterUserSN
                        it.onSuccess(0, "success", scanedBean)
                    }
                }
            }
        }

    }

    /**
     * Reading this before assignment throws UninitializedPropertyAccessException.
     */
    private lateinit var a4xService: BluetoothGattService

    interface ConnectionStateCallback {
        fun onConnectionStateChanged(isConnected: Boolean)
    }

    /**
     * Check if all required Bluetooth permissions are granted
     */
    internal fun hasRequiredPermissions(context: Context): Boolean {
        return REQUIRED_PERMISSIONS.all { permission ->
            ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * Makes sure the Bluetooth adapter is available and enabled, trying to enable it when it is off.
     */
    private suspend fun checkAndEnableBluetooth(): Boolean {
        if (!hasRequiredPermissions(MyApp.getInstance())) {
            IBindLog.e(TAG, "getBluetoothDevice: Missing required Bluetooth permissions")
            return false
        }
        val adapter: BluetoothAdapter? = resolveBluetoothAdapterOrNull()
        if (adapter == null) {
            IBindLog.e(TAG, "getBluetoothDevice: Bluetooth adapter unavailable")
            return false
        }
        if (!adapter.isEnabled) {
            IBindLog.w(TAG, "Bluetooth adapter not enabled, attempting to enable")
            try {
                if (hasRequiredPermissions(MyApp.getInstance())) {
                    // The result of enable() is not checked. After the wait true is returned
                    // whether or not the adapter came on.
                    adapter.enable()
                    // Give the adapter time to switch on
                    delay(1000L)
                } else {
                    IBindLog.e(TAG, "Cannot enable Bluetooth - missing required permissions")
                    return false
                }
            } catch (e: SecurityException) {
                IBindLog.e(TAG, "SecurityException when enabling Bluetooth adapter", e)
                return false
            } catch (e: Exception) {
                IBindLog.e(TAG, "Failed to enable Bluetooth adapter", e)
                return false
            }
        }
        return true
    }

    /**
     * Checks permissions, scanner cooldown and the attempt limit before a scan.
     * During cooldown [onRetry] is posted once the cooldown ends.
     */
    private fun checkScanPrerequisites(logPrefix: String = "", onRetry: () -> Unit): Boolean {
        if (!hasRequiredPermissions(MyApp.getInstance())) {
            IBindLog.e(TAG, logPrefix + "ScanInternal: Missing required Bluetooth permissions")
            // With no callback set nothing is reported, but the result is still false.
            scanAndSelectDeviceCallBack?.let {
                it.onError(-1, NO_BLUETOOTH_PERMISSIONS)
                return false
            }
        } else {
            // Example: a scan that ended 500 ms ago gives waitMs = 1500. onRetry runs on the main
            // looper and this call returns false, so the caller must not scan now.
            val elapsed = System.currentTimeMillis() - scanCooldownTimer
            if (elapsed < SCAN_COOLDOWN_MS) {
                val waitMs = SCAN_COOLDOWN_MS - elapsed
                IBindLog.i(TAG, "${logPrefix}ScanInternal: Waiting $waitMs ms for scanner cooldown")
                mainHandler.postDelayed({ onRetry() }, waitMs)
                return false
            }
            // The counter only rises when a scan may start and is not reset here. After three
            // passes every call reports the error with the last failure code.
            if (scanAttemptCount < MAX_SCAN_ATTEMPTS) {
                scanAttemptCount++
                return true
            }
            IBindLog.e(TAG, "${logPrefix}ScanInternal: Exceeded maximum scan attempts ($MAX_SCAN_ATTEMPTS), giving up")
            scanAndSelectDeviceCallBack?.onError(
                -1,
                "Failed to start BLE scan after multiple attempts: error code $lastScanFailureCode"
            )
        }
        return false
    }

    /**
     * Nothing is reset unless the connected flag is set, so a stale bleToken stays after a failed
     * connect. The GATT handle itself is not closed here.
     */
    private fun cleanupGattResources() {
        if (isA4xBleGattConnected) {
            bleToken = ""
            isA4xBleGattConnected = false
            connectionStateCallback = null
            lastConnectionStatus = -1
        }
    }

    // Calls the hidden BluetoothGatt.refresh() to drop the cached services
    private fun clearGattCache(gatt: BluetoothGatt?) {
        if (gatt != null) {
            try {
                // refresh() is not public API, so it is called by reflection. Any failure is
                // logged and ignored.
                gatt.javaClass.getMethod("refresh").invoke(gatt)
                LogUtils.i(TAG, "GATT cache cleared successfully")
            } catch (e: Exception) {
                LogUtils.w(TAG, "Failed to handle status 133 disconnect: ${e.message}")
            }
        }
    }

    /**
     * Up to 8 attempts. Each polls every 100 ms for up to 10 s, then closes the handle and waits 2
     * s, so the worst case is 8 × 12 s = 96 s before returning false.
     */
    private suspend fun connectA4xGATT(bleDevice: BluetoothDevice) = coroutineScope {
        // Running on the main dispatcher does not block it, because the waits are suspending
        // delays.
        async(ScopeHelper.main()) {
            // Connect on the main thread, retrying until connected or out of attempts
            this@A4xBluetoothManager.bleDevice = bleDevice
            var attempt = 0
            // If the flag is already true no attempt is made and bleGatt keeps its previous
            // handle.
            while (!isA4xBleGattConnected && attempt < GATT_CONNECT_RETRY) {
                attempt++
                val gatt = bleDevice.connectGatt(MyApp.getInstance(), false, object : BluetoothGattCallback() {
                    override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
                        lastConnectionStatus = status
                        // Any state other than STATE_CONNECTED, including a later disconnect,
                        // clears the flag the polling loop watches. This runs on a binder thread,
                        // not the main thread.
                        isA4xBleGattConnected = newState == BluetoothProfile.STATE_CONNECTED
                    }
                })
                bleGatt = gatt
                // A timeout returns null instead of throwing; success is read from the flag
                // afterwards.
                withTimeoutOrNull(GATT_CONNECT_TIMEOUT) {
                    while (!isA4xBleGattConnected) {
                        delay(100L)
                    }
                }
                if (!isA4xBleGattConnected) {
                    // Closing each failed client before the next connectGatt keeps unused GATT
                    // clients from piling up.
                    gatt?.close()
                    delay(GATT_CONNECT_INTERVAL)
                }
            }
            isA4xBleGattConnected
        }.await()
    }

    private fun createAndProcessBleDataBean(bytes: ByteArray) {
        // Each field is read by its tag. The callback receives the same bean that is kept in
        // a4xBlueReadedData.
        val tlvData: TLVDataMap = TlvUtils.decodeTLVData2(bytes)
        val dataBean = A4xBleDataBean()
        dataBean.bleToken = tlvData.getString(kTagBleToken)
        dataBean.command = tlvData.getString(kTagCommand)
        dataBean.msgType = tlvData.getString(kTagMsgType)
        dataBean.data = tlvData.getString(kTagData)
        a4xBlueReadedData = dataBean
        IBindLog.i(TAG, "onCharacteristicRead: data=$a4xBlueReadedData")
        readDataBleCallBack?.onSuccess(0, "success", a4xBlueReadedData)
    }

    private fun createDeviceScanCallback(scanner: BluetoothLeScanner, scope: ProducerScope<BluetoothDevice>) =
        object : ScanCallback() {
            override fun onScanResult(callbackType: Int, result: ScanResult?) {
                super.onScanResult(callbackType, result)
                val device = result?.device ?: return
                // Scanning stops on the first result of any kind, so the filter must do the
                // matching. trySend is used because the callback cannot suspend, and its result is
                // not checked.
                scanner.stopScan(this)
                scope.trySend(device)
            }

            override fun onScanFailed(errorCode: Int) {
                // Closing with an exception makes the collecting flow fail instead of waiting
                // forever.
                scope.close(IllegalStateException("BLE scan failed: error code $errorCode"))
            }
        }

    // Filters by MAC address when given, otherwise by the user SN in the manufacturer data
    private fun createDeviceScanFilter(macAddr: String?, userSN: String?): ScanFilter? {
        // A MAC address takes precedence over the SN. The SN's UTF-8 bytes are matched against
        // manufacturer id 5382's data. Null means neither value was given.
        if (!macAddr.isNullOrEmpty()) {
            return ScanFilter.Builder().setDeviceAddress(macAddr).build()
        }
        if (!userSN.isNullOrEmpty()) {
            return ScanFilter.Builder()
                .setManufacturerData(5382, userSN.toByteArray(Charsets.UTF_8))
                .build()
        }
        return null
    }

    private fun createMacAddrScanCallback(macAddr: String): ScanCallback {
        return object : ScanCallback() {
            override fun onScanFailed(errorCode: Int) {
                handleMacAddrScanFailure(errorCode, macAddr, this)
            }

            override fun onScanResult(callbackType: Int, result: ScanResult?) {
                super.onScanResult(callbackType, result)
                result?.let {
                    handleMacAddrScanResult(it, macAddr)
                }
            }
        }
    }

    /**
     * Android ORs scan filters, and the empty builder filter matches every device, so adding it
     * means results are not narrowed to the MAC. setDeviceAddress throws IllegalArgumentException
     * for a malformed address, which falls back to the empty filter alone.
     */
    private fun createMacAddrScanFilters(macAddr: String?): List<ScanFilter> {
        if (!macAddr.isNullOrEmpty()) {
            return try {
                listOf(
                    ScanFilter.Builder().setDeviceAddress(macAddr).build(),
                    ScanFilter.Builder().build()
                )
            } catch (e: Exception) {
                IBindLog.w(TAG, "Failed to create MAC filter, using empty filter", e)
                listOf(ScanFilter.Builder().build())
            }
        }
        return listOf(ScanFilter.Builder().build())
    }

    private fun createScanCallback(): ScanCallback {
        return object : ScanCallback() {
            override fun onScanFailed(errorCode: Int) {
                handleScanFailure(errorCode, this)
            }

            override fun onScanResult(callbackType: Int, result: ScanResult?) {
                super.onScanResult(callbackType, result)
                result?.let {
                    handleScanResult(it)
                }
            }
        }
    }

}
