/*
 * Polls the node list for the given serial every five seconds until the coroutine is cancelled or
 * listDeviceKx returns null, turning each node into a BindDeviceModel. Each new node, keyed by
 * userSn, is tracked as a bind_ok event and passed to onDeviceFound once per call. The seen set
 * lives only for this call.
 */
package com.ai.addxbind.devicebind

import com.belvovia.common.utils.LogUtils
import com.ai.addxbind.devicebind.model.BindDeviceModel
import com.ai.addxbind.devicebind.network.BindNetwork
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlin.coroutines.coroutineContext

suspend fun startQueryKxNodeDevices(
    sn: String,
    callBack: BindDeviceListener
) {
    val newBindDeviceList = mutableListOf<String>()
    while (coroutineContext.isActive) {
        val dataBean = BindNetwork.listDeviceKx(sn) ?: break
        val nodeList = dataBean.nodeList
        // A null nodeList skips the delay, so the next query follows at once.
        if (nodeList != null) {
            LogUtils.i("BindCore", "startQueryKxNodeDevices nodeList:$nodeList")
            nodeList.forEach {
                val preBindDeviceModel = BindDeviceModel()
                preBindDeviceModel.userSn = it.userSn
                preBindDeviceModel.serialNumber = "${it.serialNumber}"
                preBindDeviceModel.modelNo = it.modelNo
                preBindDeviceModel.displayModelNo = it.displayModelNo

                LogUtils.i("BindCore", *arrayOf<Any>("startQueryKxNodeDevices newBindDevice:$preBindDeviceModel"))
                // Dedup uses userSn, not serialNumber, so of two nodes sharing a userSn only the
                // first is reported. A null userSn becomes the string "null".
                if (!newBindDeviceList.contains("${preBindDeviceModel.userSn}")) {
                    LogUtils.i("BindCore", "new preBindDeviceModel:$preBindDeviceModel")
                    newBindDeviceList.add("${preBindDeviceModel.userSn}")
                    BindUtil.bindSDKSelfTrack("bind_ok", "serialNumber" to preBindDeviceModel.serialNumber)
                    callBack.onDeviceFound(preBindDeviceModel)
                }
            }
            LogUtils.i("BindCore", "loop query the node devices, delay 5 seconds")
            delay(5000L)
        }
    }
}
