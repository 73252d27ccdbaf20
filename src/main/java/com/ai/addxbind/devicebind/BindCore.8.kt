package com.ai.addxbind.devicebind

import com.a4x.ble.A4xBluetoothManager
import com.a4x.ble.bean.Sim4gInfoBean
import com.a4x.ble.bean.UpdateInfoBean
import com.a4x.ble.bean.WifiInfoBean
import com.belvovia.common.utils.NetworkUtils
import com.ai.addx.model.DeviceBean
import com.ai.addx.model.request.BaseEntry
import com.ai.addx.model.request.DeviceVersionEntry
import com.ai.addx.model.response.BindCableResponse
import com.ai.addxbase.AccountManager
import com.ai.addxbase.CallBack
import com.ai.addxbase.ScopeHelper
import com.ai.addxbase.contentprovider.MyApp
import com.ai.addxbind.devicebind.bluetooth.DeviceSearcher
import com.ai.addxbind.devicebind.model.BindDeviceModel
import com.ai.addxbind.devicebind.network.BindNetwork
import com.ai.addxnet.ApiClient
import com.ai.addxnet.model.QueryDeviceRequest
import com.ai.addxnet.model.QueryDeviceResponse
import com.alibaba.fastjson.JSON
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.Subscriptions

class BindCore {
    companion object {
        private const val TAG = "BindCore"

        /**
         * The default lazy delegate is synchronized, so every caller gets the same instance.
         */
        private val INSTANCE: BindCore by lazy { BindCore() }

        @JvmStatic
        fun getInstance(): BindCore = INSTANCE
    }

    private var mMainScope = MainScope()
    private val subscriptionMap = mutableMapOf<String, Subscription>()
    private var mBleBindJob: Job? = null

    private var mGetWifiListJob: Job? = null
    private var mGetBxSupportMinVersionJob: Job? = null
    private var mGetThreadConfigJob: Job? = null

    private var mBindTrackListener: DiscoverLoggingListener? = null

