/*
 * Configures a node device over Bluetooth once the server returns an operation record, then waits
 * for the bind result. A connection-state callback is registered on the shared Bluetooth manager.
 * The device is then connected and sent an update bean, after which a Bluetooth status check runs
 * alongside the bind-check loop. Three Ref holders are shared between the callback and the
 * lambdas: retries raise retryCount, configuration sets dataTransferComplete, and the loop sets
 * bindSuccess. Together these flags decide whether a disconnect is reported as an error.
 */
package com.ai.addxbind.devicebind

import com.a4x.ble.A4xBluetoothManager
import com.a4x.ble.ConnectionState
import com.a4x.ble.ConnectionStateCallback
import com.ai.addxbind.devicebind.base.BindCheckManager
import com.ai.addxbind.devicebind.model.BindDeviceModel
import com.ai.addxbind.devicebind.network.BindNetwork
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * 获取operationId后通过蓝牙配置节点设备，并等待绑定结果
 */
suspend fun BindCore.bindNodeDeviceSteps(
    nodeInfo: BindDeviceModel,
    callBack: StartBindCallback,
    dataTransferComplete: Ref.BooleanRef,
    bindSuccess: Ref.BooleanRef,
    retryCount: Ref.IntRef
) {
    val bindCodeLocal = BindCoreHelper.bindCodeLocal
    val operationRecord = BindNetwork.getWirelessInfo(
        "",
        "",
        bindCodeLocal
    )
    // A null record or an empty operationId stops the flow before any Bluetooth work and reports
    // error -10304 on the main thread.
    if (operationRecord == null || operationRecord.operationId.isEmpty()) {
        mainHandler.post {
            callBack.onError(-10304, "get server operationId is null")
        }
        return
    }
    // The callback is registered before connecting, so disconnects during the connection attempt
    // and the data transfer reach it.
    A4xBluetoothManager.getInstance().setConnectionStateCallback(object :
        ConnectionStateCallback {
        override fun onConnectionStateChange(state: ConnectionState) {
            when (state) {
                ConnectionState.CONNECTING -> {
                    BindLogger.instance.i("BindCore", "BLE connecting")
                }
                ConnectionState.CONNECTED -> {
                    BindLogger.instance.i("BindCore", "BLE connected 6")
                }
                ConnectionState.DISCONNECTED -> {
                    BindLogger.instance.w("BindCore", "BLE disconnected")
                    // 只有在数据传输未完成且绑定未成功时才处理断开连接
                    if (!dataTransferComplete.element && !bindSuccess.element) {
                        // 重试失败，通知上层
                        if (retryCount.element >= 3) {
                            // The loss is reported only once retryCount has reached 3, which
                            // happens after three onRetry calls; earlier disconnects are only
                            // logged.
                            mMainScope.launch {
                                notifyConnectionLost(callBack)
                            }
                        }
                    }
                }
                else -> {}
            }
        }
    })
    val updateInfoBean = createUpdateInfoBean(
        "",
        "",
        operationRecord.operationId,
        5,
        "",
        -1
    )
    // onRetry and onConfigure update the Ref flags that the connection callback above reads.
    val connected = tryConnectAndConfigureDevice(
        model = nodeInfo,
        bean = updateInfoBean,
        callback = callBack,
        onRetry = { retryCount.element++ },
        onConfigure = { dataTransferComplete.element = true }
    )
    if (!connected) {
        callbackError(callBack, -404, "BLE connection lost during data transfer")
        return
    }
    // coroutineScope returns only when both the launched Bluetooth check and the bind-check loop
    // finish; on Bluetooth success, the server bind check starts with the same operationId.
    coroutineScope {
        launch {
            checkBindStatusOverA4xBle(callBack, onBindSuccess = {
                // 触发云端检测结果
                BindCheckManager.get().startBindCheck(
                    optionIds = operationRecord.operationId
                )
            })
        }
        listenerBindCheckLooper(callBack, block = {
            bindSuccess.element = true
        })
    }
}
