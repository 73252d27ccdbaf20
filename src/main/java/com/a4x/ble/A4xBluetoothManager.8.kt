package com.a4x.ble

import android.annotation.SuppressLint
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattService
import com.a4x.ble.bean.A4xBleDataBean
import com.a4x.ble.utils.IBindLog
import com.ai.addxbase.CallBack
import com.ai.addxbase.contentprovider.MyApp
import java.util.UUID
import kotlin.coroutines.resume
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

class A4xBluetoothManager {
    private var a4xService: BluetoothGattService? = null
    private lateinit var bleGatt: BluetoothGatt
    private var readDataBleCallBack: CallBack<A4xBleDataBean>? = null

    var isA4xBleGattConnected: Boolean = false
    var version:String? = null
    private var retryCount:Int = 0
    private var a4xKey:String? = null
    private var bleToken: String = ""

    var filterUserSN: String? = null
    var filterMacAddr: String? = null

    companion object {
        private lateinit var A4xServiceUuid: UUID
        private lateinit var A4xReadCharacteristicUuid: UUID
    }

    @SuppressLint("MissingPermission")
    suspend fun getInfoOverA4xBle(command: String): String{
        // Without a token nothing is sent and no retry is attempted.
        if (bleToken.isBlank()) return ""
        var retStr: String = ""
        val bleDataBean = A4xBleDataBean()
        bleDataBean.bleToken = bleToken
        bleDataBean.msgType = "request"
        bleDataBean.command = command
        bleDataBean.data = "{}"
        // A write that times out or fails skips the read loop, so the empty result falls through
        // to the retry below.
        withTimeoutOrNull(3000) {
            writeDataByA4xBleAsync(bleDataBean)
        }?.let { result ->
            if (result.success()) {
                var timeOutloop = 1 // 设定循环次数跳出循环
                // At most 10 reads, each after 105 ms and capped at 3 s. A reply of 5 characters
                // or fewer counts as not received.
                while (timeOutloop < 11&&retStr.length <= 5) {
                    delay(105)
                    withTimeoutOrNull(3000) {
                        readA4xBleResult(this@A4xBluetoothManager)
                    }?.let { result ->
                        if (command == (result.data as A4xBleDataBean?)?.command) {
                            retStr = (result.data as A4xBleDataBean?)?.data.toString()
                        }
                    } ?: return ""
                    timeOutloop++
                }
            }
        }
        // retryCount is shared with getCxScanedWifiListOverA4xBle. Up to 3 recursive retries, so 4
        // attempts in all; the outermost call resets it.
        if (retStr.length <= 5&&retryCount < 3) {
            retryCount++
            retStr = getInfoOverA4xBle(command)
        }
        retryCount = 0
        return retStr
    }

    @SuppressLint("MissingPermission")
    suspend fun getCxScanedWifiListOverA4xBle(): String{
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
                        readA4xBleResult(this@A4xBluetoothManager)
                    }?.let { result ->
                        if (bleDataBean.command == (result.data as A4xBleDataBean?)?.command) {
                            a4xWifiList = (result.data as A4xBleDataBean?)?.data.toString()
                        }
                    }
                    timeOutCount++
                }
            }
        }
        // Allows up to 10 retries, so in the worst case about 11 × (3 s + 10 × 3.1 s) elapse.
        if (a4xWifiList.length <= 5&&retryCount < 10) {
            retryCount++
            a4xWifiList = getCxScanedWifiListOverA4xBle()
        }
        retryCount = 0
        return a4xWifiList
    }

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
            // An uninitialized bleGatt or UUID throws here and is reported through the generic
            // catch.
            a4xService = bleGatt.getService(A4xServiceUuid)
            val readCharacteristic = a4xService?.getCharacteristic(A4xReadCharacteristicUuid)
            // If the characteristic is absent, no read is issued and the callback is not invoked
            // here.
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

    suspend fun readDataByA4xBleAsync(key: String): A4xBleDataBean? {
        return suspendCancellableCoroutine { continuation ->
            val value = object : CallBack<A4xBleDataBean> {
                override fun onSuccess(data: A4xBleDataBean?) {
                    continuation.resume(data)
                }

                override fun onError(code: Int, msg: String?) {
                    // Errors resume with null, the same as a success with null data.
                    continuation.resume(null)
                }
            }
            readDataByA4xBle(key, value)
        }
    }
}
