/*
 * Forwards device-search events to a DisCoverCallBack and writes a log line for each event.
 * Changes and non-null loaded models go to onDiscoverDevice, and each distinct discovery error
 * goes once to onDiscoverError.
 */
package com.ai.addxbind.devicebind

import com.ai.addxbind.devicebind.bluetooth.DeviceSearcher
import com.ai.addxbind.devicebind.model.BindDeviceModel

class DiscoverLoggingListener(private val back: DisCoverCallBack) :
    DeviceSearcher.ChangeListener {
    /**
     * Keys are "code-message" strings, for example code 2 with "scan failed" gives "2-scan
     * failed". The set lives as long as this listener, so a new instance reports the same error
     * again.
     */
    private val errorSet = mutableSetOf<String>()
    override fun onChange(list: List<BindDeviceModel>, data: BindDeviceModel) {
        BindLogger.i("BindCore", "discoverDevice.onChange: found bleIdentifier: ${data.bleIdentifier}, SN: ${data.userSn}, type: ${data.deviceType}")
        back.onDiscoverDevice(data)
    }

    override fun onDiscoverError(code: Int, errorMsg: String, additionalInfo: Map<String, String>) {
        val errorKey = "$code-$errorMsg"
        // This line is logged for duplicates too, and it includes additionalInfo, which the key
        // leaves out.
        BindLogger.i("BindCore", "discoverDevice.onDiscoverError: received error with code: $code, message: $errorMsg, additionalInfo: $additionalInfo")
        if (!errorSet.contains(errorKey)) {
            BindLogger.i("BindCore", "discoverDevice.onDiscoverError: new unique error, adding to set and notifying callback")
            errorSet.add(errorKey)
            back.onDiscoverError(code, errorMsg)
        } else {
            BindLogger.i("BindCore", "discoverDevice.onDiscoverError: duplicate error, ignoring")
        }
    }

    override fun onLoadedInfo(list: List<BindDeviceModel>, model: BindDeviceModel?) {
        model?.let {
            BindLogger.i("BindCore", "discoverDevice.onLoadedInfo: loaded device bleIdentifier: ${it.bleIdentifier}, SN: ${it.userSn}, type: ${it.deviceType}")
            back.onDiscoverDevice(it)
        } ?: run {
            BindLogger.i("BindCore", "discoverDevice.onLoadedInfo: received null device data")
        }
    }
}
