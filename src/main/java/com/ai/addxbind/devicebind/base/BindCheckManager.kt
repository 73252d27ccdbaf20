/*
 * Polls the bind-status endpoint for one operation id on a coroutine loop and sends each bind step
 * it reads to the registered listeners. startBindCheck records the id and any Wi-Fi credentials,
 * cancels the running poll and launches a new one. Each round waits up to 6 s for a response, and
 * rounds start at least 6 s apart. Unless it is a QR bind, the poll emits a synthetic -9 timeout
 * after 30 rounds. callback maps the step to a BindState, notifies listeners and may save the
 * stored Wi-Fi for the returned id. The first page passed to initBindCheckIfNeed owns the session
 * and registers for network events, and only clearIfNeed from that page resets it.
 */
package com.ai.addxbind.devicebind.base

import android.os.SystemClock
import android.text.TextUtils
import android.util.Pair
import com.belvovia.common.utils.NetStateChangeHelper
import com.belvovia.common.utils.NetworkUtil
import com.belvovia.common.utils.NetworkUtils
import com.ai.addx.model.WiFiBean
import com.ai.addx.model.request.CheckBindEntry
import com.ai.addx.model.response.CheckBindResponse
import com.ai.addxbase.BaseCoreSwap
import com.ai.addxbase.contentprovider.MyApp
import com.ai.addxbase.helper.SharePreManager
import com.ai.addxnet.ApiClient
import com.ai.addxbind.devicebind.BindCoreHelper
import com.ai.addxbind.devicebind.BindCoreRigister
import com.ai.addxbind.devicebind.BindLogger
import com.ai.addxbind.devicebind.BindType
import com.ai.addxbind.devicebind.BindUtil
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * 绑定状态轮询
 *
 */
class BindCheckManager private constructor(): NetStateChangeHelper.NetStateChangeListener {

    /**
     * Only one poll runs at a time: startBindCheck cancels this job before replacing it.
     */
    private var mBindCheckJob: Job? = null

    var sLocalSNFromScanQR: String? = null
    var sLocalSNRequestid: String? = null
    /**
     * Ids are only added here; this set is read for log counts and emptied by clearBindCheckData.
     */
    private val sBindCheckOptionId = CopyOnWriteArraySet<String>()

    /**
     * Copy-on-write so listeners can add or remove themselves while callback is iterating.
     */
    private val sBindCheckListener = CopyOnWriteArraySet<BindCheckListener>()

    //只有不为空才记录，最后会重置
    private val sWifiInfos = ConcurrentHashMap<String, Pair<String, String>>()

    //初始化绑定检查的页面，根据它决定是否要清除
    var sInitBindCheckPage: String = ""

    /**
     * The loop and the listener callbacks run in this scope; cancelling jobs leaves the scope
     * usable for later sessions.
     */
    var mMainScope: CoroutineScope = MainScope()

    companion object {
        private const val TAG = "BindCheckManager"

        private val instance : BindCheckManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            BindCheckManager()
        }