    /**
     * 获取BX型号支持的最小版本号
     */
    fun getBxSupportMinVersion(
        userSN: String?,
        bleIdentifier: String?,
        serialNumber: String?,
        callback: CallBack<String>,
    ) {
        BindLogger.instance.i(TAG, "getBxSupportMinVersion start, userSN: $userSN serialNumber:$serialNumber serialNumber:$serialNumber")
        // Cancelling the previous job means only the latest request can deliver a result, so a
        // slow earlier lookup cannot call back after a newer one.
        mGetBxSupportMinVersionJob?.cancel(CancellationException("cancel previous getBxSupportMinVersion request"))
        mGetBxSupportMinVersionJob = mMainScope.launch(ScopeHelper.worker()) {
            val curVersion = getCurrVersionA4xBLE(userSN, bleIdentifier)
            // Without a firmware version the server query cannot be built, so the GATT link is
            // closed and failure is reported on the main thread instead.
            if (curVersion.isNullOrEmpty()) {
                A4xBluetoothManager.getInstance().closeGATT()
                launch(ScopeHelper.main()) { // task fail
                    minVersionErrorTask(callback)
                }
                return@launch
            }
            BindLogger.instance.d(TAG, "getBxSupportMinVersion current firmwareId=$curVersion")
            val bxVersion = DeviceVersionEntry().apply {
                this.serialNumber = serialNumber
                this.firmwareId = curVersion
            }
            ApiClient.getInstance().queryBxSupportMinVersion(bxVersion)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MinVersionSubscriber(this@BindCore, callback))
        }
    }
    fun getHomeBaseDevice(callback: CallBack<List<DeviceBean>>) {
        BindLogger.instance.d(TAG, "getHomeBaseDevice: start")
        // Only one device-list request is kept at a time. The new subscription is stored under the
        // same key so a later cancel can find it.
        cancelGetHomeBaseDevice()

        val subscription = ApiClient.getInstance().listDevice(BaseEntry())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(HomeBaseDeviceSubscriber(this, callback))
        subscriptionMap["getHomeBaseDevice"] = subscription
    }
    /**
     * 获取绑定用的二维码信息
     */
    suspend fun getQRCodeInfo(
        ssid: String?,
        wifiPass: String?,
        type: BindType?,
        callback: StartBindCallback?
    ): BindCableResponse.DataBean? {
        val result = when (type) {
            BindType.WIRE_QR -> BindNetwork.getQRCodeCableBitmap()
            BindType.SIM4G_QR -> BindNetwork.get4GBindInfo()
            else -> BindNetwork.getQRCodeInfo(ssid ?: "", wifiPass ?: "")
        }
        result?.let {
            // Progress 10304 with the operation id reaches only a StartBindCallbackAdapter. Other
            // callback types and a null result get no progress call.
            val callbackImpl = callback as? StartBindCallbackAdapter
            callbackImpl?.onProcess(10304, it.operationId)
        }
        return result
    }

    /**
     * 通过蓝牙扫描附近wifi的接口
     */
    fun getScanedWifiListOverA4xBle(
        deviceType: String?,
        userSn: String,
        callback: CallBack<List<WifiInfoBean>>
    ) {
        BindLogger.instance.i(TAG, "getScanedWifiListOverA4xBle: $deviceType userSn $userSn")
        if (!validateParams(deviceType, userSn, callback)) return
        // Any running jobs are cleared before a new scan job is started.
        cleanupJobs()
        // A fresh set on each call keeps wifi names from an earlier scan out of this one.
        val wifiNameSet = mutableSetOf<String>()
        mGetWifiListJob = mMainScope.launch(ScopeHelper.worker()) {
            scanedWifiListTask(deviceType, userSn, this@BindCore, callback, wifiNameSet)
        }
    }

    /**
     * 通过A4xBle获取Sim4g信息
     */
    fun getSim4gInfoOverA4xBle(
        deviceInfo: BindDeviceModel,
        callback: CallBack<Sim4gInfoBean>
    ) {
        if (!validateDeviceInfoForSim4G(deviceInfo, callback)) return
        BindLogger.instance.i(TAG, "getSim4gInfoOverA4xBle")
        mBleBindJob = mMainScope.launch(ScopeHelper.worker()) {
            sim4gInfoOverA4xBleTask(deviceInfo, this@BindCore, callback)
        }
    }

    fun getThreadConfig(serialNumber: String) {
        mGetThreadConfigJob = mMainScope.launch {
            threadConfigTask(serialNumber)
        }
    }

    fun requestDeviceInfo(userSn: String, callBack: CallBack<QueryDeviceResponse.DataBean>): Subscription {
        // When offline, the error is reported at once on the calling thread. An empty subscription
        // is returned so callers can always unsubscribe.
        if (!NetworkUtils.isNetworkAvailable(MyApp.getInstance())) {
            callBack.onError(-1, "Network is unavailable")
            return Subscriptions.empty()
        }
        val requestDeviceParam = QueryDeviceRequest(userSn)

        return ApiClient.getInstance().queryDeviceManufactureInfo(requestDeviceParam)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(QueryDeviceSubscriber(callBack))
    }

    /**
     * 通过蓝牙更新接口
     */
    suspend fun requestUpdateInfoOverA4xBle(info: UpdateInfoBean?, step: Int, callback: StartBindCallback?, type: Int): Boolean {
        BindLogger.instance.i(TAG, "bind updateBindInfo $step: ${JSON.toJSONString(info)}")
        val response = A4xBluetoothManager.getInstance().requstUpdateInfoOverA4xBle("updateInfo", info)
        BindLogger.instance.d(TAG, "response updateBindInfo $step: $response")
        return validateResponse(response, step, callback, type)
    }

    /**
     * 设置绑定时SDK打点的回调
     */
    fun setBindTrackListener(listener: DiscoverLoggingListener) {
        this.mBindTrackListener = listener
    }

    fun startBind(s: String?, t: String?, deviceInfo: BindDeviceModel?, type: BindType, linkType: Int, callback: StartBindCallback) {
        BindLogger.instance.d(TAG, "startBind: $s, $t, $type , $deviceInfo， callback：$callback")
        // Device searching is stopped before the bind state is recorded and the bind flow is
        // chosen.
        DeviceSearcher.get().stopSearch(false)
        BindCoreHelper.apply {
            setBindDeviceInfo(deviceInfo)
            setBindType(type)
            // The session id is the user id and the current epoch milliseconds joined by a hyphen,
            // so two binds by one user differ by start time.
            setBindSession("${AccountManager.getInstance().userId}-${System.currentTimeMillis()}")
        }
        BindUtil.bindSDKSelfTrack("bind_start")
        when (type) {
            BindType.WIRE -> startBindByWire(deviceInfo, callback)
            BindType.WIRE_QR -> startBindByQRCode(s, t, type, callback)
            BindType.QR -> startBindByQRCode(s, t, type, callback)
            BindType.WIRELESS -> startBindByAp(s, t, deviceInfo, callback)
            BindType.AP_DIRECT -> startBindByApDirect(deviceInfo, callback)
            // BLUETOOTH and SIM4G require a non-null deviceInfo. A null here throws before any
            // bind step starts.
            BindType.BLUETOOTH -> startBindToWifiOverA4xBLE(s ?: "", t, linkType, deviceInfo!!, callback)
            BindType.SIM4G -> startBindOver4G(deviceInfo!!, callback)
            // SIM4G_QR uses the 4G QR flow only when the device reports apnv 1. Any other value,
            // or a null deviceInfo, falls back to the generic QR flow.
            BindType.SIM4G_QR -> {
                if (deviceInfo?.apnv == 1) {
                    startBindBySim4GQRCode(deviceInfo!!, callback)
                } else {
                    startBindByQRCode(s, t, type, callback)
                }
            }
            else -> callbackError(callback, -10303, "bind un support this type")
        }
    }
}
