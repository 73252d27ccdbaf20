package com.ai.addxbind.devicebind

import com.a4x.ble.A4xBluetoothManager
import com.a4x.ble.bean.UpdateInfoBean
import com.belvovia.common.EventTracker
import com.belvovia.common.utils.LogUtils
import com.belvovia.common.utils.RomUtils
import com.ai.addx.model.response.Sim4GCardResponse
import com.ai.addxbase.bluetooth.APSocketManager
import com.ai.addxbase.bluetooth.SocketMessageConfig
import com.ai.addxbase.bluetooth.request.APDeviceInfoMessage
import com.ai.addxbind.devicebind.base.BindCheckManager
import com.ai.addxbind.devicebind.matter.model.matter.ThreadConfigInfo
import com.ai.addxbind.devicebind.model.BindDeviceModel
import com.ai.addxbind.devicebind.network.BindNetwork
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Job
import kotlinx.coroutines.suspendCancellableCoroutine

// This excerpt shows one section of the BindCore class: the helpers that parse and route
// device log data, plus the steps that send device info and update packages during binding.
// Members below are declared in other sections of the class and are used by this code:
// internal fun callbackError(callback: StartBindCallback, i: Int, s: String)
// private fun ensureRequiredParams(map: MutableMap<String, Any?>)
// private fun validateAndConvertParams(map: MutableMap<String, Any?>)
// private suspend fun handleAbandonedCard(callback: StartBindCallback)
// private suspend fun handleErrorAndGetDeviceLog(callback: StartBindCallback, i: Int, s: String)
// private suspend fun handleNormalCard(bean: Sim4GCardResponse.DataBean, callback: StartBindCallback)
// private suspend fun handleSuspendedCard(callback: StartBindCallback)
// private fun isSSIDSameOne(model: BindDeviceModel): Boolean
// private suspend fun sendSecondPackageData(bean: UpdateInfoBean, s: String, callback: StartBindCallback, i: Int, function: () -> Unit): Boolean
// private suspend fun validateResponse(s: String, i: Int, callback: StartBindCallback, i1: Int): Boolean
// suspend fun requestUpdateInfoOverA4xBle(bean: UpdateInfoBean, i: Int, callback: StartBindCallback, i1: Int): Boolean
class BindCore {
    private var mGetLogJob: Job? = null

    class BindCheckValueListener(
        private val cont: CancellableContinuation<Unit>,
        private val callback: StartBindCallback,
        private val block: () -> Unit,
        private val bindCore: BindCore
    ) : BindCheckValue() {
        override fun onBindSuccess(topic: String?, model: BindWirelessDevice) {
            BindLogger.instance.d("BindCore", "listenerBindCheckLooper onBindSuccess topic:$topic")
            // The observer is removed before resuming so that a later check result cannot resume
            // the continuation a second time.
            BindCheckManager.get().removeBinCheckObserver(this)
            cont.resume(Unit)
        }

        override fun onBindError(topic: String, model: BindWirelessDevice, errCode: Int, errMsg: String) {
            BindLogger.instance.d("BindCore", "listenerBindCheckLooper onBindError topic:$topic model:$model")
            // Only BindWifiDevice errors are acted on. For other models the observer stays
            // registered and the continuation keeps waiting.
            when (model) {
                is BindWifiDevice -> {
                    BindCheckManager.get().removeBinCheckObserver(this)
                    when (errCode) {
                        -10200, -95 -> {
                            cont.resume(Unit)
                            block()
                            return
                        }
                        -10314 -> {
                            CommonDeviceBindApi.stopWifiDirectBlind()
                            callback.handleMatterResult(errCode, errMsg)
                            cont.cancel(CancellationException("listenerBindCheckLooper: $errMsg"))
                        }
                        -22 -> {
                            cont.resume(Unit)
                        }
                        -10206 -> {
                            cont.resume(Unit)
                        }
                        -507 -> {
                            cont.resume(Unit)
                        }
                        else -> {
                            bindCore.callbackError(callback, errCode, errMsg)
                            cont.cancel(CancellationException("listenerBindCheckLooper: $errMsg"))
                        }
                    }
                }
            }
        }
    }

