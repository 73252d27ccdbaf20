package com.ai.addxbind.devicebind

import com.a4x.ble.A4xBluetoothManager
import com.a4x.ble.bean.Update4GBindInfoBean
import com.a4x.ble.bean.UpdateBindInfoBean
import com.a4x.ble.bean.UpdateInfoBean
import com.a4x.ble.utils.BindUtils
import com.a4x.ble.utils.JsonParseUtil
import com.belvovia.common.utils.NetworkUtil
import com.belvovia.common.utils.Utils
import com.ai.addx.model.response.BindCableResponse
import com.ai.addxbase.AccountManager
import com.ai.addxbase.SmartDeviceCore
import com.ai.addxbase.contentprovider.MyApp
import com.ai.addxbase.init.BuildEnv
import com.ai.addxbind.devicebind.model.BindDeviceModel
import com.ai.addxnet.DnsParser
import com.ai.addxnet.NetSharePreManager
import java.util.TimeZone
import kotlinx.coroutines.delay

class BindCore {

    companion object {
        /**
         * Created on first access to instance. Kotlin's default lazy is synchronized, so all
         * threads share one BindCore.
         */
        private val INSTANCE by lazy { BindCore() }

        @JvmStatic
        val instance: BindCore
            get() = INSTANCE
    }

    /**
     * Try to connect all A4X BLE and configure device with retry mechanism
     *
     * @param model Bind device model
     * @param bean  Update info bean
     * @param callback Bind callback
     * @param onRetry Retry callback
     * @param onConfigure Configure callback
     * @return True if connected and configured successfully
     */
    private suspend fun tryConnectAndConfigureDevice(
        model: BindDeviceModel,
        bean: UpdateInfoBean,
        callback: StartBindCallback?,
        onRetry: () -> Unit,
        onConfigure: () -> Unit
    ): Boolean {
        var tryTokenTimes = 1
        var connectSuccess = false

        // At most three attempts. The loop stops at the first success.
        while (tryTokenTimes <= 3 && !connectSuccess) {
            BindStateListener.seenErrors.i("BindCore", "BLE connection and configuration, attempt $tryTokenTimes/3")

            // Back off before each attempt, longer with every retry
            if (tryTokenTimes > 0) {
                // Waits attempt × 1 s before each try: 1 s, then 2 s, then 3 s, so a full failed
                // run sleeps 6 s in total.
                delay(tryTokenTimes * 1000L)
            }

            connectSuccess = connectAndConfigureDevice(model, bean, callback, tryTokenTimes, onConfigure)

            if (!connectSuccess) {
                tryTokenTimes++
                onRetry()
                // The third failure pushes the counter to 4. The -404 error is reported here once
                // and the loop is not re-entered.
                if (tryTokenTimes > 3) {
                    callbackError(callback, -404, "Failed to establish BLE connection with valid token after maximum retries")
                    return false
                }
            }
        }

        return connectSuccess
    }

    /**
     * Update bind information with device
     */
    private suspend fun updateBindInfo(
        model: BindDeviceModel,
        bean: BindCableResponse.DataBean,
        callback: StartBindCallback?
    ): Boolean {
        val deviceVersion = A4xBluetoothManager.getInstance().version
        // An empty version string takes the old protocol, as does any version below 2.0.0.
        return if (deviceVersion.isNotEmpty() &&
            BindUtils.compareVersions(deviceVersion, BindUtils.BleVersion.VERSION_2_0_0.version) >= 0
        ) {
            updateBindInfoNewProtocol(model, bean, deviceVersion, callback)
        } else {
            updateBindInfoOldProtocol(bean, callback)
        }
    }

    /**
     * Update bind info using new protocol (version >= 2.0.0)
     */
    private suspend fun updateBindInfoNewProtocol(
        model: BindDeviceModel,
        bean: BindCableResponse.DataBean,
        deviceVersion: String,
        callback: StartBindCallback?
    ): Boolean {
        // Step 1: Send operation ID and node configuration
        val bean2 = UpdateInfoBean().apply {
            setOpId(bean.operationId)
            node = AccountManager.getInstance().node
            setType(3)

            // The IP is only sent to devices at 2.0.3 or newer, and never in the PRE build
            // environment.
            if (BindUtils.compareVersions(deviceVersion, BindUtils.BleVersion.VERSION_2_0_3.version) >= 0
                && BuildEnv.currentEnv(Utils.getApp()) != BuildEnv.PRE
            ) {
                setIp(DnsParser.getDefaultIPAddress())
            }
        }

        var response = A4xBluetoothManager.getInstance().requstUpdateInfoOverA4xBle("updateInfo", bean2)
        // Each of the three messages is checked before the next is sent. A failed step returns
        // false, and the later steps are never sent.
        if (!validateResponse(response, 1, callback, 3)) return false

        // Step 2: Send bind code, tenant, track address, language, user ID, timezone and env
        val bean3 = UpdateInfoBean().apply {
            setBcl(BindCoreHelper.getBindCodeLocal())
            setTid(SmartDeviceCore.getInstance().getmTenantId())
            setTAddr(NetSharePreManager.getInstance(MyApp.instance).trackUrl)
            // The language "zh" is sent as "cn". Any other code passes through unchanged.
            lan = SmartDeviceCore.getInstance().language.let {
                if (it == "zh") "cn" else it
            }
            setWm(1)
            setUid(AccountManager.getInstance().userId)
            setTz(TimeZone.getDefault().id)
            setEnv(BindUtils.getEnv())
        }

        response = A4xBluetoothManager.getInstance().requstUpdateInfoOverA4xBle("updateInfo", bean3)
        if (!validateResponse(response, 2, callback, 3)) return false

        // Step 3: Send CAddr, SN, LName, Lpwd and APN settings
        val bean4 = UpdateInfoBean().apply {
            setCAddr(NetSharePreManager.getInstance(MyApp.instance).baseUrl)
            setBxsn("")
            setLname("")
            setLpwd("")
            setMcc(model.mcc)
            setMnc(model.mnc)
            setApn(model.apn)
            setApnv(model.apnv)
            setEnd(1)
        }

        response = A4xBluetoothManager.getInstance().requstUpdateInfoOverA4xBle("updateInfo", bean4)
        return validateResponse(response, 3, callback, 3)
    }

