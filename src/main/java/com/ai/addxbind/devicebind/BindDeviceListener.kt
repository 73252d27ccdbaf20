/*
 * One callback, onDeviceFound, which receives each found node device's BindDeviceModel.
 */
package com.ai.addxbind.devicebind

import com.ai.addxbind.devicebind.model.BindDeviceModel

/** A node device found under a hub. */
interface BindDeviceListener {
    fun onDeviceFound(model: BindDeviceModel)
}
