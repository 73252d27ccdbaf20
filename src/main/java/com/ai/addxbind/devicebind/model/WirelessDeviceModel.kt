/*
 * Holds what is gathered about one wireless device while binding: scan fields, AP credentials,
 * Bluetooth protocol replies and server lookups. setSupportBindFlowByBleParse turns
 * supportBindFlow, networkConnectivity and singleValue into boolean flags and the four-bit
 * cableState, which the four bit queries then read. It must run after those three inputs are set,
 * or the flags keep their defaults. Identity rests on userSn alone, and the two MAC address
 * properties forward to BaseDeviceModel fields.
 */
package com.ai.addxbind.devicebind.model

import android.bluetooth.le.ScanResult
import com.a4x.ble.utils.sensitive.toDesensitizedString
import com.ai.addx.model.DeviceBean
import com.ai.addx.model.UserSnResponseData
import com.ai.addxbind.devicebind.bluetooth.BleDeviceSearcher
import com.ai.addxnet.model.QueryDeviceResponse

class WirelessDeviceModel : BaseDeviceModel() {
    //======================无线设备扫描部分===============================================================
    var name: String = ""
    var userSn: String = ""
    var localDataString: String = ""

    var totalBTStr: String = ""

    // 当前设备是否绑定
    var bindState: BleDeviceSearcher.BindState? = null

    // 设备是否在服务器上
    var isDeviceOnServer: Boolean = true

    // 是否支持AP连接配网
    var supportApConnect = false

    /**
     * Raw bitmask decoded by setSupportBindFlowByBleParse: bits 2, 0x40, 4 and 8 set
     * support4GBindFlow, supportApConnect, supportApPaired and support5GWifi, bits 4 and 1 also
     * become cableState bits 1 and 2, and other bits are ignored.
     */
    var supportBindFlow: Int = 0

    // 是否已支持4G配网流程
    var support4GBindFlow = false
    var support5GWifi = false
    var supportApPaired = true

    //===========================AP配网部分====================================================
    var apSSID: String = ""
    var apPassword: String = ""

    //===========================安全密码部分===================================================
    var safePassword: String = ""
    //===========================蓝牙连接部分===================================================
    var userApInfo: UserSnResponseData.DeviceApInfo? = null
    // 网络模块是否连通
    var networkConnectivity: Int = 0
    // 设备当前的状态
    var loadState: Int = 0
    //======================缆线和无线模式处理部分===========================================================
    var cableState: Int? = null

    var time: Long = 0
    var loadingStartTime: Long = 0
    //======================根据特定协议回复处理部分===========================================================
    var singleValue: Int = 0
    var isReset: Int = 0

    var bindConnectionStatus: Int = 0

    var loadCableStateIndex: IntArray? = null
    var loadDeviceStateIndex: IntArray? = null

    /**
     * Kept out of JVM serialization of this model, so it is null after deserializing.
     */
    @Transient
    var data: ScanResult? = null

    //======================特殊处理的设备信息===========================================================
    var deviceInfo: DeviceBean? = null

    var preBindDeviceList: List<QueryDeviceResponse.DataBean>? = null

