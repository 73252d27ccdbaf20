package com.a4x.ble

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.a4x.ble.bean.ScanedBean
import com.a4x.ble.utils.IBindLog
import com.a4x.ble.utils.JsonParseUtil
import com.a4x.ble.utils.MatterUtil
import com.belvovia.common.utils.LogUtils
import com.ai.addxbase.CallBack
import com.ai.addxbase.GlobalResult
import com.ai.addxbase.contentprovider.MyApp
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.coroutines.resume

@SuppressLint("MissingPermission") // permissions are explicitly checked at runtime before use
@Suppress("KotlinConstantConditions", "EnumValuesSoftDeprecate")
class A4xBluetoothManager private constructor() {
    companion object {
        private val INSTANCE: A4xBluetoothManager by lazy { A4xBluetoothManager() }

        @JvmStatic
        fun getInstance(): A4xBluetoothManager {
            return INSTANCE
        }

        val kTagCommand: Byte = 0x01      // Tag for the command field
        val kTagMsgType: Byte = 0x02      // Tag for the message type field
        val kTagBleToken: Byte = 0x05     // Tag for the BLE token field
        val kTagData: Byte = 0x06         // Tag for the data field

        // BLE device scanning related variables
        private var isScannerBusy = false  // Scanner busy state to prevent concurrent operations
    }

    suspend fun autoConnectA4xGattByUser(
        deviceUserSn: String
    ): Boolean {
        IBindLog.i("A4xBluetoothManager", "autoConnectA4xGattByUser")
        // Check for missing Bluetooth permissions before proceeding
        if (!hasRequiredPermissions(MyApp.instance)) {
            IBindLog.e("A4xBluetoothManager", "autoConnectA4xGattByUser: Missing required Bluetooth permissions")
            return false
        }

        // Check if Bluetooth GATT is already connected
        return if (isA4xBleGattConnected) {
            true
        } else {
            // Scan for the device for at most 30 seconds
            val scanResult = withTimeoutOrNull(30000L) {
                discoverAndSelectDeviceOverA4xBleAsync(deviceUserSn)
            }
            // Check if the scan result is successful
            if (scanResult != null) {
                if (scanResult.code == 0) {
                    val scanedBean = scanResult.data
                    // Use scan information to find the Bluetooth device
                    val bluetoothDevice = scanedBean?.scanedResult?.device
                    // A result with code 0 must carry a device; a null device throws
                    // NullPointerException here.
                    val btGattConnectionSuccess = connectA4xGATT(bluetoothDevice!!)
                    if (btGattConnectionSuccess != null) {
                        // Request the BLE token using the pincode derived from the user serial number
                        val command = MatterUtil.generatePincode(deviceUserSn).toString()
                        val request: String = getBleToken(command)
                        // Replies of five characters or fewer are treated as no answer and never
                        // parsed.
                        if (request.length > 5) {
                            val jsonObject = JsonParseUtil.parseJsonSafely(request)
                            if (jsonObject != null) {
                                val code = JsonParseUtil.getIntSafely(jsonObject, "code")
                                // Check if response indicates success
                                if (code == 0) {
                                    bleToken = JsonParseUtil.getStringSafely(jsonObject, "bleToken")
                                    version = JsonParseUtil.getStringSafely(jsonObject, "version")
                                    filterUserSN = deviceUserSn
                                    curVersion = JsonParseUtil.getStringSafely(jsonObject, "curVersion")
                                    // Success needs a non-empty token; version fields are stored
                                    // even when the token is empty.
                                    return !bleToken.isNullOrEmpty()
                                }
                            }
                        }
                        return false
                    } else {
                        closeGATT()
                    }
                }
            } else {
                // A timeout only cancels the waiting coroutine; the scan itself keeps running, so
                // it is stopped here.
                stopA4xBleScan()
            }
            // Reached for a nonzero scan code or a failed GATT connection.
            false
        }
    }

    fun autoSelectDeviceOverA4xBle(macAddr: String, callBack: CallBack<ScanedBean>) {
        filterMacAddr = macAddr
        scanAndSelectDeviceCallBack = callBack
        startScanAndFilterByMacAddr(macAddr)
    }

