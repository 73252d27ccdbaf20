/*
 * Device info contract covering updates, removal, reset, lookups and hub/sub-device queries. Every
 * method has a default body, so an implementation overrides only what it needs. Lookups it does
 * not override return null or an empty list, and every device counts as visible.
 */
package com.a4x.devicesessionmanager

interface DeviceInfoProviding {
    fun updateDevices(models: List<DeviceInfoModel>) {}
    fun updateOrDeleteDevices(models: List<DeviceInfoModel>) {}
    fun removeDevice(sn: String) {}
    fun reset() {}

    /**
     * 返回设备信息
     */
    fun getDeviceInfo(sn: String): DeviceInfoModel? { return null }

    /**
     * 返回所有设备
     */
    fun getAllDevices(): List<DeviceInfoModel> { return emptyList() }

    /**
     * 返回hub下面的子设备
     */
    fun getSubDevices(hubSn: String): List<DeviceInfoModel> { return emptyList() }

    /**
     * 返回指定设备的直属父设备
     */
    fun getParentHub(sn: String): DeviceInfoModel? { return null }

    /**
     * 判断是否是可见设备
     */
    fun isDeviceVisible(sn: String): Boolean { return true }

    /**
     * 更新当前可见设备序列号列表
     */
    fun updateVisibleDevices(sns: Set<String>) {}
}
