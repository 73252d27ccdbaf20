package com.a4x.ble

import N8.v_2
import N8.w_2
import L8.k

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.content.Context
import android.os.Handler
import android.os.Looper

import com.a4x.ble.bean.A4xBleDataBean
import com.a4x.ble.utils.IBindLog
import com.belvovia.common.utils.LogUtils
import com.ai.addxbase.CallBack
import com.ai.addxbase.contentprovider.MyApp

import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull

@SuppressLint("MissingPermission")
class A4xBluetoothManager  {

    companion object {
        /**
         * This flag is held in the companion object, so every manager instance shares it.
         */
        private var isScannerBusy = false

    }

    private lateinit var bleGatt: BluetoothGatt
    private val mainHandler = Handler(Looper.getMainLooper())

    private var writeDataBleCallBack: CallBack<Int>? = null
    private var readDataBleCallBack: CallBack<A4xBleDataBean>? = null
    private var connectionStateCallback: ConnectionStateCallback? = null

    private var isA4xBleGattConnected = false

    private var retryCount = 0

    internal var lastConnectionStatus = 0

    /**
     * Get BLE token
     */
    private suspend fun getBleToken(pinCode : String): String {
        IBindLog.i(
            "A4xBluetoothManager",
            "getBleToken PinCode is:***\uff0cand retryCount is:" + retryCount
        )
        val data = A4xBleDataBean()
        data.bleToken = "a4x"
        data.msgType = "request"
        data.command = "getBleToken"
        data.data = "{\"pinCode\":\""+pinCode+"\"}"
        // A timeout gives null and is treated like a failed write, so no reads are tried.
        val writeResult = withTimeoutOrNull(3000) {
            writeDataByA4xBleAsync(data)
        }
        var bleToken = ""
        if (writeResult != null && writeResult.success()) {
            // Each read waits 105 ms and then up to 3000 ms, so a failed round can take about 31
            // s. return@repeat only skips the rest of the current pass, so once a token arrives
            // the remaining passes do nothing.
            repeat(10) {
                // A token counts as received only when it is longer than 5 characters.
                if (bleToken.length > 5) return@repeat
                delay(105)
                val result = withTimeoutOrNull(3000) {
                    readDataByA4xBleAsync(data)
                }
                // Only accept a response to the same command
                if(result != null && data.command == (result.data as A4xBleDataBean?)?.command){
                    // A null payload becomes "null", which has four characters, so it still counts
                    // as a failure.
                    bleToken = (result.data as A4xBleDataBean?)?.data.toString()
                }
            }
        }

        // Retry if failed and count < 3
        if (bleToken.length <= 5 && retryCount < 3) {
            retryCount++
            bleToken = getBleToken(pinCode)
        }
        // Reset here so the next call starts with the full retry budget.
        retryCount = 0
        return bleToken
    }

    @Suppress("DEPRECATION")
    private fun getBluetoothGattCallback(
        mContext: Context,
        centralGattListener: k
    ): BluetoothGattCallback {
        return GattCallback(centralGattListener, this)
    }

    private fun getBluetoothAdapter(): BluetoothAdapter {
        // Throws when no adapter can be resolved. The scanner getter below returns null in that
        // case.
        return resolveBluetoothAdapterOrNull()
            ?: throw IllegalStateException("Bluetooth adapter not available after recovery attempts")
    }

    private fun getBluetoothLeScanner(): BluetoothLeScanner? {
        return resolveBluetoothAdapterOrNull()?.bluetoothLeScanner
    }

    private fun handleAlreadyStartedFailure(callback: ScanCallback) {
        IBindLog.w("A4xBluetoothManager", "Scan already started - stopping and restarting")
        getBluetoothLeScanner()?.stopScan(callback)

        // Restarts the scan on the main looper after the stopped scan has had 1 s to settle.
        mainHandler.postDelayed({ restartScanCallback() }, 1000) // 1 second cool down
    }

    private fun restartScanCallback() {
        // Try to restart the scan
        startA4xBleScanInternal()
    }

