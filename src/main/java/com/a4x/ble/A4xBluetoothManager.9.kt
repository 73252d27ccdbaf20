package com.a4x.ble

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattService
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.os.Handler
import android.os.Looper
import com.a4x.ble.bean.A4xBleDataBean
import com.a4x.ble.bean.ScanedBean
import com.a4x.ble.utils.IBindLog
import com.a4x.ble.utils.TlvUtils
import com.ai.addxbase.CallBack
import com.ai.addxbase.GlobalResult
import com.ai.addxbase.contentprovider.MyApp
import com.alibaba.fastjson.JSON
import J8.p_2
import N8.w_2
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import java.util.UUID

private const val TAG = "A4xBluetoothManager"

class A4xBluetoothManager private constructor() {
    private lateinit var bleGatt: BluetoothGatt
    var filterUserSN: String? = null
    var filterMacAddr: String? = null
    var bleToken: String? = null
    var version: String = ""
    var curVersion: String = ""
    private var writeDataBleCallBack: CallBack<Int>? = null
    private var a4xService: BluetoothGattService? = null
    private var connectionStateCallback: ConnectionStateCallback? = null
    private var scanAttemptCount = 0
    private var retryCount = 0
    private val mainHandler = Handler(Looper.getMainLooper())
    private var scanAndSelectDeviceCallBack: CallBack<ScanedBean>? = null

    var isA4xBleGattConnected = false

    fun setConnectionStateCallback(callback: ConnectionStateCallback) {
        connectionStateCallback = callback
    }

    suspend fun <T> requstUpdateInfoOverA4xBle(command: String, data: T): String {
        var response = ""
        if (p_2.j(bleToken)) {
            return ""
        }
        val a4xBleDataBean = A4xBleDataBean()
        a4xBleDataBean.setBleToken(bleToken)
        a4xBleDataBean.setMsgType("request")
        a4xBleDataBean.setCommand(command)
        a4xBleDataBean.setData(JSON.toJSONString(data))
        var result = withTimeoutOrNull(3000) {
            writeDataByA4xBleAsync(a4xBleDataBean)
        }
        if (result != null && result.success()) {
            val timeout = 10
            var count = 1
            while (count <= timeout && response.length <= 5) {
                delay(105)
                result = withTimeoutOrNull(3000) {
                    readUpdateResult()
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
            writeDataByA4xBle(a4xBlueDataBean, writeValueCallback<GlobalResult?>(continuation))
        }

    private fun handleAlreadyStartedFailure(
        bleScanner: BluetoothLeScanner,
        callback: ScanCallback,
        retryTarget: w_2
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

    companion object {
        private var isScannerBusy: Boolean = false

        // TLV 标签定义
        val kTagBleToken: Byte = 0x01.toByte()
        val kTagMsgType: Byte = 0x02.toByte()
        val kTagCommand: Byte = 0x03.toByte()
        val kTagData: Byte = 0x04.toByte()

        private val A4xServiceUuid: UUID =
            UUID.fromString(String.format(kBaseUuidPrefix, kTransparentUuid))

        // 透传服务
        private val A4xWriteCharacteristicUuid: UUID =
            UUID.fromString(String.format(kBaseUuidPrefix, kTransparentUuid + 2))

        private val INSTANCE: A4xBluetoothManager by lazy<A4xBluetoothManager> { A4xBluetoothManager() }

        @JvmStatic
        fun getInstance(): A4xBluetoothManager = INSTANCE
    }
}
