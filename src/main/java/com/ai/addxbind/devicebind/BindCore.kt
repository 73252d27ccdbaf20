package com.ai.addxbind.devicebind

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import com.a4x.ble.A4xBluetoothManager
import com.a4x.ble.bean.A4xBleLogBean
import com.a4x.ble.bean.ApnInfoBean
import com.a4x.ble.bean.UpdateInfoBean
import com.a4x.ble.utils.BindUtils
import com.a4x.ble.utils.JsonParseUtil
import com.belvovia.common.utils.LogUtils
import com.ai.addxbase.AccountManager
import com.ai.addxbase.SmartDeviceCore
import com.ai.addxbase.contentprovider.MyApp
import com.ai.addxbind.devicebind.model.BindDeviceModel
import com.ai.addxbind.devicebind.permission.PermissionHelper
import com.ai.addxnet.DnsParser
import com.ai.addxnet.NetSharePreManager
import com.alibaba.fastjson.JSONObject
import java.util.TimeZone
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.isActive
import rx.Subscription

class BindCore {

    private var mWireBindJob: Job? = null

    private var mWirelessBindJob: Job? = null

    private var mBleBindJob: Job? = null

    private var mAPDirectBindJob: Job? = null

    private var mQRCodeBindJob: Job? = null

    internal var mGetLogJob: Job? = null

    private var mGetWifiListJob: Job? = null

    private var mGetBxSupportMinVersionJob: Job? = null

    private var mListDeviceKxJob: Job? = null

    private var mGetThreadConfigJob: Job? = null

    private var mBindTrackListener: DiscoverLoggingListener? = null

    internal var mMainScope: CoroutineScope = MainScope()


    /** 主线程 Handler */
    internal val mainHandler = Handler(Looper.getMainLooper())

    /** RxJava Subscription 容器 */
    internal val subscriptionMap = mutableMapOf<String, Subscription>()


    /** 停止设备发现并取消获取 Wi-Fi 列表的任务 */
    private fun cleanupJobs() {
        // Discovery is stopped first. Cancelling a null wifi-list job does nothing.
        stopDiscoverDevice()

        mGetWifiListJob?.cancel(
                cause = CancellationException(
                        "cancel job:$mGetWifiListJob , stopGetWifiListJob"
                )
        )
    }

    private fun checkDiscoverPermission(
            context: Context,
            back: DisCoverCallBack
    ): Boolean {
        val isGranted = PermissionHelper.isBleScanPermissionOk(context)
        if (!isGranted) {
            // The failure is tracked and the callback is invoked synchronously on the caller's
            // thread, both with code -10002.
            BindUtil.bindSDKSelfTrack("bind_find_fail",
                Pair("error_code", "-10002"),
                Pair("error_msg", "permission check is fail")
            )
           back.onDiscoverError(-10002, "permission is required")
            return false
        }
        return true
    }

    /**
     * 创建设备广播监听器 BindStateListener
     */
    private fun createDeviceBroadcastListener(
            bindDeviceInfo: BindDeviceModel,
            callback: StartBindCallback,
            scope: CoroutineScope
    ): BindStateListener {
        return BindStateListener(
                scope = scope,
                deviceInfo = bindDeviceInfo,
                bindCore = this,
                callback = callback
        )
    }

    /**
     * 连接设备并发送配网信息
     */
    private suspend fun connectAndConfigureDevice(
            bindDeviceInfo: BindDeviceModel,
            updateInfoBean: UpdateInfoBean,
            callback: StartBindCallback,
            getLog: Int,
            statisticsInfoFunction: () -> Unit
    ): Boolean {
        // 检查是否需要连接
        if (isNeedToConnect(bindDeviceInfo)) {
            // A null userSn is sent as an empty string.
            val connected = A4xBluetoothManager.getInstance().autoConnectA4xGattByMacAddressOrUserSn(
                    bindDeviceInfo.bleIdentifier,
                    bindDeviceInfo.userSn ?: ""
            )
            if (connected == false) {
                return false
            }
        }

        // 连接后获取 token
        val token = A4xBluetoothManager.getInstance().bleToken
        // A connection alone is not enough, because every later request needs the token. Failure
        // here returns false without calling the callback.
        if (token.isNullOrEmpty()) {
            AppLogger.e("BindCore",
                "BLE token is empty after connection"
            )
            return false
        }

        val version = A4xBluetoothManager.getInstance().version
        // An empty version, or one below 2.0.0, takes the old protocol path. Only 2.0.0 and above
        // send the first-package data.
        return if (!version.isEmpty() && BindUtils.compareVersions(
                        version,
                        BindUtils.BleVersion.VERSION_2_0_0.version
                ) >= 0
        ) {
            // 2.0以上版本
            // 按固件版本判断是否需要添加 ip 字段
            if (shouldAddIpAddress(A4xBluetoothManager.getInstance().version)) {
                val ipWithRoot = DnsParser.getDefaultIPAddress()
                // ip is set only when a default address was resolved. Otherwise the bean keeps
                // whatever ip it already had.
                if (ipWithRoot.isNotEmpty()) {
                    updateInfoBean.ip = ipWithRoot
                }
            }
            sendFirstPackageData(
                    updateInfoBean,
                    version,
                    callback,
                    getLog,
                    statisticsInfoFunction
            )
        } else {
            // 2.0以下版本使用老的方式更新配网信息到设备
            updateDeviceInfoOldProtocol(
                    updateInfoBean,
                    callback,
                    statisticsInfoFunction
            )
        }
    }

