package com.ai.addxbind.devicebind

import android.os.Handler
import android.os.Looper
import com.a4x.ble.A4xBluetoothManager
import com.a4x.ble.bean.Sim4gInfoBean
import com.a4x.ble.utils.JsonParseUtil
import com.belvovia.common.utils.LogUtils
import com.ai.addxbase.CallBack
import com.ai.addxbase.contentprovider.MyApp
import com.ai.addxbind.devicebind.bluetooth.DeviceSearcher
import com.ai.addxbind.devicebind.model.BindDeviceModel
import com.alibaba.fastjson.JSONObject
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import rx.Subscription

class BindCore {

    /**
     * Main thread handler for thread switching
     * 主线程处理器，用于线程切换
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     *  RxJAVA Subscription容器
     */
    private val subscriptionMap: MutableMap<String, Subscription> =
        mutableMapOf<String, Subscription>()

    /**
     * Bind tracking report listener instance
     * 绑定埋点上报监听器实例
     */
    private var mBindTrackListener: BindTrackListener? = null

    /**
     * Coroutine job for getBxSupportMinVersion
     * 用于取消 getBxSupportMinVersion 的协程任务
     */
    private var mGetBxSupportMinVersionJob: Job? = null

    private fun validateDeviceInfo(model: BindDeviceModel, callback: StartBindCallback): Boolean {
        val userSn = model.userSn
        // Null and empty userSn both fail with -10050.
        if (!userSn.isNullOrEmpty()) {
            return true
        }
        callbackError(callback, -10050, "userSN is null")
        return false
    }