    /**
     * Update bind info using old protocol (version < 2.0.0)
     */
    private suspend fun updateBindInfoOldProtocol(
        bean: BindCableResponse.DataBean,
        callback: StartBindCallback?
    ): Boolean {
        val bean5 = Update4GBindInfoBean().apply {
            // This uses the same "zh" to "cn" mapping as the new protocol.
            language = SmartDeviceCore.getInstance().language.let {
                if (it == "zh") "cn" else it
            }
            setEnv(BindUtils.getEnv())
            opreationId = bean.operationId
        }

        val response = A4xBluetoothManager.getInstance().requstUpdateInfoOverA4xBle("update4GBindInfo", bean5)
        return validateResponse(response, 3, callback, 3)
    }

    /**
     * Update device info for old protocol
     */
    private suspend fun updateDeviceInfoOldProtocol(
        bean: UpdateInfoBean,
        callback: StartBindCallback?,
        onConfigure: () -> Unit
    ): Boolean {
        val bean1 = UpdateBindInfoBean().apply {
            setApssid(bean.ssid)
            setAppwd(bean.pwd)
            language = bean.lan
            setEnv(bean.env)
            opreationId = bean.opId
        }

        val response = A4xBluetoothManager.getInstance().requstUpdateInfoOverA4xBle("updateBindInfo", bean1)
        val str = BindStateListener.seenErrors
        str.d("BindCore", "response updateBindInfo 6: $response")

        // Replies of five characters or fewer are reported as -400 before any JSON parsing is
        // tried.
        if (response.length <= 5) {
            handleErrorAndGetDeviceLog(callback, -400, "device response is error")
            return false
        }

        // A null parse result returns false without reporting anything to the callback. Only a
        // code of 0 calls onConfigure.
        val jSONObject = JsonParseUtil.parseJsonSafely(response)
        if (jSONObject != null) {
            if (JsonParseUtil.getIntSafely(jSONObject, "code") == 0) {
                onConfigure()
                return true
            } else {
                handleErrorAndGetDeviceLog(callback, -401, "device response error code not 0")
            }
        }

        return false
    }

    /** 验证并转换参数 */
    private fun validateAndConvertParams(params: MutableMap<String, Any?>) {
        val expectedTypes = getExpectedTypes()
        // Only keys listed in the expected types and present in params are converted. Other
        // entries in params are left as they are.
        expectedTypes.forEach { (key, expectedType) ->
            if (params.containsKey(key)) {
                validateAndConvertParam(params, key, expectedType)
            }
        }
    }

    /** 验证并转换单个参数 */
    private fun validateAndConvertParam(
        params: MutableMap<String, Any?>,
        key: String,
        expectedType: Class<*>
    ) {
        val value = params[key]
        // A null value is kept as null and not converted.
        if (value == null) return
        // Only String and primitive int targets are handled. For any other expected type the value
        // is left unchanged.
        when (expectedType) {
            String::class.java -> handleStringParam(params, key, value)
            Int::class.javaPrimitiveType -> handleIntParam(params, key, value)
        }
    }

    /** Validate wireless parameters */
    private fun validateBindParameters(
        ssid: String?, model: BindDeviceModel?, callback: StartBindCallback?
    ): Boolean {
        // The checks run in order, and the first failure reports and returns false. A missing ssid
        // and a missing wirelessDevice both use -10301, while Wi-Fi being off uses -10002.
        if (ssid.isNullOrEmpty()) {
            callbackError(callback, -10301, "Wireless bind must hava ssid")
            return false
        }
        // The return inside run exits validateBindParameters, not just the lambda.
        model?.wirelessDevice ?: run {
            callbackError(callback, -10301, "Wireless bind model.wirelessDevice must not be null")
            return false
        }
        val isWifiEnabled = NetworkUtil.getWifiEnabled(MyApp.instance)
        if (!isWifiEnabled) {
            callbackError(callback, -10002, "Wireless bind wifi must be opened")
            return false
        }
        return true
    }

}
