/*
 * Runs a wired bind. It looks up an operation id for the wired device's userSn and reports -10304
 * if the lookup fails. It then starts the bind check, opens the wire connection through
 * BleWifiManager and waits in listenerBindCheckLooper. The release handle returned for the
 * connection runs when the wait ends.
 */
package com.ai.addxbind.devicebind

import com.ai.addxbind.devicebind.base.BindCheckManager
import com.ai.addxbind.devicebind.bluetooth.BleWifiManager
import com.ai.addxbind.devicebind.model.BindDeviceModel
import com.ai.addxbind.devicebind.network.BindNetwork

internal suspend fun startBindByWireFlow(
    core: BindCore,
    mBindDeviceModel: BindDeviceModel,
    callback: StartBindCallback,
) {
    val userSn = mBindDeviceModel.wireDevice!!.userSn!!
    val data = BindNetwork.getOptionIdForCable(userSn)

    if (data == null) {
        core.callbackError(callback, -10304, "wire bind ,wire bind info query failed,please retry start bind")
        return
    }
    (callback as? StartBindCallbackAdapter)?.onProcess(10304, data.operationId)

    // The bind check is started before the wire connection is opened.
    BindCheckManager.get().startBindCheck(data.operationId)

    val mReleaseSocket = BleWifiManager.INSTANCE.startConnectWireDevice(
        mBindDeviceModel,
        data.contents!!
    )
    // Release runs in finally, so the socket is freed whether the looper returns, throws or is
    // cancelled.
    try {
        core.listenerBindCheckLooper(callback, StartBindByWireEmptyAction)
    } finally {
        BindLogger.instance.w("BindCore", "finally socket release")
        mReleaseSocket.run()
    }

}
