package com.a4x.ble

import com.a4x.ble.bean.A4xBleDataBean
import com.a4x.ble.bean.ScanedBean
import com.a4x.ble.utils.IBindLog
import com.a4x.ble.utils.TlvUtils
import com.belvovia.common.utils.LogUtils
import com.ai.addxbase.CallBack
import com.ai.addxbase.contentprovider.MyApp
import kotlinx.coroutines.delay

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat

/**
 * A4x蓝牙数据传输管理器 / A4x Bluetooth Data Transfer Manager
 */
@SuppressLint("MissingPermission")
class A4xBluetoothManager {

    companion object {
        private const val TAG = "A4xBluetoothManager"
        private val REQUIRED_PERMISSIONS = arrayOf(Manifest.permission.BLUETOOTH_CONNECT)
        val kTagBleToken: Byte = 0x01.toByte()
        val kTagMsgType: Byte = 0x02.toByte()
        val kTagCommand: Byte = 0x03.toByte()
        val kTagData: Byte = 0x04.toByte()

        private val INSTANCE: A4xBluetoothManager by lazy { A4xBluetoothManager() }

        fun getInstance(): A4xBluetoothManager = INSTANCE
    }

    private var a4xKey: String? = null

    /**
     * 扫描管理相关变量 / Scan Management Variables
     */
    internal var isScannerBusy: Boolean = false
    internal var scanCooldownTimer: Long = 0L
    private var lastScanFailureCode: Int = 0
    private var activeScanCallback: ScanCallback? = null
    private var scanAttemptCount: Int = 0
    private var scanStartTime: Long = 0
    private val MAX_SCAN_ATTEMPTS = 3


    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * CallBack / 回调
     */
    private var scanAndSelectDeviceCallBack: CallBack<ScanedBean>? = null // 扫描回调 / Scan callback
    private var readDataBleCallBack: CallBack<A4xBleDataBean>? = null // BLE数据读取回调 / BLE data read callback

    /**
     * Variable / 全局变量
     */
    private var filterUserSN: String? = null // 用户SN / User SN for filtering
    private var filterMacAddr: String? = null // MAC地址 / MAC address for filtering
    internal var lastConnectionStatus = 0



    private fun createAndProcessBleDataBean(tlvData: ByteArray) {
        var a4xBleDataBean: A4xBleDataBean? = A4xBleDataBean()
        var dataLength = -1

        var offset = 0
        var isValid = true

        while (offset + 2 <= tlvData.size && isValid) {
            val tag = tlvData[offset]
            offset++

            dataLength = tlvData[offset].toInt() and 0xFF
            offset++

            if (offset + dataLength > tlvData.size) {
                isValid = false
                break
            }

            val valueBytes = ByteArray(dataLength)
            System.arraycopy(tlvData, offset, valueBytes, 0, dataLength)
            offset += dataLength



            when (tag) {
                kTagBleToken -> {
                    a4xBleDataBean?.nonce = valueBytes
                }
                kTagMsgType -> {
                    a4xBleDataBean?.msgType = valueBytes
                }
                kTagCommand -> {
                    a4xBleDataBean?.command = valueBytes
                }

                kTagData -> {
                    a4xBleDataBean?.data = valueBytes
                }
                else -> {
                    a4xBleDataBean = null
                }
            }

        }
        // 确保所有数据都匹配成功
        if (offset == tlvData.size && isValid) {
            readDataBleCallBack?.onSuccess(0, "success", a4xBleDataBean)
        } else {
            readDataBleCallBack?.onError(0, "read data TLV error!")
        }
    }

    private fun getBluetoothLeScanner(): BluetoothLeScanner? {
        val adapter = resolveBluetoothAdapterOrNull()
        return if (adapter == null || !hasRequiredPermissions(MyApp.instance)) {
            null
        } else {
            adapter.bluetoothLeScanner
        }
    }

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

    private fun handleInternalError() {
        IBindLog.e(TAG, "Internal scanning error - attempting retry with delay")
        mainHandler.postDelayed({
            startA4xBleScanInternal()
        }, 2000)
    }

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

    private fun handleMacAddrScanResult(result: ScanResult, macAddr: String?) {
        val device = result.device

        IBindLog.i(TAG, "MAC address scan found device: ${device.address}, RSSI: ${result.rssi}, name: ${device.name}")

        val deviceAddr = device.address
        if (!macAddr.isNullOrEmpty() && isDeviceMacMatch(deviceAddr, macAddr, device)) {
            notifyDeviceFound(result)
        }
    }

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

    private fun handleRegistrationFailure() {
        IBindLog.e(TAG, "Scanner registration failed - max clients reached")
        mainHandler.postDelayed({
            startA4xBleScanInternal()
        }, 3000)
    }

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

    private fun handleScanResult(result: ScanResult) {
        val device = result.device

        val deviceAddress = device.address
        IBindLog.i(TAG, "MAC address scan found device: $deviceAddress, RSSI: ${result.rssi}, name: ${device.name}")

        if (isDeviceMatch(deviceAddress)) {
            notifyDeviceFound(result)
        }
    }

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

    private fun handleUnsupportedFailure() {
        scanAndSelectDeviceCallBack?.onError(-1, "BLE scanning not supported on this device")
    }

    internal fun hasRequiredPermissions(context: Context): Boolean {
        for (permission in REQUIRED_PERMISSIONS) {
            // 权限检查 检查是否有该权限 / Check if you have permission
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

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

}
