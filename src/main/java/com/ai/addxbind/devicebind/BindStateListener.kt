/*
 * Watches device-search updates during a bind and passes the bind state of the device being bound
 * to bindCore.handleBindStateChange. Discovery errors are only logged and recorded in errorSet,
 * and loaded-info events are ignored.
 */
package com.ai.addxbind.devicebind

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import com.ai.addxbind.devicebind.bluetooth.DeviceSearcher
import com.ai.addxbind.devicebind.model.BindDeviceModel

class BindStateListener(
    private val scope: CoroutineScope,
    private val bindDeviceModel: BindDeviceModel?,
    private val bindCore: BindCore,
    private val callback: StartBindCallback
) : DeviceSearcher.ChangeListener {
    /**
     * Holds one "code-message" key per distinct discovery error, for example code 3 with "timeout"
     * gives "3-timeout".
     */
    private val errorSet = mutableSetOf<String>()
    /**
     * Only changes for the device being bound are forwarded, and only while scope.isActive is true.
     */
    override fun onChange(list: List<BindDeviceModel>, data: BindDeviceModel) {
        BindLogger.i("BindCore", "deviceBroadCastListener onChange isActive: " + scope.isActive + "; bindState:" + data.wirelessDevice?.bindState + ",   " + data.wirelessDevice?.userSn + " == " + bindDeviceModel?.wirelessDevice?.userSn)
        if (scope.isActive) {
            // Matching is by userSn. If both sides are null, the two nulls compare equal and the
            // change is still forwarded.
            if (data.wirelessDevice?.userSn == bindDeviceModel?.wirelessDevice?.userSn) {
                // The state passed on is null when data has no wirelessDevice.
                bindCore.handleBindStateChange(data.wirelessDevice?.bindState, callback)
            }
        }
    }

    override fun onLoadedInfo(list: List<BindDeviceModel>, model: BindDeviceModel?) {
    }

    override fun onDiscoverError(code: Int, errorMsg: String, additionalInfo: Map<String, String>) {
        BindLogger.i("BindCore", "-----------> bind onDiscoverError code: $code msg: $errorMsg")
        val errorKey = "$code-$errorMsg"
        if (!errorSet.contains(errorKey)) {
            errorSet.add(errorKey)
        }
    }
}
