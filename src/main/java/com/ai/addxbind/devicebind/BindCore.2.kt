package com.ai.addxbind.devicebind

import com.a4x.ble.A4xBluetoothManager
import com.a4x.ble.bean.WifiInfoBean
import com.a4x.ble.utils.JsonParseUtil
import com.ai.addx.model.response.BindCableResponse
import com.ai.addxbase.AccountManager
import com.ai.addxbase.CallBack
import com.ai.addxbase.ScopeHelper
import com.ai.addxbind.devicebind.network.BindNetwork
import com.alibaba.fastjson.JSON
import java.lang.reflect.Field
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * 设备绑定核心类，负责设备绑定全流程业务逻辑。
 */
class BindCore {
    companion object {
        /**
         * The lazy delegate is synchronized by default, so concurrent first calls still create a
         * single instance.
         */
        private val INSTANCE: BindCore by lazy { BindCore() }
        @JvmStatic
        fun getInstance(): BindCore = INSTANCE
        private const val TAG = "BindCore"
    }

    private var mMainScope: CoroutineScope = MainScope()

    private fun ensureRequiredParams(deviceInfoList: MutableMap<String, Any?>){
        val requiredParams= listOf(
            "b_c_l",
            "u_i",
            "opid"
        )
        for (param in requiredParams) {
            if (!deviceInfoList.containsKey(param)) {
                BindLogger.w(TAG, "${param} is missing, add app's value")
                // Only missing keys are filled, so a key already present is kept even when its
                // value is null; opid falls back to an empty string when there is no bind device
                // info.
                deviceInfoList[param] = when (param) {
                    "b_c_l" -> BindCoreHelper.getBindCodeLocal()
                    "u_i" -> AccountManager.getInstance().getUserId()
                    "opid" -> {
                        val bindDeviceInfo = BindCoreHelper.getBindDeviceInfo()
                        bindDeviceInfo?.getOperationId() ?: ""
                    }
                    else -> null
                }
            }
        }
    }

    /**
     * 将错误码转换为16进制字符串。
     */
    private fun errorCodeHexString(code: Int): String = String.format("%x", code)

    /**
     * 获取4G设备信息
     *
     * @return 返回码和SIM卡信息，获取失败时返回null
     */
    private suspend fun get4GDeviceInfo(): Pair<Int, String>? {
        val response = A4xBluetoothManager.getInstance().getInfoOverA4xBle("get4GInfo")
        BindLogger.d(TAG, "response get4GInfo 3: $response")
        // A reply of five characters or fewer is treated as no data, without trying to parse it.
        if (response.length <= 5) {
            return null
        }
        val parseObject = JsonParseUtil.parseJsonSafely(response) ?: return null
        val code = JsonParseUtil.getIntSafely(parseObject, "code", -1)
        val sim = JsonParseUtil.getStringSafely(parseObject, "sim")
        // Only a zero code with a SIM string longer than 10 characters counts as valid; anything
        // else returns null.
        if (code == 0 && sim.isNotEmpty() && sim.length > 10) {
            return Pair(code, sim)
        }
        return null
    }

    /**
     * 获取并处理WiFi列表。
     */
    suspend fun getAndProcessWifiList(callback: CallBack<List<WifiInfoBean>>, callbackOnSuccess: Set<String>) {
        val response = A4xBluetoothManager.getInstance().getCxScanedWifiListOverA4xBle()
        BindLogger.d(TAG, "response getScanedWifiListOverA4xBle : $response")
        // A reply of five characters or fewer is treated as no data and reported as a wifi list
        // error.
        if (response.length <= 5) {
            mMainScope.launch(context = ScopeHelper.main()) { callback.onError(ErrorCode.CODE_CABLE_GET_WIFI_ERROR, "2: get wifi list failed") }
            return
        }

        val jsonObject = JsonParseUtil.parseJsonSafely(response) ?: return
        // A missing code defaults to 0 and counts as success, unlike get4GDeviceInfo, where the
        // default of -1 counts as failure.
        val code = JsonParseUtil.getIntSafely(jsonObject, "code", 0)
        if (code != 0) {
            mMainScope.launch(context = ScopeHelper.main()) { callback.onError(code, "3: get wifi list failed") }
            return
        }

        val wifiInfoBeans =
            JSON.parseArray<WifiInfoBean>(JsonParseUtil.getStringSafely(jsonObject, "wifiList"), WifiInfoBean::class.java)
        mMainScope.launch(context = ScopeHelper.main()) { callback.onSuccess(wifiInfoBeans) }
        mMainScope.launch {
            wifiInfoBeans.forEach { bean ->
                bean?.let {
                    // The channel field is written through reflection by its declared name, so
                    // renaming it in WifiInfoBean makes getDeclaredField throw here.
                    val channelField: Field =
                        WifiInfoBean::class.java.getDeclaredField("channel")
                    channelField.isAccessible = true
                    channelField.set(
                        bean,
                        WifiUtils.getWifiChannel(bean.frequency)
                    )

                    callbackOnSuccess.forEach {
                        // The caller's onSuccess gets these same bean objects, while channel and
                        // ip are filled in by a separate coroutine, so a reader of the list may
                        // see them before they are set.
                        if(bean.ssid == it) bean.ip = "" //以实际配网情况为准 清空ip
                    }

                }
            }
        }
    }


