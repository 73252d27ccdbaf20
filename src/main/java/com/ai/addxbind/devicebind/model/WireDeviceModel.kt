/*
 * Describes a device found for wired or local-network binding, adding discovery and network
 * details to BaseDeviceModel. Several properties keep no storage of their own and read and write
 * base fields instead, so both names always agree. The net mask is read one bit at a time by four
 * methods, and toString builds a log line through toDesensitizedString.
 */
package com.ai.addxbind.devicebind.model

import com.a4x.ble.utils.sensitive.toDesensitizedString
import com.ai.addxnet.model.QueryDeviceResponse
import com.alibaba.fastjson.annotation.JSONField

class WireDeviceModel : BaseDeviceModel() {
    /**
     * Setting customModel changes displayModelNo in the base class, and the reverse also holds.
     */
    var customModel: String?
        set(value) {
            displayModelNo = value
        }
        get() = displayModelNo
    var localIcon: String? // 设备在device-config的图标
        set(value) {
            icon = value
        }
        get() = icon
    /**
     * fastjson maps the JSON key "sn" onto this field.
     */
    @field:JSONField(name = "sn")
    var userSn: String? = null
    /**
     * The default 2 is DNS_A4X in DiscoveredType.
     */
    var discoveredType: Int = 2 // 设备的发现类型，参见枚举类 DiscoveredType
    var bindConnectionStatus: Int = 1 // 配网时的连接状态
    var discriminator: Int? = null
    var wirelessMac: String?
        set(value) {macAddress = value}
        get() = macAddress
    var wiredMac: String?
        set(value) {wiredMacAddress = value}
        get() = wiredMacAddress
    var port: String? = null
        set(value) {
            field = value
        }
        get() = field
    var magic: String? = null
    var net: Int? = null // 支持的网络接口，标记 wifi/有线 功能
    var ip: String? = null // 局域网地址
    var preBindDeviceList: List<QueryDeviceResponse.DataBean>? =
        null
    var isReset: Int = 0 // 重置状态
    var serialNumber: String = ""
        get() = field

    /**
     * net holds one flag per bit, and bits 8, 4, 2 and 1 are each tested by one of these four
     * methods; null gives false. For example, net=13 (8|4|1) makes isNetoworkEnabled, cableEnabled
     * and surpportWireLess true and supportCable false.
     */
    fun isNetoworkEnabled(): Boolean {
        // The local copy lets the mutable property be smart-cast to a non-null Int.
        val net = net
        return null != net && (net and 8) == 8
    }

    fun cableEnabled(): Boolean {
        val net = net ?: return false
        return ((net and 4) == 4)
    }

    fun supportCable(): Boolean {
        val net = net ?: return false
        return ((net and 2) == 2)
    }

    fun surpportWireLess(): Boolean {
        val net = net ?: return false
        return ((net and 1) == 1)
    }

    /**
     * Only the fields listed here are written, each through toDesensitizedString, and ip and both
     * MAC addresses pass true as the extra argument.
     */
    override fun toString(): String {
        return toDesensitizedString(
            "sn",
            userSn
        )  + " " + toDesensitizedString(
            "ip",
            ip,
            true
        ) + " " + toDesensitizedString(
            "port",
            port
        ) + " " + toDesensitizedString(
            "net",
            net
        ) + " " + toDesensitizedString(
            "isNetoworkEnabled()",
            isNetoworkEnabled()
        ) + " " + toDesensitizedString(
            "cableEnabled()",
            cableEnabled()
        ) + " " + toDesensitizedString(
            "magic",
            magic
        ) + " " + toDesensitizedString(
            "wiredMacAddress",
            wiredMac,
            true
        ) + " " + toDesensitizedString(
            "wirelessMacAddress",
            wirelessMac,
            true
        ) + " " + toDesensitizedString(
            "customModel",
            customModel
        ) + " " + toDesensitizedString(
            "discoveredType",
            discoveredType
        )
    }
}