    class BindCheckCancellation(cont: CancellableContinuation<Unit>, private val callback: StartBindCallback) : Function1<Throwable?, Unit> {
        override fun invoke(p1: Throwable?) {
            BindLogger.instance.d("BindCore", "startBind bind onCancellation : $p1")
            BindCheckManager.get().removeBinCheckObserver(null)
            if (p1 is CancellationException) {
                val message = p1.message
                val l = message?.length ?: 0
                if (l > 0) {
                    // Any cancellation with a message gets a -11 report. The listener's own
                    // cancellations carry a message, so they reach this path too. onBindFailed is
                    // the fallback when there is no message or handleMatterResult returns false.
                    if (message?.let { callback.handleMatterResult(-11, it) } != true) {
                        callback.onBindFailed(-11, "bindResultCheck internal error")
                    }
                }
            }
        }
    }

    private suspend fun listenerBindCheckLooper(
        callback: StartBindCallback,
        block: () -> Unit
    ) = suspendCancellableCoroutine<Unit> { cont ->
        val bindCheckValue = BindCheckValueListener(cont, callback, block, this)
        BindCheckManager.get().addBinCheckObserver(bindCheckValue)
        // The cancellation handler also unregisters the observer.
        cont.invokeOnCancellation(BindCheckCancellation(cont, callback))
    }

    private fun isSimInfoInvalid(bean: Sim4GCardResponse.DataBean): Boolean {
        return bean.apn.isNullOrEmpty() || bean.mcc.isNullOrEmpty() || bean.mnc.isNullOrEmpty()
    }

