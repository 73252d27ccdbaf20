/*
 * Handles the reply to one manufacture-info query for a hub's device and copies the bind types,
 * the sub-device limit and the AP credentials into bean. Several of these subscribers share
 * counter and the same items list. Each one raises counter once, whether it succeeds or fails, and
 * the one that brings counter to maxAttempts posts callback.onSuccess with action, message and
 * items through bindCore.mainHandler.
 */
package com.ai.addxbind.devicebind

import com.belvovia.common.rxjava.BaseSubscriber
import com.ai.addx.model.DeviceBean
import com.ai.addxbase.CallBack
import com.ai.addxnet.model.QueryDeviceResponse
import com.alibaba.fastjson.JSON
import kotlin.jvm.internal.Ref

/**
 * This handles one of maxAttempts queries sharing counter. Whichever completes last posts items to
 * the main thread. With maxAttempts 3, two successes and one error still deliver the list once, on
 * the third completion.
 */
class DeviceManufactureInfoSubscriber(
    private val userSn: String,
    private val counter: Ref.IntRef,
    private val maxAttempts: Int,
    private val bindCore: BindCore,
    private val callback: CallBack<List<DeviceBean>>,
    private val action: Int,
    private val message: String?,
    private val items: List<DeviceBean>,
    private val bean: DeviceBean
) : BaseSubscriber<QueryDeviceResponse>() {

    override fun doOnError(e: Throwable) {
        BindLogger.e("BindCore", "getHomeBaseDevice: queryDeviceManufactureInfo failed for userSn=$userSn, error=${e.message}")
        // A failed query still counts toward completion, so one error cannot stop the list from
        // being delivered.
        counter.element++
        if (counter.element >= maxAttempts) {
            bindCore.mainHandler.post { callback.onSuccess(action, message!!, items) }
        }
    }

    /**
     * Every change to bean is made before counter rises, so when the delivering subscriber fires,
     * its own bean is already filled in.
     */
    override fun doOnNext(response: QueryDeviceResponse) {
        BindLogger.d("BindCore", "getHomeBaseDevice: queryDeviceManufactureInfo success for userSn=$userSn, result=${response.result}")
        
        // Only result 0 with data present counts as success; any other reply is only logged and
        // still counts toward completion.
        if (response.result == 0 && response.data != null) {
            val data = response.data!!
            val factorySupport = data.factorySupport
            // Bind type and sub-device limit stay unchanged when factorySupport is absent.
            if (factorySupport != null) {
                bean.supportedBindType = factorySupport.supportedBindType
                bean.subDeviceMaxNum = factorySupport.subDeviceMaxNum
            }
            // apInfo is copied even when null or empty. SSID and password are set only when
            // present in the JSON, and a parse error leaves them as they were.
            bean.apInfo = data.apInfo
            
            val apInfo = data.apInfo
            if (!apInfo.isNullOrEmpty()) {
                try {
                    // parseObject throws on text that is not a JSON object, and the catch below
                    // turns that into a log line.
                    val apInfoObj = JSON.parseObject(apInfo)
                    // Any non-null value is turned into text with toString, so a numeric password
                    // 1234 becomes "1234"; a key set to JSON null leaves the field unchanged.
                    apInfoObj.get("ssid")?.let { bean.apDeviceSSID = it.toString() }
                    apInfoObj.get("password")?.let { bean.apDeviceSSIDPassword = it.toString() }
                } catch (e: Exception) {
                    BindLogger.e("BindCore", "getHomeBaseDevice: failed to parse apInfo JSON for userSn=$userSn, error=${e.message}")
                }
            } else {
                BindLogger.e("BindCore", "getHomeBaseDevice: apInfo is empty for userSn=$userSn")
            }
        } else {
            BindLogger.e("BindCore", "getHomeBaseDevice: queryDeviceManufactureInfo response failed, result=${response.result}, msg=${response.msg}")
        }
        
        // deliver the list once every device query has finished
        counter.element++
        if (counter.element >= maxAttempts) {
            bindCore.mainHandler.post { callback.onSuccess(action, message!!, items) }
        }
    }
}
