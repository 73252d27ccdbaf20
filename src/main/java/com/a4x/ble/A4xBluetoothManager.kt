/*
 * Drives Bluetooth LE work through a single shared instance: finding the device by scanning,
 * opening a GATT connection with retries and backoff, and exchanging XOR-masked TLV
 * request/response frames. Scans start in one of two ways: from callback methods that retry
 * themselves through main-thread Handler posts, or from a callbackFlow that a coroutine collects.
 * Shared state links the calls: the open bleGatt, the session bleToken, the SN and MAC filters,
 * scan bookkeeping, and the caller's CallBack objects that scan and GATT callbacks report into. A
 * connect call must store a non-blank bleToken first. Each request helper then writes a request
 * and polls reads until a reply with the same command arrives.
 */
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
import android.annotation.SuppressLint
import android.bluetooth.le.ScanSettings
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.CancellableContinuation
import android.bluetooth.BluetoothGattCharacteristic
import android.Manifest
import kotlinx.coroutines.withTimeout
import com.a4x.ble.utils.JsonParseUtil
import com.a4x.ble.utils.MatterUtil
import com.ai.addxbase.GlobalResult
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import com.alibaba.fastjson.JSON

/**
 * A4xBluetoothManager - Main class for device Bluetooth operations
 *
 * This class manages BLE operations for devices, including:
 * - Scanning and connecting to devices
 * - Reading data from devices
 */
@SuppressLint("MissingPermission") // permissions are explicitly checked at runtime before use
@Suppress("KotlinConstantConditions", "EnumValuesSoftDeprecate")
class A4xBluetoothManager {
    companion object {
        private const val TAG = "A4xBluetoothManager"
        private const val MAX_RETRY_COUNT = 3
        private const val MAX_SCAN_TIMEOUT = 30_000L

        private const val MAX_CONTINUOUS_SCAN_DURATION = 15_000L // Maximum continuous scan duration (15 seconds)
        private const val NO_BLUETOOTH_PERMISSIONS = "Missing required Bluetooth permissions"

        /**
         * Kept in the companion and changed by both the callback scans and createScanFlow. It is
         * true while a scan is believed to be running. It is cleared on stop, on scan failure and
         * when no scanner is available. startA4xBleScan and handleBusyScanner stop the current
         * scan first when it is set.
         */
        internal var isScannerBusy = false
        // Minimum interval between consecutive scans
        private const val SCAN_COOLDOWN_MS: Long = 2000 // 2 seconds

        /**
         * Limits for connectA4xGATT. It makes up to 8 connect attempts, polls each for up to
         * GATT_CONNECT_TIMEOUT, and waits GATT_CONNECT_INTERVAL after each failed one. A device
         * that never connects therefore costs about 8 × (10 s + 2 s) = 96 s.
         */
        private const val GATT_CONNECT_RETRY: Int = 8
        private const val CHARACTERISTIC_READ_RETRY: Int = 10
        private const val CHARACTERISTIC_READ_TIMEOUT = 3_000L
        private const val GATT_CONNECT_TIMEOUT = 10_000L
        private const val GATT_CONNECT_INTERVAL = 2_000L

        // TLV data keys
        val kTagBleToken: Byte = 0x80.toByte()
        /**
         * Each tag marks one field of A4xBleDataBean. writeDataByA4xBle encodes token, msgType,
         * command and data under these tags, and createAndProcessBleDataBean reads replies back by
         * the same tags. Both sides therefore depend on these byte values.
         */
        val kTagMsgType: Byte = 0x81.toByte()
        val kTagCommand: Byte = 0x82.toByte()
        val kTagData: Byte = 0x83.toByte()

        // GATT service and characteristic UUIDs
        private val A4xServiceUuid = UUID.fromString("00006566-D102-E111-9B23-00025B00A5C7")
        /**
         * Both characteristics are looked up under A4xServiceUuid on each call. Requests are
         * written to the write characteristic, and replies are read from the read characteristic.
         */
        private val A4xReadCharacteristicUuid = UUID.fromString("00006666-D102-E111-9B23-00025B00A5C7")
        private val A4xWriteCharacteristicUuid = UUID.fromString("00007777-D102-E111-9B23-00025B00A5C7")

        // Required Bluetooth permissions
        private val REQUIRED_PERMISSIONS =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // From API 31, scanning and connecting need the runtime BLUETOOTH_SCAN and
                // BLUETOOTH_CONNECT grants. The array is chosen once at class load, and
                // hasRequiredPermissions requires every entry in it.
                arrayOf(
                    android.Manifest.permission.BLUETOOTH_CONNECT,
                    android.Manifest.permission.BLUETOOTH_SCAN
                )
            } else {
                // Below API 31 the older BLUETOOTH and BLUETOOTH_ADMIN permissions are checked
                // instead.
                arrayOf(
                    android.Manifest.permission.BLUETOOTH,
                    android.Manifest.permission.BLUETOOTH_ADMIN
                )
            }

