/*
 * Runs Bluetooth LE scans, one per listener, and reports only advertisements whose parsed string
 * marks them as two-way devices, decoded into ScanedBean. mListenerMap holds, for each listener,
 * its scan callback and the set of parsed strings already reported. startSearch closes any GATT
 * link, checks the scan permission and adapter, and then registers a fresh callback. The callback
 * goes from onScanResult to processScanResult to containsAndSave, so each string reaches a
 * listener once per search. stopSearch drops the listener's entry at once but only stops the
 * scanner three seconds later.
 */
package com.a4x.ble

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.ParcelUuid
import com.a4x.ble.bean.ScanedBean
import com.a4x.ble.permission.MatterPermissionHelper
import com.a4x.ble.utils.BleParseUtil
import com.a4x.ble.utils.IBindLog
import com.ai.addxbase.Cancelable
import com.ai.addxbase.contentprovider.MyApp
import com.alibaba.fastjson.JSON
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

@SuppressLint("NewApi")
class BleFoundManager {
    private val mAdapter: BluetoothAdapter
    private var mScanner: BluetoothLeScanner? = null
    private val mDelayStopScanHandler: Handler
    /**
     * The first value in each pair is the callback that stopScan needs. The second is the set of
     * parsed strings already delivered. Once a listener's entry is gone, containsAndSave returns
     * true, so results that arrive late are dropped.
     */
    var mListenerMap: ConcurrentHashMap<ScanResultListener, Pair<ScanCallback, HashSet<String>?>>

    companion object {
        private const val CHIP_UUID = "0000FFF6-0000-1000-8000-00805F9B34FB"

        private const val CHIP_UUID_NEW = "00010000-0001-11E1-AC36-0002A5D5C51B"

        private val mMatterUUID: ParcelUuid by lazy {
            ParcelUuid(
                UUID.fromString(CHIP_UUID_NEW)
            )
        }
        // Synchronized lazy init, so every caller of get shares one scanner state and one listener
        // map.
        private val INSTANCE: BleFoundManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            BleFoundManager()
        }