        @JvmStatic
        fun get(): BindCheckManager {
            return instance
        }
    }

     /**
      * Besides stopping the poll, this unregisters network events and resets the shared
      * BindCoreHelper bind state; emptying sInitBindCheckPage lets the next initBindCheckIfNeed
      * claim the session.
      */
     fun clear(){
        BindLogger.instance.d(TAG, "clear ids ${sBindCheckOptionId.size}")
        NetStateChangeHelper.getInstance().removeListener(this)
        stopBindCheckAndClearData()
        sWifiInfos.clear()
        sInitBindCheckPage = ""
        this.sLocalSNFromScanQR = null
        this.sLocalSNRequestid = null
        BindCoreHelper.resetBindCode()
        BindCoreHelper.bindDeviceInfo = null
        BindCoreHelper.bindType = BindType.UNKNOWN
    }

     /**
      * Example: page A calls this, then page B calls it and nothing happens; later clearIfNeed(B)
      * does nothing, while clearIfNeed(A) clears everything.
      */
     fun initBindCheckIfNeed(page:String){
        if(sInitBindCheckPage.isEmpty()){
            sInitBindCheckPage = page
            BindLogger.instance.d(TAG, "initBindCheck page $page")
            NetStateChangeHelper.getInstance().addListener(this)
        }
    }

     fun clearIfNeed(page:String){
        if(page == sInitBindCheckPage){
            BindLogger.instance.d(TAG, "clearBindCheck page $page")
            clear()
        }
    }

    private fun clearBindCheckData() {
        BindLogger.instance.d(TAG, "clearBindCheckData   ids ${sBindCheckOptionId.size}")
        // Listeners are dropped too, so observers must register again after a stop-and-clear.
        sBindCheckListener.clear()
        sBindCheckOptionId.clear()
    }

     fun addBinCheckObserver(listener: BindCheckListener) {
        sBindCheckListener.add(listener)
    }

     fun removeObserver(listener: BindCheckListener) {
        sBindCheckListener.remove(listener)
    }

     /**
      * A null optionIds still fires the tracking event but returns before touching the running
      * poll. A blank SSID or null password stores no credentials, and a later call with the same
      * id and valid credentials overwrites them.
      */
     fun startBindCheck(
        optionIds: String? = null,
        ssid: String? = null,
        password: String? = null,
        isQrBind: Boolean = false
    ) {
        BindLogger.instance.i(TAG, "startBindCheck optionIds:${optionIds}")
        BindUtil.bindSDKSelfTrack("bind_get_bind_info_5s_loop", "status" to "1")

        optionIds ?: return
        sBindCheckOptionId.add(optionIds)

        if (!ssid.isNullOrBlank() && password != null) {
            //有wifi信息才存
            sWifiInfos[optionIds] = Pair(ssid, password)
        }

        //启动前先停止上一个，以免还在继续轮询中
        stopBindCheckInternal()

        // 启动协程
        mBindCheckJob = startBindCheckInternal(optionIds, isQrBind)
    }

    private fun startBindCheckInternal(
        optionIds: String,
        isQrBind: Boolean
    ): Job {
        return mMainScope.launch {
            // Timeout comes after 30 rounds of at least 6 s each, so at least about 180 s; for a
            // QR bind the loop only ends by cancellation.
            val remainingLoops = 30
            var loopIndex = 0

            while (isActive) {
                val startTime = SystemClock.elapsedRealtime()
                val response = executeBindCheck(optionIds)
                loopIndex++

                if (isActive && handleBindCheckResult(response, loopIndex, remainingLoops, isQrBind)) {
                    return@launch // 成功或超时后退出
                }

                // 每轮至少间隔6秒
                val elapsedTime = SystemClock.elapsedRealtime() - startTime
                if (elapsedTime < 6000L) {
                    delay(6000L - elapsedTime)
                }
            }
        }
    }

    private suspend fun executeBindCheck(optionIds: String): CheckBindResponse? {
        // Returns null on timeout; the round still counts toward the 30-round limit.
        return withTimeoutOrNull(6000L) {
            BaseCoreSwap.await(
                ApiClient.getInstance().bindCheck(
                    CheckBindEntry().apply { operationId = optionIds }
                )
            )
        }
    }

    private fun handleBindCheckResult(
        response: CheckBindResponse?,
        loopIndex: Int,
        remainingLoops: Int,
        isQrBind: Boolean
    ): Boolean {
        BindLogger.instance.d(
            TAG,
            "check pass result step:${response?.getData()?.deviceBindStep}, result:$response, loopNumber:$loopIndex"
        )

        // Null or non-zero responses are only logged and counted, never dispatched.
        if (response != null && response.getResult() == 0) {
            callback(response.getData())
        }

        // On the 30th round a successful response is dispatched first, then the synthetic "-9"
        // bean goes through callback so listeners receive BIND_TIMEOUT.
        if (loopIndex >= remainingLoops && !isQrBind) {
            BindLogger.instance.w(TAG, "bind check timeout after $loopIndex loops")
            callback(CheckBindResponse.DataBean().apply { deviceBindStep = "-9" })
            return true // 超时后退出
        }

        return false
    }

    /**
     * Only cancels; ids, listeners and credentials stay, unlike stopBindCheckAndClearData.
     */
    private fun stopBindCheckInternal() {
        if (mBindCheckJob?.isActive == true) {
            BindLogger.instance.i(TAG, "stopping active bind check job")
            mBindCheckJob?.cancel("bind check cancel by user")
        } else {
            BindLogger.instance.w(TAG, "bind check looper not active, no need to stop")
        }
    }

     fun stopBindCheck() {
        stopBindCheckInternal()
    }

     fun stopBindCheckAndClearData() {
        BindLogger.instance.d(TAG, "stopBindCheck ids ${sBindCheckOptionId.size}")
        // Cancels without checking isActive; sWifiInfos survives until clear().
        mBindCheckJob?.cancel("bind check cancel by user")
        clearBindCheckData()
        BindUtil.bindSDKSelfTrack("bind_get_bind_info_5s_loop", "status" to "0")
    }

    /**
     * 更新现场绑定 sn
     */
     fun updateSNIfInBindFlow(sn: String, requestId: String) {
        // Ignored unless a page owns the session.
        if (!TextUtils.isEmpty(sInitBindCheckPage)) {
            //更新现场 sn
            this.sLocalSNFromScanQR = sn
            this.sLocalSNRequestid = requestId
        }
    }

    private fun callback(
        dataBean: CheckBindResponse.DataBean?
    ) {

        // A missing or non-numeric step becomes null: nothing is reported and only the else
        // branch's warning runs.
        val step = dataBean?.deviceBindStep?.toIntOrNull()
        reportDev(step)

        when (step) {
            // 绑定超时
            -9 -> {
                // -9 always maps to BIND_TIMEOUT, so this block always runs.
                BindState.parseState(-9)?.let { stateTimeout->
                    BindLogger.instance.i(
                        TAG,
                        "bind check timeout, state:${stateTimeout}"
                    )
                    sBindCheckListener.forEach {
                        it.onCheckSuccess(
                            stateTimeout,
                            dataBean
                        )
                    }
                }
            }
            // 绑定限制原因
            -3,
            -2,
            -1,
            -9011,
            // 已连接wifi
            1,
            2,
            3,
            // 已完成绑定连接
            4 -> {
                // step cannot be null after matching a literal, and each listed code has a
                // BindState entry. Steps 0 and 5 fall to the else branch. Wi-Fi is saved for every
                // listed step, including the restriction codes, on every round that returns one.
                BindState.parseState(step!!)?.let { statet->
                    BindLogger.instance.i(
                        TAG,
                        "bind check success, state:${statet}, step:${step}"
                    )
                    sBindCheckListener.forEach {
                        it.onCheckSuccess(
                            state = statet,
                            data = dataBean
                        )
                    }
                    //保存绑定成功wifi
                    dataBean?.opretionId?.let {
                        saveWifiIfNeed(it)
                    }
                }
            }

            else -> {
                BindLogger.instance.w(TAG, "unexpected bind check step:$step")
            }
        }
    }

    // 保存wifi
    private fun saveWifiIfNeed(opretionId: String){
        // Nothing is saved when no credentials were stored for this id or the preference says not
        // to.
        val wifiInfo = sWifiInfos[opretionId]
        wifiInfo?.run {
            val context = MyApp.instance
            val shouldSave = SharePreManager.getInstance(context).shouldSaveWifi()
            if (shouldSave) {
                SharePreManager.getInstance(context).saveOrDeleteWifi(
                    WiFiBean().apply {
                        password = this@run.second
                        ssid = this@run.first
                    },
                    false
                )
            }
        }
    }

    /**
     * Also called for the timeout and restriction states, not only for progress.
     */
    interface BindCheckListener {
        fun onCheckSuccess(state: BindState, data: CheckBindResponse.DataBean?)
    }


    /**
     * Steps 1 to 4 map to their states and every other number, including negatives, is reported as
     * NOT_REDAY. result is "true" only for step 4, and nothing is sent when no protocol is
     * registered.
     */
    private fun reportDev(step: Int?){
        step?.let {
            val state: BindState = when(step){
                1 -> BindState.WIFI_OK
                2 -> BindState.DEVICE_OK
                3 -> BindState.REGISTER_CLOUD_OK
                4 -> BindState.DEVICE_INITED_OK
                else -> BindState.NOT_REDAY
            }
            BindCoreRigister.get().bindCoreProtocol?.run {
                report("dev_get_bind_info_5s_loop", HashMap<String, Any>().also {
                    it["result"] = (state == BindState.DEVICE_INITED_OK).toString()
                    it["status"] = state
                    it["msg"] = state
                })
            }
        }
    }

    private fun reportBindNetworkChange(result: Boolean) {
        BindCoreRigister.get().bindCoreProtocol?.run {
            report("dev_bind_network_change", HashMap<String, Any>().also {
                it["result"] = result.toString()
                val ssid = NetworkUtils.getWifiInfo(MyApp.instance)?.ssid
                // Reports the current SSID when Wi-Fi info is available, otherwise the network
                // type.
                it["msg"] = ssid ?: NetworkUtil.getNetworkType(MyApp.instance).toString()
            })
        }
    }

    /**
     * Network events are only reported; they do not restart or stop the poll.
     */
    override fun onNetConnected(type: Int) {
        reportBindNetworkChange(true)
    }

    override fun onNetDisconnected() {
        reportBindNetworkChange(false)
    }
}
