/*
 * Turns BLE scan results into BluetoothDevice values sent to a producer channel, and passes scan
 * failures to the manager along with the scanner, this callback and the channel. Devices are
 * offered without suspending, so any result the channel cannot accept is dropped.
 */
package com.a4x.ble

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import com.a4x.ble.utils.IBindLog
import kotlinx.coroutines.channels.ProducerScope

/**
 * 设备扫描回调类
 * 处理扫描结果和扫描失败事件
 */
class DeviceScanCallback(
    private val scope: ProducerScope<BluetoothDevice>,
    private val manager: A4xBluetoothManager,
    private val scanner: BluetoothLeScanner
) : ScanCallback() {

    // 扫描失败处理
    override fun onScanFailed(errorCode: Int) {
        manager.handleDeviceScanFailure(errorCode, scanner, this, scope)
    }

    // 扫描结果处理
    @SuppressLint("MissingPermission")
    override fun onScanResult(callbackType: Int, result: ScanResult) {
        val device = result.device
        IBindLog.i("A4xBluetoothManager", "Bluetooth Device Scanned Addr: ${device.address}")
        // 如果通道是打开的，才发送数据
        if (!scope.isClosedForSend) {
            // trySend never blocks the Bluetooth callback thread, and its failure result is
            // ignored.
            scope.trySend(device) // 非阻塞方式发送
        }
    }
}
