/*
 * Singleton holding shared bind state: the device model being bound, the bound-device list, bind
 * codes, session, type and source, plus Thread and Matter setup info. Its fields are plain mutable
 * vars that callers read and overwrite directly. mapToDeviceBean turns a map into a DeviceBean
 * through a JSON round trip and returns null if parsing fails.
 */
package com.ai.addxbind.devicebind

import com.ai.addx.model.DeviceBean
import com.ai.addxbind.devicebind.matter.model.matter.ThreadConfigInfo
import com.ai.addxbind.devicebind.model.BindDeviceModel
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONException
import com.ai.addxbase.matter.model.MatterCommissionInfo

object BindCoreHelper {

    // thread
    var threadConfigInfo: ThreadConfigInfo? = null

    fun mapToDeviceBean(map: Map<String, Any>): DeviceBean? {
        return try {
            JSON.parseObject(JSON.toJSONString(map), DeviceBean::class.java)
        } catch (e: JSONException) {
            e.printStackTrace()
            null
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    // core
    var bindDeviceInfo: BindDeviceModel? = null
    var mIsPreBindDevice:Boolean = false

    // matter
    var mMatterCommissionInfo: MatterCommissionInfo? = null

    var sBindCode:String = ""
    var sBindCodeLocal:String = ""

    // core
    var bindDeviceList: MutableList<DeviceBean> = mutableListOf()
    var bindType:BindType = BindType.UNKNOWN
    var bindSession:String = ""
    var bindCodeLocal:String = ""
    var bindUserSn:String = ""

    var bindFrom:String = "bind"

    fun addOrUpdateDevice(deviceBean: DeviceBean) {
        // Removes the first entry with the same userSn so the new bean replaces it, and the
        // updated bean moves to the end of the list.
        bindDeviceList.find { it.userSn == deviceBean.userSn }?.let {
            bindDeviceList.remove(it)
        }

        bindDeviceList.add(deviceBean)

    }

    fun resetBindCode() {
        sBindCode = ""
        sBindCodeLocal = ""
    }
}