    private suspend fun checkSimNetworkStatus(
            bindDeviceInfo: ApnInfoBean,
            callback: StartBindCallback
    ): Boolean {
        val checkNetResponse = A4xBluetoothManager.getInstance()
                .requstUpdateInfoOverA4xBle("checkNet", bindDeviceInfo)
        AppLogger.d("BindCore", "response checkNet : ${checkNetResponse}")

        // A response of 5 characters or fewer is reported as -400 without parsing. An unparseable
        // longer response returns false without invoking the callback.
        if (checkNetResponse.length > 5) {
            val obj: JSONObject = JsonParseUtil.parseJsonSafely(checkNetResponse) ?: return false
            val code = JsonParseUtil.getIntSafely(obj, "code")
            // Only code 0 counts as success. Any other code, including a missing one, is reported
            // as -401 with the code in the message.
            if (code == 0) {
                return true
            } else {
                handleErrorAndGetDeviceLog(
                        callback,
                        -401,
                        "device response error code is:$code"
                )
                return false
            }

        } else {
            // 响应过短，视为设备响应错误
            handleErrorAndGetDeviceLog(
                    callback,
                    -400,
                    RESPONSE_ERROR
            )
            return false
        }
    }


    private fun buildResponseErrorMsg(
            tag: String,
            data: String,
            subError: String,
            packageCount: Int
    ): String {
        // Hex-encodes the UTF-8 bytes at two characters per byte, so "ok" becomes "6f6b". The take
        // caps the text at 64 characters, which shows at most the first 32 bytes. Any failure
        // gives an empty raw_hex instead of throwing.
        val rawHex = runCatching {
            data.toByteArray(Charsets.UTF_8)
                    .joinToString("") { "%02x".format(it) }
                    .take(RAW_PAYLOAD_HEX_MAX_LEN)
        }.getOrDefault("")
        // len is the character count of data, not the byte count behind raw_hex, so the two differ
        // for non-ASCII payloads.
        return "$tag; pkg=$packageCount; len=${data.length}; raw_hex=$rawHex; sub=$subError"
    }

    internal fun callbackError(
            callback: StartBindCallback,
            code: Int,
            message: String
    ) {
        // The stack is logged on the calling thread. The callback and tracking run later on the
        // main thread.
        LogUtils.stackTrace()
        mainHandler.post {
            AppLogger.e(
                    "BindCore",
                    "callback error code :${code} , message:${message}"
            )
            // The callback is invoked before the failure is tracked, and both run on the main
            // thread.
            callback.onError(code, message)
            BindUtil.bindSDKSelfTrack("bind_fail",
                Pair("error_code", code.toString()),
                Pair("error_msg", message)
            )
        }
    }

    internal fun callbackOnGenerateQRCode(
            callback: StartBindCallback,
            bitmap1: Bitmap?,
            bitmap2: Bitmap?,
            bitmap3: Bitmap?
    ) {
        AppLogger.d("BindCore",
                 "onGenerateQrCode code1 :" + (bitmap1 != null).toString()
        )
        (callback as? StartBindCallbackAdapter)?.onGenerateQrCode(
                bitmap1,
                bitmap2,
                bitmap3
        )
        bitmap1?.let {
            callback.onGenerateQrCode(it)
        }
    }

