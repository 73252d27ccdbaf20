package com.ai.addxbind.devicebind.bluetooth

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import androidx.core.content.ContextCompat
import com.a4x.ble.A4xBluetoothManager
import com.a4x.ble.bean.ScanedBean
import com.a4x.ble.utils.BleParseUtil
import com.belvovia.common.rxjava.BaseSubscriber
import com.belvovia.common.utils.NetworkUtils
import com.ai.addx.model.DeviceBean
import com.ai.addx.model.UserSnResponseData
import com.ai.addx.model.request.UserSnEntry
import com.ai.addxbase.BadReviewInterceptor
import com.ai.addxbase.InterceptModule
import com.ai.addxbase.LanguageUtils
import com.ai.addxbase.contentprovider.MyApp
import com.ai.addxbind.devicebind.BindCore
import com.ai.addxbind.devicebind.BindCoreHelper
import com.ai.addxbind.devicebind.BindCoreRigister
import com.ai.addxbind.devicebind.BindLogger
import com.ai.addxbind.devicebind.BindUtil
import com.ai.addxbind.devicebind.IBindCoreProtocol
import com.ai.addxbind.devicebind.MacAddressRule
import com.ai.addxbind.devicebind.model.DeviceSupportBean
import com.ai.addxbind.devicebind.model.WirelessDeviceModel
import com.ai.addxbind.devicebind.permission.PermissionHelper
import com.ai.addxnet.ApiClient
import com.ai.addxnet.model.QueryDeviceRequest
import com.ai.addxnet.model.QueryDeviceResponse
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.TimeUnit
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

/**
 * The searcher is its own ScanCallback, so startScan(this) and stopScan(this) in startScanning and
 * stopSearch must pass the same object for the stop to match the scan that was started.
 */
@SuppressLint("NewApi")
class BleDeviceSearcher : ScanCallback() {
    /**
     * Receives every change, load and error notice; startSearchInternal replaces it on each call,
     * so only the most recent caller hears results.
     */
    private var mListener: ChangeListener? = null
    private val mSubscription = CompositeSubscription()
    /**
     * Every device seen during the search, keyed by userSn on the containsAndSave path and by the
     * first 19 characters of the payload on the putDataIfNeed path; onChange always passes a
     * snapshot of its values.
     */
    private var mDataList = HashMap<String, WirelessDeviceModel>()
    /**
     * Subset of devices whose server information has arrived, keyed by userSn; onLoadedInfo
     * receives a snapshot of its values, not of mDataList.
     */
    private var mLoadedDataList = HashMap<String, WirelessDeviceModel>()

    private var scanner: BluetoothLeScanner? = null
    private val defaultAdapter: BluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
    /**
     * Set after startScan returns and cleared at once by stopSearch; onScanResult drops every
     * result while it is false, even during the three seconds before the scanner is really
     * stopped.
     */
    private var isScanInProgress = false
    /**
     * Main-looper handler holding at most the delayed stopScan; startScanning and stopSearch both
     * clear it so a pending stop cannot cut off a newer scan.
     */
    private val mDelayStopScanHandler = Handler(Looper.getMainLooper())
    /**
     * Hex payloads already logged once; it keeps repeated advertisements of the same payload from
     * flooding the log and is emptied by clearAllDataAndRequest.
     */
    private val loggedMessages = HashSet<String>()
    /**
     * Non-null only while a search is waiting for the adapter to reach STATE_ON; used as the flag
     * that a registration exists.
     */
    private var mBluetoothOnReceiver: BroadcastReceiver? = null

    companion object {
        /**
         * Created on first use under a lock, so concurrent first calls to get() share one searcher
         * and one device map.
         */
        private val INSTANCE by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { BleDeviceSearcher() }

        fun get(): BleDeviceSearcher {
            return INSTANCE
        }
    }

    /**
     * 搜索设备
     */
    fun startSearchInternal(listener: ChangeListener) {
        BindLogger.instance.i("BleDeviceSearcher", "startSearchInternal called")
        // Devices kept from an earlier search are put back to status 1, which parseXX also maps to
        // PREPARE, so stale error or success states are not shown when the scan restarts.
        for (data in mDataList) {
            data.value.bindConnectionStatus = 1
            data.value.bindState = BindState.PREPARE
        }
        // Any open GATT connection from a previous bind attempt is closed before scanning again.
        A4xBluetoothManager.getInstance().closeGATT()
        // The listener is stored before the checks, so it is already set if the scan is later
        // started from the Bluetooth state receiver.
        mListener = listener
        if (!checkAndRequestPermissions()) {
            return
        }
        if (!ensureBluetoothEnabled()) {
            return
        }
        initializeAndStartScan()
    }

    /**
     * Checks BLE scan permission
     * @return true if permissions are granted, false otherwise
     */
    private fun checkAndRequestPermissions(): Boolean {
        if (!PermissionHelper.isBleScanPermissionOk(MyApp.instance)) {
            BindLogger.instance.e("BleDeviceSearcher", "BLE scan permission not granted")
            return false
        }
        BindLogger.instance.i("BleDeviceSearcher", "BLE scan permission is granted")
        return true
    }

    /**
     * Ensures Bluetooth is enabled, attempts to enable if not
     * @return true if Bluetooth is enabled, false otherwise
     */
    private fun ensureBluetoothEnabled(): Boolean {
        if (defaultAdapter.isEnabled) {
            return true
        }
        BindLogger.instance.i("BleDeviceSearcher", "Bluetooth adapter is disabled, attempting to enable")
        if (!tryEnableBluetooth()) {
            BindLogger.instance.e("BleDeviceSearcher", "Failed to enable Bluetooth adapter, aborting scan")
            return false
        }
        // enable() was accepted but the adapter is still turning on; the scan is deferred to the
        // STATE_ON broadcast and false is returned so startSearchInternal does not scan now.
        if (!defaultAdapter.isEnabled) {
            startScanWhenBluetoothOn()
            return false
        }
        return true
    }

