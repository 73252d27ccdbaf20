/*
 * Stops a BLE scan for the given callback. Then, even when stopping throws, it clears the shared
 * scanner-busy flag and stamps the manager's cooldown timer with the current time.
 */
package com.a4x.ble

import android.annotation.SuppressLint
import android.bluetooth.le.BluetoothLeScanner
import com.a4x.ble.utils.IBindLog
import com.ai.addxbase.contentprovider.MyApp

/**
 * 停止扫描操作
 */
class StopScanAction(
    private val manager: A4xBluetoothManager,
    private val scanner: BluetoothLeScanner, private val scanCallback: DeviceScanCallback
) : () -> Unit {
    /**
     * 执行停止扫描操作
     */
    @SuppressLint("MissingPermission")
    override operator fun invoke() {
        IBindLog.i("A4xBluetoothManager", "Stopping BLE scan")
        try {
            // Without the required permissions, stopScan is skipped, but the finally block still
            // releases the scanner.
            if (manager.hasRequiredPermissions(MyApp.instance)) {
                scanner.stopScan(scanCallback)
            }
        } catch (se: SecurityException) {
            IBindLog.e("A4xBluetoothManager", "SecurityException stopping scan in awaitClose", se)
        } catch (e: Exception) {
            IBindLog.e("A4xBluetoothManager", "Error stopping scan in awaitClose", e)
        } finally {
            // Because this runs in finally, the flag and the timestamp are reset on every path,
            // including caught exceptions.
            A4xBluetoothManager.isScannerBusy = false
            manager.scanCooldownTimer = System.currentTimeMillis()
        }
    }
}
