/*
 * Caches DeviceBean objects by serial number and turns them into DeviceInfoModel values on each
 * read. A bean with modelCategory 4 counts as a hub, and a device's parent hub is found by
 * scanning the cached hubs' subDeviceList entries. Data enters only through updateFromBeans and
 * replaceFromBeans, and an empty visibility set means every device is visible.
 */
package com.ai.addxbase.frp

import com.a4x.devicesessionmanager.DeviceInfoModel
import com.a4x.devicesessionmanager.DeviceInfoProviding
import com.a4x.devicesessionmanager.DeviceSessionType
import com.ai.addx.model.DeviceBean

class G0DeviceInfoProvider : DeviceInfoProviding {

    /**
     * Beans with a null serialNumber are never stored.
     */
    private val deviceCache = mutableMapOf<String, DeviceBean>()
    private val visibleSNs = mutableSetOf<String>()

    /**
     * Merges the list into the cache: a bean overwrites any cached bean with the same serial, and
     * cached devices missing from the list stay.
     */
    fun updateFromBeans(beans: List<DeviceBean>) {
        beans.forEach { bean ->
            bean.serialNumber?.let { deviceCache[it] = bean }
        }
    }

    /**
     * Devices not in the new list are dropped, while visibleSNs keeps its contents.
     */
    fun replaceFromBeans(beans: List<DeviceBean>) {
        deviceCache.clear()
        updateFromBeans(beans)
    }

    override fun getAllDevices(): List<DeviceInfoModel> {
        return deviceCache.values.map { bean -> toModel(bean) }
    }

    override fun getDeviceInfo(sn: String): DeviceInfoModel? {
        return deviceCache[sn]?.let { toModel(it) }
    }

    /**
     * Returns the first cached hub whose subDeviceList contains sn, or null if no hub lists it.
     */
    override fun getParentHub(sn: String): DeviceInfoModel? {
        return deviceCache.values
            .firstOrNull { bean ->
                bean.modelCategory == 4 &&
                        bean.subDeviceList?.any { it.sn == sn } == true
            }
            ?.let { toModel(it) }
    }

    /**
     * Sub-devices a hub lists but the cache lacks are skipped: if a hub lists A and B and only A
     * is cached, one model comes back.
     */
    override fun getSubDevices(hubSn: String): List<DeviceInfoModel> {
        return deviceCache[hubSn]?.subDeviceList?.mapNotNull { sub ->
            deviceCache[sub.sn]?.let { toModel(it) }
        } ?: emptyList()
    }

    /**
     * With an empty set every sn is visible; with {X}, only X is.
     */
    override fun isDeviceVisible(sn: String): Boolean {
        return visibleSNs.isEmpty() || visibleSNs.contains(sn)
    }

    override fun updateVisibleDevices(sns: Set<String>) {
        visibleSNs.clear()
        visibleSNs.addAll(sns)
    }

    override fun updateDevices(models: List<DeviceInfoModel>) {
        // G0 feeds devices through updateFromBeans()
    }

    override fun updateOrDeleteDevices(models: List<DeviceInfoModel>) {
        // G0 feeds devices through updateFromBeans()
    }

    /**
     * Removing a hub keeps its sub-devices, and later models of them get a null parent hub.
     */
    override fun removeDevice(sn: String) {
        deviceCache.remove(sn)
    }

    override fun reset() {
        deviceCache.clear()
        visibleSNs.clear()
    }

    /**
     * The parent hub is looked up on every call, so it tracks the cache. A hub's fourth argument
     * is true unless frpHubDisabled is set, and a camera's is true only when frpCameraDisabled is
     * false and supportDdps equals 1.
     */
    private fun toModel(bean: DeviceBean): DeviceInfoModel {
        val isHub = bean.modelCategory == 4
        val parentHubSn = if (isHub) null
            else deviceCache.values.firstOrNull { hub ->
                hub.modelCategory == 4 && hub.subDeviceList?.any { it.sn == bean.serialNumber } == true
            }?.serialNumber

        return DeviceInfoModel(
            bean.serialNumber ?: "",
            if (isHub) DeviceSessionType.Hub else DeviceSessionType.Camera,
            bean.deviceModel?.canStandby == true,
            if (isHub) !DeviceSessionBridge.frpHubDisabled
                else !DeviceSessionBridge.frpCameraDisabled && bean.deviceSupport?.supportDdps == 1,
            !isHub,
            bean.online == 1,
            parentHubSn,
        )
    }
}