    suspend fun autoSelectDeviceOverA4xBleAsync(macAddr: String): GlobalResult<ScanedBean>? {
        // Guard against a second resume: the stored callback can fire again or after cancellation,
        // and resuming twice throws IllegalStateException.
        return suspendCancellableCoroutine { continuation ->
            // Resumes the coroutine with the scan result delivered to the callback
            val value = object : CallBack<ScanedBean> {
                override fun onResult(result: GlobalResult<ScanedBean>) {
                    if (continuation.isActive) {
                        continuation.resume(result)
                    }
                }
            }
            // The callback is kept in a single field, so a newer scan request replaces it and only
            // the latest caller gets a result.
            this.autoSelectDeviceOverA4xBle(macAddr, value)
        }
    }

    private var scanAndSelectDeviceCallBack: CallBack<ScanedBean>? = null
    private var filterUserSN: String? = null
    private var filterMacAddr: String? = null
    private var bleToken: String? = null
    private var version: String? = null
    private var curVersion: String? = null

    // Handler that posts the scan timeout
    private var scanTimeoutHandler: Handler = Handler(Looper.getMainLooper())
    private var scanTimeoutRunnable: Runnable? = null
    private var activeScanCallback: ScanCallback? = null  // Currently active ScanCallback reference
    private var bleDevice: BluetoothDevice? = null
    private lateinit var bleGatt: BluetoothGatt
    private var isA4xBleGattConnected = false  // Whether device is connected via Bluetooth GATT
    private var connectionStateCallback: ConnectionStateCallback? = null
    // Timestamp when scan started (for timeout detection)
    private var scanStartTime: Long = 0
    private var scanAttemptCount: Int = 0
    private var lastScanFailureCode: Int = 0
    private var scanCooldownTimer: Long = 0L
    private var lastConnectionStatus: Int = BluetoothGatt.GATT_FAILURE

    fun closeGATT() {
        IBindLog.i("A4xBluetoothManager", "closeGATT() isA4xBleGattConnected is $isA4xBleGattConnected")
        // Returns before touching anything when not connected, so bleToken and curVersion keep
        // their values until a connected close or cleanup().
        if(isA4xBleGattConnected == false) return
        bleToken = ""
        curVersion = ""
        isA4xBleGattConnected = false
        connectionStateCallback = null
        // -1 marks a reset, distinct from the initial GATT_FAILURE value.
        lastConnectionStatus = -1
        // If bleGatt was never assigned, the lateinit access throws
        // UninitializedPropertyAccessException, which the generic catch absorbs.
        try {
            // Without permissions the state above is still cleared, but the GATT handle is left
            // open.
            if (hasRequiredPermissions(MyApp.instance)) {
                bleGatt.disconnect()
                bleGatt.close()
            }
        } catch (e: SecurityException) {
            IBindLog.e("A4xBluetoothManager", "SecurityException when disconnecting/closing GATT", e)
        } catch (e: Exception) {
            IBindLog.e("A4xBluetoothManager", "Exception when disconnecting/closing GATT", e)
        }
    }

    /**
     * Resets tokens and callbacks unconditionally, unlike closeGATT(), which skips everything when
     * not connected.
     */
    fun cleanup() {
        IBindLog.i("A4xBluetoothManager", "cleanup: releasing BLE resources")
        stopA4xBleScan()
        closeGATT()
        isScannerBusy = false
        scanAttemptCount = 0
        lastScanFailureCode = 0
        scanCooldownTimer = 0L
        scanStartTime = 0L
        // Drops a pending timeout so it cannot fire after cleanup.
        scanTimeoutRunnable?.let { scanTimeoutHandler.removeCallbacks(it) }
        scanTimeoutRunnable = null
        activeScanCallback = null
        bleToken = ""
        filterUserSN = ""
        filterMacAddr = ""
        connectionStateCallback = null
        lastConnectionStatus = -1
    }

