/*
 * Runs the device-binding flows and exposes them through a lazily created singleton from
 * getInstance. The flows cover discovery, wired, wireless AP, AP-direct, QR-code, Bluetooth Wi-Fi,
 * 4G and node binding, plus reads of the Wi-Fi list, SIM info and device logs over A4x BLE. Public
 * start methods validate their input, store session data in BindCoreHelper and launch a coroutine
 * on mMainScope. Each such coroutine's Job is kept in a field so the matching stop method can
 * cancel it, and several flows share mBleBindJob and mQRCodeBindJob. Bluetooth flows connect
 * through tryConnectAndConfigureDevice, which makes up to three attempts and sends configuration
 * either as one old-protocol request or as a chain of update packages chosen by firmware version,
 * each checked by validateResponse. Failures go through handleErrorAndGetDeviceLog, which collects
 * device logs while a BLE token exists and then reports on the main looper through callbackError.
 */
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
import com.a4x.ble.bean.WifiInfoBean
import com.ai.addx.model.response.BindCableResponse
import com.ai.addxbase.CallBack
import com.ai.addxbase.ScopeHelper
import com.ai.addxbind.devicebind.network.BindNetwork
import com.alibaba.fastjson.JSON
import java.lang.reflect.Field
import kotlinx.coroutines.launch
import android.net.wifi.WifiInfo
import com.a4x.ble.bean.Sim4gInfoBean
import com.belvovia.common.utils.NetworkUtils
import com.ai.addx.model.BindApResponse
import com.ai.addx.model.response.Sim4GCardResponse
import com.ai.addxbind.devicebind.base.BindCheckManager
import com.ai.addxbind.devicebind.bluetooth.BleDeviceSearcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.belvovia.common.EventTracker
import com.belvovia.common.utils.RomUtils
import com.ai.addxbase.bluetooth.APSocketManager
import com.ai.addxbase.bluetooth.SocketMessageConfig
import com.ai.addxbase.bluetooth.request.APDeviceInfoMessage
import com.ai.addxbind.devicebind.matter.model.matter.ThreadConfigInfo
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import com.belvovia.common.utils.Utils
import com.ai.addxbase.init.BuildEnv
import com.ai.addxbind.devicebind.bluetooth.BleWifiManager
import com.a4x.ble.bean.Update4GBindInfoBean
import com.a4x.ble.bean.UpdateBindInfoBean
import com.belvovia.common.utils.NetworkUtil
import kotlinx.coroutines.delay
import com.ai.addxbind.devicebind.bluetooth.DeviceSearcher
import com.ai.addx.model.DeviceBean
import com.ai.addx.model.request.BaseEntry
import com.ai.addx.model.request.DeviceVersionEntry
import com.ai.addxnet.ApiClient
import com.ai.addxnet.model.QueryDeviceRequest
import com.ai.addxnet.model.QueryDeviceResponse
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.Subscriptions
import kotlin.jvm.internal.Ref
import com.a4x.ble.utils.MatterUtil
import com.ai.addxbind.devicebind.matter.BLELogParserEvent

/**
 * 设备绑定核心类，负责设备绑定全流程业务逻辑。
 * 包括有线设备绑定、无线设备绑定、4G网络检测、蓝牙操作等绑定流程
 */
class BindCore {

    /**
     * Job of the wired flow started by startBindByWire; stopWireBind cancels it, and stopBind
     * reaches it through that method.
     */
    private var mWireBindJob: Job? = null

    /**
     * Job of startBindByAp; cancelling it ends that flow's wait and runs its finally block, which
     * releases the Wi-Fi connection runnable and removes the BLE search listener.
     */
    private var mWirelessBindJob: Job? = null

    /**
     * Shared by getSim4gInfoOverA4xBle, startBindNodeDevice, startBindOver4G,
     * startBindToBxOverA4xBLE, startBindToWifiOverA4xBLE and startCheckSim4GNet, and each
     * assignment replaces the reference. stopBleBind and stopBindNodeDevice therefore cancel only
     * the latest flow. All of these except getSim4gInfoOverA4xBle call stopBind before assigning.
     */
    private var mBleBindJob: Job? = null

    /**
     * Job of the AP-direct flow; cancelling it also cancels the pending socket message through the
     * cancellation handler that sendApDirectConnectApMsg registers.
     */
    private var mAPDirectBindJob: Job? = null

    /**
     * Shared by startBindByQRCode and startBindBySim4GQRCode; stopQRBind cancels whichever was
     * launched last.
     */
    private var mQRCodeBindJob: Job? = null

    /**
     * Within BindCore this job is only joined and cancelled: handleErrorAndGetDeviceLog waits on
     * it before reporting an error, and the log-handling paths cancel it when collection ends,
     * fails or the firmware is too old.
     */
    internal var mGetLogJob: Job? = null

    /**
     * getScanedWifiListOverA4xBle cancels the previous one through cleanupJobs before launching a
     * new one, and stopBleBind cancels it too.
     */
    private var mGetWifiListJob: Job? = null

    /**
     * Only one min-version request runs at a time, because a new request cancels the previous one.
     * cancelGetBxSupportMinVersion cancels it, nulls it and closes GATT; stopBind does not touch
     * it.
     */
    private var mGetBxSupportMinVersionJob: Job? = null

    /**
     * Shared by startHbPreBind and startQueryKxNodeDevices; stopQueryKxNodeDevices cancels
     * whichever one is current.
     */
    private var mListDeviceKxJob: Job? = null

    /**
     * Launched by getThreadConfig on the main dispatcher; none of the stop methods, stopBind
     * included, cancels it.
     */
    private var mGetThreadConfigJob: Job? = null

    /**
     * Set by setBindTrackListener and cleared by stopBind; bindTrackReport forwards only while it
     * is set, so reports made after stopBind are dropped.
     */
    private var mBindTrackListener: BindTrackListener? = null

    /** 配置过程中是否已向回调上报错误 */
    @Volatile
    private var mConfigErrorReported = false

    /**
     * MainScope runs launched coroutines on the main dispatcher unless a context is passed. The
     * BLE flows pass ScopeHelper.worker(), and their results come back to the main thread through
     * ScopeHelper.main() launches or the mainHandler posts.
     */
    internal var mMainScope: CoroutineScope = MainScope()


    /** 主线程 Handler */
    internal val mainHandler = Handler(Looper.getMainLooper())

    /** RxJava Subscription 容器 */
    internal val subscriptionMap = mutableMapOf<String, Subscription>()


    /** 停止设备发现并取消获取 Wi-Fi 列表的任务 */
    private fun cleanupJobs() {
        stopDiscoverDevice()

        // The cancellation cause embeds the job's own toString, so the cause names the job that
        // was stopped; a null job is skipped by the safe call.
        mGetWifiListJob?.cancel(
                cause = CancellationException(
                        "cancel job:$mGetWifiListJob , stopGetWifiListJob"
                )
        )
    }

