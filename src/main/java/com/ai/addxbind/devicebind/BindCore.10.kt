package com.ai.addxbind.devicebind

import android.os.Handler
import android.os.Looper
import com.a4x.ble.A4xBluetoothManager
import com.a4x.ble.bean.ApnInfoBean
import com.a4x.ble.bean.WifiInfoBean
import com.a4x.ble.utils.MatterUtil
import com.belvovia.common.utils.LogUtils
import com.ai.addxbase.CallBack
import com.ai.addxbase.ScopeHelper
import com.ai.addxbind.devicebind.bluetooth.DeviceSearcher
import com.ai.addxbind.devicebind.model.BindDeviceModel
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

class BindCore {

    private var mGetWifiListJob: Job? = null
    var mGetLogJob: Job? = null
    private var mBleBindJob: Job? = null
    private var mWireBindJob: Job? = null
    private var mAPDirectBindJob: Job? = null
    private var mWirelessBindJob: Job? = null
    private var mQRCodeBindJob: Job? = null
    private var mListDeviceKxJob: Job? = null

    /**
     * MainScope runs on the main dispatcher with a SupervisorJob, so cancelling or failing one
     * bind job leaves the scope and the other jobs usable.
     */
    var mMainScope: CoroutineScope = MainScope()
    private val mainHandler = Handler(Looper.getMainLooper())

    companion object {
        // Process-wide singleton, so every job field below is shared by all callers; starting a
        // new bind anywhere stops the previous one.
        @JvmStatic
        val instance: BindCore by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { BindCore() }
    }

    fun startBindToBxOverA4xBLE(
        bxSerialNumber: String,
        bxSsid: String,
        bxPassword: String,
        deviceInfo: BindDeviceModel,
        bindType: BindType,
        listener: StartBindCallback,
    ) {
        LogUtils.i(
            "BindCore",
            "startBindToBxOverA4xBLE start - bxSerialNumber: $bxSerialNumber, userSN: ${deviceInfo.userSn}, serialNumber: ${deviceInfo.serialNumber}, bleIdentifier: ${deviceInfo.bleIdentifier}"
        )

        // 启动绑定前停止上一次的绑定进程
        stopBind()

        // 将绑定类型保存到全局变量
        BindCoreHelper.bindType = bindType
        // A new 16-character session is generated on every start, even when the checks below
        // reject the call.
        BindCoreHelper.bindSession = MatterUtil.generateRandomString(16)
        BindCoreHelper.bindDeviceInfo = deviceInfo

        // 记录绑定开始
        BindUtil.bindSDKSelfTrack("bind_start")

        // Inputs are checked before any job is launched, so a rejected call leaves no BLE work
        // running.
        if (deviceInfo.bleIdentifier == null || deviceInfo.userSn == null || bxSerialNumber.isEmpty()) {
            callbackError(listener, -10410, "bleIdentifier or bxSerialNumber or cxUserSn is null")
            return
        }

        // 是否绑定成功
        val bindSuccess = Ref.BooleanRef()
        // 设备数据传输是否完成
        val dataTransferComplete = Ref.BooleanRef()
        // 记录当前重试次数
        val retryCount = Ref.IntRef()
        // The Ref holders are shared by the connection-state callback, the connect step and the
        // success task, so all three see the same flags and retry count.
        mBleBindJob = mMainScope.launch(ScopeHelper.worker()) {
            // 获取无线信息
            val wirelessInfo = getWirelessInfo(bxSsid, bxPassword, listener) ?: return@launch
            // 设置连接状态回调
            A4xBluetoothManager.instance.setConnectionStateCallback(
                BxConnectionStateCallback(
                    dataTransferComplete,
                    bindSuccess,
                    retryCount,
                    this@BindCore,
                    listener
                )
            )
            // 配置并连接设备
            val isConnectSuccess = tryConnectAndConfigureDevice(
                deviceInfo,
                createUpdateInfoBean(
                    bxSsid,
                    bxPassword,
                    wirelessInfo.operationId,
                    7,
                    bxSerialNumber,
                    1
                ),
                listener,
                { retryCount.element++ },
                { dataTransferComplete.element = true }
            )
            // Without a successful connect and configure, the success task is never started.
            if (!isConnectSuccess) {
                return@launch
            }

            // coroutineScope runs the success task as a child of this job, so cancelling
            // mBleBindJob also stops the success task.
            coroutineScope(
                BxBindSuccessTask(
                    wirelessInfo,
                    bxSsid,
                    bxPassword,
                    this@BindCore,
                    listener,
                    bindSuccess
                )
            )
        }
    }

    /**
     * 蓝牙绑定
     * @param ssid ssid
     * @param ssidPassword ssid 密码
     * @param deviceInfo BindDeviceModel
     * @param listener 绑定结果回调
     */
    fun startBindToWifiOverA4xBLE(
        ssid: String,
        ssidPassword: String?,
        dateType: Int,
        deviceInfo: BindDeviceModel,
        listener: StartBindCallback,
    ) {
        BindLogger.instance.i("BindCore", "startBindToWifiOverA4xBLE")

        // 启动绑定前停止上一次的绑定进程
        stopBind()

        if (!validateDeviceInfo(deviceInfo, listener)) {
            return
        }

        // 设备数据传输是否完成
        val dataTransferComplete = Ref.BooleanRef()
        // 是否绑定成功
        val bindSuccess = Ref.BooleanRef()
        // 记录当前重试次数
        val retryCount = Ref.IntRef()
        mBleBindJob = mMainScope.launch(ScopeHelper.worker()){
            // 获取无线信息
            val wirelessInfo = getWirelessInfo(ssid, ssidPassword, listener) ?: return@launch
            // 设置连接状态回调
            A4xBluetoothManager.instance.setConnectionStateCallback(
                WifiConnectionStateCallback(
                    dataTransferComplete,
                    bindSuccess,
                    retryCount,
                    this@BindCore,
                    listener
                )
            )
            // 配置并连接设备
            val isConnectSuccess = tryConnectAndConfigureDevice(
                deviceInfo,
                createUpdateInfoBean(
                    ssid,
                    ssidPassword,
                    wirelessInfo.operationId,
                    dateType,
                    "",
                    1
                ),
                listener,
                { retryCount.element++ },
                { dataTransferComplete.element = true }
            )
            if (!isConnectSuccess) {
                return@launch
            }

            coroutineScope(
                WifiBindSuccessTask(
                    wirelessInfo,
                    ssid,
                    ssidPassword,
                    this@BindCore,
                    listener,
                    bindSuccess
                )
            )
        }
    }