    /**
     * Resumes with null on missing permissions, no adapter, a disabled adapter or an exception;
     * otherwise the GATT callback resumes it.
     */
    suspend fun connectToDevice(context: Context, device: BluetoothDevice): BluetoothGatt? {
        return suspendCancellableCoroutine { continuation ->
            if (!hasRequiredPermissions(context)) {
                IBindLog.e("A4xBluetoothManager", "Cannot connect to device: missing Bluetooth permissions")
                continuation.resume(null)
            } else {
                val adapter: BluetoothAdapter? = resolveBluetoothAdapterOrNull()
                if (adapter == null) {
                    LogUtils.e("A4xBluetoothManager", "Bluetooth adapter is unavailable, cannot connect")
                    continuation.resume(null)
                } else if (!adapter.isEnabled) {
                    LogUtils.e("A4xBluetoothManager", "Bluetooth adapter is not enabled")
                    continuation.resume(null)
                } else {
                    try {
                        // Set before connecting so the GATT callback can read the device.
                        bleDevice = device
                        val callback: BluetoothGattCallback = getBluetoothGattCallback(context, continuation)
                        IBindLog.i(
                            "A4xBluetoothManager",
                            "ble Connecting GATT, device name: ${device.name}, address: ${device.address}"
                        )
                        // autoConnect=false makes a direct attempt; TRANSPORT_LE forces LE on
                        // dual-mode devices. A null return throws and resumes with null below.
                        val gatt = device.connectGatt(context, false, callback, BluetoothDevice.TRANSPORT_LE)!!
                        bleGatt = gatt
                        // Release the GATT connection when the coroutine is cancelled
                        continuation.invokeOnCancellation {
                            try {
                                bleGatt.disconnect()
                                bleGatt.close()
                            } catch (e: SecurityException) {
                                IBindLog.e("A4xBluetoothManager", "SecurityException when disconnecting GATT", e)
                            }
                        }
                    } catch (e: SecurityException) {
                        IBindLog.e("A4xBluetoothManager", "SecurityException when connecting to device", e)
                        continuation.resume(null)
                    } catch (e: Exception) {
                        IBindLog.e("A4xBluetoothManager", "Exception when connecting to device", e)
                        continuation.resume(null)
                    }
                }
            }
        }
    }

    /**
     * The filter and callback stay in fields after the scan ends until overwritten or cleared by
     * cleanup().
     */
    fun discoverAndSelectDeviceOverA4xBle(userSn: String, callBack: CallBack<ScanedBean>) {
        filterUserSN = userSn
        scanAndSelectDeviceCallBack = callBack
        startA4xBleScan()
    }

    suspend fun discoverAndSelectDeviceOverA4xBleAsync(userSn: String): GlobalResult<ScanedBean>? {
        return suspendCancellableCoroutine { continuation ->
            // Resumes the coroutine with the scan result delivered to the callback
            val value = object : CallBack<ScanedBean> {
                override fun onResult(result: GlobalResult<ScanedBean>) {
                    // Same guard as the MAC variant: only the first result after the caller is
                    // still waiting is delivered.
                    if (continuation.isActive) {
                        continuation.resume(result)
                    }
                }
            }
            this.discoverAndSelectDeviceOverA4xBle(userSn, value)
        }
    }

    suspend fun getBluetoothDevice(macAddr: String, userSn: String): BluetoothDevice? {
        IBindLog.i("A4xBluetoothManager", "getBluetoothDevice")
        // Any previous connection is closed before a new scan starts.
        closeGATT()
        if (!checkAndEnableBluetooth()) {
            return null
        }
        val bluetoothLeScanner: BluetoothLeScanner? = getBluetoothLeScanner()
        if (bluetoothLeScanner == null) {
            handleMissingScanner("getBluetoothDevice", false)
            return null
        }
        return performDeviceScan(bluetoothLeScanner, macAddr, userSn)
    }

    suspend fun getBluetoothDeviceByMacAddr(macAddr: String): BluetoothDevice? {
        return getBluetoothDevice(macAddr, "")
    }

    suspend fun getBluetoothDeviceByUserSn(userSn: String): BluetoothDevice? {
        return getBluetoothDevice("", userSn)
    }

    fun getCurVersion(): String? {
        return curVersion
    }
}
