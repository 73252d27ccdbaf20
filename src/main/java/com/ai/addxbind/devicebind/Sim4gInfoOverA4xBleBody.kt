package com.ai.addxbind.devicebind

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import com.a4x.ble.A4xBluetoothManager
import com.a4x.ble.bean.Sim4gInfoBean
import com.ai.addxbase.CallBack
import com.ai.addxbase.ScopeHelper
import com.ai.addxbind.devicebind.model.BindDeviceModel

/**
 * BLE flow to read 4G SIM info ([BindCore.getSim4gInfoOverA4xBle]).
 */
internal suspend fun CoroutineScope.sim4gInfoOverA4xBleBody(
    deviceInfo: BindDeviceModel,
    core: BindCore,
    callback: CallBack<Sim4gInfoBean>,
) {
    val bleManager = A4xBluetoothManager.getInstance()
    // Registered before connecting so the connect attempt is logged.
    bleManager.setConnectionStateCallback(Sim4gBleStateLogger())
    // A null userSn is passed as an empty string.
    if (!bleManager.autoConnectA4xGatt(deviceInfo.bleIdentifier, deviceInfo.userSn ?: "")) {
        launch(ScopeHelper.main()) {
            sim4gInfoOverA4xBleFailed(callback)
        }
        return
    }
    // With a blank token, the failure is reported, as the Wi-Fi list flow also does for
    // that case.
    if (!A4xBluetoothManager.getInstance().bleToken.isBlank()) {
        core.getSim4GInfo(callback)
    } else {
        launch(ScopeHelper.main()) {
            sim4gInfoOverA4xBleFailed(callback)
        }
    }
}
