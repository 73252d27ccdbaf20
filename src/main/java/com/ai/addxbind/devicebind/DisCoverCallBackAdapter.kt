/*
 * Empty DisCoverCallBack implementation, so subclasses override only the callbacks they need.
 */
package com.ai.addxbind.devicebind

import com.ai.addxbind.devicebind.model.BindDeviceModel

open class DisCoverCallBackAdapter: DisCoverCallBack {

    override fun onDiscoverDevice(model: BindDeviceModel) {

    }

    override fun onDiscoverError(errorCode: Int, message: String) {

    }
}
