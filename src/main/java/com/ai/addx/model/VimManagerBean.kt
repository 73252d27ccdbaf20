/*
 * Serializable tier group holding its active devices and a device cap. addItem and removeItem edit
 * activeDeviceList in place. The two limit checks compare its size with maxDeviceNum, and both
 * treat a cap of 0 or null as no limit.
 */
package com.ai.addx.model

import java.io.Serializable

class VimManagerBean : Serializable {
    var maxDeviceNum: Int? = null
    var tierId: Int? = null

    var activeDeviceList: List<PaySupportDevice>? = null
    var supportDeviceSnList: List<String>? = null

    //表示这个等级是不是可以支持旗下的所有设备。
    var customSupportAllDevice: Boolean? = false
    var tierName: String? = null
    var tierNameKey: String? = null

    /**
     * Returns false if the list is null or the item is not in it.
     */
    fun removeItem(item: PaySupportDevice): Boolean {
        return (activeDeviceList as? MutableList<PaySupportDevice>)?.remove(item) ?: false
    }

    /**
     * Creates an empty list first so the first add has somewhere to go.
     */
    fun addItem(item: PaySupportDevice): Boolean {
        if (activeDeviceList == null) {
            activeDeviceList = arrayListOf()
        }
        return (activeDeviceList as? MutableList<PaySupportDevice>)?.add(item) ?: false
    }

    /**
     * True once the size reaches the cap, for example 3 of 3, whereas hadMaxed needs 4.
     */
    fun hadMaxedNumber(): Boolean {
        if (maxDeviceNum != null && maxDeviceNum == 0) {
            return false
        }
        if (maxDeviceNum != null && (activeDeviceList?.size ?: 0) >= maxDeviceNum!!)
            return true
        return false
    }

    fun hadMaxed():Boolean{
        if (maxDeviceNum != null && maxDeviceNum == 0) {
            return false
        }
        if (maxDeviceNum != null && (activeDeviceList?.size ?: 0) > maxDeviceNum!!)
            return true
        return false
    }
}