    /**
     * 检查4g网络
     * @param userSn user sn
     */
    fun startCheckSim4GNet(userSn: String, apn : ApnInfoBean, listener: StartBindCallback) {
        BindLogger.instance.i("BindCore", "startCheckSim4GNet")

        // 启动绑定前停止上一次的绑定进程
        stopBind()

        if (!validateUserSn(userSn, listener)) {
            return
        }

        // 是否结束重试
        val isStopRetry = Ref.BooleanRef()
        // 设备数据传输是否完成
        val isTransferSuccess = Ref.BooleanRef()
        // This reuses mBleBindJob, so stopBleBind, stopBindNodeDevice and stopBind also cancel the
        // 4G check.
        mBleBindJob = mMainScope.launch(
            ScopeHelper.worker(),
            block = CheckSim4GNetTask(userSn, this, listener, apn, isTransferSuccess, isStopRetry)
        )
    }

    fun startHbPreBind(sn: String, callBack: BindDeviceListener) {
        LogUtils.i("BindCore", "startHbPreBind")
        // This shares mListDeviceKxJob with startQueryKxNodeDevices, so stopQueryKxNodeDevices
        // cancels only whichever of the two started last. No worker dispatcher is given, so it
        // runs on the main dispatcher.
        mListDeviceKxJob = mMainScope.launch(block = HbPreBindTask(sn, callBack))
    }

    /**
     * 查询KX NODE绑定列表
     * @param callBack BindDeviceListener
     */
    fun startQueryKxNodeDevices(sn: String, callBack: BindDeviceListener) {
        LogUtils.i("BindCore", "startQueryKxNodeDevices")
        mListDeviceKxJob = mMainScope.launch(block = QueryKxNodeDevicesTask(sn, callBack))
    }

    /**
     * 停止查询KX NODE设备
     */
    fun stopQueryKxNodeDevices() {
        LogUtils.i("BindCore", "stopQueryKxNodeDevices")
        mListDeviceKxJob?.cancel(null)
    }

    /**
     * 停止本地搜索
     */
    fun stopDiscoverDevice() {
        BindLogger.instance.i("BindCore", "stopDiscoverDevice")

        DeviceSearcher.get().stopSearch(true)
    }

    /**
     * 停止绑定节点设备
     */
    fun stopBindNodeDevice() {
        // Only the BLE job is cancelled. The wifi-list and log jobs keep running, unlike in
        // stopBleBind.
        mBleBindJob?.cancel(CancellationException("cancel job:" + mBleBindJob + " , stopBindNodeDevice"))
    }

    fun stopBleBind() {
        mGetWifiListJob?.cancel(CancellationException("cancel job:" + mGetWifiListJob + " , stopGetWifiListJob"))
        mBleBindJob?.cancel(CancellationException("cancel job:" + mBleBindJob + " , stopBleBind"))
        mGetLogJob?.cancel(CancellationException("cancel job:" + mGetLogJob + " , stopGetLogJob"))
    }

    fun stopWireBind(){
        mWireBindJob?.cancel(CancellationException("cancel job:" + mWireBindJob + " , stopWireBind"))
    }

    fun stopAPDirectBind(){
        mAPDirectBindJob?.cancel(CancellationException("cancel job:" + mAPDirectBindJob + " , stopAPDirectBind"))
    }

    fun stopWirelessBind(){
        mWirelessBindJob?.cancel(CancellationException("cancel job:" + mWirelessBindJob + " , stopWirelessBind"))
    }

    fun stopQRBind(){
        mQRCodeBindJob?.cancel(CancellationException("cancel job:" + mQRCodeBindJob + " , stopQRBind"))
    }


    /**
     * mListDeviceKxJob is not cancelled here, so a KX node query keeps running across stopBind.
     */
    fun stopBind() {
        stopQRBind()
        stopWirelessBind()
        stopWireBind()
        stopAPDirectBind()
        stopBleBind()
        stopBindTrackListener()
    }

    internal fun validateParams(
        serialNumber: String?,
        userSn: String?,
        callback: CallBack<List<WifiInfoBean>>,
    ): Boolean {
        // Only userSn is checked; serialNumber does not affect the result.
        if (!userSn.isNullOrEmpty()) {
            return true
        }
        BindUtil.bindSDKSelfTrack(
            "bind_get_wifi_list_fail",
            "error_code" to "-10050",
            "error_msg" to "get wifi userSN is null"
        )
        // The error callback is posted to the main thread, so it runs after this method has
        // already returned false.
        mainHandler.post { callback.onError(-10050, "get wifi userSN is null") }
        return false
    }

}
