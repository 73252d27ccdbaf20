package com.ai.addxbind.devicebind

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import com.a4x.ble.A4xBluetoothManager
import com.a4x.ble.bean.WifiInfoBean
import com.ai.addxbase.CallBack
import com.ai.addxbase.ScopeHelper

/**
 * BLE flow of [BindCore.getScanedWifiListOverA4xBle]: connects to the device and fetches its scanned Wi-Fi list.
 */
internal suspend fun CoroutineScope.scanedWifiListOverA4xBleBody(
    bleIdentifier: String,
    userSn: String,
    core: BindCore,
    callback: CallBack<List<WifiInfoBean>>,
    trackedWifiList: Set<String>,
) {
    val bleManager = A4xBluetoothManager.getInstance()
    // Registered before connecting so the connect attempt's state changes are logged.
    bleManager.setConnectionStateCallback(ScanBleStateLogger())
    if (!bleManager.autoConnectA4xGattByMacAddressOrUserSn(bleIdentifier, userSn)) {
        // The failure callback runs on the main dispatcher, and the list is not fetched.
        launch(ScopeHelper.main()) {
            ScanAutoSelectError(callback)()
        }
        return
    }
    // A blank token after connecting goes to BleTokenNullError instead of fetching the
    // list.
    if (A4xBluetoothManager.getInstance().bleToken.isBlank()) {
        launch(ScopeHelper.main()) {
            BleTokenNullError(callback)()
        }
        return
    }
    core.getAndProcessWifiList(callback, trackedWifiList)
}
