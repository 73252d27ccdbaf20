/*
 * Adapts device-search events to a DisCoverCallBack. Every change and every non-null loaded model
 * goes to onDiscoverDevice, and discovery errors go to onDiscoverError after de-duplication.
 */
package com.ai.addxbind.devicebind

import com.ai.addxbind.devicebind.bluetooth.DeviceSearcher
import com.ai.addxbind.devicebind.model.BindDeviceModel

class DiscoverCallbackListener(private val back: DisCoverCallBack) :
    DeviceSearcher.ChangeListener {
    // each distinct error is reported only once
    private val errorSet = mutableSetOf<String>()
    override fun onChange(list: List<BindDeviceModel>, data: BindDeviceModel) {
        back.onDiscoverDevice(data)
    }

    override fun onDiscoverError(code: Int, errorMsg: String, additionalInfo: Map<String, String>) {
        // additionalInfo is not part of the key, so the same code and message with different extra
        // info counts as a duplicate.
        val errorKey = "$code-$errorMsg"
        if (!errorSet.contains(errorKey)) {
            BindLogger.i("BindCore", "-----------> bind onDiscoverError code: $code msg: $errorMsg")
            errorSet.add(errorKey)
            back.onDiscoverError(code, errorMsg)
        }
    }

    override fun onLoadedInfo(list: List<BindDeviceModel>, model: BindDeviceModel?) {
        model?.let {
            back.onDiscoverDevice(it)
        }
    }
}