    /**
     * Only userSn is compared, so models from different scans with the same userSn are equal and a
     * set keeps one of them; hashCode uses the same field to stay consistent.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is WirelessDeviceModel) return false
        return userSn == other.userSn
    }

    override fun hashCode(): Int {
        return userSn.hashCode()
    }

    //判断设备是否为缆线模式
    fun cableEnabled(): Boolean {
        // A null cableState makes this and the other three bit queries return false; bit 4 comes
        // from networkConnectivity bit 1.
        if (cableState != null) {
            return (cableState!! and 4) == 4
        }
        return false
    }

    fun isNetoworkEnabled(): Boolean {
        if (cableState != null) {
            // Bit 8 is set when singleValue > 0.
            return (cableState!! and 8) == 8
        }
        return false
    }

    //设备支持的设置模式
    fun surpportWireLess(): Boolean {
        if (cableState != null) {
            // Bit 1 comes from supportBindFlow bit 4, the same bit as supportApPaired.
            return (cableState!! and 1) == 1
        }
        return false
    }

    fun supportCable(): Boolean {
        if (cableState != null) {
            // Bit 2 comes from supportBindFlow bit 1.
            return (cableState!! and 2) == 2
        }
        return false
    }

    private fun calculateNetValue(
        support4GBind: Boolean, supportAP: Boolean, isNetConn: Boolean, isSingle: Boolean
    ): Int {
        // Packs the four flags into bits 1, 2, 4 and 8 in argument order; both callers pass
        // supportBindFlow bit 4 first and bit 1 second.
        return (if (support4GBind) 1 else 0) or (if (supportAP) 2 else 0) or (if (isNetConn) 4 else 0) or (if (isSingle) 8 else 0)
    }

    /**
     * Example: supportBindFlow 0x45, networkConnectivity 1 and singleValue 0 give supportApConnect
     * and supportApPaired true, the 4G and 5G flags false, and cableState 1|2|4 = 7, so every bit
     * query except isNetoworkEnabled returns true.
     */
    fun setSupportBindFlowByBleParse() {
        support4GBindFlow = (supportBindFlow and 2) != 0
        supportApConnect = (supportBindFlow and 0x40) != 0
        supportApPaired = (supportBindFlow and 4) != 0
        support5GWifi = (supportBindFlow and 8) != 0
        cableState = calculateNetValue(
            supportApPaired,
            (supportBindFlow and 1) != 0,
            (networkConnectivity and 1) != 0,
            singleValue > 0
        )
    }

    /**
     * Same value that setSupportBindFlowByBleParse stores in cableState, recomputed on each read
     * without changing any field.
     */
    val cableNetValue: Int
        get() {
            val supportPairedAp = (supportBindFlow and 4) != 0
            val supportCableConnection = (supportBindFlow and 1) != 0
            val isNetConn = (networkConnectivity and 1) != 0
            val isSingle = singleValue > 0
            return calculateNetValue(supportPairedAp, supportCableConnection, isNetConn, isSingle)
        }

    override fun toString(): String {
        // Each field goes through toDesensitizedString, with the extra true flag for the SSID,
        // password and both MAC addresses; the two bit queries reflect the current cableState.
        return "${toDesensitizedString("name", name)} ${toDesensitizedString("sn", userSn)} ${toDesensitizedString("localDataString", localDataString)} ${toDesensitizedString("bindState", bindState)} ${toDesensitizedString("apSSID", apSSID, true)} ${toDesensitizedString("apPassword", apPassword, true)} ${toDesensitizedString("userApInfo", userApInfo?.serialNumber)} ${toDesensitizedString("cableState", cableState)} ${toDesensitizedString("cableEnabled()", cableEnabled())} ${toDesensitizedString("isNetoworkEnabled()", isNetoworkEnabled())} ${toDesensitizedString("wirelessMacAddress", wirelessMacAddress, true)} ${toDesensitizedString("wireMacAddress", wireMacAddress, true)} ${toDesensitizedString("supportApConnect", supportApConnect)} ${toDesensitizedString("supportBindFlow", supportBindFlow)} ${toDesensitizedString("networkConnectivity", networkConnectivity)} ${toDesensitizedString("bindConnectionStatus", bindConnectionStatus)} ${toDesensitizedString("singleValue", singleValue)}"
    }

    //============蓝牙协议单独处理部分==========================================================================
    var wireMacAddress: String?
        get() = wiredMacAddress
        set(value) {
            // No backing field: reads and writes go to BaseDeviceModel's wiredMacAddress.
            this.wiredMacAddress = value
        }

    var wirelessMacAddress: String?
        get() = macAddress
        set(value) {
            // Likewise forwards to macAddress.
            this.macAddress = value
        }
}