        fun get(): BleFoundManager {
            return INSTANCE
        }
    }


    init {
        val bluetoothService = MyApp.instance.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        mAdapter = bluetoothService.adapter
        // Bound to the main looper, so the delayed stopScan in stopSearch always runs on the main
        // thread.
        mDelayStopScanHandler = Handler(Looper.getMainLooper())
        mListenerMap = ConcurrentHashMap<ScanResultListener, Pair<ScanCallback, HashSet<String>?>>()
    }

    //true ：该设备已添加到Set中，该Set保存所有扫描到的设备；或该listener已停止搜索（无记录）
    //false : 此时已将设备保存到对应的scanned中。和listener中
    private fun containsAndSave(listener: ScanResultListener, string: String): Boolean {
        //取出该listener对应的callback与已扫描设备集合
        val entry = mListenerMap[listener]

        //拿到该listener对应的Set，该Set中保存所有扫描到的设备
        val scanned = entry?.second
        //这里避免重复扫描到同一个设备
        val isExist = entry == null || (scanned != null && scanned.contains(string))
        // The string is added only when it is new and the listener is still registered. For
        // example, the first "XX001SN1" returns false and is stored, and a repeat of it returns
        // true.
        if (!isExist && entry != null) {
            scanned?.add(string)
        }
        return isExist
    }

    //监听到ble扫描到设备的回调接口。
    private fun generateCallback(listener: ScanResultListener): A4xScanCallback {
        return A4xScanCallback(listener)
    }

    /**
     * AX设备过滤
     *
     * @param result
     * @return
     */
    private fun isA4xOneWayBluetooth(result: ScanResult): Boolean {
        // True only when the parsed string is non-empty and contains "AX". onScanResult tests for
        // "XX" first, so a string that holds both counts as two-way.
        val mParseString = BleParseUtil.parse(result)
        return mParseString != null && mParseString.isNotEmpty() && mParseString.contains("AX")
    }

    /**
     * XX 设备解析
     *
     * @param result
     * @return
     */
    private fun isA4xTwoWayBluetooth(result: ScanResult): Boolean {
        val mParseString = BleParseUtil.parse(result)
        return mParseString != null && mParseString.isNotEmpty() && mParseString.contains("XX")
    }

    /**
     * Reads a length byte, stops on zero, then returns true if the next byte is 0x16. The loop
     * runs while more than two bytes remain, and it is false when there is no scan record.
     */
    private fun isMatterDevice(result: ScanResult): Boolean {
        val bytes = result.scanRecord?.bytes ?: return false
        val wrap = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN)
        while (wrap.remaining() > 2) {
            val size = wrap.get().toInt() and 0xFF
            if (size == 0) break
            if ((wrap.get().toInt() and 0xFF) == 0x16) {
                return true
            }
        }
        return false
    }


    //ble开始扫描，并设置监听和callback
    @Synchronized
    private fun startScanning(listener: ScanResultListener) {
        // A listener that is already scanning has its old callback stopped first, so restarting it
        // leaves no extra scan running. The new empty set means devices seen earlier are reported
        // again. If mScanner is null, the entry is still stored but no scan starts.
        val callback = generateCallback(listener)
        mListenerMap[listener]?.first?.let { mScanner?.stopScan(it) }
        mListenerMap[listener] = Pair(callback, HashSet())
        IBindLog.i("BleFoundManager", "startScanning callback hashCode:" + callback.hashCode())
        mScanner?.startScan(callback)
        /**在扫描中，添加监听回调以及回调wrapper容器*/
    }

    /**开始扫描蓝牙 */
    fun startSearch(listener: ScanResultListener): Cancelable {
        // Any open GATT connection is closed before scanning begins.
        A4xBluetoothManager.getInstance().closeGATT()
        // Without the scan permission, it returns a Cancelable that does nothing.
        if (MatterPermissionHelper.isBleScanPermissionOk(MyApp.instance)) {
            if (!mAdapter.isEnabled) {
                // enable() only asks the adapter to turn on. If the recheck still finds it off, a
                // no-op Cancelable is returned and no scan starts.
                mAdapter.enable()
            }
            if (!mAdapter.isEnabled) {
                return Cancelable {}
            } else {
                // The scanner is fetched again on every search because it depends on the current
                // adapter state.
                mScanner = mAdapter.bluetoothLeScanner
                startScanning(listener)
                /**返回的对象的cancel方法，将从listener集合自动移除*/
                return Cancelable { stopSearch(listener) }
            }
        }
        return Cancelable {}

    }

    fun stopSearch(listener: ScanResultListener) {
        // When the adapter is off, nothing is removed, so the listener's entry stays in the map.
        if (mAdapter.isEnabled) {
            val callback = mListenerMap[listener]?.first
            mListenerMap[listener]?.second?.clear()
            // The entry is removed before the delayed stop, so results arriving within the next
            // three seconds are ignored by containsAndSave.
            mListenerMap.remove(listener)
            IBindLog.d("BleFoundManager", "startScanning ==========>callback hashCode:" + callback?.hashCode())
            // stopScan is postponed by 3000 ms, and any exception it throws is only logged.
            mDelayStopScanHandler.postDelayed( Runnable {
                try {
                    mScanner?.stopScan(callback)
                } catch (e: Exception) {
                    IBindLog.d("BleFoundManager", "stop ble scan failed")
                }
            }, 3000)
        }
    }

    /**
     * An inner class, so it can reach containsAndSave and the device filters. startScanning
     * creates one for each listener.
     */
    inner class A4xScanCallback(var listener: ScanResultListener) : ScanCallback() {

        //扫描到数据。
        override fun onScanResult(callbackType: Int, result: ScanResult?) {
            //先做判空处理
            result?.let {
                // Results that do not parse are ignored. The "XX" test comes before "AX", which
                // sets the advertise type.
                val mParseString = BleParseUtil.parse(result) ?: return@let
                IBindLog.d("BleFoundManager", "onScanResult + mParseString:$mParseString")
                if (isA4xTwoWayBluetooth(result)) {
                    processScanResult(2, mParseString, result)
                } else if (isA4xOneWayBluetooth(result)) {
                    processScanResult(1, mParseString, result)
                }
            }
            super.onScanResult(callbackType, result)
        }

        override fun onScanFailed(errorCode: Int) {
            super.onScanFailed(errorCode)
        }

        /**
         * Batch results are only logged, and no listener is notified.
         */
        override fun onBatchScanResults(results: List<ScanResult>) {
            IBindLog.d("BleFoundManager", "onBatchScanResults results = ${JSON.toJSONString(results)}")
            super.onBatchScanResults(results)
        }

        /**
         * 绑定入口:2      advertiseType
         * 版本号 :2       version
         * ble重置标志位:1     reseted
         *
         * @param result
         */
        private fun processScanResult(
            advertiseType: Int,
            mParseString: String,
            result: ScanResult
        ) {
            IBindLog.d("BleFoundManager", "processScanResult mParseString = $mParseString")
            // One-way results (type 1) stop here, so only two-way devices reach the listener.
            if (advertiseType <= 1) return
            // Characters 2 to 3 give the version and character 4 gives reseted. For example,
            // "XX001SN123" yields version 0, reseted 1 and userSn "SN123". A short or non-numeric
            // string is dropped without a report.
            val version = mParseString.takeIf { it.length >= 5 }?.substring(2, 4)?.toIntOrNull() ?: return
            val scanedBean = ScanedBean()
            scanedBean.advertiseType = advertiseType
            scanedBean.version = version
            scanedBean.reseted = mParseString.substring(4, 5).toIntOrNull() ?: return
            // For any version other than 0 or 1, only type, version and reseted are set.
            when (version) {
                0 -> {
                    scanedBean.userSn = mParseString.substring(5)
                }

                1 -> {
                    var dataHexString = BleParseUtil.parseToHexString(result)
                    IBindLog.d("BleFoundManager", "processScanResult dataHexString = $dataHexString")
                    // Hex characters 10 to 13 give supportBindFlow, 14 to 15 networkConnectivity,
                    // 16 to 17 singleValue and 18 to 19 bindConnectionStatus. Characters 24 onward
                    // are read as the ASCII userSn. If the hex string is null, these fields keep
                    // their defaults but the bean is still reported.
                    if (dataHexString != null && dataHexString.length < 24) return
                    dataHexString?.let { dataString ->
                        scanedBean.supportBindFlow =
                            Integer.parseInt(dataString.substring(10, 14), 16)
                        scanedBean.networkConnectivity =
                            Integer.parseInt(dataString.substring(14, 16), 16)
                        scanedBean.singleValue = Integer.parseInt(dataString.substring(16, 18), 16)
                        scanedBean.bindConnectionStatus =
                            Integer.parseInt(dataString.substring(18, 20), 16)
                        scanedBean.userSn =
                            BleParseUtil.hexStringToAscii(dataString.substring(24))
                    }
                }
            }
            // Duplicates are detected by the parsed string, not by the device address.
            if (!containsAndSave(listener, mParseString)) {
                listener.onScanResult(scanedBean, result)
                IBindLog.d("BleFoundManager", "processScanResult scanedBean = $scanedBean")
            } else {
                IBindLog.d("BleFoundManager", "containsAndSave")
            }
        }
    }
}