        /**
         * Created under a lock on the first getInstance call, so one manager exists per process.
         * executeGattConnection also hands this instance back in its Pair.
         */
        private val INSTANCE: A4xBluetoothManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            A4xBluetoothManager()
        }

        @JvmStatic
        fun getInstance(): A4xBluetoothManager = INSTANCE

        /**
         * Delay before scheduleDelayedDisconnect disconnects and closes a GATT.
         */
        private const val GATT_CLOSE_DELAY_MS = 100L
        /**
         * How long a callback scan may run before the timeout runnable restarts it.
         */
        private const val BLE_SCAN_OUT_TIME = 15000L          // 蓝牙扫描超时时间
        /**
         * Default attempt count for performDeviceScan.
         */
        private const val MAX_DEVICE_SCAN_RETRIES = 3
        /**
         * Per-attempt limit passed to withTimeout in performDeviceScan. Exceeding it throws, and
         * the attempt counts as failed.
         */
        private const val GET_BLUETOOTH_DEVICE_TIMEOUT_MS = 30000L

    }


    /**
     * Taken from the application context at construction. resolveBluetoothAdapterOrNull replaces
     * it when its adapter comes back null, and volatile makes that replacement visible to other
     * threads.
     */
    @Volatile
    private var bluetoothManager: BluetoothManager? = MyApp.getInstance().getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager

    /**
     * Last status code from a GATT connection callback, or -1 when there is none.
     * executeGattConnection, handleConnectionError and handleRetryDelay check it for 133 to choose
     * a cache refresh, an adapter reset and a longer backoff. closeGATT, cleanupGattResources and
     * cleanup set it back to -1.
     */
    internal var lastConnectionStatus = -1

    /**
     * Assigned by connectA4xGATT and connectToDevice. Every read, write, cache refresh and
     * closeGATT goes through it. Until one of those assignments runs, touching it throws
     * UninitializedPropertyAccessException, which the read, write and cache paths catch as a
     * generic Exception.
     */
    private lateinit var bleGatt: BluetoothGatt
    private var bleDevice: BluetoothDevice? = null

    /**
     * XOR key for the next characteristic read. readDataByA4xBle sets it, and
     * handleSuccessfulCharacteristicRead uses it to unmask the bytes.
     */
    private var a4xKey = ""

    /**
     * Session token from the getBleToken reply, where empty means not authenticated.
     * getInfoOverA4xBle, getCxScanedWifiListOverA4xBle and requstUpdateInfoOverA4xBle return ""
     * while it is blank. closeGATT, cleanupGattResources and cleanup clear it.
     */
    internal var bleToken = ""

    /**
     * Set by setFilterUserSNAndVersion or from the "version" field of the token reply.
     */
    var version: String = ""

    // Callbacks through which callers receive scan, read and write results
    private var scanAndSelectDeviceCallBack: CallBack<ScanedBean>? = null

    /**
     * Replaced on every readDataByA4xBle call, so a read result goes to whichever caller started
     * the latest read.
     */
    private var readDataBleCallBack: CallBack<A4xBleDataBean>? = null

    /**
     * Replaced on every writeDataByA4xBle call; handleCharacteristicWrite reports to it.
     */
    private var writeDataBleCallBack: CallBack<Int>? = null

    /**
     * Delayed scan retries, cooldown waits and delayed GATT closes are posted here, so they run on
     * the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private val MAX_SCAN_ATTEMPTS = 3 // Maximum number of scan attempts
    /**
     * Scan starts since the last reset. checkScanPrerequisites increments it and refuses a fourth
     * start. stopA4xBleScan, startA4xBleScan, startScanAndFilterByMacAddr and cleanup reset it to
     * 0.
     */
    private var scanAttemptCount = 0 // Current scan attempt counter

    /**
     * Holds only the runnable kept in scanTimeoutRunnable. setupScanTimeout, startBleScan,
     * stopA4xBleScan and cleanup remove that runnable by reference.
     */
    private var scanTimeoutHandler = Handler(Looper.getMainLooper())
    private var scanTimeoutRunnable: Runnable? = null

    /**
     * Last reply decoded by createAndProcessBleDataBean; it is also the value readDataBleCallBack
     * receives.
     */
    private var a4xBlueReadedData: A4xBleDataBean? = null

    /**
     * Set when a callback scan starts or restarts; the timeout runnable measures elapsed time from
     * it.
     */
    private var scanStartTime: Long = 0

    // Time when the last scan completed
    internal var scanCooldownTimer: Long = 0

    /**
     * Callback of the scan started by startA4xBleScanInternal or
     * startScanAndFilterByMacAddrInternal. restartScan starts it again, and handleScanTimeout and
     * stopA4xBleScan stop it. Scans from startA4xBleScanByUserSn use scanCallback instead.
     */
    private var activeScanCallback: ScanCallback? = null

    /**
     * Recursion counter shared by getBleToken and the three request helpers. Each increments it
     * before calling itself again and sets it to 0 before returning.
     */
    private var retryCount = 0
    /**
     * SN that scanCallback and isDeviceMacMatch match against advertisements, and that
     * createScanFilters turns into a manufacturer-data filter. From outside it is written only
     * through setFilterUserSNAndVersion and the discover and connect calls.
     */
    var filterUserSN: String? = ""
        private set
    /**
     * MAC compared by isDeviceMatch. autoSelectDeviceOverA4xBle and a successful
     * autoConnectA4xGatt set it.
     */
    private var filterMacAddr = ""
    private var connectionStateCallback: ConnectionStateCallback? = null

    /**
     * Last onScanFailed code, quoted in the error that checkScanPrerequisites reports when
     * attempts run out.
     */
    private var lastScanFailureCode = 0

    /**
     * Main connection flag, set by connectA4xGATT and handleConnectedState. The autoConnect calls
     * return true at once while it is set, and closeGATT does nothing while it is false.
     */
    var isA4xBleGattConnected = false

    /**
     * Value of the "curVersion" field of the token reply. closeGATT clears it and getCurVersion
     * returns it.
     */
    private var curVersion: String = ""

    /**
     * Both values are overwritten. The SN takes effect on the next scan result that scanCallback
     * or isDeviceMacMatch checks.
     */
    fun setFilterUserSNAndVersion(userSN: String, version: String) {
        this.filterUserSN = userSN
        this.version = version
    }


    // Scan callback for BLE devices
    private val scanCallback = object : ScanCallback() {

        // Matches on the text returned by BleParseUtil.parse: any non-empty parse that contains
        // filterUserSN counts. When filterUserSN is empty, every non-empty parse contains it, so
        // the first parsed advertisement is reported.
        override fun onScanResult(callbackType: Int, result: ScanResult?) {
            super.onScanResult(callbackType, result)
            result?.let {
                val parse = BleParseUtil.parse(result)
                IBindLog.i(TAG, "---onScanResult 匹配到了,filterUserSN is: ${filterUserSN}, parse:${parse}")
                // 标记可用：只要sn包含在parse里面，就停扫
                if (parse != null && parse.isNotEmpty() && parse.contains(filterUserSN!!)) {
                    // Stops the scan before reporting, so later advertisements from the same
                    // device do not report again. Stopping also resets the attempt count and
                    // starts the cooldown.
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
     * Fetched again from bleGatt on every read and write, so it follows whichever GATT is current.
     */
    private lateinit var a4xService: BluetoothGattService

    /**
     * Check if all required Bluetooth permissions are granted
     */
    internal fun hasRequiredPermissions(context: Context): Boolean {
        // True only when every permission in REQUIRED_PERMISSIONS is granted to the given context;
        // one missing grant makes it false.
        return REQUIRED_PERMISSIONS.all { permission ->
            ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * Makes sure the Bluetooth adapter is available and enabled, trying to enable it when it is off.
     */
    private suspend fun checkAndEnableBluetooth(): Boolean {
        // Returns false without touching the adapter when permissions are missing or no adapter
        // can be found. The log text names getBluetoothDevice, which is its caller.
        if (!hasRequiredPermissions(MyApp.getInstance())) {
            IBindLog.e(TAG, "getBluetoothDevice: Missing required Bluetooth permissions")
            return false
        }
        val adapter: BluetoothAdapter? = resolveBluetoothAdapterOrNull()
        if (adapter == null) {
            IBindLog.e(TAG, "getBluetoothDevice: Bluetooth adapter unavailable")
            return false
        }
        // When the adapter is off, this calls enable() and waits a fixed second. It then reports
        // true without reading isEnabled again; resetBluetoothAdapter is the path that polls the
        // state.
        if (!adapter.isEnabled) {
            IBindLog.w(TAG, "Bluetooth adapter not enabled, attempting to enable")
            try {
                if (hasRequiredPermissions(MyApp.getInstance())) {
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
        // Three outcomes, checked in order. With permissions missing, it reports to the scan
        // callback when one is set and returns false. If the last stop was under SCAN_COOLDOWN_MS
        // ago, it posts onRetry for the remaining time and returns false. Otherwise it counts the
        // attempt and returns true, up to MAX_SCAN_ATTEMPTS, and past that it reports failure with
        // the last scan error code.
        if (!hasRequiredPermissions(MyApp.getInstance())) {
            IBindLog.e(TAG, logPrefix + "ScanInternal: Missing required Bluetooth permissions")
            scanAndSelectDeviceCallBack?.let {
                it.onError(-1, NO_BLUETOOTH_PERMISSIONS)
                return false
            }
        } else {
            val elapsed = System.currentTimeMillis() - scanCooldownTimer
            if (elapsed < SCAN_COOLDOWN_MS) {
                // Example: if scanCooldownTimer was set 500 ms ago, elapsed is 500 and waitMs is
                // 2000 − 500 = 1500. onRetry then runs 1.5 s later and passes through this check
                // again.
                val waitMs = SCAN_COOLDOWN_MS - elapsed
                IBindLog.i(TAG, "${logPrefix}ScanInternal: Waiting $waitMs ms for scanner cooldown")
                mainHandler.postDelayed({ onRetry() }, waitMs)
                return false
            }
            // With MAX_SCAN_ATTEMPTS = 3, starts 1 to 3 return true. The fourth call since the
            // last reset falls through to the error.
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
     * Clears session state only while the connected flag is set. It does not close the GATT, which
     * handleDisconnectedState schedules separately, and it leaves curVersion unchanged.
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
        // The method is looked up by reflection at runtime. A missing method or an exception from
        // invoke is logged and ignored.
        if (gatt != null) {
            try {
                gatt.javaClass.getMethod("refresh").invoke(gatt)
                LogUtils.i(TAG, "GATT cache cleared successfully")
            } catch (e: Exception) {
                LogUtils.w(TAG, "Failed to handle status 133 disconnect: ${e.message}")
            }
        }
    }

    /**
     * Runs the loop on the main dispatcher, awaits it and returns the final connected flag. Here
     * only the callback passed to connectGatt sets the flag, so the loop polls it. If the flag is
     * already true the loop is skipped and true is returned at once.
     */
    private suspend fun connectA4xGATT(bleDevice: BluetoothDevice) = coroutineScope {
        async(ScopeHelper.main()) {
            // Connect on the main thread, retrying until connected or out of attempts
            this@A4xBluetoothManager.bleDevice = bleDevice
            var attempt = 0
            while (!isA4xBleGattConnected && attempt < GATT_CONNECT_RETRY) {
                attempt++
                val gatt = bleDevice.connectGatt(MyApp.getInstance(), false, object : BluetoothGattCallback() {
                    // Records the raw status for the 133 checks and sets the flag from the new
                    // state, so a later disconnect turns it back to false.
                    override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
                        lastConnectionStatus = status
                        isA4xBleGattConnected = newState == BluetoothProfile.STATE_CONNECTED
                    }
                })
                bleGatt = gatt
                // Polls every 100 ms for up to GATT_CONNECT_TIMEOUT. On timeout withTimeoutOrNull
                // returns null, and the flag decides the outcome.
                withTimeoutOrNull(GATT_CONNECT_TIMEOUT) {
                    while (!isA4xBleGattConnected) {
                        delay(100L)
                    }
                }
                // A failed attempt's GATT is closed before the pause, so the next connectGatt call
                // starts from a new client object.
                if (!isA4xBleGattConnected) {
                    gatt?.close()
                    delay(GATT_CONNECT_INTERVAL)
                }
            }
            isA4xBleGattConnected
        }.await()
    }

    /**
     * Decodes the unmasked bytes as TLV and copies the four tagged values into a new bean. It
     * keeps the bean as a4xBlueReadedData and reports it as success to the current read callback.
     */
    private fun createAndProcessBleDataBean(bytes: ByteArray) {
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

    /**
     * The first result that carries a device stops this scan and sends the device into the flow.
     * trySend does not suspend inside the scan callback, and its result is not checked. A scan
     * failure closes the flow with an IllegalStateException that the collector receives.
     */
    private fun createDeviceScanCallback(scanner: BluetoothLeScanner, scope: ProducerScope<BluetoothDevice>) =
        object : ScanCallback() {
            override fun onScanResult(callbackType: Int, result: ScanResult?) {
                super.onScanResult(callbackType, result)
                val device = result?.device ?: return
                scanner.stopScan(this)
                scope.trySend(device)
            }

            override fun onScanFailed(errorCode: Int) {
                scope.close(IllegalStateException("BLE scan failed: error code $errorCode"))
            }
        }

    // Filters by MAC address when given, otherwise by the user SN in the manufacturer data
    private fun createDeviceScanFilter(macAddr: String?, userSN: String?): ScanFilter? {
        // The MAC address takes precedence over the SN; with both null or empty it returns null.
        if (!macAddr.isNullOrEmpty()) {
            return ScanFilter.Builder().setDeviceAddress(macAddr).build()
        }
        if (!userSN.isNullOrEmpty()) {
            // Matches advertisements whose manufacturer-specific data under ID 5382 begins with
            // the UTF-8 bytes of the SN.
            return ScanFilter.Builder()
                .setManufacturerData(5382, userSN.toByteArray(Charsets.UTF_8))
                .build()
        }
        return null
    }

    /**
     * Captures macAddr so failures can restart the MAC scan and results can be checked against it.
     * The callback passes itself so the failure handler can stop this same scan.
     */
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
     * Android reports an advertisement when any filter in the list matches, so the added empty
     * filter lets every device through. The MAC choice is made afterwards by isDeviceMacMatch in
     * handleMacAddrScanResult. setDeviceAddress throws IllegalArgumentException for a malformed
     * address, which falls back to the empty filter alone.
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

    /**
     * Callback for startA4xBleScanInternal. Results go to handleScanResult, and failures go to
     * handleScanFailure together with this callback so it can be stopped.
     */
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

    /**
     * With an SN set, only advertisements whose data under manufacturer ID 5382 starts with the
     * SN's UTF-8 bytes are reported. Without one, the single empty filter reports every device. A
     * builder exception falls back to the empty filter.
     */
    private fun createScanFilters(): List<ScanFilter> {
        return if (filterUserSN.isNullOrEmpty()) {
            listOf(ScanFilter.Builder().build())
        } else {
            try {
                listOf(
                    ScanFilter.Builder()
                        .setManufacturerData(
                            5382,
                            filterUserSN!!.toByteArray(charset = Charsets.UTF_8)
                        )
                        .build()
                )
            } catch (e: Exception) {
                IBindLog.w("A4xBluetoothManager", "Failed to create manufacturer data filter, using default", e)
                listOf(ScanFilter.Builder().build())
            }
        }
    }

    /**
     * Shared by the callback scans and createScanFlow. It sets low-latency scanning with results
     * delivered at once (report delay 0) and every match reported. Matching is aggressive, with as
     * many advertisements per filter as the hardware allows.
     */
    private fun createScanSettings(): ScanSettings {
        return ScanSettings.Builder()
            .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
            .setReportDelay(0L)
            .setNumOfMatches(ScanSettings.MATCH_NUM_MAX_ADVERTISEMENT)
            .setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE)
            .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
            .build()
    }

    @SuppressLint("MissingPermission")
    internal  fun createScanFlow(scanner: BluetoothLeScanner, macAddr: String, userSn: String): Flow<BluetoothDevice> = callbackFlow {
        // Cold flow: scanning starts when collected and runs until the collector cancels or the
        // scan callback closes the channel. Setup runs a short delay, a permission check, the busy
        // flag, startScan, then awaitClose. When permission is missing the channel is closed
        // before returning, which callbackFlow requires of a block that ends without awaitClose.
        IBindLog.i("A4xBluetoothManager", "Starting device scan flow")

        val scanCallback = createDeviceScanCallback(scanner, this)
        val scanSettings = createScanSettings()
        val scanFilter = createDeviceScanFilter(macAddr, userSn)

        try {
            // Add small delay before starting scan
            kotlinx.coroutines.delay(100)

            // Check permissions one more time before scanning
            if (!hasRequiredPermissions(MyApp.instance)) {
                close(SecurityException("Lost Bluetooth permissions during scan setup"))
                return@callbackFlow
            }

            // Set before startScan so the flag covers the running scan; both catch blocks clear it
            // again.
            isScannerBusy = true
            scanner.startScan(listOf(scanFilter), scanSettings, scanCallback)
            // Keep the flow open until the collector cancels, then stop scanning
            awaitClose {
                scanner.stopScan(scanCallback)
                isScannerBusy = false
            }
        } catch (e: SecurityException) {
            isScannerBusy = false
            IBindLog.e("A4xBluetoothManager", "SecurityException starting scan - missing permissions", e)
            close(e)
        } catch (e: Exception) {
            isScannerBusy = false
            IBindLog.e("A4xBluetoothManager", "Error starting scan", e)
            close(e)
        }
    }

    /**
     * Closes any previous GATT, waits 1 s, then makes up to 8 attempts of
     * executeGattConnectionAction, each bounded by 10 s. A null result is a failed attempt:
     * handleConnectionError updates the 133 count and handleRetryDelay waits before the next one.
     * Returns the GATT, or null after the eighth failure, paired with the singleton.
     */
    internal suspend fun executeGattConnection(device: BluetoothDevice): Pair<BluetoothGatt?, A4xBluetoothManager> {

        // close existing GATT instance if exists
        closeGATT()
        delay(1000) // Wait before connecting

        var retryCount = 0
        var lastError = 0
        var gatt: BluetoothGatt? = null

        while (retryCount < 8 && gatt == null) {

            IBindLog.i( "A4xBluetoothManager", "ble connectGATT attempt ${retryCount + 1}/8")
            // lastConnectionStatus holds the status from the previous attempt. The cache refresh
            // therefore runs only from the second attempt on, and only after an attempt that ended
            // with 133.
            if (lastConnectionStatus == 133) {
                if (retryCount > 0) {
                    // If it's a cache error and not the first attempt, refresh the device cache
                    handleGattCache()
                }
            }

            // Attempt connection with timeout
            gatt = withTimeoutOrNull(10000L) {
                executeGattConnectionAction(device)
            }

            if (gatt == null) {
                // Connection failed
                lastError = handleConnectionError(lastError, retryCount)
                retryCount++
                if (retryCount < 8) {
                    handleRetryDelay(retryCount)
                }
            } else {
                // Connection successful
                break
            }
        }
        if (gatt == null) {
            IBindLog.e("A4xBluetoothManager", "Device: ${device.name} (${device.address}), consecutive status 133 count: $lastError")
            return Pair(null, getInstance())
        }
        // The loop breaks before incrementing, so retryCount + 1 is the number of the attempt that
        // succeeded.
        IBindLog.i("A4xBluetoothManager", "ble connectGATT success on attempt ${retryCount + 1}")
        return Pair(gatt, getInstance())
    }

    /**
     * Get BLE token
     */
    private suspend fun getBleToken(pinCode : String): String {
        // Writes a request with the fixed token "a4x" and the pin code as JSON, then polls the
        // read characteristic up to 10 times. It accepts only a reply whose command is
        // getBleToken, and a value longer than 5 characters ends the polling. Otherwise the whole
        // exchange repeats, and the raw reply data is returned for callers to parse as JSON. Worst
        // case per call is about 3 s + 10 × (0.105 s + 3 s) ≈ 34 s.
        IBindLog.i(
            "A4xBluetoothManager",
            "getBleToken PinCode is:***\uff0cand retryCount is:" + retryCount
        )
        val data = A4xBleDataBean()
        data.bleToken = "a4x"
        data.msgType = "request"
        data.command = "getBleToken"
        data.data = "{\"pinCode\":\""+pinCode+"\"}"
        val writeResult = withTimeoutOrNull(3000) {
            writeDataByA4xBleAsync(data)
        }
        var bleToken = ""
        if (writeResult != null && writeResult.success()) {
            // return@repeat ends only the current iteration, so repeat still runs all 10 times.
            // Once the token is longer than 5 characters, the remaining iterations skip the read.
            repeat(10) {
                if (bleToken.length > 5) return@repeat
                delay(105)
                val result = withTimeoutOrNull(3000) {
                    readBleTokenAction(data)
                }
                // Only accept a response to the same command
                if(result != null && data.command == (result.data as A4xBleDataBean?)?.command){
                    // A reply whose data is null becomes the text "null" through toString(). Its 4
                    // characters fail the length check, so it counts as no token.
                    bleToken = (result.data as A4xBleDataBean?)?.data.toString()
                }
            }
        }

        // Retry if failed and count < 3
        if (bleToken.length <= 5 && retryCount < 3) {
            retryCount++
            bleToken = getBleToken(pinCode)
        }
        retryCount = 0
        return bleToken
    }

    @Suppress("DEPRECATION")
    private fun getBluetoothGattCallback(
        mContext: Context,
        centralGattListener: CancellableContinuation<BluetoothGatt?>
    ): BluetoothGattCallback {
        // Hands the connect continuation and this manager to A4xGattCallback, which
        // connectToDevice registers with connectGatt.
        return A4xGattCallback(centralGattListener, this)
    }

    /**
     * Throws IllegalStateException when resolveBluetoothAdapterOrNull finds no adapter.
     */
    private fun getBluetoothAdapter(): BluetoothAdapter {
        return resolveBluetoothAdapterOrNull()
            ?: throw IllegalStateException("Bluetooth adapter not available after recovery attempts")
    }

    /**
     * Null when no adapter is found. Android also returns null from bluetoothLeScanner while
     * Bluetooth is off, and callers treat that as a missing scanner.
     */
    private fun getBluetoothLeScanner(): BluetoothLeScanner? {
        return resolveBluetoothAdapterOrNull()?.bluetoothLeScanner
    }

    /**
     * Stops the given callback's scan, then restarts through startA4xBleScanInternal after 1 s.
     * The restart still goes through checkScanPrerequisites and its cooldown.
     */
    private fun handleAlreadyStartedFailure(callback: ScanCallback) {
        IBindLog.w("A4xBluetoothManager", "Scan already started - stopping and restarting")
        getBluetoothLeScanner()?.stopScan(callback)

        mainHandler.postDelayed({ restartScanCallback() }, 1000) // 1 second cool down
    }

    /**
     * Restarts the SN-filtered callback scan; the deferred restarts for ALREADY_STARTED failures
     * end here.
     */
    private fun restartScanCallback() {
        // Try to restart the scan
        startA4xBleScanInternal()
    }

    /**
     * Closing the producer scope ends the scan flow with this exception for its collector. The
     * three failCoolDown variants differ only in their message.
     */
    private fun failCoolDownAlreadyStarted(scope: ProducerScope<BluetoothDevice>) {
        scope.close(IllegalStateException("Scan already started - retrying after cool down"))
    }

    private fun failCoolDownRegistration(scope: ProducerScope<BluetoothDevice>) {
        scope.close(IllegalStateException("Scan registration failed - retrying after cooldown"))
    }

    private fun failCoolDownInternal(scope: ProducerScope<BluetoothDevice>) {
        scope.close(IllegalStateException("Internal scanner error - retrying"))
    }

    /**
     * Acts only when the flag is set. It stops the current scan through stopA4xBleScan, which also
     * starts the 2 s cooldown, then waits 2 s.
     */
    private suspend fun handleBusyScanner() {
        if (isScannerBusy) {
            IBindLog.w("A4xBluetoothManager", "getBluetoothDevice: Scanner is busy, waiting for it to become available")
            stopA4xBleScan()
            delay(2000) // Wait 2 seconds for scanner to become available
        }
    }

    /**
     * Handle a connection to the GATT server.
     */
    internal fun handleConnectedState(gatt: BluetoothGatt?, status: Int) {
        // successfully connected to the GATT Server
        if(status == BluetoothGatt.GATT_SUCCESS){
            // Only a GATT_SUCCESS status is acted on; any other status leaves the flag and
            // listener unchanged. Service discovery starts after CONNECTED is reported.
            IBindLog.i("A4xBluetoothManager", "Device connected successfully, onConnectionStateChange:GATT_SUCCESS")
            isA4xBleGattConnected = true
            // Update connection state
            connectionStateCallback?.onConnectionStateChange(ConnectionState.CONNECTED)
            // Discover services
            gatt?.discoverServices()
        }
    }

    /**
     * Returns the new status 133 failure count, or 0 after a successful adapter reset.
     */
    private suspend fun handleConnectionError(status: Int, retryCount: Int): Int {
        // The status parameter receives the running count of consecutive 133 failures from
        // executeGattConnection. Example: the first 133 gives 0 + 1 = 1, and a second one in a row
        // gives 2, which resets the adapter while retryCount is below 7. A successful reset
        // returns 0, and a last status other than 133 also returns 0, restarting the count.
        var newErrorCount = 0

        when {
            lastConnectionStatus == 133 -> { // BluetoothGatt.GATT_ERROR
                newErrorCount = status + 1
                LogUtils.w("A4xBluetoothManager", "Status 133 failure count: $newErrorCount")

                // Check if this is a repeated failure
                if (newErrorCount >= 2 && retryCount < 7) {
                    LogUtils.w("A4xBluetoothManager", "Multiple status 133 failures, attempting Bluetooth adapter reset")

                    if (resetBluetoothAdapter()) {
                        LogUtils.i("A4xBluetoothManager", "Bluetooth adapter reset completed")
                        // Wait for complete reset
                        delay(3000)
                        return 0
                    } else {
                        LogUtils.e("A4xBluetoothManager", "Bluetooth adapter reset failed")
                    }
                }
            }
        }

        return newErrorCount
    }

    /**
     * Turns a scan error into closing the flow. ALREADY_STARTED stops this scan and closes after 1
     * s, registration and internal errors close after 2 s, and anything else closes at once. The
     * delay only postpones the close and does not restart scanning.
     */
    internal fun handleDeviceScanFailure(errorCode: Int, scanner: BluetoothLeScanner, callback: ScanCallback, scope: ProducerScope<BluetoothDevice>) {
        IBindLog.e("A4xBluetoothManager", "Scan failed with error code: $errorCode")
        when (errorCode) {
            ScanCallback.SCAN_FAILED_ALREADY_STARTED -> {
                handleAlreadyStartedFailure(scanner, callback) { failCoolDownAlreadyStarted(scope) }
            }
            ScanCallback.SCAN_FAILED_APPLICATION_REGISTRATION_FAILED -> {
                mainHandler.postDelayed({ failCoolDownRegistration(scope) }, 2000)
            }
            ScanCallback.SCAN_FAILED_INTERNAL_ERROR -> {
                mainHandler.postDelayed({ failCoolDownInternal(scope) }, 2000)
            }
            else -> {
                scope.close(IllegalStateException("Scan failed with error: $errorCode"))
            }
        }
    }

    /**
     * Handle a disconnection of the device.
     */
    internal fun handleDisconnectedState(gatt: BluetoothGatt?, status: Int) {
        // Both branches schedule the disconnect and close GATT_CLOSE_DELAY_MS later, and status
        // 133 also refreshes the GATT cache first. Session state is cleared right away, before the
        // delayed close runs.
        IBindLog.e("A4xBluetoothManager", "onConnectionStateChange: Device disconnected, status=$status")
        // Special handling for status 133
        if (status == 133) {
            LogUtils.w("A4xBluetoothManager", "onConnectionStateChange: Detected status 133 (GATT_ERROR), will apply special handling")
            clearGattCache(gatt)
            scheduleDelayedDisconnect(gatt)
        } else {
            // Handle Normal disconnections
            scheduleDelayedDisconnect(gatt)
        }
        cleanupGattResources()
    }

    /**
     * Handle the result of a characteristic write.
     */
    internal fun handleCharacteristicWrite(characteristic: BluetoothGattCharacteristic, status: Int) {
        // Any status other than GATT_SUCCESS is reported as error -1 to the callback of the latest
        // write.
        IBindLog.i("A4xBluetoothManager", "onCharacteristicWrite: ${characteristic.uuid} -> $status")
        if (status == BluetoothGatt.GATT_SUCCESS) {
            IBindLog.i("A4xBluetoothManager", "onCharacteristicWrite: success, uuid=${characteristic.uuid}")
            writeDataBleCallBack?.onSuccess(0, "success")
        } else {
            IBindLog.e("A4xBluetoothManager", "onCharacteristicWrite: failed, uuid=${characteristic.uuid}, status=$status")
            writeDataBleCallBack?.onError(-1, "error")
        }
    }

    /**
     * Handle a failed characteristic read.
     *
     * @param status The GATT status of the read
     */
    internal fun handleFailedCharacteristicRead(status: Int) {
        // Read error
        IBindLog.e("A4xBluetoothManager", "onCharacteristicRead: failed with status=$status")
        // Reports error -1 to the callback of the latest readDataByA4xBle call.
        readDataBleCallBack?.onError(-1, "error")
    }

    /**
     * Refreshes the cache of bleGatt, the GATT from the last connect. When bleGatt was never
     * assigned or refresh is missing, the exception is logged and the retry goes ahead. The 500 ms
     * pause follows only a successful refresh.
     */
    private suspend fun handleGattCache() {
        LogUtils.w("A4xBluetoothManager", "Attempting to clear GATT cache before retry")
        try {
            if (hasRequiredPermissions(MyApp.getInstance())) {
                // Hidden BluetoothGatt.refresh() clears the cached services
                val refreshMethod = bleGatt.javaClass.getMethod("refresh")
                refreshMethod.invoke(bleGatt)
                LogUtils.i("A4xBluetoothManager", "GATT cache cleared successfully before retry")
                // Add small delay after cache clearing
                delay(500)
            }
        } catch (e: Exception) {
            LogUtils.w("A4xBluetoothManager", "Failed to clear GATT cache before retry: ${e.message}")
        }

    }

    /**
     * Retries after 1 s while attempts remain; the retry passes through checkScanPrerequisites,
     * which counts it. Otherwise it reports the error code to the scan callback.
     */
    private fun handleGenericFailure(errorCode: Int, retryAction: () -> Unit) {
        if (scanAttemptCount < MAX_SCAN_ATTEMPTS) {
            IBindLog.w(TAG, "Scan failed with error $errorCode - attempting retry $scanAttemptCount")
            mainHandler.postDelayed({
                retryAction()
            }, 1000)
        } else {
            scanAndSelectDeviceCallBack?.onError(-1, "Failed to start BLE scan: error code $errorCode")
        }
    }

    /**
     * Retries the SN-filtered scan after 2 s.
     */
    private fun handleInternalError() {
        IBindLog.e(TAG, "Internal scanning error - attempting retry with delay")
        mainHandler.postDelayed({
            startA4xBleScanInternal()
        }, 2000)
    }

    /**
     * Records the code and clears the busy flag, then picks a retry delay by cause.
     * ALREADY_STARTED stops the clashing scan and waits 1 s, registration failure waits 3 s, and
     * internal error waits 2 s. Unsupported hardware is reported without a retry, and other codes
     * go through handleGenericFailure. Every retry restarts the MAC scan with the same address.
     */
    private fun handleMacAddrScanFailure(
        errorCode: Int,
        macAddr: String,
        scanner: ScanCallback
    ) {
        lastScanFailureCode = errorCode
        IBindLog.e(TAG, "onScanFailed with error code: $errorCode")
        isScannerBusy = false

        when (errorCode) {
            ScanCallback.SCAN_FAILED_ALREADY_STARTED -> {
                IBindLog.w(TAG, "Scan already started - stopping and restarting")
                getBluetoothLeScanner()?.stopScan(scanner)
                mainHandler.postDelayed({
                    startScanAndFilterByMacAddrInternal(macAddr)
                }, 1000)
            }

            ScanCallback.SCAN_FAILED_APPLICATION_REGISTRATION_FAILED -> {
                IBindLog.e(TAG, "Scanner registration failed - max clients reached")
                mainHandler.postDelayed({
                    startScanAndFilterByMacAddrInternal(macAddr)
                }, 3000)
            }

            ScanCallback.SCAN_FAILED_INTERNAL_ERROR -> {
                IBindLog.e(TAG, "Internal scanning error - attempting retry with delay")
                mainHandler.postDelayed({
                    startScanAndFilterByMacAddrInternal(macAddr)
                }, 2000)
            }

            ScanCallback.SCAN_FAILED_FEATURE_UNSUPPORTED -> {
                scanAndSelectDeviceCallBack?.onError(-1, "BLE scanning not supported on this device")
            }

            else -> {
                handleGenericFailure(errorCode) {
                    startScanAndFilterByMacAddrInternal(macAddr)
                }
            }
        }
    }

    /**
     * The MAC scan also carries a match-all filter, so each result is checked here. Only a result
     * that passes isDeviceMacMatch ends the scan.
     */
    private fun handleMacAddrScanResult(result: ScanResult, macAddr: String?) {
        val device = result.device

        IBindLog.i(TAG, "MAC address scan found device: ${device.address}, RSSI: ${result.rssi}, name: ${device.name}")

        val deviceAddr = device.address
        if (!macAddr.isNullOrEmpty() && isDeviceMacMatch(deviceAddr, macAddr, device)) {
            notifyDeviceFound(result)
        }
    }

    /**
     * Also starts the cooldown, so checkScanPrerequisites defers a retry within 2 s. The message
     * depends on whether the adapter exists and is enabled. getBluetoothDevice passes false
     * because it reports failure by returning null.
     */
    private fun handleMissingScanner(callSubject: String, reportCallbackErrors: Boolean = true) {
        isScannerBusy = false
        scanCooldownTimer = System.currentTimeMillis()

        // Fetch the BluetoothAdapter to determine status
        val adapter = resolveBluetoothAdapterOrNull()

        val message = if (adapter?.isEnabled == true) {
            "Bluetooth scanner unavailable. Please toggle Bluetooth and retry."
        } else {
            "Bluetooth is disabled. Please enable Bluetooth and retry."
        }

        IBindLog.e(TAG, "$callSubject: $message")

        if (reportCallbackErrors) {
            scanAndSelectDeviceCallBack?.onError(-1, message)
        }
    }

    /**
     * Retries the SN-filtered scan after 3 s.
     */
    private fun handleRegistrationFailure() {
        IBindLog.e(TAG, "Scanner registration failed - max clients reached")
        mainHandler.postDelayed({
            startA4xBleScanInternal()
        }, 3000)
    }

    /**
     * Examples: attempt 1 waits 2000 ms, attempt 2 waits 4000 ms, and from attempt 3 the wait is
     * 8000 ms. After a 133 status it is 8000 + attempt × 1500, so attempt 3 waits 12500 ms.
     */
    private suspend fun handleRetryDelay(attempt: Int) {
        // Longer wait after GATT status 133
        val backoffDelay = when {
            lastConnectionStatus == 133 -> 8000L + (attempt * 1500L)
            attempt > 2 -> 8000L
            else -> attempt * 2000L
        }
        LogUtils.d(TAG, "Waiting ${backoffDelay}ms before next connection attempt")
        delay(backoffDelay)
    }

    /**
     * Same mapping as handleMacAddrScanFailure, but every retry restarts the SN-filtered scan
     * instead of the MAC scan.
     */
    private fun handleScanFailure(errorCode: Int, scanner: ScanCallback) {
        lastScanFailureCode = errorCode
        IBindLog.e(TAG, "onScanFailed with error code: $errorCode")
        isScannerBusy = false

        when (errorCode) {
            ScanCallback.SCAN_FAILED_ALREADY_STARTED -> {
                handleAlreadyStartedFailure(scanner)
            }

            ScanCallback.SCAN_FAILED_APPLICATION_REGISTRATION_FAILED -> {
                handleRegistrationFailure()
            }

            ScanCallback.SCAN_FAILED_INTERNAL_ERROR -> {
                handleInternalError()
            }

            ScanCallback.SCAN_FAILED_FEATURE_UNSUPPORTED -> {
                handleUnsupportedFailure()
            }

            else -> {
                handleGenericFailure(errorCode) {
                    startA4xBleScanInternal()
                }
            }
        }
    }

    /**
     * Each result of the SN-filtered scan is checked against filterMacAddr; only a match ends the
     * scan and is reported.
     */
    private fun handleScanResult(result: ScanResult) {
        val device = result.device

        val deviceAddress = device.address
        IBindLog.i(TAG, "MAC address scan found device: $deviceAddress, RSSI: ${result.rssi}, name: ${device.name}")

        if (isDeviceMatch(deviceAddress)) {
            notifyDeviceFound(result)
        }
    }

    /**
     * Returns false on the last allowed attempt; otherwise it waits 3 s and returns true. Example
     * with maxRetries 3: attempts 0 and 1 retry, and attempt 2 gives up.
     */
    private suspend fun handleScanRetry(
        exception: Exception,
        retryCount: Int,
        maxRetries: Int
    ): Boolean {
        isScannerBusy = false
        IBindLog.e(TAG, "Scan attempt ${retryCount + 1} failed", exception)

        return if (retryCount >= maxRetries - 1) {
            false
        } else {
            IBindLog.i(TAG, "Retrying scan after delay...")
            delay(3000)
            true
        }
    }

    /**
     * Stops the active callback when one exists and permission is held. restartScan then starts it
     * again 500 ms later with the same settings and filters and re-arms the timeout.
     */
    private fun handleScanTimeout(settings: ScanSettings, filters: List<ScanFilter>) {
        IBindLog.w(TAG, "Scan running too long without results (${System.currentTimeMillis() - scanStartTime}ms), restarting")
        try {
            if (hasRequiredPermissions(MyApp.instance) && activeScanCallback != null) {
                getBluetoothLeScanner()?.stopScan(activeScanCallback)
            }
        } catch (e: Exception) {
            IBindLog.e(TAG, "Error stopping scan in timeout handler", e)
        }
        restartScan(settings, filters)
    }

    /**
     * The raw value is XOR-unmasked with a4xKey. If its hex form is longer than 5 characters (3
     * bytes or more), it is decoded as TLV. A shorter one is reported as success with code 0 and
     * an empty bean, not as an error.
     */
    internal fun handleSuccessfulCharacteristicRead(characteristic: BluetoothGattCharacteristic) {

        IBindLog.i(TAG, "onCharacteristicRead: ${characteristic.uuid} -> GATT_SUCCESS")


        val xordata = characteristic.value ?: return

        if (xordata.isNotEmpty()) {
            IBindLog.d(TAG, "onCharacteristicRead: xordata=${TlvUtils.toHexString(xordata)}")
        }
        val tlvData = TlvUtils.decryptXOR(xordata, a4xKey)
        if (TlvUtils.toHexString(tlvData).isNotEmpty()) {
            IBindLog.d(TAG, "onCharacteristicRead: tlvData=${TlvUtils.toHexString(tlvData)}")
        }
        if (TlvUtils.toHexString(tlvData).length > 5) {
            createAndProcessBleDataBean(tlvData)
        } else {
            readDataBleCallBack?.onSuccess(0, "read data error", A4xBleDataBean())
        }


    }

    /**
     * Reports that BLE scanning is unsupported; no retry follows.
     */
    private fun handleUnsupportedFailure() {
        scanAndSelectDeviceCallBack?.onError(-1, "BLE scanning not supported on this device")
    }

    /**
     * Runs four tests and the first match wins. They are exact text ignoring case, both addresses
     * with colons removed and lowercased, a device address ending in the last 6 hex digits of the
     * target, and a device name containing filterUserSN. Example: "AA:BB:CC:11:22:33" matches
     * target "aabbcc112233" at the second step, and any device ending in "112233" matches at the
     * third.
     */
    private fun isDeviceMacMatch(deviceAddr: String, macAddr: String, device: BluetoothDevice): Boolean {
        val normalizedDeviceAddr = deviceAddr.replace(":", "").lowercase()
        val normalizedMacAddr = macAddr.replace(":", "").lowercase()

        // Try exact match first
        if (deviceAddr.equals(macAddr, ignoreCase = true)) {
            IBindLog.i(TAG, "---onScanResult 匹配到MAC地址: $deviceAddr")
            return true
        }

        // Try normalized comparison
        if (normalizedDeviceAddr == normalizedMacAddr) {
            IBindLog.i(TAG, "---onScanResult 规范化MAC地址匹配: $normalizedDeviceAddr")
            return true
        }

        // Try suffix comparison
        if (normalizedDeviceAddr.endsWith(normalizedMacAddr.takeLast(6))) {
            IBindLog.i(
                TAG,
                "---onScanResult MAC地址后缀匹配: $normalizedDeviceAddr 包含 ${normalizedMacAddr.takeLast(6)}"
            )
            return true
        }

        // Try device name match
        val deviceName = device.name
        if (deviceName != null && !filterUserSN.isNullOrEmpty()) {
            if (deviceName.contains(filterUserSN!!, ignoreCase = true)) {
                IBindLog.i(
                    TAG,
                    "---onScanResult 设备名称匹配: $deviceName 包含 $filterUserSN"
                )
                return true
            }
        }

        return false
    }

    /**
     * Runs the same first three tests as isDeviceMacMatch against filterMacAddr, ignoring case,
     * and does not check the device name. The suffix test compares the last 6 characters after
     * removing colons. "11:22:33:44:55:66" therefore matches any filter ending in "445566".
     */
    private fun isDeviceMatch(deviceAddress: String): Boolean {
        // 1. 完美匹配 - exact match
        if (deviceAddress.equals(filterMacAddr, ignoreCase = true)) {
            IBindLog.i(
                TAG,
                "Perfect MAC address match: $deviceAddress == $filterMacAddr"
            )
            return true
        }

        // 2. 规范化匹配 - alternative formatting
        val normalizedDeviceAddr = deviceAddress.replace(":", "")
        val normalizedFilterAddr = filterMacAddr?.replace(":", "") ?: ""

        if (normalizedDeviceAddr.equals(normalizedFilterAddr, ignoreCase = true)) {
            IBindLog.i(
                TAG,
                "MAC address match (ignoring formatting): $deviceAddress ~= $filterMacAddr"
            )
            return true
        }

        // 3. 后缀匹配 - last 6 characters match
        val deviceSuffix = normalizedDeviceAddr.takeLast(6)
        val filterSuffix = normalizedFilterAddr.takeLast(6)

        if (deviceSuffix.equals(filterSuffix, ignoreCase = true)) {
            IBindLog.i(
                TAG,
                "MAC address suffix match: $deviceSuffix == $filterSuffix"
            )
            return true
        }

        return false
    }

    /**
     * Stops scanning before reporting, then wraps the result with the current filterUserSN and
     * reports success with code 0. With no callback set, the scan is still stopped.
     */
    private fun notifyDeviceFound(result: ScanResult) {
        stopA4xBleScan()

        scanAndSelectDeviceCallBack?.let { callback ->
            val scanedDevice = ScanedBean().apply {
                setScanedResult(result)
                setUserSn(filterUserSN)
            }
            callback.onSuccess(0, "success", scanedDevice)
        }
    }

    /**
     * Each attempt clears a busy scanner, re-checks permissions and runs performDeviceScanAction
     * under a 30 s withTimeout. getBluetoothDevice passes the MAC address as serialNumber and the
     * user SN as productName. A timeout throws TimeoutCancellationException, an Exception, so
     * handleScanRetry treats it like any other failure. A SecurityException ends the search at
     * once with null.
     */
    private suspend fun performDeviceScan(
        scanner: BluetoothLeScanner,
        serialNumber: String,
        productName: String,
        maxRetries: Int = MAX_DEVICE_SCAN_RETRIES
    ): BluetoothDevice? {
        var attempt = 0
        while (attempt < maxRetries) {
            try {
                handleBusyScanner() // 处理扫描器忙状态
                if (!hasRequiredPermissions(MyApp.instance)) {
                    IBindLog.e(TAG, "getBluetoothDevice: lost required permissions during retry")
                    return null
                }
                return withTimeout(GET_BLUETOOTH_DEVICE_TIMEOUT_MS) {
                    performDeviceScanAction(scanner, serialNumber, productName)
                }
            } catch (se: SecurityException) {
                IBindLog.e(TAG, "SecurityException during Bluetooth device search", se)
                return null
            } catch (e: Exception) {
                if (!handleScanRetry(e, attempt, maxRetries)) {
                    break
                }
            }
            attempt++
        }
        IBindLog.e(TAG, "Failed to get Bluetooth device after $maxRetries attempts")
        return null
    }

    /**
     * Turns the adapter off and waits up to 5 s for it to report disabled, then pauses 1 s. It
     * turns the adapter on, waits up to 10 s, and pauses 2 s. An adapter that is already off skips
     * straight to enabling. Returns true only when the adapter reports enabled at the end.
     */
    private suspend fun resetBluetoothAdapter(): Boolean {
        if (!hasRequiredPermissions(MyApp.instance)) {
            LogUtils.e(TAG, "resetBluetoothAdapter: missing required permissions")
            return false
        }

        val adapter = resolveBluetoothAdapterOrNull()
        if (adapter == null) {
            LogUtils.e(TAG, "resetBluetoothAdapter: adapter unavailable")
            return false
        }

        return try {
            LogUtils.w(TAG, "Attempting to reset Bluetooth adapter to resolve connection issues")

            // 停用蓝牙适配器
            if (adapter.isEnabled) {
                adapter.disable()
                var waitTime = 0
                while (adapter.isEnabled && waitTime < 5000) {
                    delay(100)
                    waitTime += 100
                }

                if (adapter.isEnabled) {
                    LogUtils.e(TAG, "Failed to disable Bluetooth adapter")
                    return false
                }

                LogUtils.i(TAG, "Bluetooth adapter disabled successfully")
                delay(1000)
            }

            // 重新启用蓝牙适配器
            adapter.enable()
            var waitTime = 0
            while (!adapter.isEnabled && waitTime < 10000) {
                delay(100)
                waitTime += 100
            }

            if (adapter.isEnabled) {
                LogUtils.i(TAG, "Bluetooth adapter reset successfully")
                delay(2000)
                true
            } else {
                LogUtils.e(TAG, "Failed to re-enable Bluetooth adapter")
                false
            }
        } catch (e: SecurityException) {
            LogUtils.e(TAG, "SecurityException during Bluetooth adapter reset", e)
            false
        } catch (e: Exception) {
            LogUtils.e(TAG, "Exception during Bluetooth adapter reset", e)
            false
        }
    }

    /**
     * Tries three sources in order. First the stored BluetoothManager, then a fresh one from the
     * application context, which replaces the stored one even when null, then
     * BluetoothAdapter.getDefaultAdapter().
     */
    private fun resolveBluetoothAdapterOrNull(): BluetoothAdapter? {
        val cachedAdapter = bluetoothManager?.adapter
        if (cachedAdapter != null) {
            return cachedAdapter
        }

        val systemManager = MyApp.instance.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager
        bluetoothManager = systemManager
        bluetoothManager?.adapter?.let { return it }

        val defaultAdapter = BluetoothAdapter.getDefaultAdapter()
        if (defaultAdapter != null) {
            return defaultAdapter
        }

        IBindLog.e(
            TAG,
            "resolveBluetoothAdapterOrNull: Unable to obtain Bluetooth adapter from system service or default adapter"
        )
        return null
    }

    /**
     * Posted 500 ms ahead. It starts activeScanCallback again with the given settings and filters,
     * resets scanStartTime and re-posts the same timeout runnable. A scan with no match therefore
     * restarts about every 15.5 s until stopped.
     */
    private fun restartScan(scanSettings: ScanSettings, filters: List<ScanFilter>) {
        mainHandler.postDelayed(
            {
                try {
                    // 再次检查权限，确保执行时权限依然存在
                    if (hasRequiredPermissions(MyApp.instance)) {
                        getBluetoothLeScanner()?.startScan(filters, scanSettings, activeScanCallback)
                        scanStartTime = System.currentTimeMillis()
                        scanTimeoutHandler.postDelayed(scanTimeoutRunnable!!, BLE_SCAN_OUT_TIME)
                    } else {
                        IBindLog.e(TAG, "Cannot restart scan - missing required permissions")
                        isScannerBusy = false
                    }
                } catch (e: Exception) {
                    IBindLog.e(TAG, "Error restarting scan in timeout handler", e)
                }
            },
            500
        )
    }

    /** Schedules a delayed disconnect and GATT close operation.
     *
     * This method posts a task that disconnects and closes the Bluetooth GATT connection
     * after [GATT_CLOSE_DELAY_MS].
     *
     * @param gatt The BluetoothGatt instance to disconnect and close.
     */
    private fun scheduleDelayedDisconnect(gatt: BluetoothGatt?) {
        // Disconnect comes before close within the same posted task; exceptions from either are
        // logged.
        mainHandler.postDelayed(
            {
                try {
                    gatt?.disconnect()
                    gatt?.close()
                } catch (e: Exception) {
                    LogUtils.e(TAG, "Error during delayed disconnect/close", e)
                }
            },
            GATT_CLOSE_DELAY_MS,
        )
    }

    /**
     * 设置扫描超时回调
     */
    private fun setupScanTimeout(
        scanSettings: ScanSettings,
        filters: List<ScanFilter>,
    ) {
        // Any earlier timeout runnable is removed first, so only one chain runs. The runnable
        // fires once after BLE_SCAN_OUT_TIME and acts only if the scan is still busy and more than
        // that time has passed since scanStartTime. restartScan then posts it again.
        scanStartTime = System.currentTimeMillis()
        scanTimeoutRunnable?.let { scanTimeoutHandler.removeCallbacks(it) }
        val timeoutRunnable = Runnable {
            // 检查是否发生了扫描超时
            if (isScannerBusy && System.currentTimeMillis() - scanStartTime > BLE_SCAN_OUT_TIME) {
                handleScanTimeout(scanSettings, filters)
            }
        }
        scanTimeoutRunnable = timeoutRunnable
        scanTimeoutHandler.postDelayed(timeoutRunnable, BLE_SCAN_OUT_TIME)
    }

    /**
     * Start an unfiltered scan for A4x devices that reports to the shared scanCallback
     */
    private fun startA4xBleScanByUserSn() {
        // Scans with one empty filter and scanCallback, which matches by parsed SN. It leaves
        // isScannerBusy unchanged and arms no timeout. A start deferred by the cooldown runs
        // startA4xBleScanInternal instead, the filtered variant with its own callback. Start
        // errors are only logged.
        if (!checkScanPrerequisites("startA4xBle") { startA4xBleScanInternal() }) return

        val scanFilters = listOf(ScanFilter.Builder().build())
        val scanSettings = ScanSettings.Builder()
            .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
            .build()

        try {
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
        // Builds the SN manufacturer-data filter and a new callback. It stores that callback as
        // activeScanCallback for stop, restart and timeout handling, then starts through
        // startBleScan.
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
        // The timeout runnable is armed before startScan so both catch blocks can remove it. The
        // busy flag is set only after startScan returns.
        val bluetoothLeScanner = getBluetoothLeScanner()
        if (bluetoothLeScanner == null) {
            handleMissingScanner("startA4xBleScan")
            return
        }

        try {
            // Setup timeout mechanism
            setupScanTimeout(scanSettings, scanFilters)

            bluetoothLeScanner.startScan(scanFilters, scanSettings, activeScanCallback)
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
        // Same sequence as startBleScan; macAddr is needed only so a retry restarts the MAC scan.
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
                    startScanAndFilterByMacAddrInternal(macAddr)
                }, 1000) // Retry after 1 second for exceptions
            } else {
                scanAndSelectDeviceCallBack?.onError(-1, "Failed to start BLE scan: ${e.message}")
            }
        }
    }

    private fun startScanAndFilterByMacAddrInternal(macAddr: String) {
        // Starts deferred during cooldown call this method again with the same address. Filters
        // and callback come from the MAC helpers, and the callback is stored as
        // activeScanCallback.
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
        // Stops scanCallback and any different activeScanCallback, then resets the busy flag,
        // attempt count and active callback. It stamps scanCooldownTimer, which makes the next
        // start within 2 s wait. Without permissions the scanner is not called, but the same state
        // reset happens.
        IBindLog.i("A4xBluetoothManager", "stopA4xBleScan: attempting to stop BLE scan")
        
        // Remove any pending timeout callbacks
        scanTimeoutRunnable?.let {
            scanTimeoutHandler.removeCallbacks(it)
        }
        scanTimeoutRunnable = null
        
        if (!hasRequiredPermissions(MyApp.instance)) {
            IBindLog.e("A4xBluetoothManager", "stopA4xBleScan: Missing required Bluetooth permissions")
            isScannerBusy = false
            scanCooldownTimer = System.currentTimeMillis()
            activeScanCallback = null
            scanAttemptCount = 0 // Reset attempt count
            return
        }

        // Stop scanning with the original callback
        try {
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
        // A non-empty MAC selects the MAC path; otherwise the SN path runs with a null SN turned
        // into "".
        return if (macAddr.isNullOrEmpty()) {
            autoConnectA4xGattByUser(userSn.orEmpty())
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
        // Checks permission, then returns true at once if already connected, without refreshing
        // the token. Otherwise it reports CONNECTING, finds the device by MAC and connects through
        // connectA4xGattAction. It then requests the token with a pin derived from userSn and
        // parses the JSON reply. It returns true only when the reply has code 0 and a non-empty
        // bleToken, and on success the MAC and SN are kept as filters.
        IBindLog.i(
            "A4xBluetoothManager","autoConnectA4xGatt")
        // Check permissions
        if (!hasRequiredPermissions(MyApp.instance)) {
            IBindLog.e("A4xBluetoothManager","autoConnectA4xGatt: Missing required Bluetooth permissions")
            connectionStateCallback?.onConnectionStateChange(ConnectionState.DISCONNECTED)
            return false
        }
        if (isA4xBleGattConnected) {
            return true
        } else {
            connectionStateCallback?.onConnectionStateChange(ConnectionState.CONNECTING)
            // If it's not connected, create a connection.
            var client: BluetoothDevice? = null
            // getBluetoothDeviceByMacAddr can take up to 3 scan attempts of 30 s each before
            // returning null.
            client = getBluetoothDeviceByMacAddr(macAddr!!)
            if (client == null) {
                IBindLog.e("A4xBluetoothManager","autoConnectA4xGatt: Failed to get device with MAC address $macAddr")
                connectionStateCallback?.onConnectionStateChange(ConnectionState.DISCONNECTED)
                return false
            }
            // A false result counts as a failed connection. Only this failure path calls
            // closeGATT.
            if (connectA4xGattAction(client).first == null) {
                this@A4xBluetoothManager.connectionStateCallback?.onConnectionStateChange(ConnectionState.DISCONNECTED)
                this@A4xBluetoothManager.closeGATT()
                return false
            } else {
                // The pin is the string form of MatterUtil.generatePincode applied to the SN; a
                // null SN is passed as "".
                var sha256Pincode = MatterUtil.generatePincode(userSn.orEmpty()).toString()
                var result = getBleToken(sha256Pincode)
                if (result.length <= 5) {
                    this@A4xBluetoothManager.connectionStateCallback?.onConnectionStateChange(ConnectionState.DISCONNECTED)
                    return false
                } else {
                    // The reply is expected to be JSON with "code", "bleToken", "version" and
                    // "curVersion". A parse failure returns false without a DISCONNECTED report.
                    var toReal = JsonParseUtil.parseJsonSafely(result)
                    if (toReal==null) {
                        return false
                    } else {
                        var errCode = JsonParseUtil.getIntSafely(toReal, "code")
                        if (errCode != 0) {
                            this@A4xBluetoothManager.connectionStateCallback?.onConnectionStateChange(ConnectionState.DISCONNECTED)
                            return false
                        } else {
                            // bleToken gates the request helpers, and filterMacAddr feeds
                            // isDeviceMatch on later scans.
                            this@A4xBluetoothManager.bleToken = JsonParseUtil.getStringSafely(toReal, "bleToken")
                            this@A4xBluetoothManager.version = JsonParseUtil.getStringSafely(toReal, "version")
                            this@A4xBluetoothManager.filterUserSN = userSn
                            this@A4xBluetoothManager.filterMacAddr = macAddr
                            this@A4xBluetoothManager.curVersion = JsonParseUtil.getStringSafely(toReal, "curVersion")
                            return !this@A4xBluetoothManager.bleToken.isNullOrEmpty()
                        }
                    }
                }
            }
        }
    }

    /**
     * For when only the SN is known. It discovers the device by scanning for up to 30 s, connects,
     * then requests the token the same way as autoConnectA4xGatt. Returns true at once if already
     * connected.
     */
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
                    val btGattConnectionSuccess = connectA4xGattAction(bluetoothDevice!!).first != null
                    if (btGattConnectionSuccess) {
                        // Request the BLE token using the pincode derived from the user serial number
                        val command = MatterUtil.generatePincode(deviceUserSn).toString()
                        val request: String = getBleToken(command)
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
                                    return !bleToken.isNullOrEmpty()
                                }
                            }
                        }
                        // Reached when the token request fails or its reply lacks code 0. The GATT
                        // stays open on this path, while a failed connection calls closeGATT.
                        return false
                    } else {
                        closeGATT()
                    }
                }
            } else {
                // A timeout leaves the scan started by discoverAndSelectDeviceOverA4xBle running,
                // so it is stopped here.
                stopA4xBleScan()
            }
            false
        }
    }

    /**
     * Stores the MAC filter and callback before starting, because the scan handlers read both; the
     * result arrives later through callBack.
     */
    fun autoSelectDeviceOverA4xBle(macAddr: String, callBack: CallBack<ScanedBean>) {
        filterMacAddr = macAddr
        scanAndSelectDeviceCallBack = callBack
        startScanAndFilterByMacAddr(macAddr)
    }

    suspend fun autoSelectDeviceOverA4xBleAsync(macAddr: String): GlobalResult<ScanedBean>? {
        // AutoSelectScanCallback guards against a second resume: the stored callback can fire
        // again or after cancellation, and resuming twice throws IllegalStateException.
        return suspendCancellableCoroutine { continuation ->
            this.autoSelectDeviceOverA4xBle(macAddr, AutoSelectScanCallback(continuation))
        }
    }

    /**
     * Does nothing while isA4xBleGattConnected is false. State is cleared before disconnect and
     * close, and connectionStateCallback is dropped, so a caller must set it again after each
     * close.
     */
    fun closeGATT() {
        IBindLog.i("A4xBluetoothManager", "closeGATT() isA4xBleGattConnected is $isA4xBleGattConnected")
        if(isA4xBleGattConnected == false) return
        bleToken = ""
        curVersion = ""
        isA4xBleGattConnected = false
        connectionStateCallback = null
        lastConnectionStatus = -1
        try {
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
     * Stops scanning first, while the callbacks are still stored. It then closes the GATT and
     * resets every scan, filter and connection field to its initial value.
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
     * Suspends until A4xGattCallback resumes the continuation, or resumes with null at once when
     * permissions or an enabled adapter are missing. connectGatt uses the LE transport without
     * autoConnect. If connectGatt returns null, the !! throws and the generic catch resumes with
     * null. Cancelling the caller disconnects and closes bleGatt.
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
                        bleDevice = device
                        val callback: BluetoothGattCallback = getBluetoothGattCallback(context, continuation)
                        IBindLog.i(
                            "A4xBluetoothManager",
                            "ble Connecting GATT, device name: ${device.name}, address: ${device.address}"
                        )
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
     * Stores the SN and callback that scanCallback reads, then goes through startA4xBleScan. That
     * call closes any open GATT unless a scan is already running.
     */
    fun discoverAndSelectDeviceOverA4xBle(userSn: String, callBack: CallBack<ScanedBean>) {
        filterUserSN = userSn
        scanAndSelectDeviceCallBack = callBack
        startA4xBleScan()
    }

    /**
     * Suspends until DiscoverAndSelectScanCallback resumes it. There is no timeout here, so
     * autoConnectA4xGattByUser wraps it in withTimeoutOrNull.
     */
    suspend fun discoverAndSelectDeviceOverA4xBleAsync(userSn: String): GlobalResult<ScanedBean>? {
        return suspendCancellableCoroutine { continuation ->
            this.discoverAndSelectDeviceOverA4xBle(userSn, DiscoverAndSelectScanCallback(continuation))
        }
    }

    /**
     * Closes any open GATT, makes sure Bluetooth is on, then scans through performDeviceScan.
     * Returns null when permissions, adapter or scanner are missing, or when every scan attempt
     * fails.
     */
    suspend fun getBluetoothDevice(macAddr: String, userSn: String): BluetoothDevice? {
        IBindLog.i("A4xBluetoothManager", "getBluetoothDevice")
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

    fun getCurVersion(): String {
        return curVersion
    }

    @SuppressLint("MissingPermission")
    suspend fun getInfoOverA4xBle(command: String): String{
        // Sends the command with an empty JSON object and the session token. It then polls up to
        // 10 reads (timeOutloop 1 to 10), each 105 ms plus at most 3 s, and accepts a reply whose
        // command matches. A read that times out returns "" at once, skipping the retries. A reply
        // of 5 characters or fewer leads to up to 3 more full exchanges.
        if (bleToken.isBlank()) return ""
        var retStr: String = ""
        val bleDataBean = A4xBleDataBean()
        bleDataBean.bleToken = bleToken
        bleDataBean.msgType = "request"
        bleDataBean.command = command
        bleDataBean.data = "{}"
        withTimeoutOrNull(3000) {
            writeDataByA4xBleAsync(bleDataBean)
        }?.let { result ->
            if (result.success()) {
                var timeOutloop = 1 // 设定循环次数跳出循环
                while (timeOutloop < 11&&retStr.length <= 5) {
                    delay(105)
                    withTimeoutOrNull(3000) {
                        readInfoOverA4xBleAction()
                    }?.let { result ->
                        if (command == (result.data as A4xBleDataBean?)?.command) {
                            retStr = (result.data as A4xBleDataBean?)?.data.toString()
                        }
                    } ?: return ""
                    timeOutloop++
                }
            }
        }
        if (retStr.length <= 5&&retryCount < 3) {
            retryCount++
            retStr = getInfoOverA4xBle(command)
        }
        retryCount = 0
        return retStr
    }

    @SuppressLint("MissingPermission")
    suspend fun getCxScanedWifiListOverA4xBle(): String{
        // Same exchange for "getWifiList", except a read timeout only moves on to the next poll. A
        // short reply leads to up to 10 more full exchanges, so at most 11 exchanges of about 34 s
        // each.
        if (bleToken.isBlank()) return ""
        var a4xWifiList: String = ""
        val bleDataBean = A4xBleDataBean()
        bleDataBean.bleToken = bleToken
        bleDataBean.msgType = "request"
        bleDataBean.command = "getWifiList"
        bleDataBean.data = "{}"
        withTimeoutOrNull(3000) {
            writeDataByA4xBleAsync(bleDataBean)
        }?.let { result ->
            if (result.success()) {
                var timeOutCount = 1
                while (timeOutCount < 11&&a4xWifiList.length <= 5) {
                    delay(105)
                    withTimeoutOrNull(3000) {
                        readCxScanedWifiListAction()
                    }?.let { result ->
                        if (bleDataBean.command == (result.data as A4xBleDataBean?)?.command) {
                            a4xWifiList = (result.data as A4xBleDataBean?)?.data.toString()
                        }
                    }
                    timeOutCount++
                }
            }
        }
        if (a4xWifiList.length <= 5&&retryCount < 10) {
            retryCount++
            a4xWifiList = getCxScanedWifiListOverA4xBle()
        }
        retryCount = 0
        return a4xWifiList
    }

    /**
     * Stores the callback and key, then starts one read of the read characteristic.
     * handleSuccessfulCharacteristicRead and handleFailedCharacteristicRead report to the callback
     * stored here. When the read characteristic is not found, no read starts and the callback is
     * not called.
     */
    fun readDataByA4xBle(key: String, callback: CallBack<A4xBleDataBean>) {
        // Check Bluetooth permissions before attempting to read
        if (!hasRequiredPermissions(MyApp.getInstance())) {
            IBindLog.e("A4xBluetoothManager", "readDataByA4xBle: Missing required Bluetooth permissions")
            callback.onError(-1, "Missing required Bluetooth permissions")
            return
        }

        this.readDataBleCallBack = callback
        this.a4xKey = key
        try {
            a4xService = bleGatt.getService(A4xServiceUuid)
            val readCharacteristic = a4xService?.getCharacteristic(A4xReadCharacteristicUuid)
            if (readCharacteristic != null) {
                @SuppressLint("MissingPermission")
                bleGatt.readCharacteristic(readCharacteristic)
            }
        } catch (e: SecurityException) {
            IBindLog.e("A4xBluetoothManager", "SecurityException when reading characteristic", e)
            callback.onError(-1, "Missing required Bluetooth permissions: ${e.message}")
        } catch (e: Exception) {
            IBindLog.e("A4xBluetoothManager", "Exception when reading characteristic", e)
            callback.onError(-1, "Error reading from BLE: ${e.message}")
        }
    }

    /**
     * No timeout here; callers bound the wait, since a read that never reports leaves the
     * coroutine suspended.
     */
    suspend fun readDataByA4xBleAsync(key: String): GlobalResult<A4xBleDataBean> {
        return suspendCancellableCoroutine { continuation ->
            readDataByA4xBle(key, A4xBleDataCallback(continuation))
        }
    }

    /**
     * closeGATT and cleanup clear this, so it must be set again before the next connect for state
     * reports to arrive.
     */
    fun setConnectionStateCallback(callback: ConnectionStateCallback) {
        connectionStateCallback = callback
    }

    /**
     * Same write-then-poll exchange as getInfoOverA4xBle, with the data serialized to JSON by
     * fastjson and replies read through readResult. It polls up to 10 times, and a reply of 5
     * characters or fewer triggers up to 3 more exchanges with the same data.
     */
    suspend fun <T> requstUpdateInfoOverA4xBle(command: String, data: T): String {
        var response = ""
        if (bleToken.isBlank()) {
            return ""
        }
        val a4xBleDataBean = A4xBleDataBean()
        a4xBleDataBean.setBleToken(bleToken)
        a4xBleDataBean.setMsgType("request")
        a4xBleDataBean.setCommand(command)
        a4xBleDataBean.setData(JSON.toJSONString(data))
        var result: GlobalResult<*>? = withTimeoutOrNull(3000) {
            writeDataByA4xBleAsync(a4xBleDataBean)
        }
        if (result != null && result.success()) {
            val timeout = 10
            var count = 1
            while (count <= timeout && response.length <= 5) {
                delay(105)
                result = withTimeoutOrNull(3000) {
                    readResult()
                }
                if (result != null) {
                    if (command == (result.data as A4xBleDataBean?)?.command) {
                        response = (result.data as A4xBleDataBean?)?.data.toString()
                    }
                }
                count++
            }
        }
        if (response.length <= 5) {
            if (retryCount < 3) {
                retryCount++
                response = requstUpdateInfoOverA4xBle(command, data)
            }
        }
        retryCount = 0
        return response
    }

    /**
     *开始扫描蓝牙设备，并连接
     */
    fun startA4xBleScan() {
        // When a scan is already running, it is stopped and the SN scan starts 2 s later, matching
        // the cooldown the stop begins. Otherwise any open GATT is closed and the attempt count
        // reset before the scan starts at once.
        IBindLog.i(TAG, "startA4xBleScan: starting BLE scan")

        if (!hasRequiredPermissions(MyApp.Companion.getInstance())) {
            IBindLog.e(TAG, "startA4xBleScan: Missing required Bluetooth permissions")
            if (scanAndSelectDeviceCallBack != null) {
                scanAndSelectDeviceCallBack!!.onError(-1, "Missing required Bluetooth permissions")
            }
            return
        }

        // Check if scanner is busy
        if (isScannerBusy) {
            IBindLog.w(TAG, "startA4xBleScan: BLE scan already in progress, stopping previous scan")
            stopA4xBleScan()
            mainHandler.postDelayed({
                startA4xBleScanByUserSn()
            }, 2000) // Wait 2 seconds for previous scan to fully stop
            return
        }

        closeGATT()
        scanAttemptCount = 0
        startA4xBleScanByUserSn()
    }

    /**
     * 指定mac地址，扫描设备，并连接
     */
    fun startScanAndFilterByMacAddr(macAddr: String) {
        // Same flow as startA4xBleScan for the MAC scan. A running scan is stopped and this
        // address is scanned 2 s later; otherwise the GATT is closed, attempts reset and the scan
        // starts.
        IBindLog.i(TAG, "startScanAndFilterByMacAddr")
        if (!hasRequiredPermissions(MyApp.Companion.getInstance())) {
            IBindLog.e(TAG, "startScanAndFilterByMacAddr: Missing required Bluetooth permissions")
            if (scanAndSelectDeviceCallBack != null) {
                scanAndSelectDeviceCallBack!!.onError(-1, "Missing required Bluetooth permissions")
            }
            return
        }

        // Check if scanner is busy
        if (isScannerBusy) {
            IBindLog.w(
                TAG,
                "startScanAndFilterByMacAddr: BLE scan already in progress, stopping previous scan"
            )
            stopA4xBleScan()
            mainHandler.postDelayed({
                startScanAndFilterByMacAddrInternal(macAddr)
            }, 2000) // Wait 2 seconds for previous scan to fully stop
            return
        }

        closeGATT()
        scanAttemptCount = 0
        startScanAndFilterByMacAddrInternal(macAddr)
    }

    /**
     * 向设备写数据
     */
    fun writeDataByA4xBle(a4xBlueDataBean: A4xBleDataBean, callback: CallBack<Int>) {
        // Check Bluetooth permissions before writing
        if (!hasRequiredPermissions(MyApp.Companion.getInstance())) {
            // Encodes token, msgType, command and data as TLV in that order and XOR-masks the
            // bytes with the bean's token. It writes them to the write characteristic, and
            // handleCharacteristicWrite reports the outcome to the callback stored here. A null
            // field makes !! throw, which the generic catch reports as an error.
            IBindLog.e(TAG, "writeDataByA4xBle: Missing required Bluetooth permissions")
            callback.onError(-1, "Missing required Bluetooth permissions")
            return
        }

        writeDataBleCallBack = callback
        try {
            // 将数据转换为Tlv
            val tlvs = arrayListOf(
                kTagBleToken to a4xBlueDataBean.bleToken!!.toByteArray(Charsets.UTF_8),
                kTagMsgType to a4xBlueDataBean.msgType!!.toByteArray(Charsets.UTF_8),
                kTagCommand to a4xBlueDataBean.command!!.toByteArray(Charsets.UTF_8),
                kTagData to a4xBlueDataBean.data!!.toByteArray(Charsets.UTF_8)
            )

            IBindLog.i(TAG, "writeDataByA4xBle start ----")
            IBindLog.i(
                TAG, "bleToken: ***" +
                        ", msgType: " + a4xBlueDataBean.msgType +
                        ", command: " + a4xBlueDataBean.command +
                        ", data: " + a4xBlueDataBean.data
            )

            val tlvData = TlvUtils.encodeTLVData2(tlvs)
            IBindLog.d(TAG, "TLV encoded data: " + TlvUtils.toHexString(tlvData))

            // The mask key is the bean's own token: "a4x" for the token request, then the session
            // bleToken. Reads are unmasked with a4xKey instead.
            val encryptedData = TlvUtils.encryptXOR(tlvData, a4xBlueDataBean.bleToken!!)
            IBindLog.d(
                TAG, "XOR encrypted data: " + TlvUtils.toHexString(
                    encryptedData
                )
            )

            IBindLog.i(TAG, "writeDataByA4xBle end ----")

            a4xService = bleGatt.getService(A4xServiceUuid)
            val characteristic =
                a4xService?.getCharacteristic(A4xWriteCharacteristicUuid)

            characteristic?.setValue(encryptedData)
            // When no write characteristic is found, nothing is written and the callback is not
            // called.
            if (characteristic != null) {
                bleGatt.writeCharacteristic(characteristic)
            }
            return
        } catch (e: SecurityException) {
            IBindLog.e(TAG, "SecurityException when writing characteristic", e)
            callback.onError(-1, "Missing required Bluetooth permissions: " + e.message)
        } catch (e: Exception) {
            IBindLog.e(TAG, "Exception when writing characteristic", e)
            callback.onError(-1, "Error writing to BLE: " + e.message)
        }
    }

    /**
     * 向设备写数据
     */
    suspend fun writeDataByA4xBleAsync(a4xBlueDataBean: A4xBleDataBean) =
        suspendCancellableCoroutine { continuation ->
            writeDataByA4xBle(a4xBlueDataBean, WriteValueCallback(continuation))
        }

    /**
     * Flow-scan variant used by handleDeviceScanFailure. It stops the given callback's scan,
     * logging any error, then runs retryTarget after 1 s, which there closes the flow.
     */
    private fun handleAlreadyStartedFailure(
        bleScanner: BluetoothLeScanner,
        callback: ScanCallback,
        retryTarget: () -> Unit
    ) {
        IBindLog.w(TAG, "Scan already started - stopping and retrying")

        // Try to stop any ongoing scan first
        try {
            bleScanner.stopScan(callback)
        } catch (e: Exception) {
            IBindLog.e(TAG, "Error stopping current scan", e)
        }

        // Wait a bit and retry
        mainHandler.postDelayed({ retryTarget() }, 1000)
    }
}
