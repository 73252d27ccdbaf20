package com.ai.addxbind.devicebind

import com.a4x.ble.bean.Sim4gInfoBean
import com.ai.addxbase.CallBack

/**
 * [BindCore.getSim4GInfo]: reports the device's error [code] to [callback].
 */
internal fun getSim4GInfoErrorCode(callback: CallBack<Sim4gInfoBean>, code: Int) {
    // -401 carries the device's own code only inside the message text.
    callback.onError(-401, "device response error code is:$code")
}