    /**
     * 从服务器获取绑定信息
     *
     * @param callback 绑定回调
     * @return 绑定数据，如果失败则返回null
     */
    private suspend fun getBindInfo(callback: StartBindCallback): BindCableResponse.DataBean? {
        val bindData = BindNetwork.get4GBindInfo()
        // The operationId must be non-empty; it is copied onto the current bind device info before
        // the callbacks run.
        return if (bindData != null && bindData.getOperationId() != null && bindData.getOperationId().isNotEmpty()) {
            BindCoreHelper.getBindDeviceInfo()?.setOperationId(bindData.getOperationId())
            mMainScope.launch(context = ScopeHelper.main()) {
                // The package size is widened to Long for the callback.
                callback.onNewVersion(bindData.getDeviceVersion(), bindData.getDownloadUrl(), bindData.getSize().toLong(), bindData.getPackageMd5())
                callback.onInfoUploaded(
                    ErrorCode.CODE_SERVER_COMMIT_INFO_SUCCESS,
                    "提交信息成功"
                )
            }
            bindData
        } else {
            callbackError(callback, -10304, "get server operationId is null")
            null
        }
    }

    /**
     * 获取当前设备版本（通过BLE连接）
     *
     * @param userSN 用户SN
     * @param bleIdentifier BLE标识符
     * @return 当前版本号，如果失败则返回null
     */
    private suspend fun getCurrVersionA4xBLE(userSN: String? = "", bleIdentifier: String? = ""): String? {
        BindLogger
            .i(TAG, "getCurrVersionA4xBLE start, userSN: $userSN bleIdentifier=$bleIdentifier")

        val bluetoothManager = A4xBluetoothManager.getInstance()

        // 设置连接状态回调
        bluetoothManager.setConnectionStateCallback(BleCurrentVersionLogger())

        // 连接到设备
        val connectSuccess = bluetoothManager.autoConnectA4xGatt(
            bleIdentifier.orEmpty(),
            userSN.orEmpty()
        )

        if (!connectSuccess) {
            BindLogger
                .w(TAG, "getCurrVersionA4xBLE Failed to connect to device via BLE")
            return null
        }

        // 检查BLE连接令牌
        val token = A4xBluetoothManager.getInstance().getBleToken()
        // A successful connect is not enough; without a BLE token the version is not read.
        if (token.isNullOrEmpty()) {
            BindLogger.i(TAG, "getCurrVersionA4xBLE: BLE token is empty, no active connection")
            return null
        }

        // 获取当前版本
        val version = A4xBluetoothManager.getInstance().curVersion
        BindLogger.d(TAG, "getCurrVersionA4xBLE curVersion: $version")
        // An empty version string is reported as null, the same as a failed read.
        return if (version.isEmpty()) null else version
    }

    /**
     * 通过A4x BLE获取设备日志，userSN为空时不重新连接
     */
    private suspend fun getDeviceLogOverA4xBLE(userSN: String? = "") {
        BindLogger.i(TAG, "getDeviceLogOverA4xBLE start, userSN: $userSN")

        // 1. 连接设备（如果需要）
        if (!userSN.isNullOrEmpty()) {
            val bluetoothManager = A4xBluetoothManager.getInstance()
            bluetoothManager.setConnectionStateCallback(BleConnectionLogger())
            val connectSuccess = bluetoothManager.autoConnectA4xGattByUser(userSN)
            if (!connectSuccess) {
                BindLogger.w(TAG, "Failed to connect to device via BLE")
                return
            }
        }

        // 2. 检查设备连通状态
        if (!initializeConnection()) return


        // 3. 获取日志列表并收集
        collectDeviceLogs()


    }

    /**
     * 定义字段及其类型，用于字段类型校验
     */

    private fun getExpectedTypes(): Map<String, Class<out Any>> = mapOf(
        "error_msg" to String::class.java,
        "sys_err_code" to Int::class.java,
        "error_code" to String::class.java,
        "sn" to String::class.java,
        "m_no" to String::class.java,
        "b_s" to Int::class.java,
        "b_c" to Int::class.java,
        "d_v" to String::class.java,
        "m_v" to String::class.java,
        "b_m" to Int::class.java,
        "b_f" to Int::class.java,
        "b_c_l" to String::class.java,
        "u_i" to Int::class.java,
        "iccid" to String::class.java,
        "imei" to String::class.java,
        "imsi" to String::class.java,
        "sim_3rd" to Boolean::class.java,
        "sim_status" to Int::class.java,
        "apn" to String::class.java,
        "s_l" to Int::class.java,
        "opid" to String::class.java,
        "apn_r_c" to Int::class.java
    )
}
