/*
 * Discovery reports through two callbacks: each found BindDeviceModel, or an error code with its
 * message.
 */
package com.ai.addxbind.devicebind

import com.ai.addxbind.devicebind.model.BindDeviceModel

/** Devices found by discovery, and the errors it meets. */
interface DisCoverCallBack {
    fun onDiscoverDevice(model: BindDeviceModel)

    fun onDiscoverError(errorCode: Int, message: String)
}
