package com.ai.addxbind.devicebind

import com.a4x.ble.bean.Sim4gInfoBean
import com.ai.addxbase.CallBack

/**
 * [BindCore.getSim4GInfo]: reports an erroneous device response to [callback].
 */
internal fun getSim4GInfoEmptyResponse(callback: CallBack<Sim4gInfoBean>) {
    // -400 marks an unusable response, separate from -401 for device error codes.
    callback.onError(-400, "device response is error")
}