    private fun startScanWhenBluetoothOn() {
        // Guards against registering a second receiver when startSearchInternal is called again
        // while Bluetooth is still turning on.
        if (mBluetoothOnReceiver != null) return
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Intermediate states such as turning on or off are ignored; the receiver stays
                // registered until the adapter settles ON or OFF, and on OFF it is removed without
                // scanning.
                val state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)
                if (state == BluetoothAdapter.STATE_ON) {
                    cancelScanWhenBluetoothOn()
                    initializeAndStartScan()
                } else if (state == BluetoothAdapter.STATE_OFF) {
                    cancelScanWhenBluetoothOn()
                }
            }
        }
        mBluetoothOnReceiver = receiver
        // Registered on the application context, so the receiver outlives any screen and is
        // removed only by cancelScanWhenBluetoothOn.
        MyApp.instance.registerReceiver(receiver, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
    }

    // A search stopped while Bluetooth is still turning on does not start scanning later.
    private fun cancelScanWhenBluetoothOn() {
        mBluetoothOnReceiver?.let { MyApp.instance.unregisterReceiver(it) }
        mBluetoothOnReceiver = null
    }

    /**
     * Attempts to enable Bluetooth adapter
     * @return true if the enable request was accepted, false otherwise
     */
    private fun tryEnableBluetooth(): Boolean {
        // enable() only requests the change. The result is true if the request was accepted; the
        // adapter turns on later.
        return try {
            // Check permission before attempting to enable Bluetooth
            val permission = getBluetoothAdminPermission()
            if (!hasBluetoothPermission(permission)) {
                BindLogger.instance.e("BleDeviceSearcher", "Bluetooth admin permission not granted, cannot enable Bluetooth")
                return false
            }
            @Suppress("DEPRECATION")
            defaultAdapter.enable()
        } catch (e: SecurityException) {
            BindLogger.instance.e("BleDeviceSearcher", "Security exception when enabling Bluetooth. Permission denied.", e)
            false
        } catch (e: Exception) {
            BindLogger.instance.e("BleDeviceSearcher", "Failed to enable Bluetooth adapter", e)
            false
        }
    }

    /**
     * Gets the appropriate Bluetooth admin permission based on Android version
     * @return The permission string for the current Android version
     */
    private fun getBluetoothAdminPermission(): String {
        // On API 31 and newer, turning the adapter on needs BLUETOOTH_CONNECT; older releases need
        // BLUETOOTH_ADMIN.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            Manifest.permission.BLUETOOTH_CONNECT
        } else {
            @Suppress("DEPRECATION")
            Manifest.permission.BLUETOOTH_ADMIN
        }
    }

    /**
     * Initializes the BLE scanner and starts scanning
     */
    private fun initializeAndStartScan() {
        BindLogger.instance.d("BleDeviceSearcher", "startSearchInternal isScanning " + defaultAdapter.isDiscovering)
        // The scanner is read here rather than once at construction because the adapter may have
        // just been switched on by the receiver.
        scanner = defaultAdapter.bluetoothLeScanner
        BindLogger.instance.i("BleDeviceSearcher", "Starting BLE scan")
        startScanning()
    }

    /**
     * Checks if app has Bluetooth permission
     */
    private fun hasBluetoothPermission(permission: String): Boolean {
        return ContextCompat.checkSelfPermission(
            MyApp.instance,
            permission
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * 开始扫描
     */
    @Synchronized
    fun startScanning() {
        BindLogger.instance.i("BleDeviceSearcher", " startScanning called")
        // Removes a pending delayed stopScan from stopSearch, so a restart within three seconds of
        // a stop is not cut off by it.
        mDelayStopScanHandler.removeCallbacksAndMessages(null)
        // A second call while scanning returns without calling startScan again; @Synchronized
        // keeps two threads from both passing this check.
        if (isScanInProgress) {
            BindLogger.instance.e("BleDeviceSearcher", "BleDeviceSearcher is scanning in progress, do not reopen")
            return
        }
        
        // 检查权限
        if (!PermissionHelper.isBleScanPermissionOk(MyApp.instance)) {
            BindLogger.instance.e("BleDeviceSearcher", " BLE scan permission not granted, aborting scan")
            return
        }
        
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // 检查BLUETOOTH_SCAN权限（Android 12+）
                if (!hasBluetoothPermission(Manifest.permission.BLUETOOTH_SCAN)) {
                    BindLogger.instance.e("BleDeviceSearcher", " BLUETOOTH_SCAN permission not granted, cannot start scan")
                    return
                }
            }
            
            // Both the Android 12 check above and the try/catch protect this call; a
            // SecurityException leaves isScanInProgress false so a later call can retry.
            scanner?.startScan(this)
            isScanInProgress = true
            BindLogger.instance.i("BleDeviceSearcher", " BLE scan started successfully")
        } catch (e: SecurityException) {
            BindLogger.instance.e("BleDeviceSearcher", " Security exception when starting BLE scan. Permission denied.", e)
            isScanInProgress = false
        } catch (e: Exception) {
            BindLogger.instance.e("BleDeviceSearcher", " Failed to start BLE scan", e)
            isScanInProgress = false
        }
    }

    fun stopSearch(checkBluetooth: Boolean = false) {
        cancelScanWhenBluetoothOn()
        // Cleared before the delayed stop so onScanResult ignores results from this point on.
        isScanInProgress = false
        val delayTime = 3000L
        mDelayStopScanHandler.removeCallbacksAndMessages(null)
        // stopScan is posted only when the adapter is on; with Bluetooth off nothing is posted and
        // no stop is attempted.
        if (defaultAdapter.isEnabled) {
            mDelayStopScanHandler.postDelayed({
                try {
                    scanner?.stopScan(this)
                } catch (e: Exception) {
                    BindLogger.instance.d("BleDeviceSearcher", "stop ble scan failed")
                }
            }, delayTime)
        }
        // With checkBluetooth true the stop also forgets every device and cancels outstanding
        // server requests.
        if (checkBluetooth) clearAllDataAndRequest()
    }

    /**
     * state holds the two-character code used in the putDataIfNeed payload; parseXX and parseToInt
     * convert to and from the numeric bindConnectionStatus carried in the hex payload.
     */
    enum class BindState(var state: String, var tag: Int? = null) {
        PREPARE("00"), //准备绑定
        CONNECTING("10"), //连接中
        PASSWORD_ERROR("20"), //密码错误
        NO_AP("21"), //找不到ap
        AUTH_ERROR("22"), //认证失败
        DHCP_ERROR("23"), //获取IP失败
        SERVER_TIMEOUT("30"), //连接服务器超时
        VERIFY_ERROR("31"), //验证设备失败
        SUCCESS("40"); //认证成功

        companion object {
            /**
             * Maps the numeric status from the advertisement; 1, 2 and any unknown value fall back
             * to PREPARE, so for example 5 gives PASSWORD_ERROR and 12 gives PREPARE.
             */
            fun parseXX(bindConnectionStatus: Int): BindState {
                return when (bindConnectionStatus) {
                    0 -> SUCCESS
                    1, 2 -> PREPARE
                    3 -> CONNECTING
                    4 -> NO_AP
                    5 -> PASSWORD_ERROR
                    6 -> AUTH_ERROR
                    7 -> DHCP_ERROR
                    8 -> VERIFY_ERROR
                    9 -> SERVER_TIMEOUT
                    else -> PREPARE
                }
            }

            /**
             * Matches the two-character code against each entry's state; an unmatched string such
             * as "99" keeps the PREPARE default.
             */
            @JvmStatic
            fun parse(str: String): BindState {
                // PREPARE is the result for any code not listed below, so callers never receive
                // null.
                var tag = PREPARE
                if (str == PREPARE.state) {
                    tag = PREPARE
                } else if (str == CONNECTING.state) {
                    tag = CONNECTING
                } else if (str == PASSWORD_ERROR.state) {
                    tag = PASSWORD_ERROR
                } else if (str == NO_AP.state) {
                    tag = NO_AP
                } else if (str == AUTH_ERROR.state) {
                    tag = AUTH_ERROR
                } else if (str == DHCP_ERROR.state) {
                    tag = DHCP_ERROR
                } else if (str == SERVER_TIMEOUT.state) {
                    tag = SERVER_TIMEOUT
                } else if (str == VERIFY_ERROR.state) {
                    tag = VERIFY_ERROR
                } else if (str == SUCCESS.state) {
                    tag = SUCCESS
                }
                return tag
            }

            // 联网失败的错误码，与errorArray按下标对应
            private val errorGlobalArray = arrayOf(
                -10203, -10204, -10205,
                -10207, -10206, -10208
            )
            /**
             * Example: status -10207 sits at index 3 of errorGlobalArray, so parseState returns
             * errorArray[3], VERIFY_ERROR.
             */
            private val errorArray = arrayOf(
                PASSWORD_ERROR, NO_AP, AUTH_ERROR,
                VERIFY_ERROR, DHCP_ERROR, SERVER_TIMEOUT
            )

            @JvmStatic
            fun inErrors(integer: Int?): Boolean {
                // Null is treated as not an error rather than throwing.
                return if (integer != null) errorGlobalArray.contains(integer) else false
            }


            @JvmStatic
            fun parseState(status2: Int?): BindState? {
                try {
                    // inErrors guarantees indexOf finds the value, so the index is within
                    // errorArray; null and unknown codes fall through to the null return.
                    if (inErrors(status2)) {
                        val index = errorGlobalArray.indexOf(status2)
                        return errorArray[index]
                    }
                } catch (e: Exception) {
                    //ignore
                }
                return null
            }

            /**
             * Inverse of parseXX: for example NO_AP gives 4, and parseXX(4) gives NO_AP back;
             * PREPARE gives 1.
             */
            fun parseToInt(bindState: BindState): Int {
                return when (bindState) {
                    CONNECTING -> 3 //连接中
                    PASSWORD_ERROR -> 5 //密码错误
                    NO_AP -> 4 //找不到AP
                    AUTH_ERROR -> 6 //认证错误
                    DHCP_ERROR -> 7 //DHCP错误
                    SERVER_TIMEOUT -> 9 //服务超时
                    VERIFY_ERROR -> 8 //验证错误
                    SUCCESS -> 0 //成功
                    else -> 1 //无状态
                }
            }
        }
    }

    /**
     * Plain Int constants for WirelessDeviceModel.loadState; the literals 3 and 1 compared
     * elsewhere in this class are SUCCESS and LOADING.
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class LoadState {
        companion object {
            const val NORMAL = 0
            const val LOADING = 1
            const val FAILED = 2
            const val SUCCESS = 3
        }
    }

    private fun createScanedBean(str: String, dataHexString: String, userSn: String): ScanedBean {
        val scanedBean = ScanedBean().apply {
            // version is two decimal digits at characters 2 and 3 of the parsed string and reseted
            // is the digit at character 4; a non-digit throws NumberFormatException, which
            // containsAndSave catches.
            version = str.substring(2, 4).toInt()
            reseted = str.substring(4, 5).toInt()
            // The remaining fields are hex pairs of dataHexString: characters 10 to 13 give a
            // two-byte value, then one byte each at 14, 16 and 18; for example "05" at 18 to 19
            // gives bindConnectionStatus 5.
            supportBindFlow = dataHexString.substring(10, 14).toInt(16)
            networkConnectivity = dataHexString.substring(14, 16).toInt(16)
            singleValue = dataHexString.substring(16, 18).toInt(16)
            bindConnectionStatus = dataHexString.substring(18, 20).toInt(16)
            this.userSn = userSn
        }
        return scanedBean
    }

    /**
     * key is the mDataList key of the device; the subscriber forwards the result to the two
     * handlers below on the thread chosen by observeOn.
     */
    private fun createDeviceInfoSubscriber(key: String, scanedBean: ScanedBean, advMsg: String, isFirst: Boolean): BaseSubscriber<QueryDeviceResponse> {
        return object : BaseSubscriber<QueryDeviceResponse>() {
            override fun doOnError(e: Throwable) {
                handleDeviceInfoError(e, scanedBean, advMsg)
            }

            override fun doOnNext(response: QueryDeviceResponse) {
                handleDeviceInfoResponse(response, key, scanedBean, advMsg, isFirst)
            }
        }
    }

    private fun validateScanedBean(scanedBean: ScanedBean, isFirst: Boolean): Boolean {
        // A device without a userSn cannot be keyed in mDataList, so it is dropped here.
        if (scanedBean.userSn.isNullOrEmpty()) {
            BindLogger.instance.e("BleDeviceSearcher", " scanedBean.userSn is null or empty, skipping device")
            return false
        }

        // Detailed logging happens only for the first sighting of a payload, matching
        // handleFirstTimeLogging.
        if (isFirst) {
            BindLogger.instance.d(
                "BleDeviceSearcher",
                "BleDeviceSearcher: Processing device with userSn=" + scanedBean.userSn +
                        ", supportBindFlow=" + scanedBean.supportBindFlow +
                        ", networkConnectivity=" + scanedBean.networkConnectivity +
                        ", bindConnectionStatus=" + scanedBean.bindConnectionStatus
            )
        }
        return true
    }

    private fun validateDeviceAndRequestInfo(scanedBean: ScanedBean, advMsg: String): Boolean {
        // A new interceptor with a single MacAddressRule under BINDING is built on each call; only
        // its pass or fail result and message are used.
        val orderRules = listOf(MacAddressRule())

        val func=InterceptModule.BINDING
        val forbiddenItems = mapOf(func to orderRules)
        val interceptor = BadReviewInterceptor(forbiddenItems)
        // On failure, message is passed on as a Pair of Int code and text.
        val (status, message) = interceptor.validateInput(scanedBean.userSn.toString(), func)
        return if (!status) {
            handleValidationError(message, scanedBean, advMsg)
            false
        } else {
            true
        }
    }

    private fun handleFirstTimeLogging(dataHexString: String): Boolean {
        // Returns true the first time a given hex payload is seen since the last
        // clearAllDataAndRequest; later identical advertisements return false.
        val isFirst = !loggedMessages.contains(dataHexString)
        if (isFirst) {
            BindLogger.instance.i("BleDeviceSearcher", " ble dataHexString = $dataHexString")
            loggedMessages.add(dataHexString)
        }
        return isFirst
    }

    private fun handleExistingDevice(path: String, str: String, scanedBean: ScanedBean, isFirst: Boolean) {
        // The caller checked containsKey, so the non-null assertion holds.
        val scanData: WirelessDeviceModel = mDataList[path]!!
        if (str != scanData.totalBTStr) {
            BindLogger.instance.d(
                "BleDeviceSearcher",
                " totalBTStr changed from ${scanData.totalBTStr} to $str"
            )
            scanData.totalBTStr = str
        }

        // Both updates are stored in vals first so each runs; joining the calls with || would skip
        // updateScanData when the bind state changed.
        val bindStateChanged = updateBindState(scanData, scanedBean, isFirst)
        val scanDataChanged = updateScanData(scanData, scanedBean)

        if (scanDataChanged || bindStateChanged) {
            if (isFirst) {
                BindLogger.instance.i(
                    "BleDeviceSearcher",
                    " Device changed, notifying listener with scanData=$scanData"
                )
            }
            // Listeners are told only when a field really changed, not for every repeated
            // advertisement.
            mListener?.onChange(mDataList.values.toList(), scanData)
        }
    }

    private fun handleNewDevice(path: String, str: String, scanResult: ScanResult, scanedBean: ScanedBean,
                                dataHexString: String, isFirst: Boolean) {
        BindLogger.instance.i(
            "BleDeviceSearcher",
            " New device found with userSn=${scanedBean.userSn}"
        )
        val scanData = createWirelessDeviceModel(str, scanResult, scanedBean)
        // The device is stored before validation and the server request, so later advertisements
        // of the same userSn go through handleExistingDevice instead.
        mDataList[path] = scanData
        BindLogger.instance.d(
            "BleDeviceSearcher",
            " Added device to mDataList, current size: ${mDataList.size}"
        )

        // The most recently discovered userSn is published to BindCoreHelper, falling back to an
        // empty string.
        BindCoreHelper.bindUserSn = scanedBean.userSn ?: ""

        // On a validation failure the device stays in mDataList but no server request is made.
        if (!validateDeviceAndRequestInfo(scanedBean, dataHexString)) {
            return
        }

        requestDeviceInfo(path, scanedBean, dataHexString, isFirst)
    }

    private fun createWirelessDeviceModel(str: String, scanResult: ScanResult, scanedBean: ScanedBean): WirelessDeviceModel {
        val scanData = WirelessDeviceModel()
        scanData.totalBTStr = str
        scanData.data = scanResult
        scanData.userSn = scanedBean.userSn.toString()
        scanData.supportBindFlow = scanedBean.supportBindFlow
        scanData.networkConnectivity = scanedBean.networkConnectivity
        scanData.singleValue = scanedBean.singleValue
        scanData.bindConnectionStatus = scanedBean.bindConnectionStatus
        scanData.setSupportBindFlowByBleParse()
        // The initial bindState is taken straight from the advertised status, unlike
        // updateBindState which only overwrites it once server info is loaded.
        scanData.bindState = BindState.parseXX(scanedBean.bindConnectionStatus)
        scanData.cableState = scanedBean.getCableNetValue()
        scanData.isReset = scanedBean.reseted
        return scanData
    }

    private fun updateBindState(scanData: WirelessDeviceModel, scanedBean: ScanedBean, isFirst: Boolean): Boolean {
        val bindState = BindState.parseXX(scanedBean.bindConnectionStatus)
        if (isFirst) {
            BindLogger.instance.i(
                "BleDeviceSearcher",
                " bindState=$bindState bindConnectionStatus=${scanedBean.bindConnectionStatus} scanData.loadState=${scanData.loadState}"
            )
        }

        val oldBindState = scanData.bindState
        var changed = false

        // Only after the server reply (loadState 3) and only for advertised statuses 4 to 10 is
        // bindState overwritten; 0 to 3 leave it, so a status of 3 does not replace a shown error.
        if (scanData.loadState == 3 && oldBindState != bindState &&
            scanedBean.bindConnectionStatus in 4..10) {
            BindLogger.instance.i(
                "BleDeviceSearcher",
                " Updating bindState from $oldBindState to $bindState"
            )
            scanData.bindState = bindState
            changed = true
        }

        return changed
    }

    private fun updateScanData(scanData: WirelessDeviceModel, scanedBean: ScanedBean): Boolean {
        var changed = false

        // Each field is compared and copied separately so any single difference marks the model
        // changed.
        if (scanedBean.networkConnectivity != scanData.networkConnectivity) {
            scanData.networkConnectivity = scanedBean.networkConnectivity
            changed = true
        }
        if (scanedBean.bindConnectionStatus != scanData.bindConnectionStatus) {
            scanData.bindConnectionStatus = scanedBean.bindConnectionStatus
            changed = true
        }
        if (scanedBean.singleValue != scanData.singleValue) {
            scanData.singleValue = scanedBean.singleValue
            changed = true
        }
        if (scanedBean.supportBindFlow != scanData.supportBindFlow) {
            scanData.supportBindFlow = scanedBean.supportBindFlow
            changed = true
        }

        // 用于记录上一次的cable state值，以判断是否需要更新
        val lastCableState = scanData.cableState
        // A null stored cableState always counts as a change, so the first comparison after
        // creation notifies.
        val currentCableState = scanedBean.getCableNetValue()

        // 当scanData中没有cableState或者cableState与当前值不同时，更新数据并通知到列表
        if (lastCableState == null || lastCableState != currentCableState) {
            BindLogger.instance.i(
                "BleDeviceSearcher",
                " Updating cableState from ${scanData.cableState} to ${scanedBean.getCableNetValue()}"
            )
            scanData.cableState = scanedBean.getCableNetValue()
            changed = true
        }

        return changed
    }

    private fun requestDeviceInfo(path: String, scanedBean: ScanedBean, dataHexString: String, isFirst: Boolean) {
        // 检查网络可用性
        if (!NetworkUtils.isNetworkAvailable(MyApp.instance)) {
            BindLogger.instance.w("BleDeviceSearcher", "No network, skipping queryDeviceManufactureInfo for ${scanedBean.userSn}")
            return
        }
        
        BindLogger.instance.i(
            "BleDeviceSearcher",
            " Requesting device info from server for userSn=${scanedBean.userSn}, supportBindFlow=${scanedBean.supportBindFlow}"
        )

        // A separate ScanedBean is filled field by field, so the subscriber works with the values
        // seen at request time rather than the caller's object.
        val bean = ScanedBean().apply {
            userSn = scanedBean.userSn
            version = scanedBean.version
            advertiseType = scanedBean.advertiseType
            reseted = scanedBean.reseted
            scanedResult = scanedBean.scanedResult
            supportBindFlow = scanedBean.supportBindFlow
            networkConnectivity = scanedBean.networkConnectivity
            singleValue = scanedBean.singleValue
            bindConnectionStatus = scanedBean.bindConnectionStatus
        }
        // Fails with a timeout after 5 seconds; the request runs on the io scheduler and its
        // result is delivered on the main thread, where the maps and the listener are touched.
        val subscription = ApiClient.getInstance().queryDeviceManufactureInfo(
            QueryDeviceRequest(bean.userSn.toString(), bean.supportBindFlow)
        )
            .timeout(5, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(createDeviceInfoSubscriber(path, bean, dataHexString, isFirst))
        // Kept in the composite so clearAllDataAndRequest can cancel it.
        mSubscription.add(subscription)
    }

    private fun handleDeviceInfoError(e: Throwable, scanedBean: ScanedBean, advMsg: String) {
        BindLogger.instance.e(
            "BleDeviceSearcher",
            " API request failed: ${e.message}"
        )
        // Removing by userSn matches the key used in containsAndSave, so the next advertisement is
        // treated as a new device and triggers a fresh request.
        mDataList.remove(scanedBean.userSn)
        trackApiRequestFailure(advMsg, scanedBean, e)
        notifyApiRequestError(e, advMsg)
    }

    private fun handleDeviceInfoResponse(response: QueryDeviceResponse, key: String, scanedBean: ScanedBean, advMsg: String, isFirst: Boolean) {
        BindLogger.instance.i(
            "BleDeviceSearcher",
            " Received API response with result=${response.result}"
        )

        // Only result 0 counts as success; any other code is reported as -1999 with the server
        // result and message.
        if (response.result == 0) {
            if (!validateSerialNumber(response, scanedBean, advMsg)) {
                return
            }
            processSuccessfulResponse(response, key, scanedBean, advMsg, isFirst)
        } else {
            handleFailedResponse(response, scanedBean, advMsg)
        }
    }

    private fun validateSerialNumber(response: QueryDeviceResponse, scanedBean: ScanedBean, advMsg: String): Boolean {
        // An empty serial number is only logged; the method returns true either way, so processing
        // goes on.
        if (response.data?.serialNumber.isNullOrEmpty()) {
            BindLogger.instance.w(
                "BleDeviceSearcher",
                " Invalid or empty SN in API response for scanned device: ${scanedBean.userSn}"
            )
            return true
        }
        return true
    }

    private fun processSuccessfulResponse(response: QueryDeviceResponse, key: String, scanedBean: ScanedBean, advMsg: String, isFirst: Boolean) {
        // The device may have been removed meanwhile, for example by handleDeviceInfoError or
        // clearAllDataAndRequest; then the response is dropped.
        val scanData = mDataList[key]
        if (scanData != null) {
            updateDeviceInfo(scanData, response)
            processApInfo(scanData, response)
            updateDeviceBean(scanData, response)
            updateDeviceSupportBean(scanData, response)
            notifySuccessfulUpdate(scanData, scanedBean, advMsg, isFirst)
        }
    }

    private fun updateDeviceInfo(scanData: WirelessDeviceModel, response: QueryDeviceResponse) {
        BindLogger.instance.i(
            "BleDeviceSearcher",
            " Processing successful API response for device ${response.data?.serialNumber}"
        )
        // Marks the device as loaded; updateBindState uses this value to allow advertised error
        // states to overwrite bindState.
        scanData.loadState = 3
        // displayModelNo is preferred, modelNo is used when it is null or empty, and an empty
        // string when both are missing.
        scanData.name = if (response.data?.displayModelNo.isNullOrEmpty()) {
            response.data?.modelNo ?: ""
        } else {
            response.data?.displayModelNo ?: ""
        }

        val apInfo = UserSnResponseData.DeviceApInfo().apply {
            serialNumber = response.data?.serialNumber
            userSn = scanData.userSn
            modelNo = response.data?.modelNo
            icon = response.data?.imageUrl
            smallIcon = response.data?.imageUrl
            displayModelNo = response.data?.displayModelNo
            this.apInfo = response.data?.apInfo
            macAddress = response.data?.macAddress
        }
        scanData.userApInfo = apInfo
        scanData.preBindDeviceList=response.data?.preBindDeviceList
        BindLogger.instance.i("BleDeviceSearcher"," Processing successful API response for preBindDeviceList： "+scanData.preBindDeviceList)
    }

    private fun processApInfo(scanData: WirelessDeviceModel, response: QueryDeviceResponse) {
        // apInfo is a JSON string; its ssid, password and safePassword keys are copied one by one
        // when present, and missing keys leave the old values.
        if (!response.data?.apInfo.isNullOrEmpty()) {
            BindLogger.instance.d(
                "BleDeviceSearcher",
                " Processing AP info from response"
            )
            // This runs before updateDeviceBean in processSuccessfulResponse, which copies apSSID
            // and both passwords into the DeviceBean; changing the order would copy stale values.
            val jsonObject = JSON.parseObject(response.data?.apInfo)

            jsonObject.get("ssid")?.let {
                scanData.apSSID = it.toString()
                BindLogger.instance.d(
                    "BleDeviceSearcher",
                    " Found SSID: ${scanData.apSSID}"
                )
            }
            jsonObject.get("password")?.let {
                scanData.apPassword = it.toString()
                BindLogger.instance.d(
                    "BleDeviceSearcher",
                    " Found password: ******"
                )
            }
            jsonObject.get("safePassword")?.let {
                scanData.safePassword = it.toString()
                BindLogger.instance.d(
                    "BleDeviceSearcher",
                    " Found safePassword: ******"
                )
            }
        }

        // Both MAC addresses are overwritten from the response, with null when the response has
        // none.
        scanData.wirelessMacAddress = response.data?.macAddress
        scanData.wireMacAddress = response.data?.wireMacAddress ?: null
    }

    private fun updateDeviceBean(scanData: WirelessDeviceModel, response: QueryDeviceResponse) {
        // An existing DeviceBean is reused and updated in place, so other references to it see the
        // new values.
        if (scanData.deviceInfo == null) {
            scanData.deviceInfo = DeviceBean()
            BindLogger.instance.d(
                "BleDeviceSearcher",
                " Created new DeviceBean"
            )
        }
        scanData.deviceInfo?.apply {
            serialNumber = response.data?.serialNumber
            userSn = scanData.userSn
            modelNo = response.data?.modelNo
            icon = response.data?.imageUrl
            smallIcon = response.data?.imageUrl
            displayModelNo = response.data?.displayModelNo
            apDeviceSSID = scanData.apSSID
            apDeviceSSIDPassword = scanData.apPassword
            apDeviceSSIDSafePassword = scanData.safePassword
            apInfo = response.data?.apInfo
            // The AP language comes from the locale saved in the app, not the system locale.
            apLanguage = LanguageUtils.getSupportLocalBySaveLocal().language
            firmwareId = response.data?.firmwareId
            modelCategory = response.data?.modelCategory
        }
    }

    private fun updateDeviceSupportBean(scanData: WirelessDeviceModel, response: QueryDeviceResponse) {
        // Without factorySupport in the response the previous deviceSupportBean is kept.
        response.data?.factorySupport?.let {
            val deviceSupportBean = DeviceSupportBean().apply {
                supportedBindType = it.supportedBindType
                subDeviceMaxNum = it.subDeviceMaxNum
            }
            scanData.deviceSupportBean = deviceSupportBean
        }
    }

    private fun notifySuccessfulUpdate(scanData: WirelessDeviceModel, scanedBean: ScanedBean, advMsg: String, isFirst: Boolean) {
        // Keyed by the model's userSn, which createWirelessDeviceModel set from the advertisement.
        mLoadedDataList[scanData.userSn] = scanData
        if (isFirst) {
            BindLogger.instance.i(
                "BleDeviceSearcher",
                " Device fully loaded: $scanData"
            )
        }

        BindLogger.instance.i(
            "BleDeviceSearcher",
            " Notifying listener with loaded device info"
        )
        trackDeviceFound(scanedBean, advMsg, scanData)
        // onLoadedInfo receives all loaded devices plus the one that just loaded.
        mListener?.onLoadedInfo(mLoadedDataList.values.toList(), scanData)
    }

    private fun handleFailedResponse(response: QueryDeviceResponse, scanedBean: ScanedBean, advMsg: String) {
        BindLogger.instance.e(
            "BleDeviceSearcher",
            " API request failed with result=${response.result}, msg=${response.msg}"
        )
        trackFailedResponse(response, scanedBean, advMsg)
        notifyFailedResponse(response, advMsg)
    }

    /**
     * h is the message half of the interceptor result, read through casts as an Int code and a
     * String text.
     */
    private fun handleValidationError(h: Pair<*, *>, scanedBean: ScanedBean, advMsg: String) {
        BindLogger.instance.e(
            "BleDeviceSearcher",
            " Validation failed: ${h.second as String} [Code: ${h.first as Int}]"
        )
        // Only -10408 reaches tracking and the listener. Any other code is only logged. The casts
        // throw ClassCastException if the pair does not hold an Int and a String.
        when (h.first as Int) {
            -10408 -> {
                BindLogger.instance.e(
                    "BleDeviceSearcher",
                    " SN/MAC validation failed for userSn=${scanedBean.userSn}"
                )
                trackValidationFailure(advMsg, scanedBean)
                notifyValidationError(h.first as Int, scanedBean, advMsg)
            }

            else -> {
                BindLogger.instance.e(
                    "BleDeviceSearcher",
                    " Other validation error: ${h.first as Int}"
                )
            }
        }
    }

    private fun containsAndSave(str: String, scanResult: ScanResult) {
        // Returns null when the result has no usable data, in which case the advertisement is
        // ignored.
        val dataHexString = BleParseUtil.parseToHexString(scanResult)
        if (dataHexString != null) {
            val isFirst = handleFirstTimeLogging(dataHexString)
            // At least 24 hex characters are needed before the userSn part, and the parsed string
            // must reach character 4 for createScanedBean.
            if (dataHexString.length < 24 || str.length < 5) {
                BindLogger.instance.e("BleDeviceSearcher", " advertisement data too short: $dataHexString")
                return
            }
            // Everything from hex character 24 on is decoded as ASCII and becomes the device key.
            val userSn = BleParseUtil.hexStringToAscii(dataHexString.substring(24))
            BindLogger.instance.d(
                "BleDeviceSearcher",
                """containsAndSave :[$userSn] parse: $str,  resultNull = $scanResult;; dataHexString:$dataHexString"""
            )
            // An empty decoded userSn gives no usable key, so the advertisement is skipped.
            if (userSn.isEmpty()) return
            // Non-numeric characters in the fixed positions raise NumberFormatException; such
            // advertisements are logged and skipped.
            val scanedBean = try {
                createScanedBean(str, dataHexString, userSn)
            } catch (e: NumberFormatException) {
                BindLogger.instance.e("BleDeviceSearcher", " malformed advertisement data: $dataHexString")
                return
            }
            if (!validateScanedBean(scanedBean, isFirst)) return
            // The decoded userSn is the key for mDataList, mLoadedDataList and the removal in
            // handleDeviceInfoError.
            val path: String = userSn
            if (mDataList.containsKey(path)) {
                handleExistingDevice(path, str, scanedBean, isFirst)
            } else {
                handleNewDevice(path, str, scanResult, scanedBean, dataHexString, isFirst)
            }
        }
    }

    private fun notifyValidationError(errorCode: Int, scanedBean: ScanedBean, advMsg: String) {
        // The listener gets the code, the userSn as message, and the hex payload under "advMsg".
        mListener?.onDiscoverError(errorCode, scanedBean.userSn.toString(), mapOf("advMsg" to advMsg))
    }

    private fun trackValidationFailure(advMsg: String, scanedBean: ScanedBean) {
        BindUtil.bindSDKSelfTrack(
            "bind_find_fail",
            "adv_msg" to advMsg,
            "error_code" to "-10408",
            "error_msg" to scanedBean.userSn.toString()
        )
    }

    private fun notifyInvalidSnError(advMsg: String) {
        // The code is passed both as the number and as the message text.
        mListener?.onDiscoverError(-10407, "-10407", mapOf("advMsg" to advMsg))
    }

    private fun trackInvalidSnFailure(advMsg: String, scanedBean: ScanedBean) {
        BindUtil.bindSDKSelfTrack(
            "bind_find_fail",
            "adv_msg" to advMsg,
            "error_code" to "-10407",
            "error_msg" to "error_check_sn_fail"
        )
    }

    private fun notifyFailedResponse(response: QueryDeviceResponse, advMsg: String) {
        // -1999 stands for a failed server lookup; the message combines the server result code and
        // text.
        mListener?.onDiscoverError(
            -1999,
            "${response.result} ${response.msg}",
            mapOf("advMsg" to advMsg)
        )
    }

    private fun trackFailedResponse(response: QueryDeviceResponse, scanedBean: ScanedBean, advMsg: String) {
        BindUtil.bindSDKSelfTrack(
            "bind_find_fail",
            "adv_msg" to advMsg,
            "error_code" to "-1999",
            "error_msg" to "request queryDeviceManufactureInfo fail sn: ${scanedBean.userSn} " +
                    "netErrCode: ${response.result} netErrMsg: ${response.msg}"
        )
    }

    private fun notifyApiRequestError(e: Throwable, advMsg: String) {
        // Used for transport errors and timeouts, with the exception text as message.
        mListener?.onDiscoverError(-1999, e.message.toString(), mapOf("advMsg" to advMsg))
    }

    private fun trackApiRequestFailure(advMsg: String, scanedBean: ScanedBean, e: Throwable) {
        BindUtil.bindSDKSelfTrack(
            "bind_find_fail",
            "adv_msg" to advMsg,
            "error_code" to "-1999",
            "error_msg" to "request queryDeviceManufactureInfo fail sn: ${scanedBean.userSn} error: ${e.message}"
        )
    }

    private fun trackDeviceFound(scanedBean: ScanedBean, advMsg: String, scanData: WirelessDeviceModel) {
        // firmwareId is read after updateDeviceBean filled deviceInfo, with an empty string when
        // absent.
        BindUtil.bindSDKSelfTrack(
            "bind_find_device",
            "adv_msg" to advMsg,
            "support_bind_flow" to scanedBean.supportBindFlow,
            "single_value" to scanedBean.singleValue,
            "network_connectivity" to scanedBean.networkConnectivity,
            "bind_connection_status" to scanedBean.bindConnectionStatus,
            "firmware_id" to (scanData.deviceInfo?.firmwareId ?: "")
        )
    }

    fun clearAllDataAndRequest() {
        BindLogger.instance.i("BleDeviceSearcher", "clearAllDataAndRequest")
        // After clearing, any device still in range is treated as new on its next advertisement
        // and requested again.
        mDataList.clear()
        mLoadedDataList.clear()
        // clear() unsubscribes every pending request but keeps the composite usable for later
        // requests.
        mSubscription.clear()
        // Emptied so the first sighting of each payload is logged again in the next search.
        loggedMessages.clear()
    }

    override fun onBatchScanResults(results: MutableList<ScanResult>?) {
        // Batch results are only logged; no device is processed here.
        BindLogger.instance.d("BleDeviceSearcher", "onBatchScanResults results = ${JSON.toJSONString(results)}")
        super.onBatchScanResults(results)
    }

    override fun onScanFailed(errorCode: Int) {
        // A scan failure is only logged; the listener is not told.
        BindLogger.instance.d(
            "BleDeviceSearcher",
            "onScanFailed errorCode = $errorCode"
        )
        super.onScanFailed(errorCode)
    }

    override fun onScanResult(callbackType: Int, resultNull: ScanResult?) {
        // A null result is skipped but the superclass is still called below.
        resultNull?.let {
            val bytes = it.scanRecord?.bytes
            val str = parse(bytes)
            // Results that arrive after stopSearch, while the scanner is still running for up to
            // three seconds, are dropped here.
            if (!isScanInProgress) {
                return
            }
            // Payloads that are null, empty or start with neither known start code are ignored.
            if (str == null || str.isEmpty() || (!str.startsWith(BleStartCodes.START_AIC) && !str.startsWith(
                    BleStartCodes.START_XX
                ))
            ) {
                return
            }

            // Payloads with START_AIC use the string-keyed putDataIfNeed path.
            if (str != null && str.isNotEmpty() && str.startsWith(BleStartCodes.START_AIC) && isScanInProgress) {
                putDataIfNeed(str, it)
            }
            // Payloads with START_XX use the hex-decoded containsAndSave path; if a payload
            // matched both prefixes, both would run.
            if (str != null && str.isNotEmpty() && str.startsWith(BleStartCodes.START_XX) && isScanInProgress) {
                containsAndSave(str, it)
            }
        }
        super.onScanResult(callbackType, resultNull)
    }

    @Suppress("NAME_SHADOWING")
    private fun putDataIfNeed(str: String, resultNull: ScanResult) {
        // Strings shorter than 20 characters are ignored because the key takes the first 19
        // characters.
        if (str.length >= 20) {
            val nowTime = SystemClock.elapsedRealtime()
            // The first 19 characters identify the device on this path; the whole string is what
            // is sent to queryDeviceUserSn.
            val resultUserSN = str.substring(0, 19)
            val containsKey = mDataList.containsKey(resultUserSN)
            BindLogger.instance.d(
                "BleDeviceSearcher",
                "containsKey $containsKey   id:$str  resultUserSN:$resultUserSN ${Thread.currentThread().name}"
            )
            if (containsKey) {
                //之前就有了
                val scanData = mDataList[resultUserSN]!!
                var changed = false
                // A changed payload alone notifies only for a device already loaded from the
                // server.
                if (str != scanData.totalBTStr) {
                    scanData.totalBTStr = str
                    if (scanData.loadState == LoadState.SUCCESS) changed = true
                }

                // The positions come from the server reply; until it arrives they are null and the
                // payload state is not read.
                val stateIndex = scanData.loadDeviceStateIndex
                if (scanData.loadState == LoadState.SUCCESS && stateIndex != null && isRangeInside(str, stateIndex)) {
                    // Example: with range 10 to 12 and "21" at those characters, parse gives
                    // NO_AP.
                    val bindState =
                        BindState.parse(str.substring(stateIndex[0], stateIndex[1]))
                    BindLogger.instance.d(
                        "BleDeviceSearcher",
                        "bindState:$bindState total:$str   oldBindState:" + scanData.bindState
                    )
                    //广播中的配网状态与已保存的不同时覆盖
                    if (scanData.bindState != bindState) {
                        scanData.bindState = bindState
                        // The numeric status is kept in step with bindState, so NO_AP stores 4.
                        scanData.bindConnectionStatus = BindState.parseToInt(bindState)
                        changed = true
                    }
                }

                // Same pattern as the bind state: server-given positions, read as hex; a non-hex
                // value yields null and changes nothing.
                val cableIndex = scanData.loadCableStateIndex
                if (scanData.loadState == LoadState.SUCCESS && cableIndex != null && isRangeInside(str, cableIndex)) {
                    //有线状态
                    val cableState: Int? = try {
                        parseCableState(str, cableIndex[0], cableIndex[1])
                    } catch (e: NumberFormatException) {
                        null
                    }
                    BindLogger.instance.d(
                        "BleDeviceSearcher",
                        "cableState:$cableState total:$str   oldCableState:" + scanData.cableState
                    )
                    // A null stored value always counts as a change when a valid state was parsed.
                    if (cableState != null && (scanData.cableState == null || scanData.cableState != cableState)) {
                        scanData.cableState = cableState
                        changed = true
                    }
                }
                //有变化时上报并通知
                if (changed) {
                    // Each real change is reported for tracking before the listener is told.
                    reportInfo(str, scanData.toString())
                    this.mListener?.onChange(mDataList.values.toList(), scanData)
                }
                // time records the last sighting of the device.
                scanData.time = nowTime
                //超过3秒且未加载成功、也不在加载中时重新请求
                if (nowTime - scanData.loadingStartTime > 3 * 1000 && scanData.loadState != 3 && scanData.loadState != 1) {
                    requestApInfo(resultUserSN, str)
                }
            } else {
                //没有保存过这个数据
                val scanData = WirelessDeviceModel()
                // A new device gets its timestamp and payload, is stored, and is immediately
                // looked up.
                scanData.time = nowTime
                scanData.totalBTStr = str
                scanData.data = resultNull
                mDataList[resultUserSN] = scanData
                // requestApInfo finds the model just stored and marks it LOADING, which blocks the
                // retry above while the request runs.
                requestApInfo(resultUserSN, str)
            }
        }
    }


    /**
     * 解析广播数据中的厂商自定义字段(类型0xFF)
     */
    @Suppress("NAME_SHADOWING")
    fun parse(scanRecord: ByteArray?): String? {
        // A missing scan record gives an empty string, which onScanResult treats the same as no
        // manufacturer field.
        if (scanRecord == null) {
            return ""
        }
        // Walks the advertisement as length-type-data structures; little-endian order does not
        // matter here since only single bytes are read.
        val buffer = ByteBuffer.wrap(scanRecord).order(ByteOrder.LITTLE_ENDIAN)
        var ret: ByteArray? = null
        // At least three bytes must remain: length, type and one more.
        while (buffer.remaining() > 2) {
            // Masked with 0xFF so a length byte above 127 is read as positive; a zero length marks
            // the end of the data.
            var length = (buffer.get().toInt() and 0xFF)
            if (length == 0) {
                break
            }
            val type = (buffer.get().toInt() and 0xFF)
            // The length byte counts the type byte, so for length 5 and type 0xFF there are 4 data
            // bytes.
            length -= 1
            try {
                when (type) {
                    // Type 0xFF is the manufacturer-specific field; if several appear, ret is
                    // overwritten and the last one is returned.
                    0xff -> {
                        ret = ByteArray(length)
                        buffer[ret, 0, length]
                    }

                    // Every other type, 0x01 included, is skipped by moving past its data.
                    0x01 -> buffer.position(buffer.position() + length)
                    else -> buffer.position(buffer.position() + length)
                }
            } catch (ignored: Exception) {
            }
        }
        // The raw bytes are turned into text with the platform default charset; null means no 0xFF
        // field was found.
        return if (ret != null) String(ret) else null
    }

    @SuppressLint("CheckResult")
    private fun reportInfo(str: String, msg: String?) {
        // Sends the raw broadcast string and the model's text form as one tracking event; the
        // call's result is not used.
        BindCore.getInstance().bindTrackReport(
            "bind_bluetooth_broadcast_info",
            HashMap<String, Any>().apply {
                put("broadcast_info", str)
                put("msg", msg ?: "")
            })
    }

    private fun parseCableState(str: String, start: Int, end: Int): Int {
        // The substring is read as hex, so "0a" gives 10; a non-hex value throws
        // NumberFormatException.
        return str.substring(start, end).toInt(16)
    }

    private fun isRangeInside(str: String, range: IntArray): Boolean {
        // Checks the range before substring: [10, 12] on a 20-character string passes, [18, 22]
        // fails because 22 is past the end.
        return range.size >= 2 && range[0] >= 0 && range[0] <= range[1] && range[1] <= str.length
    }

    private fun requestApInfo(resultUserSN: String, str: String) {
        val scanData = mDataList[resultUserSN]
        // LOADING and a fresh start time are set before the request so putDataIfNeed does not fire
        // a second one while it is pending.
        scanData?.loadState = LoadState.LOADING
        scanData?.loadingStartTime = SystemClock.elapsedRealtime()
        // The whole advertised string is sent, not only the 19-character key.
        val create = ApiClient.getInstance().queryDeviceUserSn(UserSnEntry(str))
        val subscription = create
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseSubscriber<UserSnResponseData>() {
                override fun doOnError(e: Throwable) {
                    // FAILED lets putDataIfNeed retry after three seconds; the failure is also
                    // reported through the registered bind protocol, when one exists.
                    scanData?.loadState = LoadState.FAILED
                    val bindCoreProtocol: IBindCoreProtocol? = BindCoreRigister.get().bindCoreProtocol
                    if (bindCoreProtocol != null) {
                        val map = HashMap<String, Any>()
                        map["result"] = "false"
                        map["msg"] = "network_error"
                        bindCoreProtocol.report("dev_get_iot_device_info", map)
                    }
                }

                override fun doOnNext(t: UserSnResponseData) {
                    // Only result 0 with a non-empty serial number fills the device; other replies
                    // change nothing here.
                    if (t.result == 0) {
                        if (!t.data?.deviceApInfo?.serialNumber.isNullOrEmpty()) {
                            t.data?.deviceApInfo?.let {
                                val advMsg = str
                                resetInfoOnLoadedFromServer(resultUserSN, scanData, it)
                                // The 19-character key is published as the current bind userSn.
                                BindCoreHelper.bindUserSn = resultUserSN
                                BindUtil.bindSDKSelfTrack(
                                    "bind_find_device",
                                    "adv_msg" to advMsg
                                )
                            }
                        }
                    }
                }
            })
        mSubscription.add(subscription)
    }

    fun resetInfoOnLoadedFromServer(resultUserSN: String, scanData: WirelessDeviceModel?, deviceApInfo: UserSnResponseData.DeviceApInfo) {
        if (scanData != null) {
            // SUCCESS enables the state and cable reading in putDataIfNeed on the next
            // advertisement.
            scanData.loadState = LoadState.SUCCESS
            scanData.userApInfo = deviceApInfo
            scanData.name = deviceApInfo.displayModelNo ?: deviceApInfo.modelNo ?: "-"
            scanData.userSn = deviceApInfo.userSn ?: "-"
            // supportApConnect and support5GWifi are true only when the server sends 1; a missing
            // value means false.
            scanData.supportApConnect = deviceApInfo.supportApConnect != null && deviceApInfo.supportApConnect == 1
            // supportApPaired is true unless the server sends 0; a missing value means true.
            scanData.supportApPaired = deviceApInfo.supportApSetWifi == null || deviceApInfo.supportApSetWifi != 0
            scanData.support5GWifi = deviceApInfo.supportGhz5 != null && deviceApInfo.supportGhz5 == 1
            scanData.wirelessMacAddress = deviceApInfo.macAddress
            scanData.wireMacAddress = deviceApInfo.wiredMacAddress
            deviceApInfo.apRuleTextDeviceStatePosition?.let {
                // Positions come as "start-end", for example "10-12" becomes [10, 12], which
                // putDataIfNeed later uses as substring bounds.
                val aSplit = it.split("-".toRegex(), 2)
                if (aSplit.size == 2) scanData.loadDeviceStateIndex = intArrayOf(aSplit[0].toInt(), aSplit[1].toInt())
            }
            deviceApInfo.networkModePosition?.let {
                val aSplit = it.split("-".toRegex(), 2)
                if (aSplit.size == 2)
                    try {
                        // The cable state is read right away from the stored payload; a bad
                        // position string or range is ignored and leaves the old values.
                        scanData.loadCableStateIndex = intArrayOf(aSplit[0].toInt(), aSplit[1].toInt())
                        scanData.cableState =
                            parseCableState(scanData.totalBTStr, scanData.loadCableStateIndex!![0], scanData.loadCableStateIndex!![1])
                    } catch (e: Exception) {
                        //ignore
                    }
            }
            // A missing apInfo gives a null object, so the three AP fields are then left
            // unchanged.
            val jsonObject: JSONObject? = JSON.parseObject(deviceApInfo.apInfo)
            jsonObject?.get("ssid")?.let { ssid ->
                scanData.apSSID = ssid.toString()
            }
            jsonObject?.get("password")?.let { pwd ->
                scanData.apPassword = pwd.toString()
            }
            jsonObject?.get("safePassword")?.let { safe ->
                scanData.safePassword = safe.toString()
            }
            // The device becomes loaded before the DeviceBean is filled; the listener is told only
            // after both steps.
            mLoadedDataList[resultUserSN] = scanData
            if (scanData.deviceInfo == null) scanData.deviceInfo = DeviceBean()
            scanData.deviceInfo?.apply {
                serialNumber = deviceApInfo.serialNumber
                userSn = scanData.userSn
                modelNo = deviceApInfo.modelNo
                icon = deviceApInfo.icon
                smallIcon = deviceApInfo.icon
                apDeviceSSID = scanData.apSSID
                apDeviceSSIDPassword = scanData.apPassword
                apDeviceSSIDSafePassword = scanData.safePassword
                apInfo = deviceApInfo.apInfo
                apLanguage = LanguageUtils.getSupportLocalBySaveLocal().language
            }
            // Loaded devices from both scan paths share mLoadedDataList, so this list also holds
            // those loaded by processSuccessfulResponse.
            this.mListener?.onLoadedInfo(mLoadedDataList.values.toList(), scanData)
        }
    }

    /**
     * All callbacks from server replies arrive on the main thread through observeOn.
     */
    interface ChangeListener {
        /**
         * list is every device with server info; element is the one that just loaded.
         */
        fun onLoadedInfo(list: List<WirelessDeviceModel>, element: WirelessDeviceModel)

        /**
         * list is every device seen in this search, loaded or not; element is the one whose
         * advertised fields changed.
         */
        fun onChange(list: List<WirelessDeviceModel>, element: WirelessDeviceModel)

        /**
         * code is -10408 for a failed validation or -1999 for a failed lookup; params carries the
         * advertisement payload under "advMsg".
         */
        fun onDiscoverError(code: Int, msg: String, params: Map<String, String>)
    }


}
