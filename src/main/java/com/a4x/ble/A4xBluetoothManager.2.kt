package com.a4x.ble

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanSettings
import com.a4x.ble.utils.IBindLog
import com.ai.addxbase.contentprovider.MyApp
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * Bluetooth device discovery and connection manager
 * Singleton pattern for global access
 */
@SuppressLint("MissingPermission")
class A4xBluetoothManager {

    // Scanner state
    private var filterUserSN: String? = null


    private var lastConnectionStatus: Int = 0 // Track the last connection status


    private fun createScanFilters(): List<ScanFilter> {
        return if (filterUserSN.isNullOrEmpty()) {
            // With no serial set, an empty filter matches every advertisement.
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
                // If the manufacturer-data filter cannot be built, scanning falls back to matching
                // everything.
                IBindLog.w("A4xBluetoothManager", "Failed to create manufacturer data filter, using default", e)
                listOf(ScanFilter.Builder().build())
            }
        }
    }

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
    private  fun createScanFlow(scanner: BluetoothLeScanner, macAddr: String, userSn: String): Flow<BluetoothDevice> = callbackFlow {
        IBindLog.i("A4xBluetoothManager", "Starting device scan flow")

        val scanCallback = createDeviceScanCallback(scanner, this)
        val scanSettings = createScanSettings()
        val scanFilter = createDeviceScanFilter(macAddr, userSn)

        try {
            // Add small delay before starting scan
            kotlinx.coroutines.delay(100)

            // Check permissions one more time before scanning
            if (!hasRequiredPermissions(MyApp.instance)) {
                // Closing the channel first lets the block return without awaitClose, and the
                // collector receives the SecurityException.
                close(SecurityException("Lost Bluetooth permissions during scan setup"))
                return@callbackFlow
            }

            // The flag is cleared in awaitClose and in both catch branches, so it resets whether
            // the scan stops normally or fails to start.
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

    private suspend fun executeGattConnection(device: BluetoothDevice): Pair<BluetoothGatt?, A4xBluetoothManager> {

        // close existing GATT instance if exists
        closeGATT()
        delay(1000) // Wait before connecting

        var retryCount = 0
        var lastError = 0
        var gatt: BluetoothGatt? = null

        // Up to 8 attempts of at most 10 s each, so the worst case is about 80 s plus the retry
        // delays and the initial 1 s wait.
        while (retryCount < 8 && gatt == null) {

            IBindLog.i( "A4xBluetoothManager", "ble connectGATT attempt ${retryCount + 1}/8")
            // Cache handling runs only after a status 133 and never on the first attempt, so the
            // first try always uses the existing cache.
            if (lastConnectionStatus == 133) {
                if (retryCount > 0) {
                    // If it's a cache error and not the first attempt, refresh the device cache
                    handleGattCache()
                }
            }

            // Attempt connection with timeout
            gatt = withTimeoutOrNull(10000L) {
                connectGatt(device)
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
            // When all attempts fail, a null GATT is returned instead of an exception, so callers
            // must check the first element.
            return Pair(null, getInstance())
        }
        // A success breaks before the increment, so retryCount + 1 is the attempt that succeeded:
        // success on the third try logs 3.
        IBindLog.i("A4xBluetoothManager", "ble connectGATT success on attempt ${retryCount + 1}")
        return Pair(gatt, getInstance())
    }

    companion object {
        // Instance management
        private val INSTANCE: A4xBluetoothManager by lazy { A4xBluetoothManager() }

        @JvmStatic
        fun getInstance(): A4xBluetoothManager = INSTANCE

        /**
         * 0x80 is outside the signed Byte range, so this value is -128.
         */
        val kTagBleToken = 0x80.toByte()
        val kTagMsgType = 0x01.toByte()
        val kTagCommand = 0x02.toByte()
        val kTagData = 0x03.toByte()

        private var isScannerBusy = false
    }
}