    private fun failCoolDownAlreadyStarted(scope: w_2) {
        (scope as v_2).c0(IllegalStateException("Scan already started - retrying after cool down"))
    }


    private fun failCoolDownRegistration(scope: w_2) {
        (scope as v_2).c0(IllegalStateException("Scan registration failed - retrying after cooldown"))
    }

    private fun failCoolDownInternal(scope: w_2) {
        (scope as v_2).c0(IllegalStateException("Internal scanner error - retrying"))
    }


    private suspend fun handleBusyScanner() {
        if (isScannerBusy) {
            IBindLog.w("A4xBluetoothManager", "getBluetoothDevice: Scanner is busy, waiting for it to become available")
            stopA4xBleScan()
            // This wait only happens when another scan was marked busy.
            delay(2000) // Wait 2 seconds for scanner to become available
        }
    }
    /**
     * Handle a connection to the GATT server.
     */
    internal fun handleConnectedState(gatt: BluetoothGatt?, status: Int) {
        // successfully connected to the GATT Server
        if(status == BluetoothGatt.GATT_SUCCESS){
            IBindLog.i("A4xBluetoothManager", "Device connected successfully, onConnectionStateChange:GATT_SUCCESS")
            // The flag is set before listeners are told, and before service discovery starts.
            // Statuses other than GATT_SUCCESS are ignored here.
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

    internal fun handleDeviceScanFailure(errorCode: Int, scanner: BluetoothLeScanner, callback: ScanCallback, scope: w_2) {
        IBindLog.e("A4xBluetoothManager", "Scan failed with error code: $errorCode")
        when (errorCode) {
            ScanCallback.SCAN_FAILED_ALREADY_STARTED -> {
                handleAlreadyStartedFailure(scanner, callback, scope)
            }
            ScanCallback.SCAN_FAILED_APPLICATION_REGISTRATION_FAILED -> {
                // Registration and internal errors fail the scope after a 2 s delay. Unknown codes
                // fail it at once.
                mainHandler.postDelayed({ failCoolDownRegistration(scope) }, 2000)
            }
            ScanCallback.SCAN_FAILED_INTERNAL_ERROR -> {
                mainHandler.postDelayed({ failCoolDownInternal(scope) }, 2000)
            }
            else -> {
                (scope as v_2).c0(IllegalStateException("Scan failed with error: $errorCode"))
            }
        }
    }

    /**
     * Handle a disconnection of the device.
     */
    internal fun handleDisconnectedState(gatt: BluetoothGatt?, status: Int) {
        IBindLog.e("A4xBluetoothManager", "onConnectionStateChange: Device disconnected, status=$status")
        // Special handling for status 133
        if (status == 133) {
            LogUtils.w("A4xBluetoothManager", "onConnectionStateChange: Detected status 133 (GATT_ERROR), will apply special handling")
            // On status 133 the service cache is cleared before the disconnect is scheduled. Other
            // statuses skip that step.
            clearGattCache(gatt)
            scheduleDelayedDisconnect(gatt)
        } else {
            // Handle Normal disconnections
            scheduleDelayedDisconnect(gatt)
        }
        // This runs in both branches, right after the disconnect is scheduled.
        cleanupGattResources()
    }
    /**
     * Handle the result of a characteristic write.
     */
    internal fun handleCharacteristicWrite(characteristic: BluetoothGattCharacteristic, status: Int) {
        IBindLog.i("A4xBluetoothManager", "onCharacteristicWrite: ${characteristic.uuid} -> $status")
        if (status == BluetoothGatt.GATT_SUCCESS) {
            IBindLog.i("A4xBluetoothManager", "onCharacteristicWrite: success, uuid=${characteristic.uuid}")
            // Success reports code 0 and failure reports -1. Nothing happens if no callback is
            // registered.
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
        readDataBleCallBack?.onError(-1, "error")
    }






    private suspend fun handleGattCache() {
        LogUtils.w("A4xBluetoothManager", "Attempting to clear GATT cache before retry")
        try {
            // Without the required permissions the cache is left as it is and no delay is applied.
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
}