    /**
     * Splits a log record into its "key" field and a map of every other top-level field;
     * {"key":"k1","step":2} gives ("k1", {step=2}). Any parse failure, including a body that
     * parses to null, is caught and yields (null, null), which makes processLogData drop the
     * record.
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
        // A data object with no "key" is skipped and counts as handled.
        val key = data.getString("key") ?: return false
        BindLogger.instance.d("BindCore", "Received log key: $key")

        // An empty key or a missing integer "end" means the device has no more log to send, so the
        // GATT link is closed and the log job cancelled; returning true lets the caller still run
        // its end check.
        if (key.isEmpty() || end == null) {
            A4xBluetoothManager.instance.closeGATT()
            mGetLogJob?.cancel(CancellationException("cancel job:$mGetLogJob , stopGetLogJob"))
            return true
        }

        val jsonString = data.toJSONString()
        processLogData(jsonString)
        return false
    }

    // 辅助方法：处理分割对象
    private fun processSpliteObject(splite: JSONObject) {
        val d = splite.getString("d")
        val idx = splite.getIntValue("idx")

        // A missing "d" throws here. A missing "idx" reads as 0. Fragments are handed to
        // BLELogParser, and only a JSON_PARSED event, meaning a complete record, is tracked.
        BLELogParser.shared.handleBLELog(idx, d!!) { eventType, eventValue ->
            when (eventType) {
                BLELogParserEvent.JSON_PARSED -> {
                    BindLogger.instance.w("BindCore", "onEvent - JSON_PARSED - eventValue:$eventValue ")
                    eventValue?.let { processLogData(it) }
                }
                BLELogParserEvent.NEED_MORE_DATA -> {
                    BindLogger.instance.e("BindCore", "onEvent - NEED_MORE_DATA Waiting for more log data...")
                }
                else -> {}
            }
        }
    }

    private fun processLogDataMap(dataString: String): Int {
        val dataMap = JSON.parseObject(dataString)
        BindLogger.instance.d("BindCore", "Received log parseObject: $dataMap")

        val dataObject = dataMap.getJSONObject("data")
        val spliteObject = dataMap.getJSONObject("splite_d")
        // "end" is read only when it parsed as an Int; any other type or absence counts as null.
        val end = dataMap["end"] as? Int

        BindLogger.instance.d("BindCore", "Received log data: $dataObject")
        BindLogger.instance.d("BindCore", "Received log splite: $spliteObject")

        // "data" takes precedence over "splite_d"; a message carrying both only has its "data"
        // handled.
        when {
            (null != dataObject && dataObject.isNotEmpty()) -> {
                // A normally handled data object returns here, so the end == 1 check below runs
                // only for split fragments or when processDataObject stopped log collection.
                if (!processDataObject(dataObject, end)) {
                    return end ?: 0
                }
            }
            (null != spliteObject && spliteObject.isNotEmpty()) -> {
                processSpliteObject(spliteObject)
            }
        }

        // end == 1 marks the last log message and stops the log job.
        if (end == 1) {
            BindLogger.instance.w("BindCore", "Log collection completed")
            mGetLogJob?.cancel(CancellationException("Log collection completed"))
        }

        return end ?: 0
    }

    private fun processLogData(logData: String) {
        BindLogger.instance.i("BindCore", "processLogData---------> ble DEVICE log: $logData")
        if (logData.isEmpty()) return

        val (key, arg) = parseTrackDeviceDataContent(logData)
        if (null != key && null != arg) {
            val bianArg = arg.toMutableMap()
            validateAndConvertParams(bianArg)
            ensureRequiredParams(bianArg)
            BindLogger.instance.w("BindCore", "processLogData-----------> bind onReport key: $key arg: $bianArg")
            EventTracker.shared.track(key, bianArg)
            return
        }
    }

    private suspend fun processDeviceInfo(deviceInfo: Pair<String?, Any?>, callback: StartBindCallback) {
        // deviceInfo.second must be a non-null String, or the cast throws.
        val deviceID = deviceInfo.second as String
        // 请求sim 卡信息
        val networkResp = BindNetwork.get4GSimCardInfo(deviceID)
        BindLogger.instance.d("BindCore", "response get4GSimCardInfo : $networkResp")
        if (null != networkResp) {
            // simStatus 3 or 4 is handled as suspended, 5 as abandoned, and any other value as a
            // normal card. A null response fails with -501.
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
        val config = SocketMessageConfig.defaultConfig(userSN, serialNumber, deviceName, devicePassword)
        // On Huawei ROMs, a phone that is not already on the device's AP SSID fails with -10311
        // and sends no AP message.
        if (RomUtils.isHW() && !isSSIDSameOne(bindDeviceModel)) {
            callbackError(callback, -10311, "AP_DIRECT bind failed ,need manual connect ${bindDeviceModle.apDeviceSSID}")
        } else {
            val messageReference = APSocketManager.sendMessage(APDeviceInfoMessage(), config, ApDirectBindCallback(continuation, this, callback, bindDeviceModel, bindDeviceModle))
            // Cancelling the coroutine also cancels the pending socket message.
            continuation.invokeOnCancellation { messageReference.cancel() }
        }
    }

    private suspend fun sendFirstPackageData(
        updateInfoBean: UpdateInfoBean,
        wiFiPwd: String,
        callback: StartBindCallback,
        targetProvider: Int,
        block: () -> Unit
    ) : Boolean {
        LogUtils.i("BindCore", "sendFirstPackageData")
        // Package 1 carries only the network fields. ip is copied only when present, so the bean
        // keeps its own default otherwise.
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
        // A failed package 1 stops the chain. On success, package 2 gets the full original bean.
        if(!requestUpdateInfoOverA4xBle(bean, 1, callback, targetProvider)) {
            return false
        }
        return sendSecondPackageData(updateInfoBean, wiFiPwd, callback, targetProvider, block)
    }

    private suspend fun sendFifthPackageData(
        callback: StartBindCallback,
        targetProvider: Int,
        block: () -> Unit
    ):Boolean {
        LogUtils.i("BindCore", "sendFifthPackageData")
        // Each field reads the thread config again and is left null if it is null. end = 1 marks
        // this as the final package.
        val bean = ThreadConfigInfo().apply {
            name = BindCoreHelper.getThreadConfigInfo()?.name
            meshLocalPrefix = BindCoreHelper.getThreadConfigInfo()?.meshLocalPrefix
            extPanId = BindCoreHelper.getThreadConfigInfo()?.extPanId
            end = 1
        }
        BindLogger.instance.i("BindCore", "bind updateBindInfo params 5: ${JSON.toJSONString(bean)}")
        val pkg5Response = A4xBluetoothManager.instance.requstUpdateInfoOverA4xBle("updateInfo", bean)
        BindLogger.instance.i("BindCore", "response updateBindInfo package 5: $pkg5Response")
        // block runs only after a valid package 5 response.
        if (validateResponse(pkg5Response, 5, callback, targetProvider)) {
            block.invoke()
            return true
        }
        return false
    }

    companion object {
        /**
         * The instance is created on first use; a default lazy is synchronized.
         */
        private val INSTANCE by lazy {
            BindCore()
        }

        @JvmStatic
        fun getInstance(): BindCore {
            return INSTANCE
        }
    }
}
