package com.a4x.ble

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothManager
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.a4x.ble.utils.IBindLog
import com.belvovia.common.utils.LogUtils
import com.ai.addxbase.contentprovider.MyApp
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeout

class A4xBluetoothManager {

    private val mainHandler: Handler = Handler(Looper.getMainLooper())

    private var activeScanCallback: ScanCallback? = null

    private var scanStartTime: Long = 0
    private var scanTimeoutRunnable: Runnable? = null

    companion object {
        private const val TAG = "A4xBluetoothManager"
        private const val GATT_CLOSE_DELAY_MS = 100L

        private const val BLE_SCAN_OUT_TIME = 15000L          // 蓝牙扫描超时时间
        private const val MAX_DEVICE_SCAN_RETRIES = 3
        private const val GET_BLUETOOTH_DEVICE_TIMEOUT_MS = 30000L

        /**
         * This lives in the companion object, so every instance shares one busy flag.
         */
        private var isScannerBusy = false

    }

    private var scanTimeoutHandler = Handler(Looper.getMainLooper())

    @Volatile
    private var bluetoothManager: BluetoothManager? = null

    /**
     * Each attempt rechecks permissions and waits out a busy scanner. With the defaults, 3
     * attempts of up to 30000 ms each can take about 90 s, plus any delay from the retry handling.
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
                // A timeout throws TimeoutCancellationException, which the generic catch below
                // receives, so a timed-out attempt can still be retried.
                return withTimeout(GET_BLUETOOTH_DEVICE_TIMEOUT_MS) {
                    performDeviceScanAttempt(scanner, serialNumber, productName)
                }
            } catch (se: SecurityException) {
                IBindLog.e(TAG, "SecurityException during Bluetooth device search", se)
                return null
            } catch (e: Exception) {
                // handleScanRetry decides whether another attempt is made. A false result stops
                // the loop early.
                if (!handleScanRetry(e, attempt, maxRetries)) {
                    break
                }
            }
            attempt++
        }
        IBindLog.e(TAG, "Failed to get Bluetooth device after $maxRetries attempts")
        return null
    }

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
                // This polls every 100 ms for up to 5000 ms (about 50 checks). Only the delays are
                // counted, so the real elapsed time can be longer.
                while (adapter.isEnabled && waitTime < 5000) {
                    delay(100)
                    waitTime += 100
                }

                // If the adapter is still on, enable is never attempted and the reset reports
                // failure.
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
            // The re-enable wait allows up to 10000 ms. The worst failing path takes about 5 s + 1
            // s + 10 s = 16 s.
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

    private fun resolveBluetoothAdapterOrNull(): BluetoothAdapter? {
        val cachedAdapter = bluetoothManager?.adapter
        if (cachedAdapter != null) {
            return cachedAdapter
        }

        val systemManager = MyApp.instance.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager
        // This is assigned even when null, so a later call tries the system service again.
        bluetoothManager = systemManager
        bluetoothManager?.adapter?.let { return it }

        // The deprecated default adapter is the last fallback, used only when the system service
        // gives none.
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

    private fun restartScan(scanSettings: ScanSettings, filters: List<ScanFilter>) {
        // The restart runs 500 ms later and rechecks permissions then, since they may have changed
        // in between.
        mainHandler.postDelayed(
            {
                try {
                    // 再次检查权限，确保执行时权限依然存在
                    if (hasRequiredPermissions(MyApp.instance)) {
                        getBluetoothLeScanner()?.startScan(filters, scanSettings, activeScanCallback)
                        scanStartTime = System.currentTimeMillis()
                        // This reuses the runnable from setupScanTimeout, so that method must have
                        // run first.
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
        mainHandler.postDelayed(
            {
                try {
                    // Disconnect comes before close, and both are skipped when gatt is null.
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
        scanStartTime = System.currentTimeMillis()
        // Removing the previous runnable keeps a single pending timeout per scan.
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
}
