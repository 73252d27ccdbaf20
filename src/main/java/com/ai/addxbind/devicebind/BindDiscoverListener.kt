/*
 * Forwards DeviceSearcher events to a DisCoverCallBack: every changed device and any non-null tip
 * are reported as discovered, and errors are deduplicated by code and message. Seen error keys are
 * only ever added, so they persist for the listener's lifetime.
 */
package com.ai.addxbind.devicebind

import com.ai.addxbind.devicebind.bluetooth.DeviceSearcher
import com.ai.addxbind.devicebind.model.BindDeviceModel

internal class BindDiscoverListener(
    private val callback: DisCoverCallBack
) : DeviceSearcher.ChangeListener {
    private val discoveredErrors = mutableSetOf<String>()

    override fun onChange(list: List<BindDeviceModel>, data: BindDeviceModel) {
        callback.onDiscoverDevice(model = data)
    }

    override fun onLoadedInfo(list: List<BindDeviceModel>, tip: BindDeviceModel?) {
        if (tip != null) {
            callback.onDiscoverDevice(model = tip)
        }
    }

    override fun onDiscoverError(code: Int, errorMsg: String, additionalInfo: Map<String, String>) {
        // Report each distinct error only once
        val key = "$code-$errorMsg"
        if (key !in discoveredErrors) {
            BindLogger.i("BindCore", "-----------> bind onDiscoverError code: $code msg: $errorMsg")
            discoveredErrors.add(key)
            callback?.onDiscoverError(code, errorMsg)
        }
    }
}
