/*
 * Builds a Sim4gInfoBean from the device's JSON reply and passes it to the callback as a success
 * with code 0.
 */
package com.ai.addxbind.devicebind

import com.a4x.ble.bean.Sim4gInfoBean
import com.a4x.ble.utils.JsonParseUtil
import com.ai.addxbase.CallBack
import com.alibaba.fastjson.JSONObject

/**
 * [BindCore.getSim4GInfo] parses returned JSON into [Sim4gInfoBean].
 */
internal fun parseSim4GInfo(callback: CallBack<Sim4gInfoBean>, parseObject: JSONObject) {
    val dataBean = Sim4gInfoBean()
    // Only the sim and singleValue keys are read, and other keys in the reply are ignored.
    dataBean.sim = JsonParseUtil.getStringSafely(parseObject, "sim")
    dataBean.singleValue = JsonParseUtil.getIntSafely(parseObject, "singleValue")
    callback.onSuccess(0, "success get4GInfo", dataBean)
}
