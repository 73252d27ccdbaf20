package com.ai.addxbind.devicebind

import com.a4x.ble.A4xBluetoothManager
import com.a4x.ble.bean.ApnInfoBean
import com.belvovia.common.utils.NetworkUtil
import com.ai.addxbase.ScopeHelper
import com.ai.addxbase.contentprovider.MyApp
import com.ai.addxbind.devicebind.base.BindCheckManager
import com.ai.addxbind.devicebind.bluetooth.DeviceSearcher
import com.ai.addxbind.devicebind.model.BindDeviceModel
import com.ai.addxbind.devicebind.network.BindNetwork
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class BindCore {
    companion object {
        private val INSTANCE: BindCore by lazy { BindCore() }

        @JvmStatic
        val instance: BindCore
            get() = INSTANCE

    }

    /**
     * MainScope uses a SupervisorJob on Dispatchers.Main, so one failing bind job does not cancel
     * the others.
     */
    val mMainScope: CoroutineScope = MainScope()

    /**
     * Each start overwrites its field. The QR and 4G QR flows share mQRCodeBindJob, and the BLE
     * and node flows share mBleBindJob.
     */
    private var mWirelessBindJob: Job? = null
    private var mWireBindJob: Job? = null
    private var mQRCodeBindJob: Job? = null
    private var mAPDirectBindJob: Job? = null
    private var mBleBindJob: Job? = null


    /**
     * AP 绑定
     */
    fun startBindByAp(
        ssid: String?,
        ssidPassword: String?,
        bindDeviceModel: BindDeviceModel?,
        callback: StartBindCallback,
    ) {
        BindLogger.i("BindCore", "startBindByAp")
        if (!validateBindParameters(ssid, bindDeviceModel, callback)) return

        mWirelessBindJob = mMainScope.launch {
            // 获取绑定配置信息
            val bindInfo = getWirelessInfo(ssid ?: "", ssidPassword, callback) ?: return@launch

            // 启动设备连接
            val release = startWirelessDeviceConnection(
                    bindDeviceModel!!,
                    bindInfo,
                    callback,
                    this
            )


            // The listener is created before the search starts so that it can be removed again in
            // finally.
            val listener = createDeviceBroadcastListener(bindDeviceModel, callback,this)

            DeviceSearcher.get().startSearchInternal(listener, DeviceSearcher.StartType.BLUETOOTH)
            BindCheckManager.get().startBindCheck(bindInfo.operationId, ssid, ssidPassword)

            // The finally block runs on completion, failure or cancellation, so the connection
            // release and the search listener are always cleaned up.
            try {
                listenerBindCheckLooper(callback) { }
            } finally {
                BindLogger.w("BindCore", "finally startWirelessBind release")
                release.run()
                DeviceSearcher.get().removeListenerAndStopSearchIfListenerNull(listener)

            }

        }
    }


    /**
     * AP_DIRECT 绑定
     */
    fun startBindByApDirect(
        bindDeviceModel: BindDeviceModel?,
        callback: StartBindCallback,
    ) {

        // Error code -10301 covers a missing model, device, device info or AP SSID. Error code
        // -10303 is used only when the device lacks AP connect support.
        if (bindDeviceModel == null || bindDeviceModel.wirelessDevice == null) {
            callbackError(callback, -10301,
                "AP_DIRECT bind model.wirelessDevice must not be null")
            return
        }

        val wireLessDevice = bindDeviceModel.wirelessDevice


        if (wireLessDevice == null || !wireLessDevice.supportApConnect) {
            callbackError(
                callback,
                -10303,
                "AP_DIRECT bind device unsupoort ap direct",
            )
            return
        } else if (bindDeviceModel.wirelessDevice?.deviceInfo == null || bindDeviceModel.wirelessDevice?.deviceInfo?.apDeviceSSID.isNullOrEmpty()) {
            callbackError(
                callback,
                -10301,
                "AP_DIRECT bind device unsupoort ap direct",
            )
            return
        }

        // Wi-Fi must be enabled before the job is launched, otherwise the flow returns with
        // -10002.
        if (!NetworkUtil.getWifiEnabled(MyApp.instance)) {
            callbackError(
                callback,
                -10002,
                "AP_DIRECT bind wifi must be opened"
            )
            return
        }

        mAPDirectBindJob = mMainScope.launch {
            try {
                sendApDirectConnectApMsg(bindDeviceModel, callback)
            } finally {
                BindLogger.w("BindCore", "AP_DIRECT connct is canceled")
            }
        }


    }






    fun startBindByBLE(ssid: String, password: String?, deviceInfo: BindDeviceModel, listener: StartBindCallback) {
        startBindToWifiOverA4xBLE(ssid, password, model = deviceInfo, callback = listener)
    }


    /**
     * QR_CODE 绑定
     */
    fun startBindByQRCode(
        bindSSID: String?,
        bindPassword: String?,
        type: BindType,
        callback: StartBindCallback,
    ) {
        BindLogger.i("BindCore", "startBindByQRCode ssid:$bindSSID")
        mQRCodeBindJob = mMainScope.launch {
            bindByQRCodeBody(type, this@BindCore, bindSSID, bindPassword, callback)
        }
    }

    /**
     * 4G QRCODE 绑定请求二维码 轮询
     */
    fun startBindBySim4GQRCode(
        bindDeviceModel: BindDeviceModel,
        callback: StartBindCallback,
    ) {
        BindLogger.d("BindCore", "startBindBySim4GQRCode")

        mQRCodeBindJob = mMainScope.launch {
            val acquire4GBindCodeBean = bindDeviceModel.let {
                val mApnInfo = ApnInfoBean()
                mApnInfo.apnv = it.apnv
                mApnInfo.apn = it.apn
                mApnInfo.mcc = it.mcc
                mApnInfo.mnc = it.mnc
                BindNetwork.get4GBindCodeByte(mApnInfo)
            }
            if (acquire4GBindCodeBean == null) {
                callbackError(
                    callback,
                    -10302,
                    "4G qr acquire error",
                )
                return@launch
            }
            callbackOnGenerateQRCode(
                callback,
                null,
                null,
                BindUtil.parseBitmapFromBase64(acquire4GBindCodeBean.image!!),)
            // The bind check is started with isSim = true and only after the QR code has been
            // delivered.
            BindCheckManager.get().startBindCheck(
                    acquire4GBindCodeBean.operationId,
                isSim = true
            )

            try {
                listenerBindCheckLooper(callback) { }
            } finally {
                BindLogger.w("BindCore", "finally startBindBySim4GQRCode stoped")
            }
        }

    }

    /**
     * 有线绑定
     */
    fun startBindByWire(model: BindDeviceModel?, callback: StartBindCallback) {
        if (model == null || model.wireDevice == null) {
            callbackError(
                callback,
                -10209,
                "wire bind , model wire device must not be null",
            )
            return
        }
        mWireBindJob = mMainScope.launch {
            bindByWireBody(model, this@BindCore, callback)
        }
    }


    /**
     * 节点设备绑定
     */
    fun startBindNodeDevice(nodeInfo: BindDeviceModel, callBack: StartBindCallback) {
        BindLogger.i("BindCore", "startBindNodeDevice")
        // Calls stopBind before the new Ref flags are created and the job is assigned.
        stopBind()
        val bindCmdFlag = Ref.BooleanRef()
        val wifiStatFlag = Ref.BooleanRef()
        val bindingStatusInt = Ref.IntRef()
        BindUtil.bindSDKSelfTrack("bind_start")
        mBleBindJob = mMainScope.launch(ScopeHelper.worker()) {
            bindNodeDeviceBody(this@BindCore,nodeInfo, callBack, bindCmdFlag, wifiStatFlag, bindingStatusInt)
        }
    }




    /**
     * Adapts A4x connection states to the bind callback. Once foundDevice is true, every later
     * state is ignored, so at most one terminal outcome is reported per watcher.
     */
    inner class ConnectionWatcher constructor(      val foundDevice: Ref.BooleanRef,
                                                    private val core: BindCore,
                                                    private val listener: StartBindCallback): A4xBluetoothManager.A4xConnectionStateCallback {
        override fun onState(state: Int) {
            // This flag is the same Ref as bindSuccess in startBindOver4G, and the bind completion
            // lambda also sets it, so connection states arriving after a successful bind are
            // dropped.
            if(foundDevice.element) {
                return
            }
            if (state == A4xGattConstants.SCAN_ERROR_IS_SCANING) {
                core.callbackError(listener, -5, "scan error is scanning")
                foundDevice.element = true
            } else if (state == A4xGattConstants.SCAN_ERROR_NO_BLUETOOTH_DEVICE) {
                core.callbackError(listener, -6, "scan error no bluetooth device")
                foundDevice.element = true
            } else if (state == A4xGattConstants.CONNECT_STATE_BEGIN_SCAN) {
                // Scan start does not latch the flag, so later found, failed or timeout states
                // still get through.
                core.onScanStart()
            } else if (state == A4xGattConstants.BT_ERROR_IN_CHANGE_AP_PHASE) {
                //配网阶段
            } else if (state == A4xGattConstants.BT_ERROR_IN_QRCODE_PHASE) {
                //二维码绑定阶段
            } else if (state == A4xGattConstants.CONNECT_STATE_DEVICE_FOUND) {
                core.onScanDevice()
                foundDevice.element = true
            } else if (state == A4xGattConstants.CONNECT_STATE_CONNECT_DEVICE_FAILED) {
                core.callbackError(listener, BindErrorCode.BLE_PROCESS_ERROR, "connect device failed")
                foundDevice.element = true
            } else if (state == A4xGattConstants.FIND_DEVICE_TIMEOUT) {
                core.callbackError(listener, -7, "find device timeout")
                foundDevice.element = true
            } else if (state == A4xGattConstants.CONNECT_STATE_STOP_BY_USER) {
                // A user stop latches the flag without any callback, so no error is reported for
                // it.
                foundDevice.element = true
            } else if (state == A4xGattConstants.CONNECT_STATE_CONNECTED_DEVICE) {
                core.onConnectDevice()
                foundDevice.element = true
            }
        }
    }


    /**
     * 通过A4xBLE库，需要4G绑定
     */
    fun startBindOver4G(
        deviceInfo: BindDeviceModel,
        listener: StartBindCallback
    ) {

        BindLogger.i("BindCore", "startBindOver4G")
        // stopBind runs before validation, so it happens even when deviceInfo is rejected.
        stopBind()

        if (!validateDeviceInfo(deviceInfo, listener)) return

        val bindSuccess = Ref.BooleanRef()

        // Runs on ScopeHelper.worker() instead of the main dispatcher that MainScope uses by
        // default.
        mBleBindJob = mMainScope.launch(ScopeHelper.worker()) {
            val bindInfoBean = getBindInfo(listener) ?: return@launch

            A4xBluetoothManager.getInstance().apply {
                // The watcher and the completion lambda share bindSuccess, so whichever sets it
                // first silences the other source.
                this.setConnectionStateCallback(ConnectionWatcher(bindSuccess, this@BindCore, listener))
                val connect = this.autoConnectA4xGatt(
                        deviceInfo.bleIdentifier,
                        deviceInfo.userSn ?: ""
                )
                // When auto connect returns false, the job ends with -404 and
                // startBindOver4GInternal never runs.
                if (!connect) {
                    callbackError(listener, -404, "scan and auto select device error")
                    return@launch
                }

                this@BindCore.startBindOver4GInternal(
                        deviceInfo,
                        bindInfoBean,
                        listener
                ) { bindSuccess.element = true }
            }
        }
    }
}