    private fun validateDeviceInfoForSim4G(
        model: BindDeviceModel,
        callback: CallBack<Sim4gInfoBean>
    ): Boolean {
        if (!model.bleIdentifier.isNullOrEmpty() && !model.userSn.isNullOrEmpty()) {
            return true
        }
        // The error is posted to the main thread, so false is returned before onError runs.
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
        AppLogger.d("BindCore", "response updateBindInfo $pkg: $response")
        // A reply of five characters or fewer is not a usable reply. If the GATT link has also
        // closed, it is reported as -404 with device log collection rather than as a short reply.
        if (response.length <= 5) {
            if (!A4xBluetoothManager.getInstance().isA4xBleGattConnected()) {
                AppLogger.w(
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
        // A reply that cannot be parsed goes to handleResponseError, the same path as a short
        // reply.
        val jsonObject: JSONObject? = JsonParseUtil.parseJsonSafely(response)
        if (jsonObject == null) {
            handleResponseError(callback, response, "response_parse_null", pkg, total)
            return false
        }
        // Only a code of exactly 0 passes; any other value gives -401.
        if (JsonParseUtil.getIntSafely(jsonObject, "code") == 0) {
            return true
        }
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

    fun bindTrackReport(key: String, params: HashMap<String, Any>) {
        mBindTrackListener?.onReport(key, params)
    }

    /**
     * Discover devices with all search types.
     *
     * @param callBack 发现设备回调
     */
    fun discoverDevice(callBack: DisCoverCallBack) {
        AppLogger.i("BindCore", "discoverDevice() called with callBack: $callBack")
        AppLogger.i("BindCore", "discoverDevice: starting device discovery process")

        // The local bind code is loaded only while it is still empty, so repeated discovery keeps
        // the first value.
        if (BindCoreHelper.bindCodeLocal.isEmpty()) {
            BindCoreHelper.bindCodeLocal = BindUtil.getBindCodeByLocal()
        }
        BindUtil.bindSDKSelfTrack("bind_find_start")
        val context = MyApp.getInstance()

        // 检查权限
        AppLogger.i("BindCore", "discoverDevice: checking permissions")
        // Without the needed permissions no search is started.
        if (!checkDiscoverPermission(context, callBack)) {
            AppLogger.e("BindCore", "discoverDevice: permission check failed, aborting discovery")
            return
        }

        AppLogger.i("BindCore", "discoverDevice: permissions verified, proceeding with discovery")

        // 调用底层搜索服务
        AppLogger.i("BindCore", "discoverDevice: starting internal device search with ALL search type")
        DeviceSearcher.get().startSearchInternal(
            DiscoverLoggingListener(
                callBack
            ),
            DeviceSearcher.StartType.ALL
        )
        AppLogger.i("BindCore", "discoverDevice: search initiated successfully")
    }

    /**
     * Discover devices over a wired connection.
     * @param callBack DisCoverCallBack
     */
    fun discoverDeviceByWire(callBack: DisCoverCallBack) {
        AppLogger.i("BindCore", "discoverDeviceByWire")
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
        if (BindCoreHelper.bindCodeLocal.isEmpty()) {
            BindCoreHelper.bindCodeLocal = BindUtil.getBindCodeByLocal()
        }
        AppLogger.i("BindCore", "discoverDeviceByBLE 2")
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
        AppLogger.d("BindCore", "cancelGetHomeBaseDevice called")

        // 取消 getHomeBaseDevice subscription
        val sub = subscriptionMap["getHomeBaseDevice"]
        sub?.unsubscribe()
        subscriptionMap.remove("getHomeBaseDevice")

        // 移除以 getHomeBaseDevice_ 开头的 key 的 subscription
        val keysToRemove = subscriptionMap.keys.filter { it.startsWith("getHomeBaseDevice_") }
        keysToRemove.forEach { key ->
            val keySub = subscriptionMap[key]
            keySub?.unsubscribe()
            subscriptionMap.remove(key)
            AppLogger.d("BindCore", "cancelGetHomeBaseDevice: cancelled AP info request for key=$key")
        }
    }

    /**
     * 取消获取支持最小版本请求
     */
    fun cancelGetBxSupportMinVersion() {
        AppLogger.i("BindCore", "cancelGetBxSupportMinVersion called")
        mGetBxSupportMinVersionJob?.cancel(CancellationException("cancel getBxSupportMinVersion request"))
        // Clearing the job means a repeated cancel has no job left to cancel. The GATT is still
        // closed on every call, even when no job was running.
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
        coroutineScope {
            // 是否已等待过 6s 后台结果
            var abnormalFinal = false
            // The status is read once per pass. The loop ends on success, on a failure break, when
            // the BLE link drops, or when the scope is cancelled.
            while (isActive) {
                if (!checkBleConnection()) return@coroutineScope
                // A null status is read again straight away, with no delay.
                val status = getNetworkState() ?: continue
                if (status == 0) {
                    // 成功运行a4x接口
                    onBindSuccess()
                    // The GATT is closed only after onBindSuccess has run.
                    A4xBluetoothManager.getInstance().closeGATT()
                    return@coroutineScope
                }
                // Statuses 0 to 3 count as still in progress. Seeing one clears abnormalFinal, so
                // a later status of 8 or more earns a fresh 6s wait.
                if (status <= 3) {
                    abnormalFinal = false
                    delay(2000)
                } else if (status >= 8 && !abnormalFinal) {
                    // waiting for 6s
                    abnormalFinal = true
                    LogUtils.i("BindCore", "Wait for the result from the 6s backend")
                    delay(6000)
                } else if (status == 17) {
                    // Because 17 is also 8 or more, the first 17 only triggers the 6s wait; a
                    // second consecutive 17 reaches here and fails with -10409 (17, wait 6s, 17
                    // gives -10409).
                    handleBindFailure(-10409, listener)
                    break
                } else {
                    // Statuses 4 to 7 fail at once. Statuses of 8 or more, other than 17, fail
                    // only after a repeat that follows the 6s wait (9, wait 6s, 9 gives
                    // handleBindFailure(9)).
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
        // Reading and processing the device info both run on the IO dispatcher. Any Exception
        // thrown by either is passed to handleDeviceError instead of propagating.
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
}
