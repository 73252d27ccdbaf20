/*
 * Polls the hub's sub-device list every five seconds while the coroutine is active and reports
 * each sub-device serial number to the listener once. Polling stops when listDeviceHb returns null
 * or the coroutine is cancelled. Seen serials are remembered only for this call.
 */
package com.ai.addxbind.devicebind

import com.belvovia.common.utils.LogUtils
import com.ai.addxbind.devicebind.model.BindDeviceModel
import com.ai.addxbind.devicebind.network.BindNetwork
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlin.coroutines.coroutineContext

suspend fun startHbPreBind(
    sn: String,
    callBack: BindDeviceListener
) {
    val newBindDeviceList = mutableListOf<String>()
    while (coroutineContext.isActive) {
        val hubDeviceBean = BindNetwork.listDeviceHb(sn) ?: break
        val nodeList = hubDeviceBean.fixedAttributes?.subDeviceList
        // When subDeviceList is null, the delay is skipped, so the next query follows at once.
        if (nodeList != null) {
            LogUtils.i("BindCore", "startHbPreBind nodeList:$nodeList")
            nodeList.forEach {
                val preBindDeviceModel = BindDeviceModel()
                preBindDeviceModel.serialNumber = "${it.sn}"

                LogUtils.i("BindCore", *arrayOf<Any>("startHbPreBind newBindDevice:$preBindDeviceModel"))
                // Serials are compared as strings; a null sn becomes the text "null" and is
                // reported only once.
                if (!newBindDeviceList.contains(preBindDeviceModel.serialNumber.toString())) {
                    LogUtils.i("BindCore", "new preBindDeviceModel:$preBindDeviceModel")
                    newBindDeviceList.add(preBindDeviceModel.serialNumber.toString())
                    callBack.onDeviceFound(preBindDeviceModel)
                }
            }
            LogUtils.i("BindCore", "loop query the node devices, delay 5 seconds")
            delay(5000L)
        }
    }
}
