/*
 * Serializable device row for a list whose item type is whatever viewType holds, with the
 * companion defining four type codes. The flag helpers turn nullable Int fields into Booleans by
 * comparing them with 1, so null or any other value reads as false.
 */
package com.ai.addx.model

import com.ai.addx.model.module.MultiItemEntity
import java.io.Serializable

class PaySupportDevice : Serializable, MultiItemEntity {

    companion object {
        const val TYPE_CONTENT = 0
        const val TYPE_TITLE = 1
        const val TYPE_BOTTOM = 2
        const val TYPE_CENTER = 3
    }

    var deviceName: String? = null
    var icon: String? = null
    var serialNumber: String? = null
    var tierName: String? = null

    var deviceStatus: Int? = 0

    //设备是否在线
    var online: Int? = 0

    //存储类型 1:4G存储
    var deviceStorageType: Int? = -1

    var simThirdParty: Int? = -1
    var userSn: String? = null
    var tierList: String? = null
    var iccid: String? = null
    var smallIcon: String? = null

    /**
     * Defaults to 0, which equals TYPE_CONTENT.
     */
    var viewType = 0
    var groupData: VimManagerBean? = null

    override fun getItemType(): Int {
        return viewType
    }

    fun onLine(): Boolean {
        return online == 1
    }

    fun is4GDevice(): Boolean {
        return deviceStorageType == 1
    }

    fun thirdPartyDevice(): Boolean {
        return simThirdParty == 1
    }
}