    /**
     * Returns true when the BLE scan permission check passes. Otherwise it tracks bind_find_fail
     * with -10002, reports the same code through onDiscoverError on the caller's thread and
     * returns false, so the caller skips the search.
     */
    private fun checkDiscoverPermission(
            context: Context,
            back: DisCoverCallBack
    ): Boolean {
        val isGranted = PermissionHelper.isBleScanPermissionOk(context)
        if (!isGranted) {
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
        // The listener receives this BindCore, the model and the launching coroutine's scope;
        // startBindByAp registers it for a Bluetooth search and removes it again in its finally
        // block.
        return BindStateListener(
                scope = scope,
                bindDeviceModel = bindDeviceInfo,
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
            // Connects by MAC address or userSn, using an empty userSn when the model has none.
            // Only an explicit false ends the attempt here, and no error is reported, so
            // tryConnectAndConfigureDevice treats it as a quiet failure and tries again.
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
        // A connected GATT without a token also fails quietly. On the next attempt isNeedToConnect
        // sees the tokenless connection, closes it and forces a fresh connect.
        if (token.isNullOrEmpty()) {
            BindLogger.e("BindCore",
                "BLE token is empty after connection"
            )
            return false
        }

        val version = A4xBluetoothManager.getInstance().version
        // Firmware at or above 2.0.0 takes the split package protocol. For example, 2.0.3 outside
        // the PRE environment also gets DnsParser.getDefaultIPAddress in package 1, while 1.9.9
        // falls through to the single updateBindInfo request.
        return if (!version.isEmpty() && BindUtils.compareVersions(
                        version,
                        BindUtils.BleVersion.VERSION_2_0_0.version
                ) >= 0
        ) {
            // 2.0以上版本
            // 按固件版本判断是否需要添加 ip 字段
            if (shouldAddIpAddress(A4xBluetoothManager.getInstance().version)) {
                // An empty address leaves updateInfoBean.ip as it was, and sendFirstPackageData
                // copies ip only when it is non-null.
                val ipWithRoot = DnsParser.getDefaultIPAddress()
                if (ipWithRoot.isNotEmpty()) {
                    updateInfoBean.ip = ipWithRoot
                }
            }
            // The arguments are positional: version goes into the wiFiPwd parameter, and getLog
            // (the attempt number from tryConnectAndConfigureDevice) goes into targetProvider.
            // validateResponse later uses that value as the attempt count, which decides between a
            // quiet retry and a reported error.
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

    /**
     * Sends the APN info with the checkNet command and returns true only on code 0. A reply of
     * five characters or fewer reports -400 and a non-zero code reports -401, both through
     * handleErrorAndGetDeviceLog. A longer reply that cannot be parsed returns false without any
     * callback.
     */
    private suspend fun checkSimNetworkStatus(
            bindDeviceInfo: ApnInfoBean,
            callback: StartBindCallback
    ): Boolean {
        val checkNetResponse = A4xBluetoothManager.getInstance()
                .requstUpdateInfoOverA4xBle("checkNet", bindDeviceInfo)
        BindLogger.d("BindCore", "response checkNet : ${checkNetResponse}")

        if (checkNetResponse.length > 5) {
            val obj: JSONObject = JsonParseUtil.parseJsonSafely(checkNetResponse) ?: return false
            val code = JsonParseUtil.getIntSafely(obj, "code")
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


    /**
     * Builds a one-line diagnostic. The payload is UTF-8 encoded and printed as two hex digits per
     * byte, cut to RAW_PAYLOAD_HEX_MAX_LEN characters, so at most 32 bytes appear. For tag "t",
     * data "ok", subError "response_length_short" and packageCount 2 the result is "t; pkg=2;
     * len=2; raw_hex=6f6b; sub=response_length_short".
     */
    private fun buildResponseErrorMsg(
            tag: String,
            data: String,
            subError: String,
            packageCount: Int
    ): String {
        // A failure while formatting gives an empty raw_hex instead of losing the whole message.
        val rawHex = runCatching {
            data.toByteArray(Charsets.UTF_8)
                    .joinToString("") { "%02x".format(it) }
                    .take(RAW_PAYLOAD_HEX_MAX_LEN)
        }.getOrDefault("")
        // len counts the characters of data, which can differ from the number of bytes behind
        // raw_hex when the text is not ASCII.
        return "$tag; pkg=$packageCount; len=${data.length}; raw_hex=$rawHex; sub=$subError"
    }

    /**
     * Reports a bind failure. Logging, onError and the bind_fail tracking event all run later on
     * the main looper, so this returns before the callback fires and can be called from worker
     * threads.
     */
    internal fun callbackError(
            callback: StartBindCallback,
            code: Int,
            message: String
    ) {
        LogUtils.stackTrace()
        mainHandler.post {
            BindLogger.e(
                    "BindCore",
                    "callback error code :${code} , message:${message}"
            )
            callback.onError(code, message)
            BindUtil.bindSDKSelfTrack("bind_fail",
                Pair("error_code", code.toString()),
                Pair("error_msg", message)
            )
        }
    }

    /**
     * StartBindCallbackAdapter instances get all three bitmaps, but the plain onGenerateQrCode
     * fires only for a non-null bitmap1. startBindBySim4GQRCode passes its image as bitmap3, so
     * that image reaches only adapters. Everything runs on the caller's thread.
     */
    internal fun callbackOnGenerateQRCode(
            callback: StartBindCallback,
            bitmap1: Bitmap?,
            bitmap2: Bitmap?,
            bitmap3: Bitmap?
    ) {
        BindLogger.d("BindCore",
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

    /**
     * Pulls log records with getLog until one of these happens: the GATT or token is lost, a reply
     * has five characters or fewer, processLogDataMap returns 1, an exception is thrown, or the
     * coroutine is cancelled. Each pass is one BLE round trip, with no delay between passes.
     */
    private suspend fun collectDeviceLogs() = coroutineScope {
        while (isActive) {
            if (!checkBleConnection()) return@coroutineScope
            val responseData = A4xBluetoothManager.getInstance()
                    .requstUpdateInfoOverA4xBle("getLog", A4xBleLogBean())
            // A short reply is taken as the end of the available data and stops collection.
            if (responseData.length <= 5) {
                BindLogger.d("BindCore", "Received empty log data, continuing...")
                return@coroutineScope
            }
            // A malformed reply throws out of processLogDataMap; handleLogProcessError logs it and
            // cancels mGetLogJob, and collection stops.
            try {
                // Only an end value of exactly 1 stops here; an end of 0 or a missing end asks for
                // the next record.
                if (processLogDataMap(responseData) == 1) return@coroutineScope
            } catch (e: Exception) {
                handleLogProcessError(e)
                return@coroutineScope
            }
        }
    }

    /**
     * Requires both a live GATT and a non-blank token. checkBindStatusOverA4xBle and
     * collectDeviceLogs test this at the top of every pass and end without any callback when it
     * fails.
     */
    private fun checkBleConnection(): Boolean {
        if (!A4xBluetoothManager.getInstance().isA4xBleGattConnected) {
            BindLogger.w("BindCore", "BLE connection lost")
            return false
        }
        if (A4xBluetoothManager.getInstance().bleToken.isBlank()) {
            BindLogger.w("BindCore", "BLE token is empty")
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
        // Fills every field the split protocol sends; the first, second and third package builders
        // each copy their own subset out of this one bean. The old protocol reuses ssid, pwd, lan,
        // env and opId. An end of 1 stops after package 3, and any other value also sends the
        // Thread packages 4 and 5.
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
        // wm is fixed at 1, the login name and password are empty and apnv is 0; the 4G path in
        // updateBindInfoNewProtocol sends the model's APN values instead.
        updateInfoBean.wm = 1
        updateInfoBean.uid = AccountManager.getInstance().userId
        updateInfoBean.tz = TimeZone.getDefault().id
        updateInfoBean.env = BindUtils.getEnv()
        updateInfoBean.cAddr = NetSharePreManager.getInstance(MyApp.getInstance()).baseUrl
        updateInfoBean.bxsn = bxSn
        updateInfoBean.lname = ""
        updateInfoBean.lpwd = ""
        updateInfoBean.apnv = 0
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
        if (!params.containsKey(key)) {
            BindLogger.w("BindCore", warnMessage)
            params[key] = defaultValue()
        }
    }

    /**
     * Fills in device log records that lack b_c_l, u_i or opid with the app's own values, so every
     * tracked record carries these three keys. A key that is present is kept even when its value
     * is null. opid falls back to an empty string when no bind model is stored.
     */
    private fun ensureRequiredParams(deviceInfoList: MutableMap<String, Any?>){
        val requiredParams= listOf(
            "b_c_l",
            "u_i",
            "opid"
        )
        for (param in requiredParams) {
            if (!deviceInfoList.containsKey(param)) {
                BindLogger.w(TAG, "${param} is missing, add app's value")
                deviceInfoList[param] = when (param) {
                    "b_c_l" -> BindCoreHelper.bindCodeLocal
                    "u_i" -> AccountManager.getInstance().getUserId()
                    "opid" -> {
                        val bindDeviceInfo = BindCoreHelper.bindDeviceInfo
                        bindDeviceInfo?.operationId ?: ""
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
        // Returns (0, sim) only when code is 0 and sim has more than 10 characters. A short reply,
        // unparsable JSON, a non-zero or missing code (read as -1) or a sim of 10 characters or
        // fewer all give null, which get4GInfoAndQuerySimCardStatus reports as a 4G connect
        // failure.
        val response = A4xBluetoothManager.getInstance().getInfoOverA4xBle("get4GInfo")
        BindLogger.d(TAG, "response get4GInfo 3: $response")
        if (response.length <= 5) {
            return null
        }
        val parseObject = JsonParseUtil.parseJsonSafely(response) ?: return null
        val code = JsonParseUtil.getIntSafely(parseObject, "code", -1)
        val sim = JsonParseUtil.getStringSafely(parseObject, "sim")
        if (code == 0 && sim.isNotEmpty() && sim.length > 10) {
            return Pair(code, sim)
        }
        return null
    }

    /**
     * 获取并处理WiFi列表。
     */
    suspend fun getAndProcessWifiList(callback: CallBack<List<WifiInfoBean>>, callbackOnSuccess: Set<String>) {
        // Reads the device's scanned Wi-Fi list and delivers it on the main thread. A reply of
        // five characters or fewer gives CODE_CABLE_GET_WIFI_ERROR and a non-zero code is passed
        // on as the error code. Unparsable JSON returns with no callback at all.
        val response = A4xBluetoothManager.getInstance().getCxScanedWifiListOverA4xBle()
        BindLogger.d(TAG, "response getScanedWifiListOverA4xBle : $response")
        if (response.length <= 5) {
            mMainScope.launch(context = ScopeHelper.main()) { callback.onError(ErrorCode.CODE_CABLE_GET_WIFI_ERROR, "2: get wifi list failed") }
            return
        }

        val jsonObject = JsonParseUtil.parseJsonSafely(response) ?: return
        // A missing code defaults to 0 here, so a reply without a code counts as success.
        val code = JsonParseUtil.getIntSafely(jsonObject, "code", 0)
        if (code != 0) {
            mMainScope.launch(context = ScopeHelper.main()) { callback.onError(code, "3: get wifi list failed") }
            return
        }

        // The wifiList field holds a JSON array string, which is parsed separately into
        // WifiInfoBean objects.
        val wifiInfoBeans =
            JSON.parseArray<WifiInfoBean>(JsonParseUtil.getStringSafely(jsonObject, "wifiList"), WifiInfoBean::class.java)
        mMainScope.launch(context = ScopeHelper.main()) {
            wifiInfoBeans.forEach { bean ->
                bean?.let {
                    // channel is not taken from the device reply; it is set reflectively on the
                    // declared field, using WifiUtils.getWifiChannel on the bean's frequency.
                    val channelField: Field =
                        WifiInfoBean::class.java.getDeclaredField("channel")
                    channelField.isAccessible = true
                    channelField.set(
                        bean,
                        WifiUtils.getWifiChannel(bean.frequency)
                    )

                    // The SSID match against callbackOnSuccess is exact and case-sensitive.
                    callbackOnSuccess.forEach {
                        // The caller's onSuccess gets these same bean objects, only after channel
                        // and ip have been filled in here.
                        if(bean.ssid == it) bean.ip = "" //以实际配网情况为准 清空ip
                    }

                }
            }
            callback.onSuccess(0, "success", wifiInfoBeans)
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
        // A null result, a null operationId or an empty operationId all fail with -10304. On
        // success the operationId is stored on the current BindCoreHelper.bindDeviceInfo, if there
        // is one. The version and upload callbacks are then launched on the main dispatcher, and
        // the data is returned without waiting for them.
        return if (bindData != null && bindData.getOperationId() != null && bindData.getOperationId().isNotEmpty()) {
            BindCoreHelper.bindDeviceInfo?.operationId = bindData.getOperationId()
            mMainScope.launch(context = ScopeHelper.main()) {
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
        // Connects with autoConnectA4xGatt, using empty strings for null arguments, and returns
        // the firmware's current version. It returns null on a connect failure, an empty token or
        // an empty version. It installs BleCurrentVersionLogger as the connection-state callback
        // and does not close GATT itself; getBxSupportMinVersion closes it on failure.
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
        val token = A4xBluetoothManager.getInstance().bleToken
        if (token.isNullOrEmpty()) {
            BindLogger.i(TAG, "getCurrVersionA4xBLE: BLE token is empty, no active connection")
            return null
        }

        // 获取当前版本
        val version = A4xBluetoothManager.getInstance().getCurVersion()
        BindLogger.d(TAG, "getCurrVersionA4xBLE curVersion: $version")
        return if (version.isEmpty()) null else version
    }

    /**
     * 通过A4x BLE获取设备日志，userSN为空时不重新连接
     */
    internal suspend fun getDeviceLogOverA4xBLE(userSN: String? = "") {
        // With a userSN it first connects by user and installs BleConnectionLogger; with an empty
        // or null userSN, as handleErrorAndGetDeviceLog calls it, it uses the current connection.
        // It then requires a token and BLE version 2.0.1 or later. collectDeviceLogs runs in the
        // caller's coroutine, so this returns only when collection ends.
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

    /**
     * 获取网络状态
     */
    private suspend fun getNetworkState(): Int? {
        // Returns the device's netState, or -1 when that field is missing. It returns null when
        // the reply has five characters or fewer, parses to null or carries a non-zero code;
        // checkBindStatusOverA4xBle then queries again at once.
        val getNetState = A4xBluetoothManager.getInstance().getInfoOverA4xBle("getNetState")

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
        // The -1 default falls into the status <= 3 branch of checkBindStatusOverA4xBle, so a
        // missing netState is polled again after 2 s.
        val netState = JsonParseUtil.getIntSafely(getNetStateJsonObject, "netState", -1)
        BindLogger.i("BindCore", "getNetState is $netState")
        return netState
    }

    /**
     * 根据GATT，获取4G信息，用于请求盒子获取4G信息
     */
    internal suspend fun getSim4GInfo(back: CallBack<Sim4gInfoBean>) {
        // Reads get4GInfo over the existing GATT and, on success, converts the whole reply object,
        // code included, into Sim4gInfoBean. A short reply reports -1 and a non-zero code reports
        // that code, while unparsable JSON returns with no callback. All callbacks are launched on
        // the main dispatcher.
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

        mMainScope.launch(ScopeHelper.main()){ back.onSuccess(0, "success", JSON.toJavaObject(sim4GInfo, Sim4gInfoBean::class.java)) }
    }

    /**
     * 获取无线信息
     */
    private suspend fun getWirelessInfo(
        wifiCode: String,
        roleType: String?,
        callback: StartBindCallback
    ): BindApResponse.DataBean? {
        // Callers pass the SSID as wifiCode and the Wi-Fi password as roleType; a null roleType is
        // sent as empty. On success notifyWirelessInfoProcess is launched on main, and the data is
        // returned before it runs.
        val wirelessInfo = BindNetwork.getWirelessInfo(wifiCode, roleType ?: "",BindCoreHelper.bindCodeLocal)
        // A null result or an empty operationId fails with -10304, and notifyWirelessInfoProcess is
        // not called.
        if (wirelessInfo == null || wirelessInfo.operationId.isNullOrEmpty()) {
            callbackError(callback, -10304, "get server operationId is null")
            return null
        }
        mMainScope.launch(ScopeHelper.main()){ notifyWirelessInfoProcess(callback, wirelessInfo) }
        return wirelessInfo
    }

    /**
     * 处理设备 4G 联网失败的错误
     */
    private suspend fun handleDeviceError(e: Exception, callback: StartBindCallback) {
        // Wraps any exception from the 4G info path into a -501 report that still goes through log
        // collection.
        val errMsg = "device connect 4g net fail,Exception occurred: ${e.message}"
        handleErrorAndGetDeviceLog(callback, ERROR_CODE_DEVICE_4G_CONNECT, errMsg)
    }

    /**
     * 处理 SIM 卡废弃的错误
     */
    private suspend fun handleAbandonedCard(callback: StartBindCallback) {
        // -504 is used when the card's simStatus is 5.
        var errMsg = "SIM Card Abandoned"
        handleErrorAndGetDeviceLog(callback, -504, errMsg)
    }

    /**
     * 处理设备没有返回设备信息的情况
     */
    private suspend fun handleNoDeviceInfo(callback: StartBindCallback) {
        // Used when get4GDeviceInfo returns null; it uses the same -501 code as handleDeviceError
        // but carries no exception message.
        val errMsg = "device connect 4g net fail"
        handleErrorAndGetDeviceLog(callback, ERROR_CODE_DEVICE_4G_CONNECT, errMsg)
    }

    /**
     * 处理 SIM 卡暂停的错误
     */
    private suspend fun handleSuspendedCard(callback: StartBindCallback) {
        // -503 with its fixed message, used when simStatus is 3 or 4.
        val errMsg = ERROR_MSG_DEVICE_CARD_SUSPENDED
        handleErrorAndGetDeviceLog(callback, ERROR_CODE_DEVICE_CARD_SUSPENDED, errMsg)
    }

    /**
     * Central path for device-side failures. It first sets mConfigErrorReported, which makes
     * tryConnectAndConfigureDevice stop retrying. If a BLE token exists, it then collects device
     * logs inline, so the error reaches the callback only after that collection and any running
     * mGetLogJob have finished.
     */
    private suspend fun handleErrorAndGetDeviceLog(
        callback: StartBindCallback,
        errorCode: Int,
        errMsg: String
    ) {
        mConfigErrorReported = true
        // The connection is judged by the token alone, not by isA4xBleGattConnected; a blank token
        // skips log collection and reports at once.
        val isBleTokenNull = A4xBluetoothManager.getInstance().bleToken.isNullOrBlank()
        val isBleConnected = !isBleTokenNull
        // 仅当 BLE 已连接（token 不为空）时才获取日志
        if (!isBleTokenNull) {
            // BLE 已连接，立即获取日志
            getDeviceLogOverA4xBLE()
        }

        // The wait and the report happen on Main, and callbackError posts to the main looper
        // again, so the callback runs on a later main-thread turn.
        withContext(Dispatchers.Main) {
            if (isBleConnected && mGetLogJob != null) {
                waitForDeviceLogWithJob(callback, errorCode, errMsg)
            } else {
                callbackError(callback, errorCode, errMsg)
            }
        }
    }

    /** 等待日志任务结束后再回调错误 */
    private suspend fun waitForDeviceLogWithJob(callback: StartBindCallback, errorCode: Int, errMsg: String) {
        // join returns once the log job completes or is cancelled, so a cancelled job still lets
        // the error through.
        mGetLogJob?.join()
        callbackError(callback, errorCode, errMsg)
    }

    /**
     * 将参数转换为 Int，无法转换时移除该参数
     */
    private fun handleIntParam(map: MutableMap<String, Any>, key: String, value: Any) {
        // A non-Int value is converted through its string form: "12" becomes 12. "12.5", "abc" or
        // a number too large for Int throws, and the key is removed from the record rather than
        // tracked with the wrong type.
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
        // The cancellation below stops mGetLogJob, and collectDeviceLogs also returns right after
        // this call.
        BindLogger.e("BindCore", "Failed to process device log data ", e)
        e.printStackTrace()
        mGetLogJob?.cancel(CancellationException("cancel job:$mGetLogJob , stopGetLogJob"))
    }

    /**
     * 处理正常卡的情况
     */
    private suspend fun handleNormalCard(bean: Sim4GCardResponse.DataBean,  callback: StartBindCallback) {
        // A card whose status is not 3, 4 or 5 still ends in a -501 report. When apn, mcc or mnc
        // is missing, the message is the generic 4G failure text. Otherwise the message is the
        // JSON of an ApnInfoBean holding the card's mcc, mnc and apn, with apnv set to 1.
        var errorMsg: String? = null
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
        handleErrorAndGetDeviceLog(callback, ERROR_CODE_DEVICE_4G_CONNECT, jsonString)
    }

    /**
     * 处理设备返回结果错误的情况
     * 尝试次数达到 3 次时上报错误并获取设备日志，否则仅埋点并关闭 GATT
     */
    private suspend fun handleResponseError(
        callback: StartBindCallback,
        detail: String,
        subErrorCode: String,
        errorCode: Int,
        attemptCount: Int
    ) {
        // errorCode receives the package number and attemptCount receives the caller's attempt
        // number. From attempt 3 on, the error is reported with -400. Earlier attempts only track
        // bind_fail and close GATT, which leaves mConfigErrorReported false, so
        // tryConnectAndConfigureDevice connects again. Example: a short reply to package 2 on
        // attempt 1 is tracked quietly, while the same reply on attempt 3 reports -400.
        val errMsg = buildResponseErrorMsg("device response is error", detail, subErrorCode, errorCode)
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
        // With GATT closed, isNeedToConnect finds no connection and the next attempt connects from
        // scratch.
        A4xBluetoothManager.getInstance().closeGATT()
    }

    /**
     * 将参数转换为 String，error_code 转为十六进制字符串
     */
    private fun handleStringParam(map: MutableMap<String, Any>, key: String, value: Any) {
        // Only non-String values are converted. error_code becomes lower-case hex of its Int
        // value, so 255 gives "ff" and 4096 gives "1000". A non-Int error_code, such as a Long or
        // Double, is taken as -1 and prints as "ffffffff". Other keys use toString, so 5 becomes
        // "5".
        if (value !is String) {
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
        // Returns false on a blank token, or on an empty or lower-than-2.0.1 firmware version; in
        // the version case mGetLogJob is also cancelled. For example, 2.0.0 is refused and 2.0.1
        // itself is accepted.
        if (A4xBluetoothManager.getInstance().bleToken.isNullOrBlank()) {
            BindLogger.i("BindCore", "Device Bind ok;BLE is closed, so token is null;")
            return false
        }
        val version = A4xBluetoothManager.getInstance().version
        BindLogger.d("BindCore", "Device BLE version: $version")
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
        // Keeps the current link only when GATT is up, a token exists and the model's userSn
        // equals the manager's filterUserSN. Any other connected state, whether a different device
        // or a missing token, is closed first so the caller starts a fresh connection. When
        // nothing is connected it simply returns true.
        if (A4xBluetoothManager.getInstance().isA4xBleGattConnected) {
            BindLogger.i("BindCore", "BLE already connected, checking if it's the target device")
            val bleToken = A4xBluetoothManager.getInstance().bleToken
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
        // Android's WifiInfo.getSSID wraps UTF-8 names in double quotes, so a case-sensitive
        // contains test is used; it also matches any SSID that merely includes apSSID. A missing
        // model, wirelessDevice, apSSID or Wi-Fi info gives false.
        val apSSID = model?.wirelessDevice?.apSSID ?: ""
        if (apSSID.isNotEmpty()) {
            val wifiInfo: WifiInfo? = NetworkUtils.getWifiInfo(MyApp.getInstance())
            if (wifiInfo != null) {
                val ssid = wifiInfo.ssid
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
        // Stops BindCheckManager's check before deciding. State 14 switches to the 4G diagnosis in
        // get4GInfoAndQuerySimCardStatus. Any other state, including the -10409 passed for status
        // 17, is reported with the state itself as the error code.
        BindCheckManager.get().stopBindCheck()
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
    internal fun handleBindStateChange(state: BleDeviceSearcher.BindState?, callback: StartBindCallback) {
        // Maps each failure state to its own code between -10203 and -10208. A null state or any
        // other state is ignored, and the flow keeps running.
        when (state) {
            BleDeviceSearcher.BindState.PASSWORD_ERROR -> callbackError(callback, -10203, "password error")
            BleDeviceSearcher.BindState.NO_AP -> callbackError(callback, -10204, "unable to find SSID")
            BleDeviceSearcher.BindState.AUTH_ERROR -> callbackError(callback, -10205, "Authentication method error")
            BleDeviceSearcher.BindState.VERIFY_ERROR -> callbackError(callback, -10207, "Verify error")
            BleDeviceSearcher.BindState.DHCP_ERROR -> callbackError(callback, -10206, "DHCP error")
            BleDeviceSearcher.BindState.SERVER_TIMEOUT -> callbackError(callback, -10208, "Server connection timeout")
            else -> {}
        }
    }

    /**
     * Registers a bind-check observer and suspends. The observer gets the calling coroutine's Job
     * rather than the continuation, so the suspension ends when that Job is cancelled, and the
     * registered handler then runs with the callback. Both callers here pass an empty block.
     */
    internal suspend fun listenerBindCheckLooper(
        callback: StartBindCallback,
        block: () -> Unit
    ) = suspendCancellableCoroutine<Unit> { cont ->
        val bindCheckValue = ListenerBindCheckLooperValueListener(cont.context[Job]!!, callback, block, this)
        BindCheckManager.get().addBinCheckObserver(bindCheckValue)
        cont.invokeOnCancellation(BindCheckLooperCancelListener(cont, callback))
    }

    /**
     * True when any one of apn, mcc or mnc is null or empty.
     */
    private fun isSimInfoInvalid(bean: Sim4GCardResponse.DataBean): Boolean {
        return bean.apn.isNullOrEmpty() || bean.mcc.isNullOrEmpty() || bean.mnc.isNullOrEmpty()
    }

    /**
     * Splits one log record into its event name and its remaining fields:
     * {"key":"bind_ok","sn":"A1","b_s":2} gives ("bind_ok", {sn=A1, b_s=2}). A missing key gives a
     * null name, and any parse exception gives (null, null); processLogData skips both.
     */
    private fun parseTrackDeviceDataContent(body: String): Pair<String?, Map<String, Any>?> {
        return try {
            val `object` = JSON.parseObject(body)
            val key = `object`.getString("key")
            val params = mutableMapOf<String, Any>()
            for (entry in `object`.entries) {
                if (entry.key == "key") {
                    continue
                }
                params[entry.key] = entry.value
            }
            key to params
        } catch (e: Exception) {
            BindLogger.instance.e("BindCore", "Failed to parse track device data: $body", e)
            null to null
        }
    }

    // 辅助方法：处理数据对象
    private fun processDataObject(data: JSONObject, end: Int?): Boolean {
        // A data object without a key returns false, and processLogDataMap then returns without
        // tracking it. An empty key or a missing end closes GATT, cancels mGetLogJob and returns
        // true. Otherwise the whole object, key included, is tracked through processLogData.
        val key = data.getString("key") ?: return false
        BindLogger.instance.d("BindCore", "Received log key: $key")

        if (key.isEmpty() || end == null) {
            A4xBluetoothManager.getInstance().closeGATT()
            mGetLogJob?.cancel(CancellationException("cancel job:$mGetLogJob , stopGetLogJob"))
            return true
        }

        val jsonString = data.toJSONString()
        processLogData(jsonString)
        return false
    }

    // 辅助方法：处理分割对象
    private fun processSpliteObject(splite: JSONObject) {
        // A large record arrives in chunks: d is one chunk and idx is its position, and both go to
        // the shared BLELogParser, which reports JSON_PARSED with the joined record once it is
        // complete. A missing d throws at the !!, and collectDeviceLogs catches the exception and
        // ends collection.
        val d = splite.getString("d")
        val idx = splite.getIntValue("idx")

        BLELogParser.shared.handleBLELog(idx, d!!) { eventType, eventValue ->
            when (eventType) {
                BLELogParserEvent.JSON_PARSED -> {
                    BindLogger.instance.w("BindCore", "onEvent - JSON_PARSED - eventValue:$eventValue ")
                    eventValue?.let { processLogData(it) }
                }
                // Nothing is tracked until a later getLog reply supplies the remaining chunks.
                BLELogParserEvent.NEED_MORE_DATA -> {
                    BindLogger.instance.e("BindCore", "onEvent - NEED_MORE_DATA Waiting for more log data...")
                }
                else -> {}
            }
        }
    }

    /**
     * Handles one getLog reply shaped as {"data":{...}} or {"splite_d":{...}} with an optional
     * integer end, and returns end, or 0 when end is missing or not an Int. data wins when both
     * are present. Example: {"data":{"key":"k"},"end":1} tracks the record and returns 1 from
     * inside the data branch, so the completion cancel below is skipped, and collectDeviceLogs
     * stops on the 1.
     */
    private fun processLogDataMap(dataString: String): Int {
        val dataMap = JSON.parseObject(dataString)
        BindLogger.instance.d("BindCore", "Received log parseObject: $dataMap")

        val dataObject = dataMap.getJSONObject("data")
        val spliteObject = dataMap.getJSONObject("splite_d")
        // as? Int gives null for a Long or string end. A data record with a null end then closes
        // GATT in processDataObject, and the next checkBleConnection ends collection.
        val end = dataMap["end"] as? Int

        BindLogger.instance.d("BindCore", "Received log data: $dataObject")
        BindLogger.instance.d("BindCore", "Received log splite: $spliteObject")

        when {
            (null != dataObject && dataObject.isNotEmpty()) -> {
                if (!processDataObject(dataObject, end)) {
                    return end ?: 0
                }
            }
            (null != spliteObject && spliteObject.isNotEmpty()) -> {
                processSpliteObject(spliteObject)
            }
        }

        // Reached for split chunks and for data records whose processing returned true; an end of
        // 1 marks the last record.
        if (end == 1) {
            BindLogger.instance.w("BindCore", "Log collection completed")
            mGetLogJob?.cancel(CancellationException("Log collection completed"))
        }

        return end ?: 0
    }

    /**
     * Tracks one complete device record through EventTracker after type conversion and the
     * required-key fill-in. Empty input and unparsable records are dropped without an error.
     */
    private fun processLogData(logData: String) {
        BindLogger.instance.i("BindCore", "processLogData---------> ble DEVICE log: $logData")
        if (logData.isEmpty()) return

        val (key, arg) = parseTrackDeviceDataContent(logData)
        if (null != key && null != arg) {
            val bianArg = arg.toMutableMap()
            validateAndConvertParams(bianArg)
            // The cast only widens the value type to nullable so ensureRequiredParams can store a
            // null; it is the same map object.
            @Suppress("UNCHECKED_CAST")
            ensureRequiredParams(bianArg as MutableMap<String, Any?>)
            BindLogger.instance.w("BindCore", "processLogData-----------> bind onReport key: $key arg: $bianArg")
            EventTracker.shared.track(key, bianArg)
            return
        }
    }

    /**
     * The sim string from get4GDeviceInfo identifies the card in the server query. A simStatus of
     * 3 or 4 reports -503 and 5 reports -504, every other status goes to handleNormalCard, and a
     * null server reply reports -501.
     */
    private suspend fun processDeviceInfo(deviceInfo: Pair<Int, String>, callback: StartBindCallback) {
        val deviceID = deviceInfo.second as String
        // 请求sim 卡信息
        val networkResp = BindNetwork.get4GSimCardInfo(deviceID)
        BindLogger.instance.d("BindCore", "response get4GSimCardInfo : $networkResp")
        if (null != networkResp) {
            when (networkResp.simStatus) {
                3, 4 -> {
                    handleSuspendedCard(callback)
                }
                5 -> {
                    handleAbandonedCard(callback)
                }
                else -> {
                    handleNormalCard(networkResp, callback)
                }
            }
        } else {
            handleErrorAndGetDeviceLog(callback, -501, "device connect 4g net fail,and get4GSimCardInfo result is null")
        }
    }

    /**
     * Suspends until ApDirectBindCallback, which receives the continuation, finishes it or the job
     * is cancelled; on cancellation the pending socket message is cancelled too. The !! on
     * wirelessDevice and deviceInfo relies on the checks in startBindByApDirect.
     */
    private suspend fun sendApDirectConnectApMsg(
        bindDeviceModel: BindDeviceModel,
        callback: StartBindCallback
    ) = suspendCancellableCoroutine<Unit> { continuation ->
        val bindModel = bindDeviceModel.wirelessDevice!!
        val bindDeviceModle = bindModel.deviceInfo!!
        val userSN = bindDeviceModle.userSn.orEmpty()
        val serialNumber = bindDeviceModle.serialNumber.orEmpty()
        val deviceName = bindDeviceModle.apDeviceSSID.orEmpty()
        val devicePassword = bindDeviceModle.apDeviceSSIDPassword.orEmpty()
        // The socket settings use the device's userSn, serial number, hotspot SSID and hotspot
        // password, each empty when null.
        val config = SocketMessageConfig.defaultConfig(userSN, serialNumber, deviceName, devicePassword)
        // When RomUtils.isHW() is true and the phone is not on the device hotspot, -10311 is
        // reported and nothing resumes this continuation, so the coroutine stays suspended until
        // mAPDirectBindJob is cancelled.
        if (RomUtils.isHW() && !isSSIDSameOne(bindDeviceModel)) {
            callbackError(callback, -10311, "AP_DIRECT bind failed ,need manual connect ${bindDeviceModle.apDeviceSSID}")
        } else {
            val messageReference = APSocketManager.sendMessage(APDeviceInfoMessage(), config, ApDirectBindCallback(continuation, this, callback, bindDeviceModel, bindDeviceModle))
            continuation.invokeOnCancellation { messageReference.cancel() }
        }
    }

    /**
     * Package 1 carries only the Wi-Fi credentials, operation id, node, type and, when set, ip.
     * Each later package is sent only after the previous one validated, so a failure at one
     * package leaves all later ones unsent and returns false. With end 1 the chain is package 1,
     * 2, 3, then block.
     */
    private suspend fun sendFirstPackageData(
        updateInfoBean: UpdateInfoBean,
        wiFiPwd: String,
        callback: StartBindCallback,
        targetProvider: Int,
        block: () -> Unit
    ) : Boolean {
        LogUtils.i("BindCore", "sendFirstPackageData")
        val bean = UpdateInfoBean().apply {
            ssid = updateInfoBean.ssid
            pwd = updateInfoBean.pwd
            opId = updateInfoBean.opId
            node = updateInfoBean.node
            type = updateInfoBean.type
            if (updateInfoBean.ip != null) {
                ip = updateInfoBean.ip
            }
        }
        if(!requestUpdateInfoOverA4xBle(bean, 1, callback, targetProvider)) {
            return false
        }
        return sendSecondPackageData(updateInfoBean, wiFiPwd, callback, targetProvider, block)
    }

    /**
     * Package 5 carries the Thread network name, mesh-local prefix and extended PAN id from
     * BindCoreHelper.threadConfigInfo and always sets end to 1. These fields stay null when no
     * Thread config is stored, and only a validated reply runs block.
     */
    private suspend fun sendFifthPackageData(
        callback: StartBindCallback,
        targetProvider: Int,
        block: () -> Unit
    ):Boolean {
        LogUtils.i("BindCore", "sendFifthPackageData")
        val bean = ThreadConfigInfo().apply {
            name = BindCoreHelper.threadConfigInfo?.name
            meshLocalPrefix = BindCoreHelper.threadConfigInfo?.meshLocalPrefix
            extPanId = BindCoreHelper.threadConfigInfo?.extPanId
            end = 1
        }
        BindLogger.instance.i("BindCore", "bind updateBindInfo params 5: ${JSON.toJSONString(bean)}")
        val pkg5Response = A4xBluetoothManager.getInstance().requstUpdateInfoOverA4xBle("updateInfo", bean)
        BindLogger.instance.i("BindCore", "response updateBindInfo package 5: $pkg5Response")
        if (validateResponse(pkg5Response, 5, callback, targetProvider)) {
            block.invoke()
            return true
        }
        return false
    }

    /**
     * 发送第四个数据包，包含线程配置信息
     * 获取线程配置信息并通过蓝牙发送更新请求
     * @param callback 绑定回调接口
     * @param bindCableStartTime 绑定开始时间
     * @param startCheckStatus 开始检查状态的回调函数
     * @return 发送是否成功
     */
    private suspend fun sendFourthPackageData(
        callback: StartBindCallback,
        bindCableStartTime: Int,
        startCheckStatus: () -> Unit
        ):Boolean {
        LogUtils.i("BindCore", "sendFourthPackageData")
        // Package 4 carries the stored Thread channel, PAN id, network key and PSKc; package 5
        // follows only if this one validates.
        val threadConfigInfo = ThreadConfigInfo()
        threadConfigInfo.channel = BindCoreHelper.threadConfigInfo?.channel
        threadConfigInfo.panId = BindCoreHelper.threadConfigInfo?.panId
        threadConfigInfo.networkKey = BindCoreHelper.threadConfigInfo?.networkKey
        threadConfigInfo.pskc = BindCoreHelper.threadConfigInfo?.pskc
        // networkKey 与 pskc 属于网络凭据，不写入日志
        BindLogger.instance.i("BindCore", "bind updateBindInfo params 4: channel=${threadConfigInfo.channel}, panId=${threadConfigInfo.panId}")
        val data4 = A4xBluetoothManager.getInstance().requstUpdateInfoOverA4xBle("updateInfo", threadConfigInfo) as String
        BindLogger.instance.i("BindCore", "response updateBindInfo package 4: $data4")
        if (!validateResponse(data4, 4, callback, bindCableStartTime)) return false
        return sendFifthPackageData(callback, bindCableStartTime, startCheckStatus)
    }

    /**
     * 发送第二个数据包
     * 构建数据包并调用更新请求方法，然后继续发送第三个数据包
     * @param updateInfoBean 更新信息对象
     * @param uuid 设备唯一标识符
     * @param callback 绑定回调接口
     * @param bindCableStartTime 绑定开始时间
     * @param startCheckStatus 开始检查状态的回调函数
     * @return 发送是否成功
     */
    private suspend fun sendSecondPackageData(
        updateInfoBean: UpdateInfoBean,
        uuid: String,
        callback: StartBindCallback,
        bindCableStartTime: Int,
        startCheckStatus: () -> Unit
    ): Boolean {
        LogUtils.i("BindCore", "sendSecondPackageData")
        // Package 2 carries the bind code, tenant, track address, language, wm, user id, time zone
        // and environment, copied from the full bean.
        val updateInfoBean2 = UpdateInfoBean().apply {
            bcl = updateInfoBean.bcl
            tid = updateInfoBean.tid
            tAddr = updateInfoBean.tAddr
            lan = updateInfoBean.lan
            wm = updateInfoBean.wm
            uid = updateInfoBean.uid
            tz = updateInfoBean.tz
            env = updateInfoBean.env
        }
        if (!requestUpdateInfoOverA4xBle(updateInfoBean2, 2, callback, bindCableStartTime)) return false

        return sendThirdPackageData(updateInfoBean, uuid, callback, bindCableStartTime, startCheckStatus)
    }

    /**
     * 发送第三个数据包
     * 构建第三个数据包，根据end参数决定是否继续发送第四个数据包
     * @param updateInfoBean 更新信息对象
     * @param uuid 设备唯一标识符
     * @param callback 绑定回调接口
     * @param bindCableStartTime 绑定开始时间
     * @param startCheckStatus 开始检查状态的回调函数
     * @return 发送是否成功
     */
    private suspend fun sendThirdPackageData(
        updateInfoBean: UpdateInfoBean,
        uuid: String,
        callback: StartBindCallback,
        bindCableStartTime: Int,
        startCheckStatus: () -> Unit
    ): Boolean {
        LogUtils.i("BindCore", "sendThirdPackageData")
        // Package 3 carries the cloud address, bxsn, lname, lpwd, apnv and end; the branch below
        // reads end from the full bean, which holds the same value.
        val updateInfoBean3 = UpdateInfoBean().apply {
            cAddr = updateInfoBean.cAddr
            bxsn = updateInfoBean.bxsn
            lname = updateInfoBean.lname
            lpwd = updateInfoBean.lpwd
            apnv = updateInfoBean.apnv
            end = updateInfoBean.end
        }
        if (!requestUpdateInfoOverA4xBle(updateInfoBean3, 3, callback, bindCableStartTime)) return false
        // An end of 1 finishes at package 3 and runs startCheckStatus. Any other value continues
        // with the Thread packages, and startCheckStatus then runs only after package 5.
        if (updateInfoBean.end == 1) {
            startCheckStatus.invoke()
            return true
        } else {
            return sendFourthPackageData(callback, bindCableStartTime, startCheckStatus)
        }

    }

    /**
     * 判断是否应该添加IP地址参数
     * 根据蓝牙版本和环境判断是否需要在绑定请求中添加IP地址信息
     * @param bleVersion 蓝牙版本号
     * @return 是否应该添加IP地址参数
     */
    private fun shouldAddIpAddress(bleVersion: String):Boolean {
        // True for BLE firmware 2.0.3 or later unless the build environment is PRE; for example,
        // 2.0.2 gives false and 2.0.3 in a non-PRE build gives true.
        return BindUtils.compareVersions(
            bleVersion,
            BindUtils.BleVersion.VERSION_2_0_3.version
        ) >= 0 && BuildEnv.currentEnv(Utils.getApp()) != BuildEnv.PRE
    }

    /**
     * 启动4G绑定的内部方法
     * 执行4G设备绑定的流程，包括检查蓝牙令牌、更新绑定信息和开始状态检查
     * @param bindDeviceModel 绑定设备信息模型
     * @param dataBean 绑定线缆响应数据
     * @param callback 绑定回调接口
     * @param startCheckStatus 开始检查状态的回调函数
     */
    private suspend fun startBindOver4GInternal(
        bindDeviceModel: BindDeviceModel,
        dataBean: BindCableResponse.DataBean,
        callback: StartBindCallback,
        startCheckStatus: () -> Unit
    ) = coroutineScope {
        // A blank token is reported as a connect failure, and nothing is sent.
        if (A4xBluetoothManager.getInstance().bleToken.isBlank()) {
            callbackError(callback, -404, "scan and auto select device error")
            return@coroutineScope
        }
        // Every false from updateBindInfo has already been reported through validateResponse, so
        // the flow simply ends.
        if (!updateBindInfo(bindDeviceModel, dataBean, callback)) {
            return@coroutineScope
        }
        // getBindInfo has already required a non-empty operationId, which runBindStatusCheck
        // receives here as the uuid.
        val uuid = dataBean.operationId.toString()
        startBindStatusCheck(uuid, callback, startCheckStatus)
    }

    /**
     * 启动绑定状态检查
     * @param uuid 设备唯一标识符
     * @param callback 绑定回调接口
     * @param startCheckStatus 开始检查状态的回调函数
     */
    private suspend fun startBindStatusCheck(
        uuid: String,
        callback: StartBindCallback,
        startCheckStatus: () -> Unit,
    )= coroutineScope {
        // startCheckStatus is the lambda that startBindOver4G uses to set bindSuccess.
        runBindStatusCheck(uuid, callback!!, startCheckStatus)
    }

    /**
     * 启动SIM卡4G网络检测的内部方法
     * 执行SIM卡4G网络检测流程
     * @param apnInfo APN信息
     * @param callback 绑定回调接口
     * @param startCheck4GStatus 开始4G检测状态的回调函数
     * @param startCheckBindStatus 开始绑定状态检查的回调函数
     */
    suspend fun startCheckSim4GNetInternal(
        apnInfo: ApnInfoBean,
        callback: StartBindCallback,
        startCheck4GStatus: () -> Unit,
        startCheckBindStatus: () -> Unit
    ) = coroutineScope {
        // Requires an existing token, because nothing connects here, and reports -404 without one.
        // After checkNet succeeds, startCheck4GStatus runs before the netState polling, and the
        // polling calls startCheckBindStatus on status 0.
        if (A4xBluetoothManager.getInstance().bleToken.isBlank()) {
            callbackError(callback, -404, "scan and auto select device error")
            return@coroutineScope
        }
        if (!checkSimNetworkStatus(apnInfo,  callback)) {
            return@coroutineScope
        }
        startCheck4GStatus.invoke()
        checkBindStatusOverA4xBle(callback, startCheckBindStatus)
    }

    /**
     * 启动无线设备连接
     * 通过蓝牙与无线设备建立连接
     * @param bindDeviceModel 绑定设备信息模型
     * @param dataBean 绑定AP响应数据
     * @param callback 绑定回调接口
     * @param coroutineScope 协程作用域
     * @return startConnectWirelessDevice 返回的 Runnable
     */
    private fun startWirelessDeviceConnection(
        bindDeviceModel: BindDeviceModel,
        dataBean: BindApResponse.DataBean,
        callback: StartBindCallback,
        coroutineScope: CoroutineScope
    ): Runnable {
        // The returned runnable undoes the phone-side connection; startBindByAp runs it whenever
        // its bind-check wait ends.
        return BleWifiManager.INSTANCE.startConnectWirelessDevice(
            bindDeviceModel,
            dataBean.bindText,
            WifiConnectCallback(coroutineScope, callback, dataBean, this)
        )
    }

    /**
     * 停止绑定轨迹监听器
     */
    private fun stopBindTrackListener() {
        mBindTrackListener = null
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
    internal suspend fun tryConnectAndConfigureDevice(
        model: BindDeviceModel,
        bean: UpdateInfoBean,
        callback: StartBindCallback,
        onRetry: () -> Unit,
        onConfigure: () -> Unit
    ): Boolean {
        // Attempts are numbered 1 to 3, with a delay of 1 s, 2 s and 3 s before each. Example:
        // attempt 1 gets a short reply to package 2, so handleResponseError only tracks and closes
        // GATT; the flag stays false, onRetry runs and attempt 2 starts after 2 s. If attempt 3
        // fails the same way, -400 is reported and the flag is set, so this returns false without
        // the -404 below.
        var tryTokenTimes = 1
        var connectSuccess = false

        while (tryTokenTimes <= 3 && !connectSuccess) {
            BindLogger.instance.i("BindCore", "BLE connection and configuration, attempt $tryTokenTimes/3")

            // Back off before each attempt, longer with every retry
            if (tryTokenTimes > 0) {
                delay(tryTokenTimes * 1000L)
            }

            // Cleared for each attempt, so only an error reported during this attempt ends the
            // loop early.
            mConfigErrorReported = false
            // The attempt number passed here becomes validateResponse's attempt count, which is
            // what lets the first two attempts fail quietly.
            connectSuccess = connectAndConfigureDevice(model, bean, callback, tryTokenTimes, onConfigure)

            if (!connectSuccess) {
                // A failure already reported to the callback ends the attempts without another error.
                if (mConfigErrorReported) return false
                tryTokenTimes++
                onRetry()
                // Reached only when all three attempts failed without a reported error, for
                // example three connect failures or three empty tokens.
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
        callback: StartBindCallback
    ): Boolean {
        // An empty firmware version, or one below 2.0.0, uses the single update4GBindInfo request.
        val deviceVersion = A4xBluetoothManager.getInstance().version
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
        callback: StartBindCallback
    ): Boolean {
        // Step 1: Send operation ID and node configuration
        val bean2 = UpdateInfoBean().apply {
            // Package 1 of the 4G variant carries the operation id, node and type 3, plus the IP
            // under the same version and environment rule as shouldAddIpAddress; here the IP is
            // set even when it is empty.
            setOpId(bean.operationId)
            node = AccountManager.getInstance().node
            setType(3)

            if (BindUtils.compareVersions(deviceVersion, BindUtils.BleVersion.VERSION_2_0_3.version) >= 0
                && BuildEnv.currentEnv(Utils.getApp()) != BuildEnv.PRE
            ) {
                setIp(DnsParser.getDefaultIPAddress())
            }
        }

        var response = A4xBluetoothManager.getInstance().requstUpdateInfoOverA4xBle("updateInfo", bean2)
        // A total of 3 makes any short or unparsable reply report at once, so the 4G flow has no
        // quiet retry.
        if (!validateResponse(response, 1, callback, 3)) return false

        // Step 2: Send bind code, tenant, track address, language, user ID, timezone and env
        val bean3 = UpdateInfoBean().apply {
            setBcl(BindCoreHelper.bindCodeLocal)
            setTid(SmartDeviceCore.getInstance().getmTenantId())
            setTAddr(NetSharePreManager.getInstance(MyApp.instance).trackUrl)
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
            // bxsn, the login name and the password are empty, the APN values come from the model,
            // and end 1 marks this as the last package.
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
        callback: StartBindCallback
    ): Boolean {
        // Firmware below 2.0.0 gets one update4GBindInfo request with the language (zh sent as
        // cn), the environment and the operation id; it is validated as package 3 of 3.
        val bean5 = Update4GBindInfoBean().apply {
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
        callback: StartBindCallback,
        onConfigure: () -> Unit
    ): Boolean {
        // Wi-Fi flows on firmware below 2.0.0 use a single updateBindInfo request with the SSID,
        // password, language, environment and operation id. A short reply reports -400 and a
        // non-zero code reports -401, with no quiet retry. Unparsable JSON returns false without a
        // report, so tryConnectAndConfigureDevice tries again.
        val bean1 = UpdateBindInfoBean().apply {
            setApssid(bean.ssid)
            setAppwd(bean.pwd)
            language = bean.lan
            setEnv(bean.env)
            opreationId = bean.opId
        }

        val response = A4xBluetoothManager.getInstance().requstUpdateInfoOverA4xBle("updateBindInfo", bean1)
        val str = BindLogger.instance
        str.d("BindCore", "response updateBindInfo 6: $response")

        if (response.length <= 5) {
            handleErrorAndGetDeviceLog(callback, -400, "device response is error")
            return false
        }

        val jSONObject = JsonParseUtil.parseJsonSafely(response)
        if (jSONObject != null) {
            if (JsonParseUtil.getIntSafely(jSONObject, "code") == 0) {
                // onConfigure is the caller's transfer-complete marker; the split protocol reaches
                // the same callback after its last package.
                onConfigure()
                return true
            } else {
                handleErrorAndGetDeviceLog(callback, -401, "device response error code not 0")
            }
        }

        return false
    }

    /** 验证并转换参数 */
    private fun validateAndConvertParams(params: MutableMap<String, Any>) {
        // Only keys present both in the record and in the getExpectedTypes table are touched.
        // Other keys pass through unchanged, and Boolean entries such as sim_3rd match no branch
        // in validateAndConvertParam and are left as they are.
        val expectedTypes = getExpectedTypes()
        expectedTypes.forEach { (key, expectedType) ->
            if (params.containsKey(key)) {
                validateAndConvertParam(params, key, expectedType)
            }
        }
    }

    /** 验证并转换单个参数 */
    private fun validateAndConvertParam(
        params: MutableMap<String, Any>,
        key: String,
        expectedType: Class<*>
    ) {
        val value = params[key]
        if (value == null) return
        // Int::class.java in the table is the primitive int class, the same object as
        // Int::class.javaPrimitiveType, so the Int branch matches those entries.
        when (expectedType) {
            String::class.java -> handleStringParam(params, key, value)
            Int::class.javaPrimitiveType -> handleIntParam(params, key, value)
        }
    }

    /** Validate wireless parameters */
    private fun validateBindParameters(
        ssid: String?, model: BindDeviceModel?, callback: StartBindCallback
    ): Boolean {
        // Checks run in order: a non-empty SSID, a wirelessDevice on the model, then Wi-Fi
        // switched on. The first failure is reported (-10301, -10301 or -10002) and the later
        // checks are skipped.
        if (ssid.isNullOrEmpty()) {
            callbackError(callback, -10301, "Wireless bind must hava ssid")
            return false
        }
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

    /**
     * Only userSn is required here; a null or empty value reports -10050.
     */
    private fun validateDeviceInfo(model: BindDeviceModel, callback: StartBindCallback): Boolean {
        val userSn = model.userSn
        if (!userSn.isNullOrEmpty()) {
            return true
        }
        callbackError(callback, -10050, "userSN is null")
        return false
    }

    /**
     * Both bleIdentifier and userSn must be non-empty; otherwise the error is posted to the main
     * looper.
     */
    private fun validateDeviceInfoForSim4G(
        model: BindDeviceModel,
        callback: CallBack<Sim4gInfoBean>
    ): Boolean {
        if (!model.bleIdentifier.isNullOrEmpty() && !model.userSn.isNullOrEmpty()) {
            return true
        }
        mainHandler.post { callback.onError(-10050, "bleIdentifier or userSN is null") }
        return false
    }

    /**
     * Checks a device response: a short or unparsable response is reported as an error,
     * otherwise the "code" field must be 0.
     */
    private suspend fun validateResponse(
        response: String,
        pkg: Int,
        callback: StartBindCallback,
        total: Int
    ): Boolean {
        // Classifies one reply, and every false return has already gone through
        // handleResponseError or handleErrorAndGetDeviceLog. total is the attempt count handed to
        // handleResponseError, so only short and unparsable replies can stay quiet on early
        // attempts.
        BindLogger.d("BindCore", "response updateBindInfo $pkg: $response")
        if (response.length <= 5) {
            // A short reply while GATT is down counts as a lost link: -404 is reported at once on
            // any attempt, which also ends tryConnectAndConfigureDevice.
            if (!A4xBluetoothManager.getInstance().isA4xBleGattConnected) {
                BindLogger.w(
                    "BindCore",
                    "validateResponse pkg=$pkg short response on closed GATT -> CONN_FAIL"
                )
                val errorMsg = buildResponseErrorMsg(
                    "BLE connection lost during data transfer",
                    response,
                    "gatt_disconnected",
                    pkg
                )
                handleErrorAndGetDeviceLog(callback, -404, errorMsg)
                return false
            }
            handleResponseError(callback, response, "response_length_short", pkg, total)
            return false
        }
        val jsonObject: JSONObject? = JsonParseUtil.parseJsonSafely(response)
        if (jsonObject == null) {
            handleResponseError(callback, response, "response_parse_null", pkg, total)
            return false
        }
        if (JsonParseUtil.getIntSafely(jsonObject, "code") == 0) {
            return true
        }
        // A parsed reply whose code is not 0 reports -401 at once on any attempt.
        handleErrorAndGetDeviceLog(callback, -401, "device response error code not 0")
        return false
    }

    private fun validateUserSn(userSn: String, callback: StartBindCallback): Boolean {
        if (userSn.isEmpty()) {
            callbackError(callback, -10050, "userSN is null")
            return false
        }
        return true
    }

    /**
     * Forwards to the listener from setBindTrackListener; calls made before one is set or after
     * stopBind are dropped.
     */
    fun bindTrackReport(key: String, params: HashMap<String, Any>) {
        mBindTrackListener?.onReport(key, params)
    }

    /**
     * Discover devices with all search types.
     *
     * @param callBack 发现设备回调
     */
    fun discoverDevice(callBack: DisCoverCallBack) {
        // Full discovery: ensures a local bind code exists, tracks bind_find_start, checks the
        // scan permission, then searches all transport types through DeviceSearcher with a logging
        // wrapper around the callback.
        BindLogger.i("BindCore", "discoverDevice() called with callBack: $callBack")
        BindLogger.i("BindCore", "discoverDevice: starting device discovery process")

        // The bind code is created once and reused; it is later sent to the device as bcl and to
        // the server in getWirelessInfo.
        if (BindCoreHelper.bindCodeLocal.isEmpty()) {
            BindCoreHelper.bindCodeLocal = BindUtil.getBindCodeByLocal()
        }
        BindUtil.bindSDKSelfTrack("bind_find_start")
        val context = MyApp.getInstance()

        // 检查权限
        BindLogger.i("BindCore", "discoverDevice: checking permissions")
        if (!checkDiscoverPermission(context, callBack)) {
            BindLogger.e("BindCore", "discoverDevice: permission check failed, aborting discovery")
            return
        }

        BindLogger.i("BindCore", "discoverDevice: permissions verified, proceeding with discovery")

        // 调用底层搜索服务
        BindLogger.i("BindCore", "discoverDevice: starting internal device search with ALL search type")
        DeviceSearcher.get().startSearchInternal(
            DiscoverLoggingListener(
                callBack
            ),
            DeviceSearcher.StartType.ALL
        )
        BindLogger.i("BindCore", "discoverDevice: search initiated successfully")
    }

    /**
     * Discover devices over a wired connection.
     * @param callBack DisCoverCallBack
     */
    fun discoverDeviceByWire(callBack: DisCoverCallBack) {
        // Unlike discoverDevice and discoverDeviceByBLE, this neither sets up the bind code nor
        // tracks bind_find_start; it only checks the permission and searches the WIRE type.
        BindLogger.i("BindCore", "discoverDeviceByWire")
        val context = MyApp.getInstance()

        if (!checkDiscoverPermission(context, callBack)) {
            return
        }
        DeviceSearcher.get().startSearchInternal(
            DiscoverCallbackListener(
                callBack
            ), DeviceSearcher.StartType.WIRE
        )
    }

    /**
     * Discover devices over Bluetooth.
     * @param callBack DisCoverCallBack
     */
    fun discoverDeviceByBLE(callBack: DisCoverCallBack) {
        // Same preparation as discoverDevice, but the search covers only the BLUETOOTH type.
        if (BindCoreHelper.bindCodeLocal.isEmpty()) {
            BindCoreHelper.bindCodeLocal = BindUtil.getBindCodeByLocal()
        }
        BindLogger.i("BindCore", "discoverDeviceByBLE 2")
        BindUtil.bindSDKSelfTrack("bind_find_start")
        val context = MyApp.getInstance()

        if (!checkDiscoverPermission(context, callBack)) {
            return
        }

        // 调用底层搜索服务 指定类型就发现单个类型
        DeviceSearcher.get().startSearchInternal(
            BindDiscoverListener(callBack),
            DeviceSearcher.StartType.BLUETOOTH
        )
    }

    /**
     * 取消获取 HomeBase 设备请求
     */
    fun cancelGetHomeBaseDevice() {
        // Unsubscribes the main device-list request and every request stored under a key with the
        // getHomeBaseDevice_ prefix.
        BindLogger.d("BindCore", "cancelGetHomeBaseDevice called")

        // 取消 getHomeBaseDevice subscription
        val sub = subscriptionMap["getHomeBaseDevice"]
        sub?.unsubscribe()
        subscriptionMap.remove("getHomeBaseDevice")

        // 移除以 getHomeBaseDevice_ 开头的 key 的 subscription
        val keysToRemove = subscriptionMap.keys.filter { it.startsWith("getHomeBaseDevice_") }
        // filter has already copied the matching keys into a list, so removing map entries inside
        // this loop does not change the collection being iterated.
        keysToRemove.forEach { key ->
            val keySub = subscriptionMap[key]
            keySub?.unsubscribe()
            subscriptionMap.remove(key)
            BindLogger.d("BindCore", "cancelGetHomeBaseDevice: cancelled AP info request for key=$key")
        }
    }

    /**
     * 取消获取支持最小版本请求
     */
    fun cancelGetBxSupportMinVersion() {
        // Besides cancelling the job it closes GATT, which getCurrVersionA4xBLE leaves connected
        // after a successful read.
        BindLogger.i("BindCore", "cancelGetBxSupportMinVersion called")
        mGetBxSupportMinVersionJob?.cancel(CancellationException("cancel getBxSupportMinVersion request"))
        mGetBxSupportMinVersionJob = null
        A4xBluetoothManager.getInstance().closeGATT()
    }

    /**
     * Check bind status over A4x BLE connection.
     *
     * Queries the device network status while the BLE connection holds, until:
     * - Status == 0 (bind success) → call onBindSuccess and close GATT
     * - Status <= 3 → query again after 2s
     * - Status >= 8, first time → wait 6s for the backend, then query again
     * - Status == 17 → handleBindFailure with -10409
     * - Other statuses → handleBindFailure with the status
     *
     * 通过 A4x BLE GATT 查询设备绑定网络状态。
     */
    suspend fun checkBindStatusOverA4xBle(
        listener: StartBindCallback,
        onBindSuccess: () -> Unit
    ) {
        // Trace: status 1 waits 2 s; status 9 waits 6 s and sets abnormalFinal; a second 9 then
        // calls handleBindFailure(9). A status of 2 in between clears the flag, so the next 9
        // waits again. Statuses 4 to 7 fail at once, 17 fails with -10409 only after the 6 s wait,
        // and losing the link ends the loop with no callback.
        coroutineScope {
            // 是否已等待过 6s 后台结果
            var abnormalFinal = false
            while (isActive) {
                if (!checkBleConnection()) return@coroutineScope
                // continue skips every delay, so empty or failed replies are queried back to back
                // until the link drops or the scope is cancelled.
                val status = getNetworkState() ?: continue
                if (status == 0) {
                    // 成功运行a4x接口
                    onBindSuccess()
                    A4xBluetoothManager.getInstance().closeGATT()
                    return@coroutineScope
                }
                if (status <= 3) {
                    abnormalFinal = false
                    delay(2000)
                } else if (status >= 8 && !abnormalFinal) {
                    // waiting for 6s
                    abnormalFinal = true
                    LogUtils.i("BindCore", "Wait for the result from the 6s backend")
                    delay(6000)
                } else if (status == 17) {
                    handleBindFailure(-10409, listener)
                    break
                } else {
                    handleBindFailure(status, listener)
                    break
                }
            }
        }
    }

    /**
     * Reads the 4G device info on the IO dispatcher and processes it;
     * errors are passed to handleDeviceError.
     */
    suspend fun get4GInfoAndQuerySimCardStatus(listener: StartBindCallback) {
        // Runs on Dispatchers.IO, and every path, including an exception from any step, ends in a
        // handleErrorAndGetDeviceLog report.
        withContext(Dispatchers.IO) {
            try {
                val deviceInfo = get4GDeviceInfo()
                if (deviceInfo != null) {
                    processDeviceInfo(deviceInfo, listener)
                } else {
                    handleNoDeviceInfo(listener)
                }
            } catch (e: Exception) {
                handleDeviceError(e, listener)
            }
        }
    }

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
        // Only the latest request runs; an earlier one is cancelled before the new job starts.
        mGetBxSupportMinVersionJob?.cancel(CancellationException("cancel previous getBxSupportMinVersion request"))
        mGetBxSupportMinVersionJob = mMainScope.launch(ScopeHelper.worker()) {
            val curVersion = getCurrVersionA4xBLE(userSN, bleIdentifier)
            if (curVersion.isNullOrEmpty()) {
                // A failed version read closes GATT and reports through
                // MinVersionEmptyCurVersionError on the main dispatcher.
                A4xBluetoothManager.getInstance().closeGATT()
                launch(ScopeHelper.main()) { // task fail
                    MinVersionEmptyCurVersionError(callback)()
                }
                return@launch
            }
            BindLogger.instance.d(TAG, "getBxSupportMinVersion current firmwareId=$curVersion")
            val bxVersion = DeviceVersionEntry().apply {
                this.serialNumber = serialNumber
                this.firmwareId = curVersion
            }
            // The server lookup uses the caller's serial number and the version just read as
            // firmwareId, and the result arrives on the main thread. The coroutine finishes once
            // subscribe returns, so cancelling mGetBxSupportMinVersionJob afterwards does not
            // touch this request.
            ApiClient.getInstance().queryBxSupportMinVersion(bxVersion)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MinVersionSubscriber(this@BindCore, callback))
        }
    }

    fun getHomeBaseDevice(callback: CallBack<List<DeviceBean>>) {
        BindLogger.instance.d(TAG, "getHomeBaseDevice: start")
        // Earlier list and per-device requests are cancelled first, so only one listDevice
        // subscription is stored at a time.
        cancelGetHomeBaseDevice()

        val subscription = ApiClient.getInstance().listDevice(BaseEntry())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(HomeBaseDeviceSubscriber(this, callback))
        // Stored under the fixed key that cancelGetHomeBaseDevice looks up.
        subscriptionMap["getHomeBaseDevice"] = subscription
    }

    /**
     * 获取绑定用的二维码信息
     */
    suspend fun getQRCodeInfo(
        ssid: String?,
        wifiPass: String?,
        type: BindType?,
        callback: StartBindCallback
    ): BindCableResponse.DataBean? {
        // WIRE_QR asks for the cable QR data and SIM4G_QR for the 4G bind info. Any other type,
        // null included, requests a Wi-Fi QR code, with a null SSID or password sent as empty
        // strings. A non-null result is announced to StartBindCallbackAdapter callbacks as
        // onProcess(10304, operationId) on the caller's thread.
        val result = when (type) {
            BindType.WIRE_QR -> BindNetwork.getQRCodeCableBitmap()
            BindType.SIM4G_QR -> BindNetwork.get4GBindInfo()
            else -> BindNetwork.getQRCodeInfo(ssid ?: "", wifiPass ?: "")
        }
        result?.let {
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
        // validateParams receives deviceType in its serialNumber slot, but only userSn decides the
        // result.
        if (!validateParams(deviceType, userSn, callback)) return
        // Discovery and any earlier list job are stopped first, so each BindCore runs one Wi-Fi
        // list request at a time.
        cleanupJobs()
        // A fresh set per request, handed to scanedWifiListOverA4xBleBody.
        val wifiNameSet = mutableSetOf<String>()
        mGetWifiListJob = mMainScope.launch(ScopeHelper.worker()) {
            scanedWifiListOverA4xBleBody(deviceType.orEmpty(), userSn, this@BindCore, callback, wifiNameSet)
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
            sim4gInfoOverA4xBleBody(deviceInfo, this@BindCore, callback)
        }
    }

    fun getThreadConfig(serialNumber: String) {
        // No worker context is given, so logThreadConfig runs on MainScope's main dispatcher.
        mGetThreadConfigJob = mMainScope.launch {
            logThreadConfig(serialNumber)
        }
    }

    fun requestDeviceInfo(userSn: String, callBack: CallBack<QueryDeviceResponse.DataBean>): Subscription {
        // Without a network the error callback runs synchronously on the caller's thread, and an
        // empty Subscription is returned so the result can always be unsubscribed.
        if (!NetworkUtils.isNetworkAvailable(MyApp.getInstance())) {
            callBack.onError(-1, "Network is unavailable")
            return Subscriptions.empty()
        }
        val requestDeviceParam = QueryDeviceRequest(userSn)

        // The request runs on the IO scheduler and QueryDeviceSubscriber receives results on the
        // main thread; the Subscription is not stored in subscriptionMap, so cancelling it is up
        // to the caller.
        return ApiClient.getInstance().queryDeviceManufactureInfo(requestDeviceParam)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(QueryDeviceSubscriber(callBack))
    }

    /**
     * 通过蓝牙更新接口
     */
    suspend fun requestUpdateInfoOverA4xBle(info: UpdateInfoBean?, step: Int, callback: StartBindCallback, type: Int): Boolean {
        // 配网信息含 Wi-Fi 凭据，不写入日志
        BindLogger.instance.i(TAG, "bind updateBindInfo $step")
        val response = A4xBluetoothManager.getInstance().requstUpdateInfoOverA4xBle("updateInfo", info)
        BindLogger.instance.d(TAG, "response updateBindInfo $step: $response")
        // type becomes validateResponse's attempt count; the package chain passes the connect
        // attempt number, so a value below 3 lets short or unparsable replies fail quietly.
        return validateResponse(response, step, callback, type)
    }

    /**
     * 设置绑定时SDK打点的回调
     */
    fun setBindTrackListener(listener: BindTrackListener) {
        this.mBindTrackListener = listener
    }

    /**
     * Common entry point. It calls stopSearch(false) on the searcher, stores the model and type in
     * BindCoreHelper, and starts a new session id built from the user id and the current time in
     * milliseconds. It then tracks bind_start and dispatches by type. BLUETOOTH and SIM4G require
     * a non-null deviceInfo, and an unknown type reports -10303.
     */
    fun startBind(s: String?, t: String?, deviceInfo: BindDeviceModel?, type: BindType, linkType: Int, callback: StartBindCallback) {
        BindLogger.instance.d(TAG, "startBind: $s, $t, $type , $deviceInfo， callback：$callback")
        DeviceSearcher.get().stopSearch(false)
        BindCoreHelper.apply {
            bindDeviceInfo = deviceInfo
            bindType = type
            bindSession = "${AccountManager.getInstance().userId}-${System.currentTimeMillis()}"
        }
        BindUtil.bindSDKSelfTrack("bind_start")
        when (type) {
            BindType.WIRE -> startBindByWire(deviceInfo, callback)
            BindType.WIRE_QR -> startBindByQRCode(s, t, type, callback)
            BindType.QR -> startBindByQRCode(s, t, type, callback)
            BindType.WIRELESS -> startBindByAp(s, t, deviceInfo, callback)
            BindType.AP_DIRECT -> startBindByApDirect(deviceInfo, callback)
            BindType.BLUETOOTH -> startBindToWifiOverA4xBLE(s ?: "", t, linkType, deviceInfo!!, callback)
            BindType.SIM4G -> startBindOver4G(deviceInfo!!, callback)
            BindType.SIM4G_QR -> {
                // SIM4G_QR uses the server-generated 4G bind code image only when the model's apnv
                // is 1; otherwise, a null model included, it uses the generic QR flow.
                if (deviceInfo?.apnv == 1) {
                    startBindBySim4GQRCode(deviceInfo!!, callback)
                } else {
                    startBindByQRCode(s, t, type, callback)
                }
            }
            else -> callbackError(callback, -10303, "bind un support this type")
        }
    }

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
        // Flow: validate, fetch the server operation, start the phone-side Wi-Fi connection,
        // listen for the device over Bluetooth, start the server bind check, then wait in
        // listenerBindCheckLooper until the job is cancelled.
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


            val listener = createDeviceBroadcastListener(bindDeviceModel, callback,this)

            DeviceSearcher.get().startSearchInternal(listener, DeviceSearcher.StartType.BLUETOOTH)
            // The bind check gets the server operationId together with the SSID and password the
            // caller supplied.
            BindCheckManager.get().startBindCheck(bindInfo.operationId, ssid, ssidPassword)

            try {
                listenerBindCheckLooper(callback) { }
            } finally {
                BindLogger.w("BindCore", "finally startWirelessBind release")
                // release runs on every exit from the wait, including cancellation by
                // stopWirelessBind or stopBind.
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

        // Checks run in order: a model with a wirelessDevice (-10301), AP-direct support (-10303),
        // device info with a hotspot SSID (-10301), then Wi-Fi switched on (-10002). Each failure
        // reports through callbackError and returns before any job starts.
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

        if (!NetworkUtil.getWifiEnabled(MyApp.instance)) {
            callbackError(
                callback,
                -10002,
                "AP_DIRECT bind wifi must be opened"
            )
            return
        }

        // The try/finally only logs; the socket message is cleaned up by the cancellation handler
        // inside sendApDirectConnectApMsg.
        mAPDirectBindJob = mMainScope.launch {
            try {
                sendApDirectConnectApMsg(bindDeviceModel, callback)
            } finally {
                BindLogger.w("BindCore", "AP_DIRECT connct is canceled")
            }
        }


    }

    /**
     * Same as startBindToWifiOverA4xBLE with the device type fixed at 0.
     */
    fun startBindByBLE(ssid: String, password: String?, deviceInfo: BindDeviceModel, listener: StartBindCallback) {
        startBindToWifiOverA4xBLE(ssid, password, dateType = 0, deviceInfo = deviceInfo, listener = listener)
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
        // Does not call stopBind; the new job reference replaces any earlier QR job, and the flow
        // runs in startBindByQRCodeFlow on the main dispatcher.
        mQRCodeBindJob = mMainScope.launch {
            startBindByQRCodeFlow(this@BindCore, type, bindSSID, bindPassword, callback)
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
            // Copies the model's APN fields into an ApnInfoBean for the server request that
            // returns the QR image and operation id.
            val acquire4GBindCodeBean = bindDeviceModel.let {
                val mApnInfo = ApnInfoBean()
                mApnInfo.apnv = it.apnv
                mApnInfo.apn = it.apn
                mApnInfo.mcc = it.mcc
                mApnInfo.mnc = it.mnc
                BindNetwork.get4GBindCodeByte(mApnInfo)
            }
            // A null server reply reports -10302 and ends the job before any bind check starts.
            if (acquire4GBindCodeBean == null) {
                callbackError(
                    callback,
                    -10302,
                    "4G qr acquire error",
                )
                return@launch
            }
            // The reply's image is base64 and is decoded into the third bitmap slot, so only
            // StartBindCallbackAdapter callbacks receive it.
            callbackOnGenerateQRCode(
                callback,
                null,
                null,
                BindUtil.parseBitmapFromBase64(acquire4GBindCodeBean.image!!),)
            // The bind check is started with isQrBind = true and only after the QR code has been
            // delivered.
            BindCheckManager.get().startBindCheck(
                    acquire4GBindCodeBean.operationId,
                isQrBind = true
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
        // A missing model or wireDevice reports -10209 through the main looper without launching
        // anything; the flow itself lives in startBindByWireFlow.
        if (model == null || model.wireDevice == null) {
            callbackError(
                callback,
                -10209,
                "wire bind , model wire device must not be null",
            )
            return
        }
        mWireBindJob = mMainScope.launch {
            startBindByWireFlow(this@BindCore, model, callback)
        }
    }

    /**
     * 节点设备绑定
     */
    fun startBindNodeDevice(nodeInfo: BindDeviceModel, callBack: StartBindCallback) {
        BindLogger.i("BindCore", "startBindNodeDevice")
        // stopBind cancels the running bind flows and clears the track listener before the node
        // bind starts.
        stopBind()
        // Fresh holders are made for each call, so no flag or status value carries over from an
        // earlier node bind.
        val bindCmdFlag = Ref.BooleanRef()
        val wifiStatFlag = Ref.BooleanRef()
        val bindingStatusInt = Ref.IntRef()
        BindUtil.bindSDKSelfTrack("bind_start")
        mBleBindJob = mMainScope.launch(ScopeHelper.worker()) {
            bindNodeDeviceSteps(nodeInfo, callBack, bindCmdFlag, wifiStatFlag, bindingStatusInt)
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
        // stopBind runs before validation, so even a call that is rejected cancels the running
        // flows.
        stopBind()

        if (!validateDeviceInfo(deviceInfo, listener)) return

        // Becomes true only through the startCheckStatus lambda given to runBindStatusCheck, and
        // is also passed to ConnectionWatcher.
        val bindSuccess = Ref.BooleanRef()

        mBleBindJob = mMainScope.launch(ScopeHelper.worker()) {
            // The server operation is fetched before any Bluetooth work; a failure there has
            // already been reported.
            val bindInfoBean = getBindInfo(listener) ?: return@launch

            A4xBluetoothManager.getInstance().apply {
                // The watcher is installed before autoConnectA4xGatt is called.
                this.setConnectionStateCallback(ConnectionWatcher(bindSuccess, this@BindCore, listener))
                val connect = this.autoConnectA4xGatt(
                        deviceInfo.bleIdentifier,
                        deviceInfo.userSn ?: ""
                )
                // A failed connect is reported as -404 at once; this flow has none of the retries
                // of tryConnectAndConfigureDevice.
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
        // The session id here is a random 16-character string rather than startBind's
        // user-and-time form.
        BindCoreHelper.bindSession = MatterUtil.generateRandomString(16)
        BindCoreHelper.bindDeviceInfo = deviceInfo

        // 记录绑定开始
        BindUtil.bindSDKSelfTrack("bind_start")

        // Validation runs after stopBind, the session setup and the bind_start event, so a
        // rejected call has still stopped earlier flows and replaced the session.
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
        // Same structure as startBindToWifiOverA4xBLE, except that the configuration uses type 7,
        // carries bxSerialNumber as bxsn and is followed by startBxBindFlow.
        mBleBindJob = mMainScope.launch(ScopeHelper.worker()) {
            // 获取无线信息
            val wirelessInfo = getWirelessInfo(bxSsid, bxPassword, listener) ?: return@launch
            // 设置连接状态回调
            A4xBluetoothManager.getInstance().setConnectionStateCallback(
                BxBleConnectionStateListener(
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
            // false means the failure was already reported, either as a device error or as the
            // -404 after three attempts.
            if (!isConnectSuccess) {
                return@launch
            }

            coroutineScope {
                startBxBindFlow(
                    bxSsid,
                    bxPassword,
                    wirelessInfo,
                    listener,
                    this@BindCore,
                    bindSuccess
                )
            }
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
        // Flow: server operation first, then the connection-state listener, then up to three
        // connect-and-configure attempts with end 1, so only packages 1 to 3 are sent. onRetry
        // counts into retryCount and onConfigure sets dataTransferComplete, both holders also
        // given to WifiBleConnectionStateListener.
        mBleBindJob = mMainScope.launch(ScopeHelper.worker()){
            // 获取无线信息
            val wirelessInfo = getWirelessInfo(ssid, ssidPassword, listener) ?: return@launch
            // 设置连接状态回调
            A4xBluetoothManager.getInstance().setConnectionStateCallback(
                WifiBleConnectionStateListener(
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
                    ssidPassword.orEmpty(),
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

            // startWifiBindFlow runs in a child scope, so the job completes only after it and
            // everything it launches have finished.
            coroutineScope {
                startWifiBindFlow(
                    ssid,
                    ssidPassword.orEmpty(),
                    wirelessInfo,
                    listener,
                    this@BindCore,
                    bindSuccess
                )
            }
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
        // The five-argument startCheckSim4GNet called in the block is a different function, which
        // also takes the retry-stop and transfer flags.
        mBleBindJob = mMainScope.launch(
            ScopeHelper.worker(),
            block = { startCheckSim4GNet(userSn, apn, listener, isStopRetry, isTransferSuccess) }
        )
    }

    fun startHbPreBind(sn: String, callBack: BindDeviceListener) {
        LogUtils.i("BindCore", "startHbPreBind")
        // startHbPreBind and startQueryKxNodeDevices share mListDeviceKxJob; starting one does not
        // cancel the other, it only replaces the reference.
        mListDeviceKxJob = mMainScope.launch(block = { com.ai.addxbind.devicebind.startHbPreBind(sn, callBack) })
    }

    /**
     * 查询KX NODE绑定列表
     * @param callBack BindDeviceListener
     */
    fun startQueryKxNodeDevices(sn: String, callBack: BindDeviceListener) {
        LogUtils.i("BindCore", "startQueryKxNodeDevices")
        mListDeviceKxJob = mMainScope.launch(block = { com.ai.addxbind.devicebind.startQueryKxNodeDevices(sn, callBack) })
    }

    /**
     * 停止查询KX NODE设备
     */
    fun stopQueryKxNodeDevices() {
        LogUtils.i("BindCore", "stopQueryKxNodeDevices")
        // cancel(null) cancels with the default cancellation cause.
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
        // Cancels whichever flow currently holds mBleBindJob, not only a node bind.
        mBleBindJob?.cancel(CancellationException("cancel job:" + mBleBindJob + " , stopBindNodeDevice"))
    }

    /**
     * Stops the Wi-Fi list read, the current mBleBindJob flow and any log collection; the
     * references are kept, and cancelling a finished job has no effect.
     */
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
     * Cancels the QR, wireless, wired, AP-direct and BLE flows and drops the track listener; the
     * min-version, node-list and Thread-config jobs keep running.
     */
    fun stopBind() {
        stopQRBind()
        stopWirelessBind()
        stopWireBind()
        stopAPDirectBind()
        stopBleBind()
        stopBindTrackListener()
    }

    /**
     * Only userSn decides the result; an empty value tracks bind_get_wifi_list_fail and posts
     * -10050 to the main looper.
     */
    internal fun validateParams(
        serialNumber: String?,
        userSn: String?,
        callback: CallBack<List<WifiInfoBean>>,
    ): Boolean {
        if (!userSn.isNullOrEmpty()) {
            return true
        }
        BindUtil.bindSDKSelfTrack(
            "bind_get_wifi_list_fail",
            "error_code" to "-10050",
            "error_msg" to "get wifi userSN is null"
        )
        mainHandler.post { callback.onError(-10050, "get wifi userSN is null") }
        return false
    }

    companion object {
        private const val TAG = "BindCore"
        /**
         * -501 is also used directly in processDeviceInfo when the server returns no SIM info.
         */
        private val ERROR_CODE_DEVICE_4G_CONNECT = -501  // 设备侧 4G 联网失败
        private val ERROR_CODE_DEVICE_CARD_SUSPENDED = -503  // SIM 卡暂停
        private val ERROR_MSG_DEVICE_CARD_SUSPENDED = "SIM Card Suspended 503"  // SIM 卡暂停错误信息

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
        /**
         * 64 hex characters, which covers the first 32 bytes of a reply.
         */
        private const val RAW_PAYLOAD_HEX_MAX_LEN = 64

        /**
         * Built on the first getInstance call under a lock, so concurrent first calls still get
         * the same BindCore.
         */
        private val INSTANCE: BindCore by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            BindCore()
        }

        @JvmStatic
        fun getInstance(): BindCore = INSTANCE

    }
}
