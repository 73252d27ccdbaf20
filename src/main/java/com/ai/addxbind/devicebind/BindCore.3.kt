package com.ai.addxbind.devicebind

import android.net.wifi.WifiInfo
import com.a4x.ble.A4xBluetoothManager
import com.a4x.ble.bean.ApnInfoBean
import com.a4x.ble.bean.Sim4gInfoBean
import com.a4x.ble.utils.BindUtils
import com.a4x.ble.utils.JsonParseUtil
import com.belvovia.common.utils.NetworkUtils
import com.ai.addx.model.BindApResponse
import com.ai.addx.model.response.Sim4GCardResponse
import com.ai.addxbase.CallBack
import com.ai.addxbase.ScopeHelper
import com.ai.addxbase.contentprovider.MyApp
import com.ai.addxbind.devicebind.base.BindCheckManager
import com.ai.addxbind.devicebind.bluetooth.BleDeviceSearcher
import com.ai.addxbind.devicebind.model.BindDeviceModel
import com.ai.addxbind.devicebind.network.BindNetwork
import com.alibaba.fastjson.JSON
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BindCore {
    private var mGetLogJob: Job? = null  // 日志获取协程 Job，用于控制和取消日志获取任务
    private var mMainScope: CoroutineScope = MainScope()  // 主线程协程作用域
    
    companion object {
        private val ERROR_CODE_DEVICE_4G_CONNECT = -501  // 设备侧 4G 联网失败
        private val ERROR_CODE_DEVICE_CARD_SUSPENDED = -503  // SIM 卡暂停
        private val ERROR_MSG_DEVICE_CARD_SUSPENDED = "SIM Card Suspended 503"  // SIM 卡暂停错误信息
        
        // 单例实例，用于外部直接调用静态方法
        private val INSTANCE: BindCore by lazy { BindCore() }
        @JvmStatic
        fun getInstance(): BindCore = INSTANCE
    }

    /**
     * 获取网络状态
     */
    private suspend fun getNetworkState(): Int? {
        val getNetState = A4xBluetoothManager.getInstance().getInfoOverA4xBle("getNetState")

        // Responses of 5 characters or fewer count as empty. An empty, unparsable or non-zero-code
        // response gives null, the same as having no state.
        if (getNetState.length <= 5) {
            return null
        }

        val getNetStateJsonObject = JSON.parseObject(getNetState)
        if (getNetStateJsonObject == null) {
            return null
        }
        val code = JsonParseUtil.getIntSafely(getNetStateJsonObject, "code")
        if (code != 0) {
            return null
        }
        // A missing netState gives -1 rather than null.
        val netState = JsonParseUtil.getIntSafely(getNetStateJsonObject, "netState", -1)
        BindLogger.i("BindCore", "getNetState is $netState")
        return netState
    }

    /**
     * 根据GATT，获取4G信息，用于请求盒子获取4G信息
     */
    private suspend fun getSim4GInfo(back: CallBack<Sim4gInfoBean>) {
        val getSim4GInfoByGatt =
            A4xBluetoothManager.getInstance().getInfoOverA4xBle("get4GInfo")
        
        BindLogger.d("BindCore",   "response get4GInfo 2: ${getSim4GInfoByGatt}")
        if (getSim4GInfoByGatt.length <= 5) {
            mMainScope.launch(ScopeHelper.main()){ back.onError(-1, "get4GInfo response is empty") }
            return
        }
        val sim4GInfo = JsonParseUtil.parseJsonSafely(getSim4GInfoByGatt) ?: return
        val code = JsonParseUtil.getIntSafely(sim4GInfo, "code")
        if (code != 0) {
            mMainScope.launch(ScopeHelper.main()){ back.onError(code, "get4GInfo response code is $code") }
            return
        }

        mMainScope.launch(ScopeHelper.main()){ back.onSuccess(JSON.toJavaObject(sim4GInfo, Sim4gInfoBean::class.java)) }
    }

    /**
     * 获取无线信息
     */
    private suspend fun getWirelessInfo(
        wifiCode: String,
        roleType: String?,
        callback: StartBindCallback
    ): BindApResponse.DataBean? {
        // A null roleType is sent as an empty string.
        val wirelessInfo = BindNetwork.getWirelessInfo(wifiCode, roleType ?: "",BindCoreHelper.getBindCodeLocal())
        // A null result or an empty operationId fails with -10304, and onWirelessInfo is not
        // called.
        if (wirelessInfo == null || wirelessInfo.operationId.isNullOrEmpty()) {
            callbackError(callback, -10304, "get server operationId is null")
            return null
        }
        mMainScope.launch(ScopeHelper.main()){ callback.onWirelessInfo(wirelessInfo) }
        return wirelessInfo
    }

    /**
     * 处理设备 4G 联网失败的错误
     */
    private suspend fun handleDeviceError(e: Exception, callback: StartBindCallback) {
        val errMsg = "device connect 4g net fail,Exception occurred: ${e.message}"
        handleErrorAndGetDeviceLog(callback, ERROR_CODE_DEVICE_4G_CONNECT, errMsg)
    }

    /**
     * 处理 SIM 卡废弃的错误
     */
    private suspend fun handleAbandonedCard(callback: StartBindCallback) {
        var errMsg = "SIM Card Abandoned"
        handleErrorAndGetDeviceLog(callback, -504, errMsg)
    }

    /**
     * 处理设备没有返回设备信息的情况
     */
    private suspend fun handleNoDeviceInfo(callback: StartBindCallback) {
        val errMsg = "device connect 4g net fail"
        handleErrorAndGetDeviceLog(callback, ERROR_CODE_DEVICE_4G_CONNECT, errMsg)
    }

    /**
     * 处理 SIM 卡暂停的错误
     */
    private suspend fun handleSuspendedCard(callback: StartBindCallback) {
        val errMsg = ERROR_MSG_DEVICE_CARD_SUSPENDED
        handleErrorAndGetDeviceLog(callback, ERROR_CODE_DEVICE_CARD_SUSPENDED, errMsg)
    }

    private suspend fun handleErrorAndGetDeviceLog(
        callback: StartBindCallback,
        errorCode: Int,
        errMsg: String
    ) {
        // A blank BLE token is taken to mean BLE is not connected, so no device log is requested
        // and the error is reported at once.
        val isBleTokenNull = A4xBluetoothManager.getInstance().bleToken.isNullOrBlank()
        val isBleConnected = !isBleTokenNull
        // 仅当 BLE 已连接（token 不为空）时才获取日志
        if (!isBleTokenNull) {
            // BLE 已连接，立即获取日志
            getDeviceLogOverA4xBLE()
        }

        // The callback always runs on the main thread. It waits for the device log only when BLE
        // is connected and a log job exists; otherwise the error goes out straight away.
        withContext(Dispatchers.Main) {
            if (isBleConnected && mGetLogJob != null) {
                waitForDeviceLogWithJob(callback, errorCode, errMsg)
            } else {
                callbackError(callback, errorCode, errMsg)
            }
        }
    }

    /**
     * 将参数转换为 Int，无法转换时移除该参数
     */
    private fun handleIntParam(map: MutableMap<String, Any>, key: String, value: Any) {
        // Int values are kept as they are. A string like "12" becomes 12, while "abc" removes the
        // key entirely.
        if (value !is Int) {
            try {
                map[key] = value.toString().toInt()
            } catch (e: Exception) {
                map.remove(key)
            }
        }
    }

    /**
     * 处理日志处理错误
     */
    private fun handleLogProcessError(e: Exception) {
        BindLogger.e("BindCore", "Failed to process device log data ", e)
        e.printStackTrace()
        // Any pending log job is cancelled after a processing failure.
        mGetLogJob?.cancel(CancellationException("cancel job:$mGetLogJob , stopGetLogJob"))
    }

    /**
     * 处理正常卡的情况
     */
    private suspend fun handleNormalCard(bean: Sim4GCardResponse.DataBean,  callback: StartBindCallback) {
        var errorMsg: String? = null
        // When the SIM info is invalid, the plain 4G-failure message is sent instead of the APN
        // JSON.
        if(isSimInfoInvalid(bean)) {
            errorMsg = "device connect 4g net fail"
        }
        if(errorMsg != null){
            handleErrorAndGetDeviceLog(callback, ERROR_CODE_DEVICE_4G_CONNECT, errorMsg)
            return
        }

        val apnInfoBean = ApnInfoBean()
        apnInfoBean.mcc = bean.mcc
        apnInfoBean.mnc = bean.mnc
        apnInfoBean.apn= bean.apn
        apnInfoBean.apnv= 1
        val jsonString = JSON.toJSONString(apnInfoBean)
        // The error code stays -501, but the message is the APN JSON built from mcc, mnc and apn,
        // with apnv fixed at 1. The caller receives these values in the message text.
        handleErrorAndGetDeviceLog(callback, ERROR_CODE_DEVICE_4G_CONNECT, jsonString)
    }

    /**
     * 处理设备返回结果错误的情况
     * 尝试次数达到 3 次时上报错误并获取设备日志，否则仅埋点并关闭 GATT
     */
    private suspend fun handleResponseError(
        callback: StartBindCallback,
        detail: String?,
        subErrorCode: String?,
        errorCode: Int,
        attemptCount: Int
    ) {
        val errMsg = buildResponseErrorMsg("device response is error", detail, subErrorCode, errorCode)
        // Only the third and later attempts reach the callback, with code -400. Earlier attempts
        // are only tracked and the GATT link is closed, so the caller hears nothing from those.
        if (attemptCount >= 3) {
            handleErrorAndGetDeviceLog(callback, -400, errMsg)
            return
        }
        BindUtil.bindSDKSelfTrack(
            "bind_fail",
            Pair("error_code", "-400"),
            Pair("error_msg", errMsg),
            Pair("sub_error_code", subErrorCode),
            Pair("attempt_count", attemptCount)
        )
        A4xBluetoothManager.getInstance().closeGATT()
    }

    /**
     * 将参数转换为 String，error_code 转为十六进制字符串
     */
    private fun handleStringParam(map: MutableMap<String, Any>, key: String, value: Any) {
        if (value !is String) {
            // error_code is turned into hex text. A value that is not an Int is converted as -1.
            val stringValue = if (key == "error_code") {
                errorCodeHexString((value as? Int) ?: -1)
            } else {
                value.toString()
            }
            map[key] = stringValue
        }
    }

    /**
     * 检查 BLE 连接及版本是否支持日志获取
     */
    private fun initializeConnection(): Boolean {
        if (A4xBluetoothManager.getInstance().bleToken.isNullOrBlank()) {
            BindLogger.i("BindCore", "Device Bind ok;BLE is closed, so token is null;")
            return false
        }
        val version = A4xBluetoothManager.getInstance().version
        BindLogger.d("BindCore", "Device BLE version: $version")
        // An empty version, or one below 2.0.1, cancels any log job and turns off log collection.
        // Version 2.0.1 itself is accepted.
        if (version.isEmpty() || BindUtils.compareVersions(version, BindUtils.BleVersion.VERSION_2_0_1.version) < 0) {
            mGetLogJob?.cancel(CancellationException("Unsupported BLE version"))
            BindLogger.w("BindCore", "Device BLE version $version does not support log collection (requires >2.0.1)")
            return false
        }
        return true
    }

    /**
     * 判断是否需要重新连接目标设备
     */
    private fun isNeedToConnect(model: BindDeviceModel): Boolean {
        if (A4xBluetoothManager.getInstance().isA4xBleGattConnected()) {
            BindLogger.i("BindCore", "BLE already connected, checking if it's the target device")
            val bleToken = A4xBluetoothManager.getInstance().bleToken
            // The link is reused only when a token exists and the target userSn matches
            // filterUserSN. Any other connected state closes GATT first. When not connected, this
            // always returns true.
            if (!bleToken.isNullOrEmpty() && model.userSn == A4xBluetoothManager.getInstance().filterUserSN) {
                BindLogger.i("BindCore", "Already connected to the target device, no need to reconnect")
                return false
            }
            if (!A4xBluetoothManager.getInstance().bleToken.isNullOrEmpty()) {
                BindLogger.i("BindCore", "Connected to a different device, will disconnect and reconnect to target")
            } else {
                BindLogger.i("BindCore", "BLE connected but token is empty, will reconnect")
            }
            A4xBluetoothManager.getInstance().closeGATT()
        }
        return true
    }

    /**
     * 判断当前连接的 Wi-Fi 是否为设备热点
     */
    private fun isSSIDSameOne(model: BindDeviceModel?): Boolean {
        val apSSID = model?.wirelessDevice?.apSSID ?: ""
        if (apSSID.isNotEmpty()) {
            val wifiInfo: WifiInfo? = NetworkUtils.getWifiInfo(MyApp.getInstance())
            if (wifiInfo != null) {
                val ssid = wifiInfo.ssid
                // This is a case-sensitive substring match. Android may return the SSID wrapped in
                // quotes, so an exact match could fail. An empty apSSID always gives false.
                if (ssid != null && ssid.contains(apSSID, false)) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * 处理绑定失败的情况
     */
    private suspend fun handleBindFailure(
        state: Int,
        callback: StartBindCallback
    ) {
        BindCheckManager.get().stopBindCheck()
        // Bind checking is stopped for every failure state. State 14 queries the SIM card status
        // instead of reporting the code directly.
        when (state) {
            14 -> {
                get4GInfoAndQuerySimCardStatus( callback)
                return
            }
            else -> {
                BindLogger.e("BindCore", "onError listener getNetState is $state")
                handleErrorAndGetDeviceLog(callback, state, "device ble error code is $state")
            }
        }
    }


    /**
     * 处理绑定状态变化，根据不同的状态回调相应的错误信息
     */
    private fun handleBindStateChange(state: BleDeviceSearcher.BindState?, callback: StartBindCallback) {
        // A null state or any state not listed here produces no callback.
        when (state) {
            BleDeviceSearcher.BindState.PASSWORD_ERROR -> callbackError(callback, -10203, "password error")
            BleDeviceSearcher.BindState.SSID_NOT_FOUND -> callbackError(callback, -10204, "unable to find SSID")
            BleDeviceSearcher.BindState.AUTH_TYPE_ERROR -> callbackError(callback, -10205, "Authentication method error")
            BleDeviceSearcher.BindState.VERIFY_ERROR -> callbackError(callback, -10207, "Verify error")
            BleDeviceSearcher.BindState.DHCP_ERROR -> callbackError(callback, -10206, "DHCP error")
            BleDeviceSearcher.BindState.SERVER_TIMEOUT -> callbackError(callback, -10208, "Server connection timeout")
            else -> {}
        }
    }
}