    private suspend fun collectDeviceLogs() = coroutineScope {
        // Each pass re-checks the link and token. Collection stops on cancellation, disconnect, a
        // response of 5 characters or fewer, an exception, or when processLogDataMap returns 1.
        while (isActive) {
            if (!checkBleConnection()) return@coroutineScope
            val responseData = A4xBluetoothManager.getInstance()
                    .requstUpdateInfoOverA4xBle("getLog", A4xBleLogBean())
            if (responseData.length <= 5) {
                AppLogger.d("BindCore", "Received empty log data, continuing...")
                return@coroutineScope
            }
            try {
                if (processLogDataMap(responseData) == 1) return@coroutineScope
            } catch (e: Exception) {
                handleLogProcessError(e)
                return@coroutineScope
            }
        }
    }

    private fun checkBleConnection(): Boolean {
        if (!A4xBluetoothManager.getInstance().isA4xBleGattConnected()) {
            AppLogger.w("BindCore", "BLE connection lost")
            return false
        }
        if (A4xBluetoothManager.getInstance().bleToken.isBlank()) {
            AppLogger.w("BindCore", "BLE token is empty")
            return false
        }
        return true
    }

    /** 组装下发给设备的配网信息 */
    internal fun createUpdateInfoBean(
            ssid: String,
            pwd: String,
            opId: String,
            type: Int,
            bxSn: String,
            end: Int
    ): UpdateInfoBean {
        val updateInfoBean = UpdateInfoBean()
        updateInfoBean.ssid = ssid
        updateInfoBean.pwd = pwd
        updateInfoBean.opId = opId
        updateInfoBean.node = AccountManager.getInstance().node
        updateInfoBean.type = type
        updateInfoBean.bcl = BindCoreHelper.bindCodeLocal
        updateInfoBean.tid = SmartDeviceCore.getInstance().getmTenantId()
        updateInfoBean.tAddr = NetSharePreManager.getInstance(MyApp.getInstance()).trackUrl
        val language = SmartDeviceCore.getInstance().language
        // 设备端使用 "cn" 表示中文
        updateInfoBean.lan = if (language == "zh") "cn" else language
        updateInfoBean.wm = 1
        updateInfoBean.uid = AccountManager.getInstance().userId
        updateInfoBean.tz = TimeZone.getDefault().id
        updateInfoBean.env = BindUtils.env
        updateInfoBean.cAddr = NetSharePreManager.getInstance(MyApp.getInstance()).baseUrl
        updateInfoBean.bxsn = bxSn
        // lname, lpwd and apnv are always reset to empty or 0 by this builder.
        updateInfoBean.lname = ""
        updateInfoBean.lpwd = ""
        updateInfoBean.apnv = 0
        // end is copied from the caller unchanged.
        updateInfoBean.end = end
        return updateInfoBean
    }

    /** 参数缺失时记录警告并写入默认值 */
    private fun ensureParam(
            params: MutableMap<String, Any>,
            key: String,
            warnMessage: String,
            defaultValue: () -> Any
    ) {
        // Only an absent key is filled, and defaultValue runs only then. A key already present,
        // whatever its value, is left untouched.
        if (!params.containsKey(key)) {
            AppLogger.w("BindCore", warnMessage)
            params[key] = defaultValue()
        }
    }

    companion object {
        private const val RESPONSE_CODE_NOT_ZERO = "device response error code not 0"

        private const val RESPONSE_ERROR = "device response is error"

        private const val BLE_TRANSFER_LOST = "BLE connection lost during data transfer"
        private const val BLE_DISCONNECTED = "BLE disconnected"
        private const val BLE_CONNECTING = "BLE connecting"

        /** ConnectAndConfigure 重试上限 */
        private const val CONNECT_AND_CONFIG_MAX_RETRIES = 3

        private const val SCAN_AND_SELECT_DEVICE_ERROR = "scan and auto select device error"
        private const val SUB_ERR_GATT_DISCONNECTED = "gatt_disconnected"
        private const val SUB_ERR_RESPONSE_LENGTH_SHORT = "response_length_short"
        private const val SUB_ERR_RESPONSE_PARSE_NULL = "response_parse_null"
        private const val RAW_PAYLOAD_HEX_MAX_LEN = 64

        /**
         * SYNCHRONIZED makes concurrent first calls create exactly one BindCore. All callers
         * therefore share its jobs, mMainScope and subscriptionMap.
         */
        private val INSTANCE: BindCore by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            BindCore()
        }

        @JvmStatic
        fun getInstance(): BindCore = INSTANCE

    }
}
